/*
 * Hosts the screen for tuning a hearing-aid program. Five adjustment fragments (frequency, mic
 * spatial, noise reduction, tinnitus and volume) are loaded from stored or demo data. One fragment
 * at a time is shown in the container frame, and a horizontal scene list switches between them.
 * Each fragment carries a differs-from-default flag that the reset, sync and save controls read,
 * and saving merges only the flagged values into the stored record before writing them to the
 * hearing aids with memory writing on. While the activity is started, a configuration-event
 * receiver follows connection loss and volume changes reported by the aids.
 */
package com.cyralix.link.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarivik.ArkException;
import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustData;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.home.adjust.AdjustBaseFragment;
import com.cyralix.link.home.adjust.FrequencyFragment;
import com.cyralix.link.home.adjust.MicSpatialFragment;
import com.cyralix.link.home.adjust.NoiseReductionFragment;
import com.cyralix.link.home.adjust.SceneRecyclerViewAdapter;
import com.cyralix.link.home.adjust.TinnitusFragment;
import com.cyralix.link.home.adjust.VolumeFragment;
import com.cyralix.link.ui.UiUtils;
import com.cyralix.link.ui.components.ReboundRecyclerView;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.ProgressDialog;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;
import com.cyralix.link.utils.events.VolumeChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AdjustActivity : provide adjusting parameters.
 */
public class AdjustActivity extends BaseActivity {

    public static final int WRITE_TO_DEVICE_ACTIVE = 3;

    /**
     * ButterKnife.bind in onCreate injects these views, so they stay null until setContentView and
     * bind have both run; every listener below relies on that.
     */
    @BindView(R.id.imgSync)                 ImageView imgVolumeSync;
    @BindView(R.id.btnBack)                 ImageView btnBack;
    @BindView(R.id.imgReset)                ImageView imgReset;
    @BindView(R.id.imgSave)                 ImageView imgSave;
    @BindView(R.id.llSave)                  LinearLayout llSave;
    @BindView(R.id.txtSave)                 TextView txtSave;
    @BindView(R.id.frameContainerHome2_5_x) FrameLayout frameContainerHome2_5_x;
    @BindView(R.id.txtProgramName)          TextView txtProgramName;
    @BindView(R.id.recyclerViewScene)       ReboundRecyclerView recyclerViewScene;

    /**
     * Adapter for the horizontal scene list; the drag callback below also reorders its item list
     * in place.
     */
    SceneRecyclerViewAdapter sceneRecyclerViewAdapter;
    /**
     * Non-cancelable dialog handed to the parameter writer when saving; initData passes null
     * instead, so its background write shows no dialog.
     */
    ProgressDialog progressDialog;

    private static final String TAG = AdjustActivity.class.getSimpleName();
    private static final int INITIALIZE_DEVICE = 1;
    private static final int DETECT_DEVICE = 0;
    private static final int READ_DEVICE = 2;
    private static final int MEMORY_NUM_OF_MODE_A = 0;
    private static final int MEMORY_NUM_OF_MODE_B = 1;
    private static final int MEMORY_NUM_OF_MODE_C = 2;
    private static final int MEMORY_NUM_OF_MODE_D = 3;

    private AdjustData adjustDataForCustomer;
    private boolean isActive = true;
    /**
     * Cached result of the last checkIfParasChanged call; onCreate sets it to false before any
     * fragment can be edited.
     */
    private boolean isParasChanged = false;
    private Vibrator vibrator;
    private static AsyncTask<Void, Integer, Void> initializeSDKParameters;
    /**
     * Shared Configuration singleton. onCreate must assign it before initData runs, because
     * initData and saveData read its demo flag and device availability.
     */
    Configuration configuration;

    /**
     * The order of this list decides which fragment a scene-list position selects in
     * onSceneItemClickListener: index 0 is frequency through index 4 volume.
     */
    List<AdjustBaseFragment> listFragment = new ArrayList<>(); // list of frag
    /**
     * Fragment currently shown in the container; reset, sync and the reset-button state all act on
     * it, so it must not be null once onCreate has finished.
     */
    AdjustBaseFragment fragmentCurrent = null; // decide current frag by index
    /**
     * The fragments are created together with the activity rather than in onCreate, so initData
     * can load values into them before any of them is attached.
     */
    final AdjustBaseFragment fragmentFrequency = new FrequencyFragment();
    final AdjustBaseFragment fragmentMicSpatial = new MicSpatialFragment();
    final AdjustBaseFragment fragmentNoiseReduction = new NoiseReductionFragment();
    final AdjustBaseFragment fragmentTinnitus = new TinnitusFragment();
    final AdjustBaseFragment fragmentVolume = new VolumeFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_adjust);
        // Binding has to follow setContentView, otherwise the annotated views cannot be found in
        // the layout.
        ButterKnife.bind(this);
        Log.i(TAG, "onCreate");

        // Used only for the short feedback pulse when reset is clicked.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // set theme and background
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_adjust_gradiant);

        // background setting for progress dialog
        configuration = Configuration.instance();
        // Not cancelable, so a save in progress cannot be dismissed by the user while the writer
        // is using it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // initialize hearing aid parameters
        if (!configuration.isDemoMode) {

            // initialize SDK parameters
            HearingAidParaWriter.instance().initialize();
            // When only the right aid is available, the frequency fragment starts on the right
            // side; in every other case it keeps the side it was created with.
            if (!configuration.isHAAvailable(HearingAidModel.Side.Left) && configuration.isHAAvailable(HearingAidModel.Side.Right)) {
                ((FrequencyFragment) fragmentFrequency).setSide(HearingAidModel.Side.Right);
            }
        }

        Intent intent = getIntent();
        // Either extra may be absent; a null address makes initData fall back to the general
        // stored record.
        String selectedProgram = intent.getStringExtra(HomeActivity.PROGRAM_NAME);
        String program_address = intent.getStringExtra(HomeActivity.ADDRESS);
        txtProgramName.setText(selectedProgram);
        llSave.setOnTouchListener(onTouchListener);
        txtSave.setText(getResources().getString(R.string.Save));
        // Save starts disabled; checkAndUpdateStatesOfSaveButton enables it once any fragment is
        // flagged as changed.
        isParasChanged = false;
        llSave.setEnabled(false);

        llSave.setOnClickListener(onClickListener);
        // Runs before the first fragment is committed, so the page shown first already holds the
        // loaded values.
        initData(program_address);

        // add frags to list
        listFragment.add(fragmentFrequency);
        listFragment.add(fragmentMicSpatial);
        listFragment.add(fragmentNoiseReduction);
        listFragment.add(fragmentTinnitus);
        listFragment.add(fragmentVolume);

        // add to android fragment manager and replace when activity created
        fragmentCurrent = fragmentFrequency;
        imgReset.setOnTouchListener(onTouchListener);
        imgReset.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        imgVolumeSync.setOnTouchListener(onTouchListener);
        imgVolumeSync.setOnClickListener(onClickListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment's toString value serves as the transaction tag, here and in the scene click
        // handler.
        fragmentTransaction.replace(R.id.frameContainerHome2_5_x, fragmentCurrent, fragmentCurrent.toString()).commit();

        // recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = recyclerViewScene.getRecyclerView();
        recyclerView.setLayoutManager(linearLayoutManager);
        // The scene list holds five labels, in the same order as listFragment.
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.Frequency));
        items.add(getResources().getString(R.string.Mic_Spatial));
        items.add(getResources().getString(R.string.Noise_Reduction));
        items.add(getResources().getString(R.string.Tinnitus));
        items.add(getResources().getString(R.string.Volume));
        sceneRecyclerViewAdapter = new SceneRecyclerViewAdapter(AdjustActivity.this, items);
        recyclerView.setAdapter(sceneRecyclerViewAdapter);
        // A spacing of -26 dp is converted to pixels for the current screen before it is handed to
        // the item decoration.
        recyclerView.addItemDecoration(new SceneRecyclerViewAdapter.SpacesItemDecoration(UiUtils.dp2px(AdjustActivity.this, -26.0F)));
        sceneRecyclerViewAdapter.setOnSceneItemClickListener(onSceneItemClickListener);
        // The argument is the itemTouchHelperCallback field; this local only attaches that
        // callback to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * initialize data, using the data of the given address if one is provided.
     */
    private void initData(String p_address) {
        // Demo mode always uses the demo record and ignores the address. Otherwise the general
        // stored record is read and, for a non-null address, replaced by that address's record.
        AdjustData adjustData;
        if (configuration.isDemoMode) {
            adjustData = AdjustUtil.getDataDemo();
        } else {
            adjustData = AdjustUtil.getData();
            if (p_address != null) {
                adjustData = AdjustUtil.getData(p_address);
            }
        }
        // Each fragment's flag is cleared as its values are set, so freshly loaded values count as
        // unchanged and Save stays disabled.
        fragmentFrequency.setDifferentFromDefault(false);
        ((FrequencyFragment) fragmentFrequency).setFrequencyLeft(adjustData.getFrequencyLeft());
        ((FrequencyFragment) fragmentFrequency).setFrequencyRight(adjustData.getFrequencyRight());
        fragmentVolume.setDifferentFromDefault(false);
        ((VolumeFragment) fragmentVolume).setVolumeLeft(adjustData.getVolumeLeft());
        ((VolumeFragment) fragmentVolume).setVolumeRight(adjustData.getVolumeRight());
        fragmentMicSpatial.setDifferentFromDefault(false);
        ((MicSpatialFragment) fragmentMicSpatial).set360Degree(adjustData.is360Degree());
        fragmentNoiseReduction.setDifferentFromDefault(false);
        ((NoiseReductionFragment) fragmentNoiseReduction).setProgressNR(adjustData.getNoiseReduction());
        fragmentTinnitus.setDifferentFromDefault(false);
        ((TinnitusFragment) fragmentTinnitus).setProgressTinnitus(adjustData.getTinnitus());
        // Only spatial, noise-reduction and tinnitus are pushed here, and only outside demo mode
        // when 360 is on or a level is above zero. For example, 360 off, noise reduction 3 and
        // tinnitus 0 writes (false, 0, 3); all off and zero writes nothing. Frequency and volume
        // are only loaded into the fragments.
        if ((adjustData.is360Degree() || adjustData.getNoiseReduction() > 0 || adjustData.getTinnitus() > 0) && !Configuration.instance().isDemoMode) {
            // write parameter to hearing aids
            // false : do not write parameter to memory
            HearingAidParaWriter.instance().setProgressDialog(null).setWriteNvm(false).writeFromData(adjustData.is360Degree(),
                    adjustData.getTinnitus(), adjustData.getNoiseReduction());
        }
    }

    /**
     * initialize data from the stored data.
     */
    private void initData() {
        AdjustData adjustData;
        if (configuration.isDemoMode) {
            adjustData = AdjustUtil.getDataDemo();
        } else {
            adjustData = AdjustUtil.getData();
        }
        fragmentFrequency.setDifferentFromDefault(false);
        ((FrequencyFragment) fragmentFrequency).setFrequencyLeft(adjustData.getFrequencyLeft());
        ((FrequencyFragment) fragmentFrequency).setFrequencyRight(adjustData.getFrequencyRight());
        fragmentVolume.setDifferentFromDefault(false);
        ((VolumeFragment) fragmentVolume).setVolumeLeft(adjustData.getVolumeLeft());
        ((VolumeFragment) fragmentVolume).setVolumeRight(adjustData.getVolumeRight());
        fragmentMicSpatial.setDifferentFromDefault(false);
        ((MicSpatialFragment) fragmentMicSpatial).set360Degree(adjustData.is360Degree());
        fragmentNoiseReduction.setDifferentFromDefault(false);
        ((NoiseReductionFragment) fragmentNoiseReduction).setProgressNR(adjustData.getNoiseReduction());
        fragmentTinnitus.setDifferentFromDefault(false);
        ((TinnitusFragment) fragmentTinnitus).setProgressTinnitus(adjustData.getTinnitus());
        if ((adjustData.is360Degree() || adjustData.getNoiseReduction() > 0 || adjustData.getTinnitus() > 0) && !Configuration.instance().isDemoMode) {
            // write parameter to hearing aids
            // false : do not write parameter to memory
            HearingAidParaWriter.instance().setProgressDialog(null).setWriteNvm(false).writeFromData(adjustData.is360Degree(),
                    adjustData.getTinnitus(), adjustData.getNoiseReduction());
        }
    }

    /**
     * implements the process of customer data and saves it.
     */
    private void saveData() {
        // Starts from the stored record and overwrites only the fields whose fragment is flagged,
        // so untouched settings keep their stored values; both branches merge the same way.
        Log.i(TAG, "saveData()");
        AdjustData adjustData;
        if (configuration.isDemoMode) {
            adjustData = AdjustUtil.getDataDemo();
            // fragmentFrequency
            if (fragmentFrequency.isDifferentFromDefault()) {
                adjustData.setFrequencyLeft(((FrequencyFragment) fragmentFrequency).getFrequencyLeft());
                adjustData.setFrequencyRight(((FrequencyFragment) fragmentFrequency).getFrequencyRight());
            }
            // fragmentMicSpatial
            if (fragmentMicSpatial.isDifferentFromDefault()) {
                adjustData.set360Degree(((MicSpatialFragment) fragmentMicSpatial).is360Degree());
            }
            // fragmentNoiseReduction
            if (fragmentNoiseReduction.isDifferentFromDefault()) {
                adjustData.setNoiseReduction(((NoiseReductionFragment) fragmentNoiseReduction).getProgressNR());
            }
            // fragmentTinnitus
            if (fragmentTinnitus.isDifferentFromDefault()) {
                adjustData.setTinnitus(((TinnitusFragment) fragmentTinnitus).getProgressTinnitus());
            }
            // fragmentVolume
            if (fragmentVolume.isDifferentFromDefault()) {
                int volLeft = ((VolumeFragment) fragmentVolume).getVolumeLeft();
                int volRight = ((VolumeFragment) fragmentVolume).getVolumeRight();
                adjustData.setVolumeLeft(volLeft);
                adjustData.setVolumeRight(volRight);
                // The demo branch sets the volumes on both aid models directly. Both branches pass
                // the custom slot as the first argument.
                configuration.getHA(HearingAidModel.Side.Left).setVolumeOfProgram(HomeActivity.PROGRAM_INDEX_CUSTOM, volLeft);
                configuration.getHA(HearingAidModel.Side.Right).setVolumeOfProgram(HomeActivity.PROGRAM_INDEX_CUSTOM, volRight);
            }
            // Demo edits go only to the demo store; no parameter write to the devices follows in
            // this branch.
            AdjustUtil.editDataDemo(adjustData);
        } else {
            // The general stored record is read here whichever address came in with the intent.
            adjustData = AdjustUtil.getData();
            // fragmentFrequency

            if (fragmentFrequency.isDifferentFromDefault()) {
                adjustData.setFrequencyLeft(((FrequencyFragment) fragmentFrequency).getFrequencyLeft());
                adjustData.setFrequencyRight(((FrequencyFragment) fragmentFrequency).getFrequencyRight());
            }
            // fragmentMicSpatial
            if (fragmentMicSpatial.isDifferentFromDefault()) {
                adjustData.set360Degree(((MicSpatialFragment) fragmentMicSpatial).is360Degree());
            }
            // fragmentNoiseReduction
            if (fragmentNoiseReduction.isDifferentFromDefault()) {
                adjustData.setNoiseReduction(((NoiseReductionFragment) fragmentNoiseReduction).getProgressNR());
            }
            // fragmentTinnitus
            if (fragmentTinnitus.isDifferentFromDefault()) {
                adjustData.setTinnitus(((TinnitusFragment) fragmentTinnitus).getProgressTinnitus());
            }
            // fragmentVolume
            if (fragmentVolume.isDifferentFromDefault()) {
                int volLeft = ((VolumeFragment) fragmentVolume).getVolumeLeft();
                int volRight = ((VolumeFragment) fragmentVolume).getVolumeRight();
                adjustData.setVolumeLeft(volLeft);
                adjustData.setVolumeRight(volRight);
                // Each side is updated only when that aid is available, so saving still works with
                // a single aid.
                if (configuration.isHAAvailable(HearingAidModel.Side.Left))
                    configuration.getHA(HearingAidModel.Side.Left).setVolumeOfProgram(HomeActivity.PROGRAM_INDEX_CUSTOM, volLeft);
                if (configuration.isHAAvailable(HearingAidModel.Side.Right))
                    configuration.getHA(HearingAidModel.Side.Right).setVolumeOfProgram(HomeActivity.PROGRAM_INDEX_CUSTOM, volRight);
            }
            // save data
            AdjustUtil.editData(adjustData);

            // write parameter to hearing aids
            writeParameters(true, progressDialog);
        }
        // forward
        setResult(RESULT_OK);
        // Both branches end by returning RESULT_OK to the caller and closing the screen.
        finish();
    }

    /**
     * write parameters to device.
     */
    private void writeParameters(boolean writeToMemory, ProgressDialog progressDialog) {
        // Sets the writer singleton's memory flag and dialog, then starts its write. As in
        // initData, both settings are applied in the same chain before the write call.
        HearingAidParaWriter.instance().setWriteNvm(writeToMemory).setProgressDialog(progressDialog).writeParameters();
    }

    /**
     * restore volume from customer data.
     */
    private void restoreVolumeFromCustom() {
        int volumeLeft = AdjustUtil.getData().getVolumeLeft();
        int volumeRight = AdjustUtil.getData().getVolumeRight();
        if (configuration.isHAAvailable(HearingAidModel.Side.Left)) {
            try {
                configuration.getHA(HearingAidModel.Side.Left).wirelessControl.setVolume(volumeLeft);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
        if (configuration.isHAAvailable(HearingAidModel.Side.Right)) {
            try {
                configuration.getHA(HearingAidModel.Side.Right).wirelessControl.setVolume(volumeRight);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * restore volume to its default value.
     */
    private void setVolumeDefault() {
        int volumeDefault = HearingAidModel.VOLUME_DEFAULT;
        if (configuration.isHAAvailable(HearingAidModel.Side.Left)) {
            try {
                configuration.getHA(HearingAidModel.Side.Left).wirelessControl.setVolume(volumeDefault);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        } else if (configuration.isHAAvailable(HearingAidModel.Side.Right)) {
            try {
                configuration.getHA(HearingAidModel.Side.Right).wirelessControl.setVolume(volumeDefault);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One click handler serves all four controls and dispatches on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    // Back sets RESULT_OK, runs the animated back path, then calls finish
                    // explicitly.
                    setResult(RESULT_OK);
                    quitCurrentActivity();
                    finish();
                    break;
                case R.id.imgReset:
                    Log.i(TAG, "btnReset clicked");
                    // The pattern means wait 10 ms, then vibrate 100 ms; a repeat index of -1
                    // plays it once.
                    vibrator.vibrate(new long[]{10, 100}, -1);
                    // Reset acts only on the page being shown. Its flag is cleared afterwards, and
                    // the reset icon is then disabled to match.
                    fragmentCurrent.adaptedFunctionOfResetButton();
                    fragmentCurrent.setDifferentFromDefault(false);
                    checkAndUpdateStatesOfResetButton();
                    break;
                case R.id.imgSync:
                    // Sync applies only while the volume page is shown; on any other page the
                    // click is ignored.
                    if (fragmentCurrent != fragmentVolume) {
                        return;
                    }
                    // Toggling sync counts as a change to the volume settings, so the flag is set
                    // before the fragment switches and refreshes.
                    fragmentVolume.setDifferentFromDefault(true);
                    ((VolumeFragment) fragmentVolume).switchSync();
                    ((VolumeFragment) fragmentVolume).invalidateViewAndBleFuncForSyncControl();
                    checkAndUpdateStatesOfResetButton();
                    break;
                case R.id.llSave:
                    saveData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The reset and save icons dim to 0.8 alpha on press and return to full on release. Returning
     * false leaves the event unconsumed, so the click listener still fires afterwards.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.imgSync:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.i(TAG, "ACTION_DOWN");
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.i(TAG, "ACTION_UP");
                    }
                    break;
                case R.id.imgReset:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imgReset.setAlpha(0.8f);
                        Log.i(TAG, "ACTION_DOWN");
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        imgReset.setAlpha(1.0f);
                        Log.i(TAG, "ACTION_UP");
                    }
                    break;
                case R.id.llSave:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imgSave.setAlpha(0.8f);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        imgSave.setAlpha(1.0f);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * A scene-list position indexes listFragment directly. Reselecting the page already shown does
     * nothing; any other choice swaps the container content.
     */
    SceneRecyclerViewAdapter.OnSceneItemClickListener onSceneItemClickListener = new SceneRecyclerViewAdapter.OnSceneItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Log.i(TAG, "Position : " + position);
            if (fragmentCurrent == listFragment.get(position)) {
                // same page selected, nothing to do
            } else {
                fragmentCurrent = listFragment.get(position); // current page

                // no sync button when volume is not selected
                if (fragmentCurrent == fragmentVolume) {
                    // The sync icon is visible only on the volume page, which matches the guard in
                    // the sync click handler.
                    imgVolumeSync.setVisibility(View.VISIBLE);
                } else {
                    imgVolumeSync.setVisibility(View.INVISIBLE);
                }
                // Uses a replace transaction, so the previous page's fragment is removed from the
                // container rather than stacked under the new one.
                getSupportFragmentManager().beginTransaction().replace(R.id.frameContainerHome2_5_x, fragmentCurrent, fragmentCurrent.toString()).commit();
            }
        }
    };

    /**
     * Swiping is enabled but long-press drag is not, so moves only happen if a drag is started
     * some other way.
     */
    ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
        @Override
        //long press drag enabled?
        public boolean isLongPressDragEnabled() {
            return false;
        }

        //swipe enabled?
        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // recycler item can only be dragged by its left/right side
            int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; // move : right -> left, left -> right
            int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END; // swipe : start, end
            // makeMovementFlags packs the horizontal drag directions and the start/end swipe
            // directions into the single int the helper expects.
            return makeMovementFlags(dragFlag, swipeFlag); // here needs to return Flags
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swaps the two entries in the adapter's own list by their adapter positions;
            // returning true tells the helper the move was accepted.
            Collections.swap(sceneRecyclerViewAdapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        // action while release
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Notifies the adapter with the holders' current adapter positions, so the list
            // redraws in the swapped order.
            sceneRecyclerViewAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        // do nothing while on swipe is triggered
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    public void checkAndUpdateStatesOfResetButton() {
        // Reset is enabled only while the page shown differs from its defaults; it is rechecked
        // after reset and sync clicks.
        if (fragmentCurrent.isDifferentFromDefault()) {
            imgReset.setEnabled(true);
        } else {
            imgReset.setEnabled(false);
        }
    }

    public void checkAndUpdateStatesOfSaveButton() {
        // The save icon, text colour and enabled state follow checkIfParasChanged, which also
        // refreshes the cached isParasChanged flag.
        if (checkIfParasChanged()) { // if some of the functions/adjust have been changed
            imgSave.setImageResource(R.drawable.selector_img_save_custom_activity_adjust);
            llSave.setEnabled(true);
            txtSave.setTextColor(getResources().getColorStateList(R.color.selector_btn_txt_color_create_new_mode)); // change the color of text back
        } else {
            imgSave.setImageResource(R.mipmap.icn_mymode_save_disable);
            llSave.setEnabled(false);
            txtSave.setTextColor(0x334A4A4A);
        }
    }

    public void updateStatesOfSyncButton(boolean whetherIsSeparated, boolean whetherIsDisabled) {
        // The disabled state wins: the separate-or-sync icon is chosen only when the button is
        // enabled.
        if (whetherIsDisabled) {
            imgVolumeSync.setEnabled(false);
            imgVolumeSync.setImageResource(R.mipmap.btn_vol_crl_sync_1_disable);
        } else {
            imgVolumeSync.setEnabled(true);
            if (whetherIsSeparated) {
                imgVolumeSync.setImageResource(R.drawable.selector_img_seperate_activity_adjust);
            } else {
                imgVolumeSync.setImageResource(R.drawable.selector_img_sync_activity_adjust);
            }
        }
    }

    private HearingAidModel getHearingAidModel(HearingAidModel.Side side) {
        // Reads through the singleton directly rather than the configuration field.
        return Configuration.instance().getHA(side);
    }

    /**
     * Receives configuration events only while the activity is started. The event's address
     * decides the side, and events for a side without an aid model are dropped.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String s, ConfigurationChangeEvent event) {
            HearingAidModel.Side changedSide = Configuration.instance().judgeSide(event.address);
            if (configuration.isHANotNull(changedSide)) {
                if (event.getContent() instanceof ConnectionStateChangeEvent) {
                    // Only a disconnected aid triggers the alert. Its button dismisses the shared
                    // dialog and leaves through the animated back path.
                    if (!getHearingAidModel(changedSide).connected) { // if HA is not connected
                        // create and show alert dialog
                        DialogFactory.createAlertDialogAndShow(AdjustActivity.this, R.layout.dialog_alert_disconnection, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogFactory.getDialog().dismiss();
                                quitCurrentActivity();
                            }
                        });
                    }
                } else if (event.getContent() instanceof VolumeChangeEvent) {
                    Log.i(TAG, "side : " + changedSide + ", current volume : " + ((VolumeChangeEvent) event.getContent()).volume);
                    // The reported volume is a byte. For the matching side it updates both the
                    // fragment's stored value and its displayed progress, without marking volume
                    // as changed.
                    byte changedVolume = ((VolumeChangeEvent) event.getContent()).volume;

                    // set progress of volume bar, if there is a change in volume
                    if (changedSide == HearingAidModel.Side.Left) {
                        ((VolumeFragment) fragmentVolume).setVolumeLeft(changedVolume);
                        ((VolumeFragment) fragmentVolume).setProgressLeft(changedVolume);
                    } else if (changedSide == HearingAidModel.Side.Right){
                        ((VolumeFragment) fragmentVolume).setVolumeRight(changedVolume);
                        ((VolumeFragment) fragmentVolume).setProgressRight(changedVolume);
                    }
                }
            }
        }
    };

    public boolean checkIfParasChanged() {
        // Returns true when any of the five fragments is flagged; for example, a tinnitus change
        // alone is enough. The result is both stored and returned.
        if (fragmentFrequency.isDifferentFromDefault() || fragmentMicSpatial.isDifferentFromDefault() || fragmentNoiseReduction.isDifferentFromDefault() || fragmentTinnitus.isDifferentFromDefault() || fragmentVolume.isDifferentFromDefault()) {
            isParasChanged = true;
            return true;
        } else {
            isParasChanged = false;
            return false;
        }
    }

    private void quitCurrentActivity() {
        // Relies on onBackPressed to close the screen; the slide animation is set straight after,
        // so it applies to that exit.
        onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    /**
     * Triggered when the user presses "Back" on the keyboard; leaves the activity with animation.
     *
     * @param keyCode keyboardEvent key code
     * @param event   keyboard event
     * @return consumed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the animated exit path is used; any other key is
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitCurrentActivity();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Registering here and unregistering in onStop means volume and connection events are only
        // handled while the screen is started.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        EventBus.unregisterReceiver(configurationChangedEventHandler);
        if (initializeSDKParameters != null) {
            initializeSDKParameters.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any shared dialog still showing, such as the disconnection alert, when the
        // activity is destroyed.
        if (DialogFactory.getDialog() != null) {
            DialogFactory.getDialog().dismiss();
        }
    }

}
