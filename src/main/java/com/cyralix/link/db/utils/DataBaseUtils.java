/*
 * Reads program entries for a product and language, library names and equalizer settings from the
 * database. Every query method first calls getDbInstance, which lazily creates one DBManager and
 * caches its database in static fields, so all calls share one connection opened with the first
 * caller's Context. Each method runs one parameterized query, walks the Cursor, maps columns into
 * entities or values, and closes the cursor before returning.
 */
package com.cyralix.link.db.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyralix.link.db.entities.ProgramEntity;
import com.cyralix.link.db.entities.SoundQuality;

import java.util.ArrayList;

public class DataBaseUtils {
    private static final String TAG = "DataBaseUtils";
    private static final String VIEW_ENVIRONMENT = "AppEnvironmentLanguage";
    private static final String TABLE_SOUND_QUALITY = "AppProductQiaoQiao";
    private static final String TABLE_PRODUCT_LIBRARY = "AppProductLibrary";

    /**
     * Static cache filled by getDbInstance; the query methods read this field directly after
     * calling it.
     */
    private static SQLiteDatabase db;
    private static DBManager dbManager;
    /**
     * 获取数据库操作对象
     *
     * @param context
     */
    public static SQLiteDatabase getDbInstance(Context context) {
        // Once dbManager exists it is not rebuilt, so if its open failed db stays null and each
        // later call only fetches that same null again.
        if (db == null) {
            Log.d(TAG, "getDbInstance() db is null ");
            if (dbManager == null){
                Log.d(TAG, "getDbInstance() dbManager is null ");
                // The Context passed on this first call is kept by DBManager for as long as this
                // static cache lives.
                dbManager = new DBManager(context);
            }
            db = dbManager.getDatabase();
        }
        return db;
    }
    public static ArrayList<ProgramEntity> getProgramList(Context context, String productNumber, String lang){
        Log.d(TAG, "getProgramList() ProductNumber = " + productNumber + ", language = " + lang);
        ArrayList<ProgramEntity> list = new ArrayList<ProgramEntity>();
        getDbInstance(context);
        String[] columns = {"ProductName", "Type", "value", "identifier", "IsEC"};
        String where = "ProductNumber=? and language=?";
        String[] args = {productNumber, lang};
        Cursor cursor = db.query(VIEW_ENVIRONMENT, columns, where, args, null, null, null, null);
        Log.d(TAG, "getProgramList() cursor.getCount() = " + cursor.getCount());
        // No rows at all returns null, while rows that all fail the IsEC filter return an empty
        // list, so callers can see either case.
        if (cursor.getCount() == 0){
            cursor.close();
            return null;
        }
        while (cursor.moveToNext()) {
            int isEc = cursor.getInt(
                    cursor.getColumnIndex("IsEC"));
            // Only rows with IsEC equal to 1 are kept; for example rows with IsEC 1, 0, 1 yield a
            // two-item list.
            if (1 != isEc){
                continue;
            }
            ProgramEntity entity = new ProgramEntity();
            String productName = cursor.getString(
                    cursor.getColumnIndex("ProductName"));
            String type = cursor.getString(
                    cursor.getColumnIndex("Type"));
            String value = cursor.getString(
                    cursor.getColumnIndex("value"));
            String identifier = cursor.getString(
                    cursor.getColumnIndex("identifier"));

            entity.setProductNumber(productNumber);
            entity.setProductName(productName);
            // Type is read as a String and parsed, so a null or non-numeric value throws
            // NumberFormatException.
            entity.setType(Integer.parseInt(type));
            entity.setLanguage(lang);
            entity.setValue(value);
            entity.setIdentifier(identifier);
            entity.setIsEc(isEc);
            list.add(entity);
        }
        cursor.close();
        Log.d(TAG, "getProgramList() List : " + list.toString());
        return list;
    }
    /**
     * 查询产品信息
     *
     * @param context
     * @param productNumber 产品编号
     * @return
     */
    public static ProgramEntity getProgramEntity(Context context, String productNumber
            , String language, int type) {
        // Unlike getProgramList, this also filters on Type and never returns null.
        Log.d(TAG, "getProgramEntity() ProductNumber = " + productNumber + ", language = " + language);
        ProgramEntity entity = new ProgramEntity();
        getDbInstance(context);
        String[] columns = {"ProductName", "value", "identifier", "IsEC"};
        String where = "ProductNumber=? and language=? and Type=?";
        // type + "" turns the int into the String form that selection arguments require.
        String[] args = {productNumber, language, type + ""};
        Cursor cursor = db.query(VIEW_ENVIRONMENT, columns, where, args, null, null, null, null);

        // Each matching row overwrites the same entity, so the last row wins; with no match the
        // entity is still returned, with only its default field values.
        while (cursor.moveToNext()) {
            String productName = cursor.getString(
                    cursor.getColumnIndex("ProductName"));
            String value = cursor.getString(
                    cursor.getColumnIndex("value"));
            String identifier = cursor.getString(
                    cursor.getColumnIndex("identifier"));
            int isEc = cursor.getInt(
                    cursor.getColumnIndex("IsEC"));

            entity.setProductNumber(productNumber);
            entity.setProductName(productName);
            entity.setType(type);
            entity.setLanguage(language);
            entity.setValue(value);
            entity.setIdentifier(identifier);
            entity.setIsEc(isEc);
        }
        cursor.close();
        Log.d(TAG, "getProgramEntity() Entity : " + entity.toString());
        return entity;
    }
    public static String getLibraryName(Context context, String libraryId, String productIndex){
        getDbInstance(context);
        String[] columns = {"LibraryName"};
        String where = "LibraryId=? and ProductIndex=?";
        String[] args = {libraryId, productIndex};
        Cursor cursor = db.query(TABLE_PRODUCT_LIBRARY, columns, where, args, null, null, null, null);
        String name = null;
        // Returns null when no row matches, and the last row's name when several do.
        while (cursor.moveToNext()) {
            name = cursor.getString(
                    cursor.getColumnIndex("LibraryName"));
        }
        cursor.close();
        return name;
    }
    public static SoundQuality getSoundQuality(Context context, String productNumber){
        // productName and fixType are not set here and stay null.
        SoundQuality quality = new SoundQuality();
        quality.setProductNumber(productNumber);

        ArrayList<SoundQuality.Inner> lowIncrement = new ArrayList<>();
        ArrayList<SoundQuality.Inner> highIncrement = new ArrayList<>();
        ArrayList<SoundQuality.Inner> lowLimit = new ArrayList<>();
        ArrayList<SoundQuality.Inner> highLimit = new ArrayList<>();
        getDbInstance(context);
        String[] columns = {"FixType", "Name", "FixId"
                , "Frequency", "Value", "Sort" };
        String where = "ProductNumber=?";
        String[] args = {productNumber};
        Cursor cursor = db.query(TABLE_SOUND_QUALITY, columns
                , where, args, null, null, null, null);
        // Every row for the product is read and routed by its Name into one of four lists; rows
        // with any other name are dropped.
        while (cursor.moveToNext()) {
            String name = cursor.getString(
                    cursor.getColumnIndex("Name"));
            int fixId = cursor.getInt(
                    cursor.getColumnIndex("FixId"));
            String freq = cursor.getString(
                    cursor.getColumnIndex("Frequency"));
            String value = cursor.getString(
                    cursor.getColumnIndex("Value"));
            int sort = cursor.getInt(
                    cursor.getColumnIndex("Sort"));
            SoundQuality.Inner item = new SoundQuality.Inner();
            item.setName(name);
            item.setFixId(fixId);
            item.setFrequency(freq);
            item.setValue(value);
            item.setSort(sort);
            if (SoundQuality.NAME_LOW_INC.equals(name)){
                lowIncrement.add(item);
            }
            else if (SoundQuality.NAME_HIGH_INC.equals(name)){
                highIncrement.add(item);
            }
            else if (SoundQuality.NAME_LOW_LIMIT.equals(name)){
                lowLimit.add(item);
            }
            else if (SoundQuality.NAME_HIGH_LIMIT.equals(name)){
                highLimit.add(item);
            }
        }
        cursor.close();
        // The setters sort each list by numeric frequency in place, so callers get ascending
        // order; a list with no matching rows stays empty rather than null.
        quality.setLowIncrement(lowIncrement);
        quality.setHighIncrement(highIncrement);
        quality.setLowLimit(lowLimit);
        quality.setHighLimit(highLimit);

        return quality;
    }
}
