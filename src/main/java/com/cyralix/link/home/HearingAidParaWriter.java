/*
 * Pushes hearing aid feature settings (directional microphone mode, the tinnitus sound generator
 * and noise reduction) into the cached active parameters of the left and right aids, then writes
 * them to the devices. A shared instance first runs initialize(), which looks up each parameter by
 * id for every available side and resolves list positions into static fields. The set methods
 * change only those cached Parameter objects, and the write methods mute each aid, send its
 * parameters to a memory space chosen by isWriteNvm, and unmute it. An inner AsyncTask runs
 * detect, initialize, read or write steps around a progress dialog, a view callback and an
 * optional activity hand-off.
 */
package com.cyralix.link.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quarivik.ArkException;
import com.quarivik.AsyncResult;
import com.quarivik.CommunicationAdaptor;
import com.quarivik.DeviceInfo;
import com.quarivik.IndexedList;
import com.quarivik.IndexedTextList;
import com.quarivik.Parameter;
import com.quarivik.ParameterList;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.ui.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a singleton through instance(). initialize() must run before the setters, because most
 * of them return at once while isInitialized is false.
 */
public class HearingAidParaWriter {
    private static final String TAG = "HearingAidParaWriter";
    /**
     * Sound generator levels in list order, so a level argument runs from 0 to 10 (11 entries).
     * getTinnitusLevelIndex maps each value to its position in the device's list.
     */
    private static final double[] SG_LEVEL_VALUE = {-100, -90, -85, -80, -75, -70, -65, -60, -55, -50, -45};
    /**
     * The number of X_NR_MaxDepth[i] parameters fetched per side, i from 0 to 48; initialize()
     * also requires this exact list size.
     */
    private static final int LENGTH_OF_NR_MAX_DEPTH = 49;
    /**
     * Indexed by noise reduction level 0 to 4, so level 2 yields NR_MODERATE, which is 9. These
     * refer to constants declared below, which is allowed because they are compile-time constants.
     */
    private static final int NR_MAX_DEPTH[] = { HearingAidParaWriter.NR_OFF, HearingAidParaWriter.NR_MID,
            HearingAidParaWriter.NR_MODERATE, HearingAidParaWriter.NR_CONSIDERABLE, HearingAidParaWriter.NR_STRONG };
    public static final String NR_DISABLE_VALUE = "Disabled";
    public static final String NR_ENABLE_VALUE = "Enabled";
    /**
     * Default positions used until getNrEnableIndex finds "Disabled" and "Enabled" in a device's
     * text list. They are static, so the side scanned last decides the value both sides get.
     */
    public static int NR_DISABLE_INDEX = 0;
    public static int NR_ENABLE_INDEX = 1;
    public static final int NR_OFF = 0;
    public static final int NR_MID = 6;
    public static final int NR_MODERATE = 9;
    public static final int NR_CONSIDERABLE = 12;
    public static final int NR_STRONG = 15;

    /**
     * Values written by setTinnitusEnabled(true): every channel parameter gets 128, the center
     * band gets 0 and the bandwidth gets 47.
     */
    private static final int SG_CHANNEL = 128;
    private static final int SG_CENTER_BAND = 0;
    private static final int SG_BANDWIDTH_INDEX = 47;
    private static final String SG_DISABLE_VALUE = "Disabled";
    private static int SG_DISABLE_INDEX = 0;
    private static int SG_STATIC_INDEX = 1;
    private static final String SG_STATIC_VALUE = "Static";
    /**
     * Built once, by the first getTinnitusLevelIndex call that gets a non-null parameter. It stays
     * null until then, and setTinnitusLevel indexes it directly.
     */
    private static int[] SG_LEVEL_INDEX;

    /**
     * Set only by initialize(). It gates setMicSpatial, setTinnitusEnabled, setTinnitusLevel and
     * setNoiseReductionLevel.
     */
    boolean isInitialized = false;
    Context context = null;
    ProgressDialog progressDialog = null;
    ViewActiveController viewActiveController = null;
    /**
     * Chooses the target memory space in the write methods and the async task. instance() resets
     * it to false on every call.
     */
    boolean isWriteNvm = false;
    Activity activity = null;
    /**
     * Started and then cleared by the async write's onPostExecute, so it is used for one write
     * only.
     */
    Intent intentToStartActivity = null;

    public void setContext(Context context)
    {
        this.context = context;
    }

    private HearingAidParaWriter(){

    }

    private static HearingAidParaWriter hearingAidParaWriter = null;

    /**
     * Each call sets isWriteNvm back to false, so a caller wanting the NVM path must chain
     * setWriteNvm(true) after instance() and before writing.
     */
    public static HearingAidParaWriter instance() {
        if(hearingAidParaWriter == null)
            hearingAidParaWriter = new HearingAidParaWriter();
        hearingAidParaWriter.setWriteNvm(false);
        return hearingAidParaWriter;
    }

    private Parameter paraFeModeActiveLeft;
    private Parameter paraNullAngleActiveLeft;
    /**
     * Filled by appending in initialize(), with null entries kept when a lookup finds nothing.
     */
    private List<Parameter> listNrMaxDepthActiveLeft = new ArrayList<Parameter>();
    private Parameter nrActiveLeft;
    private Parameter paraSGBandwidthLeft;
    private Parameter paraSGCenterBandLeft;
    private Parameter x_sg_centerband;
    private Parameter paraSGLevelLeft;
    private Parameter paraSGEnableModeLeft;
    private List<Parameter> paraSGChannelsLeft;

    private Parameter paraFeModeActiveRight;
    private Parameter paraNullAngleActiveRight;
    private List<Parameter> listNrMaxDepthActiveRight = new ArrayList<Parameter>();
    private Parameter nrActiveRight;
    private Parameter paraSGBandwidthRight;
    private Parameter paraSGCenterBandRight;
    private Parameter paraSGLevelRight;
    private Parameter paraSGEnableModeRight;
    private List<Parameter> paraSGChannelsRight;



    /**
     * Runs one pass per available side and fills that side's fields. It resolves the enable and
     * level indices as it goes, then sets isInitialized only when the needed parameters of every
     * available side were found.
     */
    public void initialize() {
        Log.e(TAG, "initialize()");
        if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) {
            paraFeModeActiveLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_FE_FEMode");
            paraNullAngleActiveLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_FE_NullAngle");
            nrActiveLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_NR_Enable");
            // Fills the static NR enable and disable positions from this side's text list; the
            // right side's scan below overwrites them when both aids are present.
            getNrEnableIndex(nrActiveLeft);
            // The ids X_NR_MaxDepth[0] to X_NR_MaxDepth[48] are built from the loop index.
            for(int i=0; i<LENGTH_OF_NR_MAX_DEPTH; i++) {
                Parameter nrMaxDepthActive = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_NR_MaxDepth["+i+"]");
                listNrMaxDepthActiveLeft.add(nrMaxDepthActive);
            }
            paraSGBandwidthLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_Bandwidth");
            paraSGCenterBandLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_Centerband");
            paraSGLevelLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_Level");
            // Only takes effect if SG_LEVEL_INDEX is not built yet, so with both aids present the
            // left side's list decides the mapping.
            getTinnitusLevelIndex(paraSGLevelLeft);
            paraSGEnableModeLeft = ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_EnableMode");
            getTinnitusEnableIndex(paraSGEnableModeLeft);
            paraSGChannelsLeft = new ArrayList<Parameter>();
            // Fetches X_SG_Channel1 to X_SG_Channel9, nine entries; index 0 is not requested.
            for(int i=1; i<10; i++) {
                Parameter paraSGChannelLeft  =  ParameterUtil.getActiveParameter(HearingAidModel.Side.Left, "X_SG_Channel"+i);
                paraSGChannelsLeft.add(paraSGChannelLeft);
            }
        }
        if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
            paraFeModeActiveRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_FE_FEMode");
            paraNullAngleActiveRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_FE_NullAngle");
            nrActiveRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_NR_Enable");
            getNrEnableIndex(nrActiveRight);
            for(int i=0; i<LENGTH_OF_NR_MAX_DEPTH; i++) {
                Parameter nrMaxDepthActive =  ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_NR_MaxDepth["+i+"]");
                listNrMaxDepthActiveRight.add(nrMaxDepthActive);
            }
            paraSGBandwidthRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_SG_Bandwidth");
            paraSGCenterBandRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_SG_Centerband");
            paraSGLevelRight = ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_SG_Level");
            getTinnitusLevelIndex(paraSGLevelRight);
            paraSGEnableModeRight =  ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_SG_EnableMode");
            getTinnitusEnableIndex(paraSGEnableModeRight);
            paraSGChannelsRight = new ArrayList<Parameter>();
            for(int i=1; i<10; i++) {
                Parameter paraSGChannelRight  =  ParameterUtil.getActiveParameter(HearingAidModel.Side.Right, "X_SG_Channel"+i);
                paraSGChannelsRight.add(paraSGChannelRight);
            }
        }
        // Readiness checks only the FE mode, null angle and max-depth count, not the sound
        // generator or NR enable parameters. The size test counts null entries too, so it holds
        // whenever the loop ran 49 times.
        if(Configuration.instance().isHAAvailable(HearingAidModel.Side.Right) && !Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) {
            if(paraFeModeActiveRight != null && paraNullAngleActiveRight != null && listNrMaxDepthActiveRight.size()==LENGTH_OF_NR_MAX_DEPTH) {
                isInitialized = true;
                Log.i(TAG, "isInitialized is true");
            }
        }
        if(Configuration.instance().isHAAvailable(HearingAidModel.Side.Left) && !Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
            if(paraFeModeActiveLeft != null && paraNullAngleActiveLeft != null && listNrMaxDepthActiveLeft.size()==LENGTH_OF_NR_MAX_DEPTH) {
                isInitialized = true;
                Log.i(TAG, "isInitialized is true");
            }
        }
        if(Configuration.instance().isHAAvailable(HearingAidModel.Side.Left) && Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
            if(paraFeModeActiveLeft != null && paraNullAngleActiveLeft != null && listNrMaxDepthActiveLeft.size()==LENGTH_OF_NR_MAX_DEPTH) {
                if(paraFeModeActiveRight != null && paraNullAngleActiveRight != null && listNrMaxDepthActiveRight.size()==LENGTH_OF_NR_MAX_DEPTH) {
                    isInitialized = true;
                    Log.i(TAG, "isInitialized is true");
                }
            }

        }
    }

    /**
     * Scans the parameter's text values and records the positions whose text equals "Disabled" or
     * "Enabled". Missing texts leave the previous static values in place, and an ArkException is
     * only printed.
     */
    private void getNrEnableIndex(Parameter parameter) {
        if(parameter != null) {
            try {
                IndexedTextList indexedTextList = parameter.getTextListValues();
                for(int index=0; index<indexedTextList.getCount(); index++) {
                    if(NR_DISABLE_VALUE.equals(indexedTextList.getItem(index)))
                        NR_DISABLE_INDEX = index;
                    else if(NR_ENABLE_VALUE.equals(indexedTextList.getItem(index)))
                        NR_ENABLE_INDEX = index;
                }
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same scan as getNrEnableIndex for "Disabled" and "Static". It uses two separate ifs, so a
     * text matching neither is skipped and a repeated text leaves its last position.
     */
    private void getTinnitusEnableIndex(Parameter parameter) {
        if(parameter == null)
            return;
        try {
            IndexedTextList indexedTextList = parameter.getTextListValues();
            for(int index=0; index< indexedTextList.getCount(); index++) {
                if(SG_DISABLE_VALUE.equals(indexedTextList.getItem(index)))
                    SG_DISABLE_INDEX = index;
                if(SG_STATIC_VALUE.equals(indexedTextList.getItem(index)))
                    SG_STATIC_INDEX = index;
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each value in SG_LEVEL_VALUE, finds the position j in the device's numeric list holding
     * exactly that value. For example, if the list were -100, -95, -90, then -90 (level 1) maps to
     * 2. A value not found leaves position 0, and a repeated value keeps the last match.
     */
    private void getTinnitusLevelIndex(Parameter parameter) {
        try {
            // This guard makes the mapping a one-time, process-wide cache shared by both sides.
            if(SG_LEVEL_INDEX == null || SG_LEVEL_INDEX.length == 0) {
                if(parameter != null) {
                    SG_LEVEL_INDEX = new int[SG_LEVEL_VALUE.length];
                    IndexedList indexedList = parameter.getListValues();
                    for(int i=0; i<SG_LEVEL_VALUE.length; i++) {
                        for(int j=0; j<indexedList.getCount(); j++) {
                            if(SG_LEVEL_VALUE[i] == indexedList.getItem(j))
                                SG_LEVEL_INDEX[i] = j;
                        }
                    }
                }
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the left aid, then the right; writeParametersTo skips a side that is not available.
     */
    public void writeParameters() {
        Log.e(TAG, "writeParameters()");
        writeParametersTo(HearingAidModel.Side.Left);
        writeParametersTo(HearingAidModel.Side.Right);
    }

    public void writeParameters(HearingAidModel.Side side) {
        Log.e(TAG, "writeParameters() side");
        writeParametersTo(side);
    }

    /**
     * Mutes the aid, writes its parameters, then unmutes. With isWriteNvm false it first makes
     * MEMORY_APP_CUSTOM the current memory, so the active-memory write lands while that program is
     * selected. The parameter dump runs before the write and again after it in this branch.
     */
    public void writeParametersTo(HearingAidModel.Side side) {
        Log.e(TAG, "writeParametersLeft()");
        if (Configuration.instance().isHAAvailable(side)) {
            Product product = Configuration.instance().getHA(side).product;
            try {
                ShowAppMemoryParamters(side);
                product.muteDevice(true);
                if (isWriteNvm) {
                    Log.i(TAG, "Write to kNvmMemory7");
                    product.writeParameters(ParameterSpace.kActiveMemory);
                } else {

                    Log.i(TAG, "Write to kActiveMemory");
                    // Switches only when needed, avoiding an extra memory change on the device.
                    if (product.getCurrentMemory() != HearingAidModel.MEMORY_APP_CUSTOM) {
                        Log.i(TAG, "setCurrentMemory: 7 ");
                        product.setCurrentMemory(HearingAidModel.MEMORY_APP_CUSTOM);
                    }
                    Log.i(TAG, "Write to kActiveMemory");
                    product.writeParameters(ParameterSpace.kActiveMemory);

                    ShowAppMemoryParamters(side);
                }
                product.muteDevice(false);
            } catch (ArkException e) {
                e.printStackTrace();
                // A failed write or memory selection still unmutes the aid.
                try {
                    product.muteDevice(false);
                } catch (ArkException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs every parameter of the MEMORY_APP_CUSTOM memory whose id contains X_WDRC_LowLevelGain,
     * X_WDRC_HighLevelGain or X_SG_. The match is by substring, so indexed ids such as
     * X_SG_Channel1 are included.
     */
    private void ShowAppMemoryParamters(HearingAidModel.Side side) {
        Product product = Configuration.instance().getHA(side).product;
        try {
            ParameterList parameterList = product.getMemories().getItem(HearingAidModel.MEMORY_APP_CUSTOM).getParameters();
            for (int i=0; i<parameterList.getCount(); i++) {
                Parameter item = parameterList.getItem(i);
                if (item.getId().contains("X_WDRC_LowLevelGain") ||
                        item.getId().contains("X_WDRC_HighLevelGain")) {
                    Log.e(TAG, "writeParametersTo: " + item.getId() + "=" + item.getValue());
                }
                if (item.getId().contains("X_SG_")) {
                    Log.e(TAG, "writeParametersTo: " + item.getId() + "=" + item.getValue());
                }
            }


        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left-only write with its own memory choice: the NVM path writes kNvmMemory7 directly, the
     * other path writes kActiveMemory. No memory switch is made here, and an exception leaves the
     * aid muted.
     */
    public void writeParametersLeft() {
        Log.e(TAG, "writeParametersLeft()");
        if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) {
            Product product = Configuration.instance().getHA(HearingAidModel.Side.Left).product;
            try {
                product.muteDevice(true);
                if(isWriteNvm){
                    Log.i(TAG,"Write to kNvmMemory7");
                    product.writeParameters(ParameterSpace.kNvmMemory7);
                }
                else
                {
                    Log.i(TAG,"Write to kActiveMemory");
                    product.writeParameters(ParameterSpace.kActiveMemory);
                }
                product.muteDevice(false);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Right-only write. In the NVM path it selects MEMORY_APP_CUSTOM and writes both the active
     * memory and kNvmMemory7, in that order. As in writeParametersLeft, an exception skips the
     * unmute.
     */
    public void writeParametersRight() {
        Log.e(TAG, "writeParametersRight()");
        if(Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
            Product product = Configuration.instance().getHA(HearingAidModel.Side.Right).product;
            try {
                product.muteDevice(true);
                if(isWriteNvm){
                    Log.i(TAG,"Write to kNvmMemory7");
                    if(product.getCurrentMemory()!=HearingAidModel.MEMORY_APP_CUSTOM)
                        product.setCurrentMemory(HearingAidModel.MEMORY_APP_CUSTOM);
                    product.writeParameters(ParameterSpace.kActiveMemory);
                    product.writeParameters(ParameterSpace.kNvmMemory7);
                }
                else
                {
                    Log.i(TAG,"Write to kActiveMemory");
                    product.writeParameters(ParameterSpace.kActiveMemory);
                }
                product.muteDevice(false);
            } catch (ArkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the cached FE parameters and then writes both sides.
     */
    public void writeMicSpatial(boolean isEnable) {
        Log.e(TAG, "writeMicSpatial()");
        setMicSpatial(isEnable);
        writeParameters();
    }

    /**
     * Enabling sets FE mode 1 on each side that has it. Disabling sets the null angle to 90 before
     * setting FE mode 4, and only on a side where both parameters exist. Any exception is printed
     * and the remaining steps in that branch are skipped.
     */
    public void setMicSpatial(boolean isEnable) {
        if(!isInitialized)
            return;
        if(isEnable) {
            try {
                if(paraFeModeActiveLeft != null)
                    paraFeModeActiveLeft.setValue(1);
                if(paraFeModeActiveRight != null)
                    paraFeModeActiveRight.setValue(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if(paraFeModeActiveLeft != null && paraNullAngleActiveLeft != null) {
                    paraNullAngleActiveLeft.setValue(90);
                    paraFeModeActiveLeft.setValue(4);
                }
                if(paraFeModeActiveRight != null && paraNullAngleActiveRight != null) {
                    paraNullAngleActiveRight.setValue(90);
                    paraFeModeActiveRight.setValue(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the sound generator state, then writes both sides.
     */
    public void writeTinnitusEnabled(boolean isEnable) {
        setTinnitusEnabled(isEnable);
        writeParameters();
    }

    /**
     * Enabling puts the enable mode at the resolved Static position, then fixes the bandwidth, the
     * center band and all nine channel values on every present side. Disabling touches only the
     * enable mode, so the other sound generator values keep what enabling last set.
     */
    private void setTinnitusEnabled(boolean isEnable) {
        Log.e(TAG, "setTinnitusEnabled() isEnable: "+ isEnable);
        if(!isInitialized)
            return;
        try {
            if (isEnable) {
                if(paraSGEnableModeLeft != null) {
                    Log.e(TAG, "paraSGEnableModeLeft.getValue = " + paraSGEnableModeLeft.getValue());
                    // The value is compared with the resolved position first, so setValue runs
                    // only on a change.
                    if(paraSGEnableModeLeft.getValue() != SG_STATIC_INDEX)
                        paraSGEnableModeLeft.setValue(SG_STATIC_INDEX);
                }
                if(paraSGEnableModeRight != null){
                    Log.e(TAG, "paraSGEnableModeRight.getValue = " + paraSGEnableModeRight.getValue());
                    if(paraSGEnableModeRight.getValue() != SG_STATIC_INDEX)
                        paraSGEnableModeRight.setValue(SG_STATIC_INDEX);
                }
                if (paraSGBandwidthLeft != null)
                    paraSGBandwidthLeft.setValue(SG_BANDWIDTH_INDEX);
                if (paraSGBandwidthRight != null)
                    paraSGBandwidthRight.setValue(SG_BANDWIDTH_INDEX);
                if (paraSGCenterBandLeft != null)
                    paraSGCenterBandLeft.setValue(SG_CENTER_BAND);
                if (paraSGCenterBandRight != null)
                    paraSGCenterBandRight.setValue(SG_CENTER_BAND);
                // Every fetched channel gets the same value. The null check covers a side where
                // initialize() never created the list.
                if (paraSGChannelsLeft != null && paraSGChannelsLeft.size() > 0) {
                    for (int i = 0; i < paraSGChannelsLeft.size(); i++) {
                        paraSGChannelsLeft.get(i).setValue(SG_CHANNEL);
                    }
                }
                if (paraSGChannelsRight != null && paraSGChannelsRight.size() > 0) {
                    for (int i = 0; i < paraSGChannelsRight.size(); i++) {
                        paraSGChannelsRight.get(i).setValue(SG_CHANNEL);
                    }
                }
            } else {
                if (paraSGEnableModeLeft != null)
                    paraSGEnableModeLeft.setValue(SG_DISABLE_INDEX);
                if (paraSGEnableModeRight != null)
                    paraSGEnableModeRight.setValue(SG_DISABLE_INDEX);
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the level, which also enables the generator, then writes both sides.
     */
    public void writeTinnitusLevel(int level) {
        Log.e(TAG, "writeTinnitusLevel()");
        setTinnitusLevel(level);
        writeParameters();
    }
    /**
     * The level must lie between 0 and 10, the bounds of SG_LEVEL_INDEX. Otherwise the lookup
     * throws ArrayIndexOutOfBoundsException, which the ArkException catch does not handle, so it
     * reaches the caller. Each present side first gets the full enable step, then its level
     * position.
     */
    public void setTinnitusLevel(int level)
    {
        if(!isInitialized)
            return;
        try {
            if(paraSGLevelLeft != null) {
                setTinnitusEnabled(true);
                Log.e(TAG, "setTinnitusLevel() Left : " + SG_LEVEL_INDEX[level]);
                paraSGLevelLeft.setValue(SG_LEVEL_INDEX[level]);
            }
            if(paraSGLevelRight != null) {
                setTinnitusEnabled(true);
                Log.e(TAG, "setTinnitusLevel() Right : " + SG_LEVEL_INDEX[level]);
                paraSGLevelRight.setValue(SG_LEVEL_INDEX[level]);
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the NR enable state, then writes both sides.
     */
    public void writeNoiseReductionEnabled(boolean isEnable) {
        setNoiseReductionEnabled(isEnable);
        writeParameters();
    }

    /**
     * Unlike the other setters, this one does not check isInitialized. It writes the resolved
     * Enabled or Disabled position to each side's X_NR_Enable parameter that is present.
     */
    private void setNoiseReductionEnabled(boolean isEnable)
    {
        Log.e(TAG, "setNoiseReductionEnabled()");
        try {
            if(isEnable) {
                if(nrActiveLeft != null)
                    nrActiveLeft.setValue(NR_ENABLE_INDEX);
                if(nrActiveRight != null)
                    nrActiveRight.setValue(NR_ENABLE_INDEX);
            } else {
                if(nrActiveLeft != null)
                    nrActiveLeft.setValue(NR_DISABLE_INDEX);
                if(nrActiveRight != null)
                    nrActiveRight.setValue(NR_DISABLE_INDEX);
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the depth level, which also enables NR, then writes both sides.
     */
    public void writeNoiseReductionLevel(int level) {
        Log.e(TAG, "writeNoiseReductionLevel()");
        setNoiseReductionLevel(level);
        writeParameters();
    }

    /**
     * The level must lie between 0 and 4. Every max-depth parameter on a side gets
     * NR_MAX_DEPTH[level]; for example, level 3 writes 12 to all 49 entries. A side is touched
     * only if its X_NR_Enable parameter was found, and null depth entries are skipped.
     */
    public void setNoiseReductionLevel(int level) {
        if(!isInitialized)
            return;
        try {
            if(nrActiveLeft != null) {
                setNoiseReductionEnabled(true);
                for (int i=0; i<listNrMaxDepthActiveLeft.size(); i++) {
                    if(listNrMaxDepthActiveLeft.get(i) != null)
                        listNrMaxDepthActiveLeft.get(i).setValue(NR_MAX_DEPTH[level]);
                }
            }
            if(nrActiveRight != null) {
                setNoiseReductionEnabled(true);
                for (int j=0; j<listNrMaxDepthActiveRight.size(); j++) {
                    if(listNrMaxDepthActiveRight.get(j) != null)
                        listNrMaxDepthActiveRight.get(j).setValue(NR_MAX_DEPTH[level]);
                }
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the dialog and returns the singleton, so calls can be chained after instance().
     */
    public HearingAidParaWriter setProgressDialog(ProgressDialog progressDialog){
        this.progressDialog = progressDialog;
        return hearingAidParaWriter;
    }

    public HearingAidParaWriter setWriteNvm(boolean writeNvm){
        this.isWriteNvm = writeNvm;
        return hearingAidParaWriter;
    }

    public HearingAidParaWriter setActivity(Activity activity){
        this.activity = activity;
        return hearingAidParaWriter;
    }

    public HearingAidParaWriter setIntentToStart(Intent intent) {
        this.intentToStartActivity = intent;
        return hearingAidParaWriter;
    }

    /**
     * Receives activateViews(false) before an async task starts and activateViews(true) after a
     * write finishes.
     */
    public  void  setViewActiveController(ViewActiveController viewActiveController) {
        this.viewActiveController = viewActiveController;
    }

    /**
     * Applies all three features to the cached parameters and then makes one write, rather than
     * one write per feature.
     */
    public void writeFromData(boolean micSpatial, int tinnitus, int noiseReduction) {
        setMicSpatial(micSpatial);
        // Zero disables NR. Any other value is a level for setNoiseReductionLevel and indexes
        // NR_MAX_DEPTH, so it must be 1 to 4 here.
        if(noiseReduction == NR_OFF) {
            setNoiseReductionEnabled(false);
        } else {
            setNoiseReductionLevel(noiseReduction);
        }
        // Zero disables the sound generator. Any other value is passed as an SG_LEVEL_INDEX
        // position, so level 0 (-100) can never be chosen through this method.
        if(tinnitus == HearingAidParaWriter.NR_OFF) {
            setTinnitusEnabled(false);
        } else {
            setTinnitusLevel(tinnitus);
        }
        writeParameters();
    }

    /**
     * Runs one device step chosen by command. The pre and post steps run on the UI thread and
     * doInBackground runs off it; only WRITE_TO_DEVICE has pre and post work beyond the view
     * callback.
     */
    private class InitializeSDKParameters extends AsyncTask<Void,Integer,Void> {
        private static final int DETECT_DEVICE = 0;
        private static final int INITIALIZE_DEVICE = 1;
        private static final int READ_DEVICE = 2;
        private static final int WRITE_TO_DEVICE = 3;


        private HearingAidModel.Side side;
        private int command;
        private CommunicationAdaptor communicationAdaptor;
        private Product product;
        
        /**
         * Takes the adaptor and product of the given side at construction, so that side's aid must
         * already be present in Configuration.
         */
        InitializeSDKParameters(HearingAidModel.Side side, int command) {
            this.side = side;
            this.command = command;
            this.communicationAdaptor = Configuration.instance().getHA(side).communicationAdaptor;
            this.product = Configuration.instance().getHA(side).product;

        }
        /**
         * res holds the AsyncResult returned by the begin call; deviceInfo is not assigned in this
         * class.
         */
        DeviceInfo deviceInfo;
        AsyncResult res;
        /**
         * Disables the views for every command. For a write it also shows the progress dialog and
         * mutes the aid before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(viewActiveController!= null)
                viewActiveController.activateViews(false);

            if(command == WRITE_TO_DEVICE) {
                Log.i(TAG,"pre WRITE_TO_DEVICE");
                if(progressDialog != null) {
                    // The message comes from context, so setContext must have been called whenever
                    // a progress dialog is set.
                    progressDialog.setMessage(context.getResources().getString(R.string.Progressing));
                    progressDialog.show();
                }
                try {
                    product.muteDevice(true);
                } catch (ArkException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Each branch only calls the matching begin method and keeps its result in res. Reads
         * always come from kNvmMemory7, and writes go to kNvmMemory7 or kActiveMemory depending on
         * isWriteNvm.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                switch (command) {
                    case DETECT_DEVICE:
                        res = communicationAdaptor.beginDetectDevice();
                        break;
                    case INITIALIZE_DEVICE:
                        res = product.beginInitializeDevice(communicationAdaptor);
                        break;
                    case READ_DEVICE:
                        res = product.beginReadParameters(ParameterSpace.kNvmMemory7);
                        break;
                    case WRITE_TO_DEVICE:
                        Log.i(TAG, "doInBack WRITE_TO_DEVICE");
                        if(isWriteNvm) {
                            Log.i(TAG,"Write to kNvmMemory7");
                            res = product.beginWriteParameters(ParameterSpace.kNvmMemory7);
                        }
                        else
                        {
                            Log.i(TAG,"Write to kActiveMemory");
                            res = product.beginWriteParameters(ParameterSpace.kActiveMemory);
                        }
                        break;
                }
            } catch (ArkException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * For a write, this tears down the dialog, turns the views back on, hands off to the next
         * activity and unmutes. Any exception is printed, and it skips the steps after it,
         * including the unmute.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            try {
                switch (command) {
                    case WRITE_TO_DEVICE:
                        Log.i(TAG, "POST WRITE_TO_DEVICE");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            // The dialog is cleared after dismissal, so a later write shows no
                            // dialog unless setProgressDialog is called again.
                            progressDialog = null;
                        }
                        if (viewActiveController != null)
                            viewActiveController.activateViews(true);

                        // The intent is cleared even when no activity is set, so it is never
                        // started by a later write.
                        if(intentToStartActivity != null) {
                            if (activity != null)
                                activity.startActivity(intentToStartActivity);
                            intentToStartActivity = null;
                        }
                        // The activity is finished after the optional hand-off and then dropped,
                        // so one setActivity call covers only one write.
                        if (activity != null) {
                            activity.finish();
                            activity = null;
                        }
                        product.muteDevice(false);
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Implemented by screens that must stop input during a device operation; the async task calls
     * it with false before the operation and with true after a write.
     */
    public interface ViewActiveController {
        void activateViews(boolean isActive);
    }
}
