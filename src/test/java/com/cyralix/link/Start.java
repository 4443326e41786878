/*
 * The app's start under Robolectric, the Android host here (README: mvn -q test -Dtest=Start). It does
 * the phone's part and no more: the app's data folder /data/data/com.cyralix.link made anew and empty,
 * Bluetooth LE on, the location permissions granted and location on; and Robolectric's frame clock
 * held, which would otherwise leap simulated time through the app's endless animations. Then it starts the manifest's
 * launcher activity in LinkApplication, runs the main looper, follows each activity the app starts and
 * prints each screen reached. It asserts nothing: it is the app's start, not a test. The tests start the
 * app through the same methods.
 */
package com.cyralix.link;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.home.HearingAidParaReader;
import com.cyralix.link.utils.EventsHandlers.EventBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.time.Duration;

import standin.Aids;
import standin.DocsServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final File DATA_FOLDER = new File("/data/data/com.cyralix.link");

    @BeforeClass
    public static void servers() throws IOException {
        DocsServer.start(DocsServer.FOLDER);
    }

    @AfterClass
    public static void stopServers() {
        DocsServer.stop();
    }

    @Test
    public void start() {
        phone();
        Activity activity = launch();
        while (activity != null) {
            activity = next();
        }
    }

    /** What the installer and the phone's settings give an app: its data folder, Bluetooth, location. */
    public static void phone() {
        // Robolectric keeps the app's statics from an earlier run in this JVM; a new process would
        // not have its screens and aids listening on EventBus or for parameter reads, nor its aids
        // in Configuration.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(EventBus.class, "receivers")).clear();
        ((List<?>) ReflectionHelpers.getField(HearingAidParaReader.instance(), "postReadCallbacks")).clear();
        Configuration.instance().quitDemoMode();
        delete(DATA_FOLDER);
        DATA_FOLDER.mkdirs();
        // The application is created lazily (robolectric.properties), here, after its data folder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(intent);
    }

    /** Runs the main looper for a while and opens the next activity the app started, or null. */
    public static Activity next() {
        idle(3000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !RuntimeEnvironment.getApplication().getPackageName().equals(
                intent.getComponent() == null ? null : intent.getComponent().getPackageName())) {
            System.out.println("system screen asked for: " + intent.getAction());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : show(intent);
    }

    /** Like next, while the app's other threads and the aids work: waits up to 30 s for a new screen. */
    public static Activity nextLive() {
        for (int t = 0; t < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; t++) {
            live(100);
        }
        return next();
    }

    /**
     * After the first start, as a user reaches Home: Search, the first aid in the list (with its
     * partner when both aids are on), Pair.
     */
    public static Activity home() {
        return home(true);
    }

    /** The same with the right aid switched off unless both. */
    public static Activity home(boolean both) {
        phone();
        Aids.right().switchOn(both);
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit()
                .putInt("TIMES_START", 1).putBoolean("HAS_SEEN_THE_COACH", true).commit();
        launch();
        Activity main = next();
        main.findViewById(R.id.btnPair).performClick();
        live(9000);
        ((RecyclerView) main.findViewById(R.id.rvDevice)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        main.findViewById(R.id.btnPair).performClick();
        return nextLive();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper in step with real time, while the app's other threads and the aids work. */
    public static void live(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    private static Activity show(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Its first frame lays it out; the aids answer what it asked of them after that, as on a phone.
        Aids.screenStarting(true);
        Activity activity;
        try {
            activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(100);
        } finally {
            Aids.screenStarting(false);
        }
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + type.getSimpleName() + texts);
        return activity;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
