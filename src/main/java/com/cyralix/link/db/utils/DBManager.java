/*
 * Opens the app's SQLite database as soon as an instance is constructed, first copying the bundled
 * raw resource into place when no file exists at the target path. Both constructors share
 * openOrCreateDatabase and differ only in the file name used under DB_PATH. The opened handle is
 * kept for getDatabase and closeDatabase.
 */
package com.cyralix.link.db.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.cyralix.link.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.Data;

@Data
public class DBManager {
    /**
     * log标签
     */
    private static final String TAG = "DBManager";

    /**
     * Chunk size in bytes for copying the raw resource; it bounds each read, not the size of the
     * file.
     */
    private final int BUFFER_SIZE = 400000;
    /**
     * 数据库名
     */
    public static final String DB_NAME = "austarlink.db";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.cyralix.link";

    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
        openDatabase();
    }

    public DBManager(Context context, String dbname) {
        this.context = context;
        openDatabase(dbname);
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public void openDatabase() {
        Log.d(TAG, DB_PATH + "/" + DB_NAME);
        this.database = this.openOrCreateDatabase(DB_PATH + "/" + DB_NAME);
    }
    public void openDatabase(String dbname) {
        Log.d(TAG, DB_PATH + "/" + dbname);
        this.database = this.openOrCreateDatabase(DB_PATH + "/" + dbname);
    }

    private SQLiteDatabase openOrCreateDatabase(String dbfile) {

        SQLiteDatabase db = null;
        try {
            // The copy runs only when the file is missing, so an existing file is never replaced
            // and a changed raw resource does not reach a device that already has the file.
            if (!(new File(dbfile).exists())) {
                Log.d(TAG, "db file not exists, create new");
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.austarlink); // 欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // count bytes that were actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }else{
                Log.d(TAG, "db file exists");
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IO exception");
            e.printStackTrace();
        }
        // Stays null if copying threw an IOException, so getDatabase then returns null.
        return db;

    }

    public void closeDatabase() {
        database.close();
    }
}
