/*
 * Drives the adjust screen under Robolectric against Aids.left() and Aids.right(). Most tests open
 * Home on the custom program, open Adjust, tap the scene list to change pages, then slide bars or
 * click buttons. They then read what each aid holds in its active memory, or what AdjustUtil has
 * stored. The helpers share the Home activity in a field, so custom has to run before adjust or
 * back. A finished screen's result is handed to Home by back. Other tests cover the demo's
 * separate store, creating and renaming a program, and the temporary copy of settings.
 */
package com.cyralix.link;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.ParameterUtil;
import com.cyralix.link.home.activities.CreateNewOrRenameActivity;
import com.cyralix.link.ui.components.NoiseReductionSeekBar;
import com.cyralix.link.ui.components.ReboundRecyclerView;
import com.cyralix.link.ui.components.TinnitusSeekBar;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarivik.ParameterSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Aid;
import standin.Aids;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The adjust screen of the custom program (memory 7), reached from Home, and its rename. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    /**
     * Set by custom; adjust and back use it, so they depend on custom having run.
     */
    private Activity home;

    /** Home on the custom program: the program drop-down, then Custom. */
    private void custom(Activity home) {
        this.home = home;
        TextView program = home.findViewById(R.id.txtProgramName);
        // Lets up to 100 steps of 100 ms pass, ten seconds at most, until Home shows a program
        // name.
        for (int t = 0; t < 100 && program.length() == 0; t++)
            Start.live(100);
        // Opens the program drop-down and picks Custom, then idles so the switch to memory 7 takes
        // effect.
        home.findViewById(R.id.llProgramName).performClick();
        home.findViewById(R.id.btnCustom).performClick();
        Start.idle(100);
    }

    private Activity adjust() {
        home.findViewById(R.id.btnAdjust).performClick();
        // The activity Adjust started, laid out at once because frames do not run by themselves.
        Activity adjust = Start.next();
        layout(adjust);
        return adjust;
    }

    /** The screen's result goes back to Home, as Android hands it over when the screen finishes. */
    private void back(Activity done) {
        assertTrue(done.isFinishing());
        // Passes the screen's request intent, result code and result intent to Home, then idles so
        // Home can act on them.
        shadowOf(home).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Start.idle(500);
    }

    /** Robolectric's frame clock is held (Start.phone), so a new page is laid out here. */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures at the decor's current size, exactly, so layout gives every view a real width
        // and height.
        decor.measure(makeMeasureSpec(decor.getWidth(), EXACTLY), makeMeasureSpec(decor.getHeight(), EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** A tap on the scene list: 0 frequency, 1 mic spatial, 2 noise reduction, 3 tinnitus, 4 volume. */
    private static void page(Activity adjust, int position) {
        RecyclerView list = ((ReboundRecyclerView) adjust.findViewById(R.id.recyclerViewScene)).getRecyclerView();
        // Scrolls first so the item's holder exists, and lays out so it is bound before the click.
        // The later layout shows the page the click opened.
        list.scrollToPosition(position);
        layout(adjust);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Start.idle(100);
        layout(adjust);
    }

    /** A finger put down on a bar's step (of steps 0..max) and lifted. */
    private static void slide(View bar, int step, int max) {
        // Puts the finger at the middle of the step's slot. For example, step 3 of 0..10 on a 1100
        // px bar gives 1100 × 3.5 / 11 = 350.
        float x = bar.getWidth() * (step + 0.5f) / (max + 1);
        // Only a down and an up at the same point, with no move in between, as a tap would make.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static int p(Aid aid, String id) {
        // Reads the parameter from the aid's active memory, that is, what reached the device.
        return aid.parameter(ParameterSpace.kActiveMemory, id);
    }

    @Test
    public void frequencyStepsEachSideToItsEndsAndResets() {
        custom(Start.home());
        Activity adjust = adjust();
        View sharper = adjust.findViewById(R.id.btnSharper), softer = adjust.findViewById(R.id.btnSofter);
        // Five clicks take the left side to its end, and the button is then disabled.
        for (int i = 0; i < 5; i++)
            sharper.performClick();
        assertFalse(sharper.isEnabled());
        assertEquals(7, Aids.left().getMemory());
        assertEquals(10, p(Aids.left(), "X_WDRC_LowLevelGain[0]"));
        assertEquals(0, p(Aids.left(), "X_WDRC_HighLevelGain[7]"));
        assertEquals(30, p(Aids.left(), "X_WDRC_LowLevelGain[8]"));
        assertEquals(20, p(Aids.left(), "X_WDRC_HighLevelGain[15]"));
        // The right aid is untouched while the left side is selected.
        assertEquals(20, p(Aids.right(), "X_WDRC_LowLevelGain[0]"));
        ((SwitchButton) adjust.findViewById(R.id.swSides)).performClick();
        for (int i = 0; i < 5; i++)
            softer.performClick();
        assertFalse(softer.isEnabled());
        // At the soft end only softer is disabled; sharper works again.
        assertTrue(sharper.isEnabled());
        assertEquals(30, p(Aids.right(), "X_WDRC_LowLevelGain[0]"));
        assertEquals(0, p(Aids.right(), "X_WDRC_HighLevelGain[15]"));
        // Changes on the right side leave the left aid where it was.
        assertEquals(10, p(Aids.left(), "X_WDRC_LowLevelGain[0]"));
        // Reset puts the right aid back to 20 and 10 and disables itself until something changes
        // again.
        adjust.findViewById(R.id.imgReset).performClick();
        assertEquals(20, p(Aids.right(), "X_WDRC_LowLevelGain[0]"));
        assertEquals(10, p(Aids.right(), "X_WDRC_HighLevelGain[15]"));
        assertFalse(adjust.findViewById(R.id.imgReset).isEnabled());
    }

    @Test
    public void micNoiseReductionAndTinnitusReachBothAids() {
        custom(Start.home());
        Activity adjust = adjust();
        page(adjust, 1);
        View mic = adjust.findViewById(R.id.sbMicSpatial);
        // The first click gives mode 1; the second gives mode 4 with a null angle of 90, on both
        // aids.
        mic.performClick();
        for (Aid aid : new Aid[]{Aids.left(), Aids.right()})
            assertEquals(1, p(aid, "X_FE_FEMode"));
        mic.performClick();
        for (Aid aid : new Aid[]{Aids.left(), Aids.right()}) {
            assertEquals(4, p(aid, "X_FE_FEMode"));
            assertEquals(90, p(aid, "X_FE_NullAngle"));
        }
        page(adjust, 2);
        // Depth by level 0..4. Level 0 still writes 6 but turns X_NR_Enable off.
        int[] depth = {6, 6, 9, 12, 15};
        for (int level = 0; level <= 4; level++) {
            slide(adjust.findViewById(R.id.sbNoiseReduction), level, 4);
            for (Aid aid : new Aid[]{Aids.left(), Aids.right()}) {
                assertEquals(level == 0 ? 0 : 1, p(aid, "X_NR_Enable"));
                assertEquals(depth[level], p(aid, "X_NR_MaxDepth[48]"));
            }
        }
        page(adjust, 3);
        // Level 3 gives X_SG_Level 4. Levels 10 and 0, checked after 10, both read 11, while 0
        // turns X_SG_EnableMode off. Band, width and channel are the same each time.
        for (int level : new int[]{3, 10, 0}) {
            slide(adjust.findViewById(R.id.sbWhiteNoise), level, 10);
            for (Aid aid : new Aid[]{Aids.left(), Aids.right()}) {
                assertEquals(level == 0 ? 0 : 1, p(aid, "X_SG_EnableMode"));
                assertEquals(level == 3 ? 4 : 11, p(aid, "X_SG_Level"));
                assertEquals(0, p(aid, "X_SG_Centerband"));
                assertEquals(47, p(aid, "X_SG_Bandwidth"));
                assertEquals(128, p(aid, "X_SG_Channel9"));
            }
        }
    }

    @Test
    public void volumePageSidesSyncAndMute() {
        custom(Start.home());
        Activity adjust = adjust();
        // The volume changes on the aid before its page is open; the live half-second lets that
        // change arrive.
        Aids.left().pressVolume(70); // while the volume page is not shown
        Start.live(500);
        page(adjust, 4);
        // The volume page needs a real height, or the bars below could not be slid.
        assertTrue(adjust.findViewById(R.id.frameContainerHome2_5_x).getHeight() > 0); // the page shows above the scene list
        SeekBar left = adjust.findViewById(R.id.sbLeft), right = adjust.findViewById(R.id.sbRight), single = adjust.findViewById(R.id.sbSingle);
        // Step 3 and step 8 of 0..10. The bounds allow for the bar's own range, while each aid
        // must match its bar exactly.
        slide(left, 3, 10);
        slide(right, 8, 10);
        Start.live(1000);
        assertEquals(left.getProgress(), Aids.left().getVolume());
        assertEquals(right.getProgress(), Aids.right().getVolume());
        assertTrue(left.getProgress() < 40 && right.getProgress() > 70);
        // Mute is held in the app's model: the bar is disabled and the model muted, but the aid
        // itself is not muted at once.
        adjust.findViewById(R.id.btnMuteLeft).performClick();
        assertFalse(left.isEnabled());
        assertTrue(Configuration.instance().getHA(HearingAidModel.Side.Left).isMuted());
        assertFalse(Aids.left().isMuted());
        // Syncing shows the single bar and clears the left side's mute.
        adjust.findViewById(R.id.imgSync).performClick();
        layout(adjust);
        assertEquals(View.VISIBLE, adjust.findViewById(R.id.llSeekBarSingle).getVisibility());
        assertFalse(Configuration.instance().getHA(HearingAidModel.Side.Left).isMuted());
        slide(single, 6, 10);
        Start.live(1000);
        assertEquals(single.getProgress(), Aids.left().getVolume());
        assertEquals(single.getProgress(), Aids.right().getVolume());
        // Muting the single bar disables it; unsyncing returns to the two bars and enables the
        // single bar again.
        adjust.findViewById(R.id.btnMuteSingle).performClick();
        assertFalse(single.isEnabled());
        adjust.findViewById(R.id.imgSync).performClick();
        assertEquals(View.VISIBLE, adjust.findViewById(R.id.llSeekBarLeft).getVisibility());
        assertTrue(single.isEnabled());
    }

    @Test
    public void saveStoresAndWritesLeavingUnsavedKeepsTheStoredAndDisconnectionAlerts() throws Exception {
        custom(Start.home());
        Activity adjust = adjust();
        page(adjust, 2);
        // Sets noise reduction to step 2 and turns the mic option on, then saves.
        slide(adjust.findViewById(R.id.sbNoiseReduction), 2, 4);
        page(adjust, 1);
        adjust.findViewById(R.id.sbMicSpatial).performClick();
        adjust.findViewById(R.id.llSave).performClick();
        back(adjust);
        // Both the stored data and the aids hold the saved choice: depth 9 for step 2 and mic mode
        // 1.
        assertEquals(2, AdjustUtil.getData().getNoiseReduction());
        assertTrue(AdjustUtil.getData().is360Degree());
        assertEquals(9, p(Aids.right(), "X_NR_MaxDepth[0]"));
        assertEquals(1, p(Aids.left(), "X_FE_FEMode"));

        adjust = adjust();
        page(adjust, 2);
        View bar = adjust.findViewById(R.id.sbNoiseReduction);
        // Step 4 reaches the aid (depth 15) while sliding, yet leaving without saving keeps step 2
        // stored.
        slide(bar, 4, 4);
        assertEquals(15, p(Aids.left(), "X_NR_MaxDepth[0]"));
        adjust.findViewById(R.id.btnBack).performClick();
        back(adjust);
        assertEquals(2, AdjustUtil.getData().getNoiseReduction());

        adjust = adjust();
        // Once Adjust reopens, the aid holds the stored depth 9 again, not the unsaved 15.
        assertEquals(9, p(Aids.left(), "X_NR_MaxDepth[0]"));
        page(adjust, 2);
        // The bar and the switch are restored from the stored data.
        assertEquals(2, ((NoiseReductionSeekBar) adjust.findViewById(R.id.sbNoiseReduction)).getProgress());
        page(adjust, 1);
        assertTrue(((SwitchButton) adjust.findViewById(R.id.sbMicSpatial)).isChecked());
        // The link to the right aid drops; Home, below, links it again.
        Configuration.instance().getHA(HearingAidModel.Side.Right).communicationAdaptor.disconnect();
        // Gives the drop a second to reach the screen, which then shows a dialog. Its OK closes
        // Adjust.
        Start.live(1000);
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(adjust.isFinishing());
        // Up to ten seconds for Home to link both aids again.
        for (int t = 0; t < 100 && !Configuration.instance().isBothConnected(); t++)
            Start.live(100);
        assertTrue(Configuration.instance().isBothConnected());
    }

    @Test
    public void demoKeepsItsOwnStoredSettings() {
        // Preferences are set so the launch counts as a later start with the coach already seen,
        // and layoutTrail on the first screen leads to the demo's Home.
        Start.phone();
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit()
                .putInt("TIMES_START", 1).putBoolean("HAS_SEEN_THE_COACH", true).commit();
        Start.launch();
        Activity main = Start.next();
        main.findViewById(R.id.layoutTrail).performClick();
        custom(Start.next());
        Activity adjust = adjust();
        page(adjust, 3);
        slide(adjust.findViewById(R.id.sbWhiteNoise), 4, 10);
        adjust.findViewById(R.id.llSave).performClick();
        back(adjust);
        // The demo stores its tinnitus level on its own; the normal program's value stays 0.
        assertEquals(4, AdjustUtil.getDataDemo().getTinnitus());
        assertEquals(0, AdjustUtil.getData().getTinnitus());
        adjust = adjust();
        page(adjust, 3);
        assertEquals(4, ((TinnitusSeekBar) adjust.findViewById(R.id.sbWhiteNoise)).getProgress());
    }

    @Test
    public void aNewProgramWithAFreshNameIsSaved() {
        custom(Start.home());
        // The create screen is built directly with the values it would get from Adjust, not
        // reached through Home.
        Intent intent = new Intent(home, CreateNewOrRenameActivity.class).putExtra("volumeLeft", 40).putExtra("volumeRight", 60)
                .putExtra("frequencyLeft", 5).putExtra("frequencyRight", 5).putExtra("tinnitus", 0).putExtra("noiseReduction", 2);
        Activity create = Robolectric.buildActivity(CreateNewOrRenameActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edtProgramName)).setText("Walk");
        create.findViewById(R.id.llSaveNewMode).performClick();
        assertTrue(create.isFinishing());
        assertEquals("Walk", AdjustUtil.getData().getProgramName());
        assertEquals(2, AdjustUtil.getData().getNoiseReduction());
    }

    @Test
    public void renameFromTheBottomPopupChecksTheName() {
        custom(Start.home());
        // Opens the bottom popup on Home and uses its rename button, reached through the latest
        // dialog Robolectric saw.
        home.findViewById(R.id.btnShowBottomPopup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBottomPopupRename).performClick();
        Activity rename = Start.next();
        EditText name = rename.findViewById(R.id.edtProgramName);
        TextView info = rename.findViewById(R.id.txtViewEdtCheckInfo);
        // Saving an empty name only shows the required-field message.
        rename.findViewById(R.id.imgClearAllChars).performClick();
        rename.findViewById(R.id.llSaveNewMode).performClick();
        assertEquals(rename.getString(R.string.This_field_is_required), info.getText().toString());
        // The check runs as the text changes, with no save click: Custom is an existing program
        // name.
        name.setText("Custom");
        assertEquals(rename.getString(R.string.The_name_has_already_been_used), info.getText().toString());
        // Names stop at seven characters: Walking1 is cut to Walking, and the limit message shows.
        name.setText("Walking1");
        assertEquals("Walking", name.getText().toString());
        assertEquals(rename.getString(R.string.Maximum_characters_exceeded), info.getText().toString());
        rename.findViewById(R.id.llSaveNewMode).performClick();
        back(rename);
        // After save the new name shows on Home and is stored.
        assertEquals("Walking", ((TextView) home.findViewById(R.id.txtProgramName)).getText().toString());
        assertEquals("Walking", AdjustUtil.getData().getProgramName());
    }

    @Test
    public void frequencyResetTurnsBothAidsBack() {
        custom(Start.home());
        Activity adjust = adjust();
        // Each aid's value before the change, so the reset can be compared against it.
        int left = p(Aids.left(), "X_WDRC_LowLevelGain[0]"), right = p(Aids.right(), "X_WDRC_LowLevelGain[0]");
        adjust.findViewById(R.id.btnSharper).performClick();
        ((SwitchButton) adjust.findViewById(R.id.swSides)).performClick();
        adjust.findViewById(R.id.btnSofter).performClick();
        // The left side was made sharper and the right side softer, so both aids differ from the
        // start.
        assertTrue(left != p(Aids.left(), "X_WDRC_LowLevelGain[0]") && right != p(Aids.right(), "X_WDRC_LowLevelGain[0]"));
        adjust.findViewById(R.id.imgReset).performClick();
        assertEquals(left, p(Aids.left(), "X_WDRC_LowLevelGain[0]"));
        assertEquals(right, p(Aids.right(), "X_WDRC_LowLevelGain[0]"));
    }

    @Test
    public void tinnitusReachesTheRightAidWhileTheLeftIsOnAlready() throws Exception {
        custom(Start.home());
        Activity adjust = adjust();
        // The left aid's enable is set in the app's parameters before the page opens, so the
        // levels must still reach the right aid, which is not on yet.
        ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_EnableMode").setValue(1); // Static
        page(adjust, 3);
        for (int level : new int[]{3, 0, 5}) {
            slide(adjust.findViewById(R.id.sbWhiteNoise), level, 10);
            for (Aid aid : new Aid[]{Aids.left(), Aids.right()})
                assertEquals(level == 0 ? 0 : 1, p(aid, "X_SG_EnableMode"));
        }
        // The right aid also gets the band settings, not just the enable.
        assertEquals(47, p(Aids.right(), "X_SG_Bandwidth"));
        assertEquals(128, p(Aids.right(), "X_SG_Channel1"));
    }

    @Test
    public void volumeWithTheRightAidAlone() {
        // Only the right aid is on; finally switches the left one back on even when an assertion
        // fails.
        Aids.left().switchOn(false);
        try {
            custom(Start.home());
            Activity adjust = adjust();
            page(adjust, 4);
            // With one aid, only the single bar is used.
            slide(adjust.findViewById(R.id.sbSingle), 7, 10);
            Start.live(1000);
            int volume = Aids.right().getVolume();
            adjust.findViewById(R.id.btnBack).performClick();
            back(adjust);
            adjust = adjust();
            page(adjust, 4);
            // The reopened bar shows the aid's volume, although the screen was left without
            // saving.
            assertEquals(volume, ((SeekBar) adjust.findViewById(R.id.sbSingle)).getProgress());
            // A mute that is saved does reach the aid, unlike the unsaved mute in the sync test,
            // which the aid did not show at once.
            adjust.findViewById(R.id.btnMuteSingle).performClick();
            assertTrue(Configuration.instance().getHA(HearingAidModel.Side.Right).isMuted());
            adjust.findViewById(R.id.llSave).performClick();
            back(adjust);
            Start.live(2000);
            assertTrue(Aids.right().isMuted());
        } finally {
            Aids.left().switchOn(true);
        }
    }

    @Test
    public void tempSettingsAreACopyInTheirOwnFile() {
        Start.phone();
        // The temporary copy is its own preferences file, read here directly.
        SharedPreferences temp = RuntimeEnvironment.getApplication().getSharedPreferences("PROGRAM_NAME_TEMP", 0);
        // Loads the settings kept under this address; tinnitus 3 is stored with editData before
        // the copy.
        AdjustUtil.loadData("00:11:22:33:44:55");
        AdjustUtil.getData().setTinnitus(3);
        AdjustUtil.editData(AdjustUtil.getData());
        AdjustUtil.CopyDataFromData();
        assertEquals(3, temp.getInt("TINNITUS", 0));
        AdjustUtil.getData().setTinnitus(4);
        // Clearing the copy leaves the current data at 4 but empties the stored temporary name.
        AdjustUtil.clearTempData();
        assertEquals(4, AdjustUtil.getData().getTinnitus());
        assertEquals("", temp.getString("PROGRAM_NAME_TEMP", null));
        AdjustUtil.loadData("00:11:22:33:44:55");
        // Reloading gives the stored 3, since 4 was never written with editData.
        assertEquals(3, AdjustUtil.getData().getTinnitus());
    }
}
