/*
 * Empties a SQLite key/value table for Cocos2d-x local storage. clear() sets the static database
 * and table names, reopens the database through the inner SQLiteOpenHelper, then drops and
 * recreates the table. The helper and database handle are static, so every call shares and
 * replaces them. Exceptions are logged, never thrown.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class GSLocalStorage extends Cocos2dxLocalStorage {
    /**
     * Not final because clear() overwrites it, and DBOpenHelper reads it when built, so it must be
     * set first.
     */
    private static String DATABASE_NAME = "jsb.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static String TABLE_NAME = "data";
    private static final String TAG = "Cocos2dxLocalStorage";
    private static SQLiteDatabase mDatabase;
    private static DBOpenHelper mDatabaseOpenHelper;

    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, GSLocalStorage.DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is first made; a failure here is only logged.
         */
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + GSLocalStorage.TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);");
            } catch (Exception ex) {
                Log.e(TAG, "Error creating database table: " + ex.getMessage());
            }
        }

        /**
         * Only logs, so the table and its rows stay as they are.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            } catch (Exception ex) {
                Log.e(TAG, "Error upgrading database: " + ex.getMessage());
            }
        }
    }

    public static void clear(String databaseName, String tableName) {
        try {
            // Without a context nothing runs, not even the name change.
            if (Cocos2dxActivity.getContext() != null) {
                DATABASE_NAME = databaseName;
                TABLE_NAME = tableName;

                // The helper of an earlier call is closed, with its database, before a new one
                // opens.
                if (mDatabaseOpenHelper != null) {
                    mDatabaseOpenHelper.close();
                }
                mDatabaseOpenHelper = new DBOpenHelper(Cocos2dxActivity.getContext());
                mDatabase = mDatabaseOpenHelper.getWritableDatabase();

                Log.w(TAG, "Before deleting data table");
                // The drop empties the table; the create then restores it with the same key/value
                // schema that onCreate uses.
                mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);");
                Log.w(TAG, "After deleting data table");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error clearing the database: " + ex.getMessage());
        }
    }
}
