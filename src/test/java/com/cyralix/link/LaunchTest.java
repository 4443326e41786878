/*
 * Drives the app's first start on Robolectric through the shared Start helpers. Each test resets
 * the phone with Start.phone, launches the launcher activity and follows each started activity
 * with Start.next, clicking views as a user would. Start.next runs the main looper for 3 s and
 * returns the next started activity of the app's own package, or null. Asserting null therefore
 * checks that no app screen was started. The tests cover the locale and Adjust data read at
 * process start, the splash's routing, the Bluetooth-enable request, the guide pager, the privacy
 * agreement, and Main's searching view and exit dialog.
 */
package com.cyralix.link;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.launcher.HaGuideActivity;
import com.cyralix.link.launcher.PrivacyActivity;
import com.cyralix.link.ui.SearchingFragment;
import com.cyralix.link.ui.dialog.DialogFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The Robolectric application, fetched only after Start.phone has remade its data folder, so
     * each test starts from empty preferences.
     */
    private Context app;

    @Before
    public void setUp() {
        // Start.phone must come first: it clears the app's statics, recreates the data folder and
        // only then gets the application.
        Start.phone();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void processStartPicksSavedLocaleAndLoadsAdjustData() {
        // The preferences are written before onCreate is called again by hand, so the application
        // reads them as a fresh process would.
        app.getSharedPreferences(LinkApplication.LOCALE_SELECTED, 0).edit()
                .putString(LinkApplication.LOCALE_SELECTED, LinkApplication.TC).commit();
        app.getSharedPreferences("PROGRAM_NAME", 0).edit().putString("PROGRAM_NAME", "Mine")
                .putInt(AdjustUtil.VOLUME_LEFT, 33).commit();
        ((LinkApplication) app).onCreate();
        // TC stored under LOCALE_SELECTED becomes Locale.TRADITIONAL_CHINESE in Configuration.
        assertEquals(Locale.TRADITIONAL_CHINESE, Configuration.instance().getLocale());
        assertEquals("Mine", AdjustUtil.getData().getProgramName());
        assertEquals(33, AdjustUtil.getData().getVolumeLeft());
    }

    @Test
    public void splashRoutesByFirstStartFlags() {
        // On the first launch with empty preferences, the splash routes to the HA guide.
        Start.launch();
        assertEquals(HaGuideActivity.class, Start.next().getClass());
        // A second launch goes to Privacy instead, so the first launch left stored state that
        // changes the route. Accepting the agreement then reaches Main.
        Start.launch();
        Activity privacy = Start.next();
        assertEquals(PrivacyActivity.class, privacy.getClass());
        privacy.findViewById(R.id.cbPrivacyAgreement).performClick();
        privacy.findViewById(R.id.btnOK).performClick();
        assertEquals(MainActivity.class, Start.next().getClass());
        // Once the agreement is accepted, later launches go straight to Main.
        Start.launch();
        assertEquals(MainActivity.class, Start.next().getClass());
    }

    @Test
    public void backOnTheSplashStartsNothing() {
        // Back on the splash leaves no app screen for Start.next to open.
        Start.launch().onBackPressed();
        assertNull(Start.next());
    }

    @Test
    public void bluetoothOffAsksAndRefusalOffersBothWays() {
        // With Bluetooth off, the splash asks to enable it through startActivityForResult. No app
        // screen starts while that request is pending.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity splash = Start.launch();
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertNull(Start.next());
        // A cancelled result shows a dialog. Deny on that dialog sends the same enable request
        // again.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        DialogFactory.getDialog().findViewById(R.id.btnDeny).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
        // After a second refusal, OK on the dialog goes on without Bluetooth to the HA guide.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(HaGuideActivity.class, Start.next().getClass());
    }

    @Test
    public void guidePagesThenPrivacy() {
        Start.launch();
        Activity guide = Start.next();
        ViewPager pager = guide.findViewById(R.id.viewpager_launcher);
        View previous = guide.findViewById(R.id.btnPrevious);
        // Previous is hidden on page 0.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        guide.findViewById(R.id.btnNext).performClick();
        // idle(500) lets the pager's scroll settle before the page is read.
        Start.idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // The dots count from 1, so page index 1 selects imgDot2.
        assertEquals(R.drawable.shape_dot_indicator_selected_data_analystics,
                shadowOf(((ImageView) guide.findViewById(R.id.imgDot2)).getDrawable()).getCreatedFromResId());
        previous.performClick();
        Start.idle(500);
        assertEquals(0, pager.getCurrentItem());
        // On the last page, index 2, Skip reads Close and still leads to Privacy.
        pager.setCurrentItem(2);
        Start.idle(500);
        TextView skip = guide.findViewById(R.id.btnSkip);
        assertEquals(app.getString(R.string.Close), skip.getText().toString());
        skip.performClick();
        assertEquals(PrivacyActivity.class, Start.next().getClass());
    }

    @Test
    public void privacyNeedsTheTickAndDenyCloses() {
        Start.launch();
        // Skip on the guide goes straight to Privacy.
        Start.next().findViewById(R.id.btnSkip).performClick();
        Activity privacy = Start.next();
        ViewPager pager = privacy.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Button ok = privacy.findViewById(R.id.btnOK);
        CheckBox tick = privacy.findViewById(R.id.cbPrivacyAgreement);
        // OK is enabled only while the box is ticked. The second click unticks it and disables OK
        // again.
        assertFalse(ok.isEnabled());
        tick.performClick();
        assertTrue(ok.isEnabled());
        tick.performClick();
        assertFalse(ok.isEnabled());
        // Deny finishes Privacy without starting any screen.
        privacy.findViewById(R.id.btnDeny).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(Start.next());
    }

    @Test
    public void searchingScreenAndExitDialog() {
        // TIMES_START set to 1 makes the splash skip the guide and Privacy and open Main.
        app.getSharedPreferences("IS_FIRST_START", 0).edit().putInt("TIMES_START", 1).commit();
        Start.launch();
        MainActivity main = (MainActivity) Start.next();
        // Main shows SearchingFragment in Main_frame, and its Pair button reads Search.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Main_frame) instanceof SearchingFragment);
        assertEquals(app.getString(R.string.Search), ((Button) main.findViewById(R.id.btnPair)).getText().toString());
        assertTrue(main.findViewById(R.id.layoutTrail).isClickable());
        // Back on Main opens the exit dialog. Deny dismisses it and keeps Main running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(DialogFactory.getDialog().isShowing());
        DialogFactory.getDialog().findViewById(R.id.btnDeny).performClick();
        assertFalse(DialogFactory.getDialog().isShowing());
        assertFalse(main.isFinishing());
    }
}
