package com.cyralix.link.home;

import android.content.Context;
import android.util.Log;

import com.quarivik.ArkException;
import com.quarivik.Parameter;
import com.quarivik.ParameterList;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.db.entities.SoundQuality;
import com.cyralix.link.db.utils.DataBaseUtils;

import java.util.ArrayList;

/**
 * Looks up a side's parameters by id and steps its sound quality softer or sharper. Lookups return
 * null when the side has no model, its list is not loaded or the device has no such id.
 */
public class ParameterUtil {
    private static final String TAG = "ParameterUtil";
    private static final String LOW_LEVEL_GAIN = "X_WDRC_LowLevelGain";
    private static final String HIGH_LEVEL_GAIN = "X_WDRC_HighLevelGain";

    public static Parameter getActiveParameter(HearingAidModel.Side side, String id) {
        HearingAidModel model = Configuration.instance().getHA(side);
        if (model == null)
            return null;
        return getParameter(model.activeMemoryParameters, id);
    }

    public static Parameter getSystemParameter(HearingAidModel.Side side, String id) {
        HearingAidModel model = Configuration.instance().getHA(side);
        if (model == null)
            return null;
        return getParameter(model.systemParameters, id);
    }

    private static Parameter getParameter(ParameterList list, String id) {
        if (list == null)
            return null;
        try {
            if (list.containsId(id))
                return list.getById(id);
        } catch (ArkException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The increments and limits per frequency of the product read from the device MDA.
     */
    public static SoundQuality getSoundQualityData(Context context, HearingAidModel.Side side) {
        return DataBaseUtils.getSoundQuality(context, Configuration.productNumber);
    }

    /**
     * One Softer step: the EQ_adjust_hunhou increments, limited by EQ_adjust_lowlimit.
     */
    public static SoundQuality lowFrequencyAdd(HearingAidModel.Side side, SoundQuality quality) {
        step(side, quality.getLowIncrement(), quality.getLowLimit(), quality);
        return quality;
    }

    /**
     * One Sharper step: the EQ_adjust_qingxi increments, limited by EQ_adjust_highlimit.
     */
    public static SoundQuality highFrequencyAdd(HearingAidModel.Side side, SoundQuality quality) {
        step(side, quality.getHighIncrement(), quality.getHighLimit(), quality);
        return quality;
    }

    /**
     * Rule: row i of the increment list and row i of the limit list are the same frequency (both
     * are sorted by frequency), and the row's FixId is the channel index of the WDRC gains. The
     * row's increment is added to the active X_WDRC_LowLevelGain[FixId] and
     * X_WDRC_HighLevelGain[FixId], and the result stops at the row's limit: it may not rise above
     * it for a positive increment, nor fall below it for a negative one. The gains reached are
     * kept per row in lowLevelGain / highLevelGain. Nothing is sent here; the caller writes the
     * active memory afterwards.
     */
    private static void step(HearingAidModel.Side side, ArrayList<SoundQuality.Inner> increments,
                             ArrayList<SoundQuality.Inner> limits, SoundQuality quality) {
        ArrayList<Double> lowLevelGain = new ArrayList<>();
        ArrayList<Double> highLevelGain = new ArrayList<>();
        for (int i = 0; i < increments.size(); i++) {
            SoundQuality.Inner row = increments.get(i);
            double increment = Double.parseDouble(row.getValue());
            double limit = Double.parseDouble(limits.get(i).getValue());
            lowLevelGain.add(addGain(side, LOW_LEVEL_GAIN + "[" + row.getFixId() + "]", increment, limit));
            highLevelGain.add(addGain(side, HIGH_LEVEL_GAIN + "[" + row.getFixId() + "]", increment, limit));
        }
        quality.setLowLevelGain(lowLevelGain);
        quality.setHighLevelGain(highLevelGain);
    }

    /**
     * Returns the gain after the step, or null if the parameter is missing or cannot be set.
     */
    private static Double addGain(HearingAidModel.Side side, String id, double increment, double limit) {
        Parameter parameter = getActiveParameter(side, id);
        if (parameter == null)
            return null;
        try {
            int current = parameter.getValue();
            double value = current + increment;
            // A gain already past the limit stays where it is.
            if (increment > 0 && value > limit)
                value = Math.max(limit, current);
            else if (increment < 0 && value < limit)
                value = Math.min(limit, current);
            parameter.setValue((int) Math.round(value));
            Log.i(TAG, id + " = " + parameter.getValue());
            return (double) parameter.getValue();
        } catch (ArkException e) {
            e.printStackTrace();
            return null;
        }
    }
}
