/*
 * Robolectric tests of the home screen and of demo mode: program names and grid, volume bars per
 * side and synced, mute, reset, program switching, reconnection, the side menu and the exit
 * dialog. open builds Home through Start.home with both aids or the left alone. demo reaches Home
 * through the searching screen's layoutTrail. The helpers click, drag and tap each end with
 * Start.live. Assertions then check both the screen, through text and visibility, and the values
 * held by the Aids objects.
 */
package com.cyralix.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.home.activities.AboutActivity;
import com.cyralix.link.home.activities.BluetoothSettingActivity;
import com.cyralix.link.home.activities.DataAnalyticsActivity;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.home.activities.LanguageSettingActivity;
import com.cyralix.link.home.activities.ProductInformationActivity;
import com.cyralix.link.home.activities.UserGuideActivity;
import com.cyralix.link.ui.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Aid;
import standin.Aids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by open or demo; text, shown, click and drag all read from it.
     */
    private Activity home;

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Each click is followed by Start.live(300) before any assertion.
        Start.live(300);
    }

    /** The user drags a volume bar to p and lifts the finger. */
    private void drag(int id, int p) {
        SeekBar bar = home.findViewById(id);
        bar.setProgress(p);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to
        // stand for lifting the finger.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Start.live(500);
    }

    /** Taps an item of the open pop-up or dialog. */
    private void tap(int id) {
        // Looks up the id in the most recently created dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Start.live(300);
    }

    /** The next screen Home started; the side menu starts its screens from a background thread. */
    private Intent started() {
        // Polls up to 100 times with Start.live(100). peekNextStartedActivity leaves the intent
        // queued, so getNextStartedActivity then takes it; the result is null if nothing started.
        for (int t = 0; t < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; t++)
            Start.live(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Home with both aids or the left alone, once it has read them. */
    private void open(boolean both) {
        // false opens Home with the left aid only, as oneAidIsReadAndItsBarShown shows.
        home = Start.home(both);
        Start.live(1000);
    }

    /** Searching screen, then its demo mode. */
    private void demo() {
        Start.phone();
        // The same first-start preference as in ConnectTest, so launch reaches the searching
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit().putInt("TIMES_START", 1).commit();
        Start.launch();
        Start.next().findViewById(R.id.layoutTrail).performClick();
        home = Start.next();
        Start.live(300);
    }

    @Test
    public void bothAidsAreReadTheirProgramsListedAndBatteriesShownPerSide() {
        open(true);
        assertTrue(home instanceof HomeActivity);
        assertEquals("110483", Configuration.productNumber);
        assertEquals("Quiet", text(R.id.txtProgramName));
        assertEquals(6, ((GridView) home.findViewById(R.id.gvAdaptive)).getAdapter().getCount());
        assertEquals("Sport", text(R.id.txtAdditional));
        assertEquals(0, Aids.left().getMemory());
        assertTrue(shown(R.id.llBatteryL) && shown(R.id.llBatteryR));
        Aids.left().setBattery(15);
        Aids.right().setBattery(60);
        Start.live(1000);
        assertEquals("15%", text(R.id.txtBatteryLeft));
        assertEquals("60%", text(R.id.txtBatteryRight));
        assertEquals(0xFFAB0000, ((TextView) home.findViewById(R.id.txtBatteryLeft)).getCurrentTextColor());
    }

    @Test
    public void oneAidIsReadAndItsBarShown() {
        open(false);
        assertEquals("110483", Configuration.productNumber);
        assertEquals("Quiet", text(R.id.txtProgramName));
        assertTrue(shown(R.id.llSeekBarLeft) && shown(R.id.llBatteryL));
        // With one aid, the right bar and battery are hidden and sync is disabled.
        assertFalse(shown(R.id.llSeekBarRight) || shown(R.id.llBatteryR));
        assertFalse(home.findViewById(R.id.btnSync).isEnabled());
    }

    @Test
    public void volumeEachSideAndBothThenMuteAndReset() {
        open(true);
        drag(R.id.sbLeft, 30);
        drag(R.id.sbRight, 70);
        assertEquals(30, Aids.left().getVolume());
        assertEquals(70, Aids.right().getVolume());
        click(R.id.btnSync);
        // After sync, one bar replaces the per-side bars, and its value of 40 goes to both aids.
        Start.live(1500);
        assertTrue(shown(R.id.llSeekBarSingle) && !shown(R.id.llSeekBarLeft));
        drag(R.id.sbSingle, 40);
        assertEquals(40, Aids.left().getVolume());
        assertEquals(40, Aids.right().getVolume());
        click(R.id.btnMuteSingle);
        Start.live(1500);
        // The single mute mutes both aids.
        assertTrue(Aids.left().isMuted() && Aids.right().isMuted());
        click(R.id.btnSync);
        assertTrue(shown(R.id.llSeekBarLeft) && shown(R.id.llSeekBarRight));
        // Both aids are still muted from before, so muting on the right toggles only the right aid
        // back; the left stays muted.
        click(R.id.btnMuteRight);
        Start.live(1500);
        assertTrue(Aids.left().isMuted());
        assertFalse(Aids.right().isMuted());
        click(R.id.btnShowBottomPopup);
        tap(R.id.btnBottomPopupResetDefault);
        // Reset default in the bottom pop-up sets both volumes to 50.
        assertEquals(50, Aids.left().getVolume());
        assertEquals(50, Aids.right().getVolume());
    }

    @Test
    public void programSwitchReachesTheAidsAndFollowsThem() {
        open(true);
        // While the program grid is open, the header's parent is white; choosing an item clears
        // that background.
        click(R.id.llProgramName);
        View header = (View) home.findViewById(R.id.llProgramName).getParent();
        assertEquals(Color.WHITE, ((ColorDrawable) header.getBackground()).getColor());
        GridView grid = home.findViewById(R.id.gvAdaptive);
        // Position 2 with id 2 and no view selects "Quiet talk" and sends memory 2 to both aids.
        grid.performItemClick(null, 2, 2);
        Start.live(500);
        assertEquals(null, header.getBackground());
        assertEquals("Quiet talk", text(R.id.txtProgramName));
        assertEquals(2, Aids.left().getMemory());
        assertEquals(2, Aids.right().getMemory());
        click(R.id.llProgramName);
        click(R.id.btnAdditional);
        // The additional program sets memory 6; a later memory 3 pressed on the left aid shows
        // "Noisy talk".
        assertEquals(6, Aids.right().getMemory());
        Aids.left().pressMemory(3);
        Start.live(1000);
        assertEquals("Noisy talk", text(R.id.txtProgramName));
    }

    @Test
    public void lostAidsReconnectAutomaticallyThenByHand() {
        open(true);
        Aid left = Aids.left(), right = Aids.right();
        left.switchOn(false);
        Start.live(1500);
        assertTrue(shown(R.id.imgReconnectLeft));
        left.switchOn(true);
        Start.live(5000);
        assertTrue(shown(R.id.llBatteryL));
        Start.idle(20000); // the automatic window closes
        left.switchOn(false);
        right.switchOn(false);
        Start.live(2000);
        click(R.id.imgReconnectLeft);
        Start.live(11000);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        tap(R.id.btnOK);
        left.switchOn(true);
        right.switchOn(true);
        click(R.id.imgReconnectLeft);
        Start.live(3000);
        assertTrue(shown(R.id.llBatteryL) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sideMenuOpensEachScreen() {
        open(false);
        // items and screens are parallel arrays, so each menu item at index i must start
        // screens[i].
        int[] items = {R.id.llDataAnalytics, R.id.llBluetoothSetting, R.id.llProductInfo, R.id.llUserGuide, R.id.llLanguageSetting};
        Class<?>[] screens = {DataAnalyticsActivity.class, BluetoothSettingActivity.class, ProductInformationActivity.class,
                UserGuideActivity.class, LanguageSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(R.id.btnShowSidePopup);
            tap(items[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // Home is finishing after starting the menu screens.
        assertTrue(home.isFinishing());
        click(R.id.btnShowSidePopup);
        tap(R.id.llAbout);
        // About is taken as a running activity so its txtAppVersion can be read.
        Activity about = Start.next();
        assertTrue(about instanceof AboutActivity);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());
    }

    @Test
    public void demoModeFromSearchingLeftFromTheMenu() {
        demo();
        assertTrue(home instanceof HomeActivity);
        assertEquals("Quiet", text(R.id.txtProgramName));
        assertTrue(shown(R.id.imgReconnectDemo) && !shown(R.id.llBatteryL));
        drag(R.id.sbLeft, 20);
        // In demo mode the drag leaves the aid at 50, so nothing is sent to it.
        assertEquals(50, Aids.left().getVolume());
        click(R.id.btnShowSidePopup);
        tap(R.id.llDemoMode);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // Leaving through the menu clears isDemoMode, starts MainActivity and finishes Home.
        assertFalse(Configuration.instance().isDemoMode);
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingHomeOffersItsExitDialog() {
        demo();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = DialogFactory.getDialog();
        exit.findViewById(R.id.btnDeny).performClick();
        assertFalse(exit.isShowing() || home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
