/*
 * Holds one product's equalizer adjustment data as filled by DataBaseUtils.getSoundQuality, which
 * splits rows by name into the four lists of Inner points. Each list setter reorders its list by
 * numeric frequency before storing it, so the lists are always held in ascending frequency order
 * once set. Inner carries a single point, and its toString prints only the value, so each list
 * prints as its values.
 */
package com.cyralix.link.db.entities;

import com.quarivik.ArkException;
import com.quarivik.IndexedList;

import java.util.ArrayList;

import lombok.Data;

@Data
public class SoundQuality {
    private String productNumber;
    private String productName;
    private String fixType;
    private ArrayList<Inner> lowIncrement;
    private ArrayList<Inner> highIncrement;
    private ArrayList<Inner> lowLimit;
    private ArrayList<Inner> highLimit;
    /**
     * These names are matched exactly against the Name column to decide which of the four lists a
     * row joins; a row with any other name joins none of them.
     */
    public static String NAME_LOW_INC = "EQ_adjust_hunhou";
    public static String NAME_HIGH_INC = "EQ_adjust_qingxi";
    public static String NAME_LOW_LIMIT = "EQ_adjust_lowlimit";
    public static String NAME_HIGH_LIMIT = "EQ_adjust_highlimit";

    ArrayList<Double> lowLevelGain;
    ArrayList<Double> highLevelGain;
    ArrayList<Double> indexedList;
    ArrayList<Double> lowResult;
    ArrayList<Double> highResult;

    /**
     * Each setter sorts the given list in place and stores that same list, so the caller's list is
     * reordered too; a null list throws NullPointerException from size().
     */
    public void setLowIncrement(ArrayList<Inner> items) {
        this.lowIncrement = orderByAscending(items);
    }

    public void setHighIncrement(ArrayList<Inner> items) {
        this.highIncrement = orderByAscending(items);
    }

    public void setLowLimit(ArrayList<Inner> items) {
        this.lowLimit = orderByAscending(items);
    }

    public void setHighLimit(ArrayList<Inner> items) {
        this.highLimit = orderByAscending(items);
    }

    /**
     * Bubble-sorts the items in place by their numeric frequency.
     */
    public ArrayList<Inner> orderByAscending(ArrayList<Inner> items) {
        for (int i = 0; i < items.size() - 1; i++) {
            for (int j = 0; j < items.size() - 1 - i; j++) {
                // Compares frequencies as integers, not strings: "1000", "250", "500" sorts to
                // 250, 500, 1000, where string order would put "1000" first. A null or non-integer
                // frequency throws NumberFormatException, and equal frequencies are never swapped,
                // so their order is kept.
                if (Integer.parseInt(items.get(j).getFrequency()) > Integer.parseInt(items.get(j + 1).getFrequency())) {
                    Inner item = items.get(j);
                    items.set(j, items.get(j + 1));
                    items.set(j + 1, item);
                }
            }
        }
        return items;
    }

    @Override
    public String toString() {
        // The four Inner lists print as "null" if never set; the Double lists may be null or empty
        // and print as "null".
        return "SoundQuality productNumber:"+ productNumber +", productName:"+ productName
                +", fixType:"+ fixType
                +", lowIncrement:"+ lowIncrement +", highIncrement:"+highIncrement
                +", lowLimit:"+ lowLimit + ", highLimit:"+ highLimit
                +", lowLevelGain:"+ getString(lowLevelGain)
                +", highLevelGain:"+ getString(highLevelGain)
                +", lowResult:"+ getString(lowResult)
                +", highResult:"+ getString(highResult)
                +", indexedList:"+ getString(indexedList);
    }
    private String getString(ArrayList<Double> list){
        if (list!=null && list.size()>0){
            return list.toString();
        }
        return null;
    }
    private String getString(IndexedList list) {
        try {
            if (list!=null && list.getCount()>0){
                ArrayList<Double> listData = new ArrayList<>();
                for (int i = 0; i < list.getCount(); i++) {
                    listData.add(Double.valueOf(list.getItem(i)));
                }
                return listData.toString();
            }
        } catch (ArkException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Data
    public static class Inner {
        private String name;
        private int fixId;
        private String frequency;
        private String value;
        private int sort;

        @Override
        public String toString() {
            // Only the value is printed, so a list of points prints like [3, -2], without the
            // frequencies.
            return value;
        }
    }
}
