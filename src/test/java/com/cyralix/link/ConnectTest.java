/*
 * Robolectric tests of the connect flow on MainActivity: the one button that first reads Search
 * and then Pair, its Bluetooth, permission and location checks, the list of found devices, and the
 * hand-off to PairingFragment and then AppGuideActivity. setUp prepares a phone through Start,
 * records one earlier start in the IS_FIRST_START preferences, launches, and keeps the next
 * activity as the main screen. Tests switch the Aids objects on or off before a search to decide
 * how many rows appear. searchAndPairFirst drives the search, select and pair path that the
 * pairing tests share. Results are read from the Main_frame fragment, button text, toasts, dialogs
 * and Configuration.
 */
package com.cyralix.link;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.connection.BLEDeviceWrapper;
import com.cyralix.link.connection.DeviceListFragment;
import com.cyralix.link.connection.DeviceRecyclerViewAdapter;
import com.cyralix.link.ui.AppGuideActivity;
import com.cyralix.link.ui.PairingFragment;
import com.cyralix.link.ui.dialog.DialogFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Aids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Taken from Start.next() in setUp; every helper and assertion reads its views.
     */
    private MainActivity main;

    /** The searching screen of a phone that has been through the first start. */
    @Before
    public void setUp() {
        Start.phone();
        // Writing TIMES_START as 1 before Start.launch() marks the first start as done; commit()
        // writes synchronously, so the value is in place when the app reads it. Without it, launch
        // leads to HaGuideActivity, as DocsTest shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit().putInt("TIMES_START", 1).commit();
        Start.launch();
        // The cast fails setUp with a ClassCastException if the started activity is not
        // MainActivity.
        main = (MainActivity) Start.next();
    }

    /**
     * The same view is both the Search and the Pair button, so tests check its label with
     * R.string.Search or R.string.Pair.
     */
    private Button button() {
        return main.findViewById(R.id.btnPair);
    }

    /**
     * The fragment that fills Main_frame at the moment; its type tells the device list from the
     * pairing screen.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.Main_frame);
    }

    /** Search, then choose row 0 of the list and press Pair. */
    private void searchAndPairFirst(int found) {
        button().performClick();
        // The search is given Start.live(9000) before the rows are counted.
        Start.live(9000);
        RecyclerView list = main.findViewById(R.id.rvDevice);
        // found is 2 with both aids on and 1 with one switched off.
        assertEquals(found, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null when row 0 is not laid out, which would
        // throw here.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Start.idle(100);
        // Selecting a row changes the button label from Search to Pair.
        assertEquals(main.getString(R.string.Pair), button().getText().toString());
        button().performClick();
        Start.idle(100);
        assertTrue(screen() instanceof PairingFragment);
    }

    @Test
    public void searchChecksBluetoothPermissionAndLocation() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        button().performClick();
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Bluetooth is turned back on so the next click goes past that check to the permission
        // check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        button().performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted and GPS turned off, so the third click stops at the location
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button().performClick();
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(main.getString(R.string.Search), button().getText().toString());
    }

    @Test
    public void appDetailsOpenFromTheApplication() {
        // The Application is passed instead of an Activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK. Android requires that flag to start an activity from a
        // non-activity context.
        MainActivity.openAppDetailsSettings(RuntimeEnvironment.getApplication());
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aRowReusedForABondedAidShowsBothSides() {
        List<BLEDeviceWrapper> rows = new ArrayList<>();
        rows.add(new BLEDeviceWrapper("00:00:00:00:00:01", "Alone", -50, "6203060000", HearingAidModel.Side.Left));
        DeviceRecyclerViewAdapter adapter = new DeviceRecyclerViewAdapter(rows);
        // A FrameLayout on main gives the holder a parent and a context to inflate into; view type
        // 0.
        DeviceRecyclerViewAdapter.DeviceViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        rows.set(0, new BLEDeviceWrapper("00:00:00:00:00:02", "Pair", -50, "6203060001", HearingAidModel.Side.Left));
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.cbOnTheLeft.getVisibility());
        assertEquals(View.VISIBLE, row.txtOnTheLeft.getVisibility());
    }

    @Test
    public void noneFoundOffersSearchAgain() {
        Aids.left().switchOn(false);
        Aids.right().switchOn(false);
        button().performClick();
        Start.live(9000);
        assertEquals(main.getString(R.string.FindNone), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.Search), button().getText().toString());
        Aids.right().switchOn(true);
        button().performClick();
        Start.live(9000);
        assertTrue(screen() instanceof DeviceListFragment);
    }

    @Test
    public void bothFoundArePairedTogetherAndTheModelsFollowTheAids() throws Exception {
        searchAndPairFirst(2);
        assertEquals(AppGuideActivity.class, Start.nextLive().getClass());
        // Both models are fetched once and kept. The later assertions read fields of these same
        // objects, so updates must reach them in place.
        HearingAidModel left = Configuration.instance().getHA(HearingAidModel.Side.Left);
        HearingAidModel right = Configuration.instance().getHA(HearingAidModel.Side.Right);
        assertTrue(Configuration.instance().isBothConnected());
        // Aid volume 70, memory 3 and left battery 15 are expected in the models after
        // Start.live(1000).
        Aids.left().pressVolume(70);
        Aids.right().pressMemory(3);
        Aids.left().setBattery(15);
        Start.live(1000);
        assertEquals(70, left.volume);
        assertEquals(3, right.currentMemory);
        assertEquals(15, left.batteryLevel);
        // The aid is switched off and the adaptor disconnected before the wait that ends in
        // DISCONNECTED.
        Aids.right().switchOn(false);
        right.communicationAdaptor.disconnect();
        Start.live(2000);
        assertEquals(HearingAidModel.DISCONNECTED, right.connectionStatus);
    }

    @Test
    public void leavingRightAfterTheConnectionStaysOnTheList() {
        searchAndPairFirst(2);
        TextView state = main.findViewById(R.id.txtViewConnState);
        // Element 3 of connection_state is the text awaited. The loop polls at most 300 times at
        // 50 each, a bound of 15000, and stops as soon as the text matches.
        String connected = main.getResources().getStringArray(R.array.connection_state)[3];
        for (int t = 0; t < 300 && !connected.contentEquals(state.getText()); t++) {
            Start.live(50);
        }
        assertEquals(connected, state.getText().toString());
        main.findViewById(R.id.btnBack).performClick();
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        // A null from Start.next() means leaving through Back and OK started no new activity.
        assertNull(Start.next());
        assertTrue(screen() instanceof DeviceListFragment);
    }

    @Test
    public void leftAloneFailsThenPairsAgain() {
        Aids.right().switchOn(false);
        button().performClick();
        Start.live(9000);
        // The left aid is switched off only after the list holds its row, so the row can still be
        // chosen but the pair attempt has nothing to reach.
        Aids.left().switchOn(false);
        RecyclerView list = main.findViewById(R.id.rvDevice);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Start.idle(100);
        button().performClick();
        // After Start.live(6000) the failure screen offers an OK button labelled Pair_Again. With
        // the left aid on again, pressing it pairs and starts AppGuideActivity.
        Start.live(6000);
        Button again = main.findViewById(R.id.btnOK);
        assertEquals(main.getString(R.string.Pair_Again), again.getText().toString());
        Aids.left().switchOn(true);
        again.performClick();
        assertEquals(AppGuideActivity.class, Start.nextLive().getClass());
        assertTrue(Configuration.instance().isHAAvailable(HearingAidModel.Side.Left));
        assertNotNull(Configuration.instance().getHA(HearingAidModel.Side.Left));
    }

    @Test
    public void rightAlonePairs() {
        // With the left aid off, only the right one is found, so a list of 1 is expected.
        Aids.left().switchOn(false);
        searchAndPairFirst(1);
        assertEquals(AppGuideActivity.class, Start.nextLive().getClass());
        assertTrue(Configuration.instance().isHAAvailable(HearingAidModel.Side.Right));
    }
}
