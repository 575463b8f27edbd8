/*
 * Exposes two SQLite tables, switch_time_level and switch_level_per_min, to other components
 * through content URIs. Each call maps its URI to a table name and passes the work to one shared
 * database helper. The helper lives in a static field, so onCreate, initDatabase and closeDatabase
 * all act on the same instance. onCreate builds the helper only when none exists, while
 * initDatabase always replaces it and opens it at once. Insert, delete and update send a change
 * notification on the given URI after the write.
 */
package com.alpha.security.gobatteryutil;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import unnamed.BatteryBoosterDbHelper;

public class BatteryBoosterProvider extends ContentProvider {

    /**
     * Shared by every provider instance and the static helpers; volatile so a helper assigned on
     * one thread is visible to the others.
     */
    private static volatile BatteryBoosterDbHelper dbHelper = null;

    private static final Uri baseUri = Uri.parse("content://com.alpha.security.gobatteryutil.BatteryBoosterProvider/");     // 基准URI

    // switch_time_level 表
    public static final Uri switchTimeLevelUri = Uri.parse(baseUri.toString() + "switch_time_level");
    // switch_level_per_min 表
    public static final Uri switchLevelPerMinUri = Uri.parse(baseUri.toString() + "switch_level_per_min");

    /**
     * Only codes 13 and 14 are handled by query, insert, delete and update. Any other match,
     * including the mode_detail paths and NO_MATCH, falls to the default branch and touches no
     * table.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.alpha.security.gobatteryutil.BatteryBoosterProvider", "mode_detail/#", 2);
        uriMatcher.addURI("com.alpha.security.gobatteryutil.BatteryBoosterProvider", "mode_detail/#", 4);
        uriMatcher.addURI("com.alpha.security.gobatteryutil.BatteryBoosterProvider", "switch_level_per_min", 14);
        uriMatcher.addURI("com.alpha.security.gobatteryutil.BatteryBoosterProvider", "switch_time_level", 13);
    }

    @Override
    public boolean onCreate() {
        Log.d("GoPowerUtil", "BatteryBoosterProvider onCreate");
        if (dbHelper == null){
            // Uses the same database name and version number as initDatabase, so both paths open
            // the same file.
            dbHelper = new BatteryBoosterDbHelper(getContext(), "BatteryBooster.db", 27);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (uri != null) {
            int match = uriMatcher.match(uri);
            String table = "";
            switch (match) {
                case 13:
                    table = "switch_time_level";
                    break;
                case 14:
                    table = "switch_level_per_min";
                    break;
                default:break;
            }
            // An unknown URI leaves table empty, so the method returns null instead of a cursor.
            if (!TextUtils.isEmpty(table)) {
                cursor = dbHelper.query(table, projection, selection, selectionArgs, null, null, sortOrder, null);
            }
        }
        return cursor;
    }

    /**
     * 不提供MIME类型
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri resultUri = null;
        if (uri != null) {
            Log.d("GoPowerUtil", "uri = " + uri);
            int match = uriMatcher.match(uri);
            Log.d("GoPowerUtil", "match = " + match);
            String table = null;
            switch (match) {
                case 13:
                    table = "switch_time_level";
                    break;
                case 14:
                    table = "switch_level_per_min";
                    break;
                default:break;
            }

            if (!TextUtils.isEmpty(table)) {
                long id = dbHelper.insert(table, contentValues);
                // Only a positive row id yields a URI. For example, id 5 on .../switch_time_level
                // gives .../switch_time_level/5, while an id of 0 or less gives null.
                resultUri = id > 0 ? ContentUris.withAppendedId(uri, id) : null;
            }
            // The change is announced even when the URI matched no table and nothing was written.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri != null) {
            int match = uriMatcher.match(uri);
            switch (match) {
                case 13:
                    count = dbHelper.delete("switch_time_level", selection, selectionArgs);
                    break;
                case 14:
                    count = dbHelper.delete("switch_level_per_min", selection, selectionArgs);
                    break;
                default:break;
            }
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri != null) {
            int match = uriMatcher.match(uri);
            switch (match) {
                case 13:
                    count = dbHelper.update("switch_time_level", contentValues, selection, selectionArgs);
                    break;
                case 14:
                    count = dbHelper.update("switch_level_per_min", contentValues, selection, selectionArgs);
                    break;
                default:break;
            }

            // Unlike insert and delete, this path checks the context and resolver for null before
            // notifying.
            Context context = getContext();
            if(context != null){
                ContentResolver resolver = context.getContentResolver();
                if(resolver != null){
                    resolver.notifyChange(uri, null);
                }
            }
        }
        return count;
    }

    /**
     * 关闭数据库
     */
    public static boolean closeDatabase() {
        // Returns true when there is no helper or the close ran without error, and false if
        // getting or closing the database threw.
        boolean result = true;
        if (dbHelper != null) {
            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                // The isOpen check avoids closing a handle that is already closed.
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()){
                    sqLiteDatabase.close();
                }
            } catch (Exception e){
                result = false;
            }
        }
        return result;
    }

    public static void initDatabase(Context context) {
        // Replaces any existing helper unconditionally, then opens the database right away rather
        // than on first use.
        dbHelper = new BatteryBoosterDbHelper(context, "BatteryBooster.db", 27);
        dbHelper.getReadableDatabase();
    }
}
