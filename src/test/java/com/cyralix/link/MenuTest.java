/*
 * Opens side-menu screens over Home against the simulated aids and checks what they show and what
 * they write to the aids. Its static helpers are also imported by MenuSettingsTest. home sets the
 * shared home field. menu opens the popup on that Activity, clicks an item, polls for the started
 * screen, then pauses and stops Home. back finishes the screen and starts and resumes Home. Tests
 * must call home first and reassign home whenever a flow replaces it. Memory presses, wear times
 * and switches set on Aids before home are what the screens later read.
 */
package com.cyralix.link;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyralix.link.home.HearingAidParaReader;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.quarivik.ParameterSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.Aids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/** The side menu's screens on the simulated aids; its helpers serve MenuSettingsTest too. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Screens opened through Start.next are built apart from Home, so Home's pause, stop, start
     * and resume are called here by hand.
     */
    private static final Instrumentation INSTRUMENTATION = new Instrumentation();
    /**
     * The current Home. menu and back act on it, so any flow that replaces Home must assign it.
     */
    static Activity home;

    /** Home after the first start, once it has read the aids. */
    static void home() {
        home = Start.home();
        // Two seconds of live looper time let Home finish reading the aids.
        Start.live(2000);
    }

    /** Opens the side menu and one of its items; Home is stopped below the screen it opens. */
    static Activity menu(int item) {
        home.findViewById(R.id.btnShowSidePopup).performClick();
        // idle(500) lets the popup show before the latest dialog is searched for the item.
        Start.idle(500);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Home starts it 50 ms later from its own background thread, on Robolectric's clock.
        for (int t = 0; t < 100 && shadowOf(home.getApplication()).peekNextStartedActivity() == null; t++) {
            LockSupport.parkNanos(50_000_000);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        Activity screen = Start.next();
        // Home is paused and then stopped, in that order, as it would be under the new screen.
        INSTRUMENTATION.callActivityOnPause(home);
        INSTRUMENTATION.callActivityOnStop(home);
        return screen;
    }

    /** Leaves a screen by its back button, back to Home. */
    static void back(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The button must finish the screen. Home is then started and resumed.
        assertTrue(screen.isFinishing());
        INSTRUMENTATION.callActivityOnStart(home);
        INSTRUMENTATION.callActivityOnResume(home);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, one after another. */
    static String texts(View view) {
        // An invisible or gone view adds nothing, and neither does anything below it.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // A TextView, Buttons included, ends the descent. For example, a row holding Quiet and 25
        // gives "Quiet 25 ".
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The pie's shares, the total hours and minutes, and the first two rows of each list. */
    private static String useTime(Activity a) {
        // Only the first two pie entries are read, cast to int. In the first test these are 30 and
        // 90 minutes for memories 0 and 1.
        PieDataSet pie = ((PieChart) a.findViewById(R.id.pieChartUseTime)).getData().getDataSet();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 2; i++)
            out.append((int) pie.getEntryForIndex(i).getValue()).append(' ');
        out.append(text(a, R.id.txtHours)).append("h ").append(text(a, R.id.txtMinutes)).append("min | ");
        // Each list's first two rows are built fresh from its adapter with no convertView, so they
        // need not be on screen.
        for (int list : new int[]{R.id.lvPercent, R.id.lvDigit}) {
            ListView view = a.findViewById(list);
            Adapter adapter = view.getAdapter();
            for (int i = 0; i < 2; i++)
                out.append(texts(adapter.getView(i, null, view)));
        }
        // trim drops the trailing space left by the last row's texts.
        return out.toString().trim();
    }

    /** Search, the first aid found (with its partner), Pair. */
    static Activity pair(Activity main) {
        // Search runs 9 s live so the aids can be found. The first row is picked, and Pair then
        // waits through nextLive for the next screen.
        main.findViewById(R.id.btnPair).performClick();
        Start.live(9000);
        ((RecyclerView) main.findViewById(R.id.rvDevice)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Start.idle(100);
        main.findViewById(R.id.btnPair).performClick();
        return Start.nextLive();
    }

    /** Under native graphics the screen comes up slowly enough that only the aids' answering after its layout keeps it whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analyticsShowUseTimePerProgramOfEachSideAndInDemo() {
        // The left aid wears 90 min in memory 1, then 30 min in memory 0, for 120 min in all,
        // shown as 2h 0min with shares 25 and 75. The right aid wears 200 min in its current
        // memory, shown as 3h 20min with Quiet at 100.
        Aids.left().pressMemory(1);
        Aids.left().wear(90);
        Aids.left().pressMemory(0);
        Aids.left().wear(30);
        Aids.right().wear(200);
        home();
        Activity analytics = menu(R.id.llDataAnalytics);
        // Two seconds live let the left aid's reads finish before the screen is checked.
        Start.live(2000);
        assertEquals("30 90 2h 0min | Quiet 25 Noise 75 Quiet 0 h 30 min Noise 1 h 30 min", useTime(analytics));
        analytics.findViewById(R.id.btnRightSelect).performClick();
        Start.live(2000);
        assertEquals("200 0 3h 20min | Quiet 100 Noise 0 Quiet 3 h 20 min Noise 0 h 0 min", useTime(analytics));
        back(analytics, R.id.btnBack);
        // The demo-mode item opens a new Home, which becomes the shared home. Its analytics then
        // show the demo's fixed figures instead of the worn minutes.
        home = menu(R.id.llDemoMode);
        assertEquals("16474 12943 980h 32min | Quiet 28 Noise 22 Quiet 274 h 34 min Noise 215 h 43 min", useTime(menu(R.id.llDataAnalytics)));
    }

    @Test
    public void analyticsShowTheRightSideChosenBeforeTheReadsEnd() {
        Aids.left().wear(90);
        Aids.right().wear(200);
        home();
        Activity analytics = menu(R.id.llDataAnalytics);
        List<String> hours = new ArrayList<>();
        // A post-read callback records txtHours after each aid read, so an hour value shown only
        // briefly between reads is still caught.
        HearingAidParaReader.instance().addPostReadCallback((side, space, ret) -> hours.add(text(analytics, R.id.txtHours)));
        analytics.findViewById(R.id.btnRightSelect).performClick();
        Start.live(2000);
        assertFalse(hours.contains("1")); // the left aid's 1h 30min, never under the right label
        assertEquals("200 0 3h 20min | Quiet 100 Noise 0 Quiet 3 h 20 min Noise 0 h 0 min", useTime(analytics));
    }

    @Test
    public void notificationTonesSetTheLevelsAndPlayOnTheAids() {
        home();
        Activity tones = menu(R.id.llNotificationTones);
        // Each row gives a container, a side's seek bar and a level. Switch-mode levels land in
        // memories 5 to 12, and low-battery levels in memory 13, of that aid's active memory.
        int[][] bars = {{R.id.containerSwitchMode, R.id.sbLeft, 60}, {R.id.containerSwitchMode, R.id.sbRight, 70},
                {R.id.containerLowBattery, R.id.sbLeft, 20}, {R.id.containerLowBattery, R.id.sbRight, 30}};
        for (int[] bar : bars) {
            SeekBar seekBar = tones.findViewById(bar[0]).findViewById(bar[1]);
            seekBar.setProgress(bar[2]);
            // setProgress alone fires no stop-tracking callback, so it is called directly. 300 ms
            // live then let the write reach the aid.
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            Start.live(300);
        }
        // Playing mode C makes both aids sound the tone Memory C.
        tones.findViewById(R.id.btnPlayIndicatorModeC).performClick();
        Start.live(1000);
        for (int memory = 5; memory <= 12; memory++) {
            assertEquals(60, Aids.left().parameter(ParameterSpace.kSystemActiveMemory, "X_AI_Amplitude" + memory));
            assertEquals(70, Aids.right().parameter(ParameterSpace.kSystemActiveMemory, "X_AI_Amplitude" + memory));
        }
        assertEquals(20, Aids.left().parameter(ParameterSpace.kSystemActiveMemory, "X_AI_Amplitude13"));
        assertEquals(30, Aids.right().parameter(ParameterSpace.kSystemActiveMemory, "X_AI_Amplitude13"));
        assertEquals("Memory C", Aids.left().getTone());
        assertEquals("Memory C", Aids.right().getTone());
    }

    @Test
    public void notificationTonesOfTheRightAidAloneSetEveryMemory() {
        // With the left aid off, the switch-mode container's sbLowBatterySingle bar sets memories
        // 5 to 12 on the right aid.
        Aids.left().switchOn(false);
        home();
        SeekBar bar = menu(R.id.llNotificationTones).findViewById(R.id.containerSwitchMode).findViewById(R.id.sbLowBatterySingle);
        bar.setProgress(70);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Start.live(300);
        for (int memory = 5; memory <= 12; memory++)
            assertEquals(70, Aids.right().parameter(ParameterSpace.kSystemActiveMemory, "X_AI_Amplitude" + memory));
    }

    @Test
    public void productInformationShowsVersionsAndPhone() {
        home();
        Activity info = menu(R.id.llProductInfo);
        // Start.show holds the aids' replies until after the first layout, so the firmware field
        // starts empty.
        assertEquals("", text(info, R.id.txtFirmwareVersionR)); // the screen is up before the aids answer
        Start.live(1000);
        // The decor view's texts, in tree order, are checked up to the processor line.
        assertTrue(texts(info.getWindow().getDecorView()).startsWith(
                "Product information App version 1.0 Update Firmware version 1.0.3 Device name robolectric Android version 15 Processor robolectric, "));
    }

    @Test
    public void anAidDroppingShowsTheDisconnectionAlert() {
        home();
        Activity analytics = menu(R.id.llDataAnalytics);
        Start.live(1000);
        // A right aid dropping while analytics is open shows the alert. OK returns to Home.
        Aids.right().drop();
        Start.live(2000);
        assertTrue(DialogFactory.getDialog().isShowing());
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(HomeActivity.class, Start.next().getClass());
        // The last 12 s live let the app's background work run on before the test ends.
        Start.live(12000);
    }
}
