package com.cyralix.link;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.quarivik.ParameterSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Aids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final Instrumentation INSTRUMENTATION = new Instrumentation();
    private Activity home;

    /** Home after the first start, once it has read the aids. */
    private void home() {
        home = Start.home();
        Start.live(3000);
    }

    /** Opens the side menu and one of its items; Home is stopped below the screen it opens. */
    private Activity menu(int item) {
        home.findViewById(R.id.btnShowSidePopup).performClick();
        Start.idle(500);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        Activity screen = Start.next();
        INSTRUMENTATION.callActivityOnPause(home);
        INSTRUMENTATION.callActivityOnStop(home);
        return screen;
    }

    /** Leaves a screen by its back button, back to Home. */
    private void back(Activity screen, int button) {
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        INSTRUMENTATION.callActivityOnStart(home);
        INSTRUMENTATION.callActivityOnResume(home);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, one after another. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The pie's shares, the total hours and minutes, and the first two rows of each list. */
    private static String useTime(Activity a) {
        PieDataSet pie = ((PieChart) a.findViewById(R.id.pieChartUseTime)).getData().getDataSet();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 2; i++)
            out.append((int) pie.getEntryForIndex(i).getValue()).append(' ');
        out.append(text(a, R.id.txtHours)).append("h ").append(text(a, R.id.txtMinutes)).append("min | ");
        for (int list : new int[]{R.id.lvPercent, R.id.lvDigit}) {
            ListView view = a.findViewById(list);
            Adapter adapter = view.getAdapter();
            for (int i = 0; i < 2; i++)
                out.append(texts(adapter.getView(i, null, view)));
        }
        return out.toString().trim();
    }

    /** Search, the first aid found (with its partner), Pair. */
    private static Activity pair(Activity main) {
        main.findViewById(R.id.btnPair).performClick();
        Start.live(9000);
        ((RecyclerView) main.findViewById(R.id.rvDevice)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Start.idle(100);
        main.findViewById(R.id.btnPair).performClick();
        return Start.nextLive();
    }

    @Test
    public void analyticsShowUseTimePerProgramOfEachSideAndInDemo() {
        Aids.left().pressMemory(1);
        Aids.left().wear(90);
        Aids.left().pressMemory(0);
        Aids.left().wear(30);
        Aids.right().wear(200);
        home();
        Activity analytics = menu(R.id.llDataAnalytics);
        Start.live(2000);
        assertEquals("30 90 2h 0min | Quiet 25 Noise 75 Quiet 0 h 30 min Noise 1 h 30 min", useTime(analytics));
        analytics.findViewById(R.id.btnRightSelect).performClick();
        Start.live(2000);
        assertEquals("200 0 3h 20min | Quiet 100 Noise 0 Quiet 3 h 20 min Noise 0 h 0 min", useTime(analytics));
        back(analytics, R.id.btnBack);
        home = menu(R.id.llDemoMode);
        assertEquals("16474 12943 980h 32min | Quiet 28 Noise 22 Quiet 274 h 34 min Noise 215 h 43 min", useTime(menu(R.id.llDataAnalytics)));
    }

    @Test
    public void bluetoothSettingsShowEachSideForgetAndReconnect() {
        home();
        Activity settings = menu(R.id.llBluetoothSetting);
        assertEquals("R Connected 90% | L Connected 90% ", texts(settings.findViewById(R.id.llAbove)) + "| " + texts(settings.findViewById(R.id.llBelow)));
        settings.findViewById(R.id.btnForgetTheDevice).performClick();
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        Activity main = Start.next();
        assertNull(Configuration.instance().getHA(HearingAidModel.Side.Left));
        // The forgotten aids keep their links until they restart, as for a new pairing.
        Aids.left().drop();
        Aids.right().drop();
        home = pair(main);
        assertEquals(HomeActivity.class, home.getClass());
        settings = menu(R.id.llBluetoothSetting);
        Aids.left().drop();
        Start.live(2000);
        assertEquals(settings.getString(R.string.Disconnected), text(settings, R.id.txtHaBelowConnState));
        settings.findViewById(R.id.imgHABelowReconnect).performClick();
        Start.live(3000);
        assertEquals(settings.getString(R.string.connected), text(settings, R.id.txtHaBelowConnState));
    }

    @Test
    public void languageIsChosenStoredAndShownWithTheLegalDocuments() {
        home();
        String[][] choices = {{"sc", "调节", "_zh"}, {"tc", "調整", "_tc"}, {"en", "Adjust", "_en"}};
        int[] radios = {R.id.rbSimplifiedChinese, R.id.rbTraditionalChinese, R.id.rbEnglish};
        for (int c = 0; c < 3; c++) {
            Activity language = menu(R.id.llLanguageSetting);
            language.findViewById(radios[c]).performClick();
            language.findViewById(R.id.btnOK).performClick();
            home = Start.next();
            assertEquals(choices[c][0], home.getSharedPreferences("LOCALE_SELECTED", 0).getString("LOCALE_SELECTED", null));
            assertEquals(choices[c][1] + " ", texts(home.findViewById(R.id.btnAdjust)));
            Activity about = menu(R.id.llAbout);
            for (int doc : new int[]{R.id.btnLegalDisclaimer, R.id.btnTermsOfService, R.id.btnPrivacyPolicy}) {
                about.findViewById(doc).performClick();
                Activity web = Start.next();
                assertTrue(shadowOf((WebView) web.findViewById(R.id.wbvPrivacy)).getLastLoadedUrl().endsWith(choices[c][2] + ".html"));
                assertEquals(text(about, doc), text(web, R.id.txtTitle));
                web.findViewById(R.id.btnClose).performClick();
                assertTrue(web.isFinishing());
            }
            back(about, R.id.btnBack);
        }
    }

    @Test
    public void notificationTonesSetTheLevelsAndPlayOnTheAids() {
        home();
        Activity tones = menu(R.id.llNotificationTones);
        int[][] bars = {{R.id.containerSwitchMode, R.id.sbLeft, 60}, {R.id.containerSwitchMode, R.id.sbRight, 70},
                {R.id.containerLowBattery, R.id.sbLeft, 20}, {R.id.containerLowBattery, R.id.sbRight, 30}};
        for (int[] bar : bars) {
            SeekBar seekBar = tones.findViewById(bar[0]).findViewById(bar[1]);
            seekBar.setProgress(bar[2]);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            Start.live(300);
        }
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
    public void productInformationShowsVersionsAndPhone() {
        home();
        Activity info = menu(R.id.llProductInfo);
        assertTrue(texts(info.getWindow().getDecorView()).startsWith(
                "Product information App version 1.0 Update Firmware version 1.0.3 Device name robolectric Android version 15 Processor robolectric, "));
    }

    @Test
    public void guidesOpenFromTheUserGuideAndAfterTheFirstPairing() {
        Start.phone();
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit().putInt("TIMES_START", 1).commit();
        Start.launch();
        Activity guide = pair(Start.next());
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        guide.findViewById(R.id.btnSkip).performClick();
        home = Start.next();
        assertEquals(HomeActivity.class, home.getClass());
        Activity userGuide = menu(R.id.llUserGuide);
        userGuide.findViewById(R.id.btnHAUserGuide).performClick();
        Activity haGuide = Start.next();
        haGuide.findViewById(R.id.btnSkip).performClick();
        assertTrue(haGuide.isFinishing());
        userGuide.findViewById(R.id.btnAppUserGuide).performClick();
        guide = Start.next();
        String[] titles = guide.getResources().getStringArray(R.array.coach_mark_title);
        for (int page = 1; page < 4; page++) {
            guide.findViewById(R.id.btnNext).performClick();
            Start.idle(1000);
            assertEquals(titles[page], text(guide, R.id.txtLottieTitle));
        }
        assertEquals(guide.getString(R.string.Close), text(guide, R.id.btnSkip));
        guide.findViewById(R.id.btnPrevious).performClick();
        Start.idle(1000);
        assertEquals(titles[2], text(guide, R.id.txtLottieTitle));
        guide.findViewById(R.id.btnSkip).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anAidDroppingShowsTheDisconnectionAlert() {
        home();
        Activity analytics = menu(R.id.llDataAnalytics);
        Start.live(1000);
        Aids.right().drop();
        Start.live(2000);
        assertTrue(DialogFactory.getDialog().isShowing());
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(HomeActivity.class, Start.next().getClass());
        Start.live(12000);
    }
}
