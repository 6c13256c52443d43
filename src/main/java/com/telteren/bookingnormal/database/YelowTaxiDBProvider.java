/*
 * Exposes the six local tables through a ContentProvider. onCreate must run first: it reads an
 * authority prefix from manifest meta-data, builds one content URI per table, registers those
 * paths with the shared UriMatcher under codes 1 to 6, and creates the DbHelper. Each of delete,
 * insert, query and update then maps the incoming URI to a code, picks the table for that code and
 * runs the operation on the database held by the static dbHelper; unknown URIs throw
 * IllegalArgumentException. Writes notify observers of the incoming URI, and query cursors watch
 * that same URI, so open cursors learn of changes to their table.
 */
package com.telteren.bookingnormal.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import com.telteren.core.utils.DebugLog;

public class YelowTaxiDBProvider extends ContentProvider {

    public static Uri tripLocationUri;
    public static Uri chatUri;
    public static Uri onlineHoursUri;
    public static Uri offlineTripLocationUri;
    public static Uri poolDetailUri;
    public static Uri poolOrderUri;

    /**
     * Holds the meta-data value followed by ".internal.dbprovider"; the matcher recognises only
     * URIs with exactly this authority.
     */
    public static String authority;
    /**
     * Reads the "yelow_db_authority" entry from the application's manifest meta-data. Any
     * exception, such as a null metaData bundle when the application declares no meta-data, is
     * logged and the empty literal below is returned. An absent key in a present bundle makes
     * getString return null, and the concatenation in onCreate turns that into the text "null".
     */
    private String loadAuthority(Context context){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String myApiKey = bundle.getString("yelow_db_authority");
            DebugLog.logError("MetaData : " + myApiKey);
            return myApiKey;
        } catch (Exception e) {
            DebugLog.logError("Dear developer. Don't forget to configure <meta-data android:name=\"my_test_metagadata\" android:value=\"testValue\"/> in your AndroidManifest.xml file.");
        }
        return "";
    }

    /**
     * Shared by every instance of the provider, with entries added in onCreate. A URI that matches
     * none of them returns NO_MATCH (-1), which lands in each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate and read by every operation, so it is null before onCreate runs. Being
     * public and static, it is also reachable by code outside this package.
     */
    static public SQLiteOpenHelper dbHelper;

    /**
     * Logs the same message for all six tables.
     */
    private static void logQueryFailure() {
        DebugLog.logError("ChatProvider.query: failed");
    }

    //region on Delete
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The database is opened before the URI is checked, so an unknown URI still opens it
        // before the default branch throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                table = TableNames.tripLocationTable;
                break;
            case 2:
                table = TableNames.chatTable;
                break;
            case 3:
                table = TableNames.onlineHoursTable;
                break;
            case 4:
                table = TableNames.offlineTripLocationTable;
                break;
            case 5:
                table = TableNames.poolDetailTable;
                break;
            case 6:
                table = TableNames.poolOrderTable;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        // A null selection removes every row of the table; selectionArgs fill the ? placeholders
        // in selection, in order.
        int count = db.delete(table, selection, selectionArgs);
        // Observers of the passed URI are told even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    //endregion

    @Override
    public String getType(Uri uri) {
        // All six codes return the same directory MIME type; no single-row type is returned
        // because no path with an id is registered.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            case 2:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            case 3:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            case 4:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            case 5:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            case 6:
                return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    //region on Insert
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        long rowID;

        ContentValues values;
        // The caller's ContentValues is copied, so changing keys here would not alter it; null
        // becomes an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        Uri contentUri;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // With empty values, the nullColumnHack _id lets SQLite insert a row with _id set
                // to NULL, which INTEGER PRIMARY KEY AUTOINCREMENT replaces with the next id.
                // Constraint failures surface as SQLException from insertOrThrow.
                rowID = db.insertOrThrow(TableNames.tripLocationTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = tripLocationUri;
                break;
            case 2:
                rowID = db.insertOrThrow(TableNames.chatTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = chatUri;
                break;
            case 3:
                rowID = db.insertOrThrow(TableNames.onlineHoursTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = onlineHoursUri;
                break;
            case 4:
                rowID = db.insertOrThrow(TableNames.offlineTripLocationTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = offlineTripLocationUri;
                break;
            case 5:
                rowID = db.insertOrThrow(TableNames.poolDetailTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = poolDetailUri;
                break;
            case 6:
                rowID = db.insertOrThrow(TableNames.poolOrderTable, TableNames.idColumn, values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                contentUri = poolOrderUri;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        // The result is the table URI plus the new row id, e.g. row 7 in Chat gives .../Chat/7. No
        // pattern with an id is registered, so passing this URI back into query, update or delete
        // hits the default branch and throws.
        Uri uri_ = ContentUris.withAppendedId(contentUri, rowID);
        // Notifies the incoming URI rather than uri_, so observers registered on the table URI are
        // reached.
        getContext().getContentResolver().notifyChange(uri, null);
        return uri_;
    }

    //endregion

    @Override
    public boolean onCreate() {
        // The authority must be set before the URIs below are built and before the matcher entries
        // use it.
        authority = loadAuthority(getContext()) + ".internal.dbprovider";
        tripLocationUri = Uri.parse("content://" + authority + "/" + TableNames.tripLocationTable);
        chatUri = Uri.parse("content://" + authority + "/" + TableNames.chatTable);
        onlineHoursUri = Uri.parse("content://" + authority + "/" + TableNames.onlineHoursTable);
        poolDetailUri = Uri.parse("content://" + authority + "/" + TableNames.poolDetailTable);
        poolOrderUri = Uri.parse("content://" + authority + "/" + TableNames.poolOrderTable);
        offlineTripLocationUri = Uri.parse("content://" + authority + "/" + TableNames.offlineTripLocationTable);

        // The codes 1 to 6 are what the switches in delete, getType, insert, query and update
        // test, so changing one here means changing it in all five.
        uriMatcher.addURI(authority, TableNames.tripLocationTable, 1);
        uriMatcher.addURI(authority, TableNames.chatTable, 2);
        uriMatcher.addURI(authority, TableNames.onlineHoursTable, 3);
        uriMatcher.addURI(authority, TableNames.offlineTripLocationTable, 4);
        uriMatcher.addURI(authority, TableNames.poolDetailTable, 5);
        uriMatcher.addURI(authority, TableNames.poolOrderTable, 6);

        // Creating the helper does not open the file; each operation opens it through
        // getReadableDatabase or getWritableDatabase on first use.
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A fresh builder per call sets only the table, with no projection map, so projection,
        // selection and sortOrder reach SQLite as given.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables(TableNames.tripLocationTable);
                // Grouping and having are always null here; a null cursor is logged and returned
                // without a notification URI.
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            case 2:
                queryBuilder.setTables(TableNames.chatTable);
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            case 3:
                queryBuilder.setTables(TableNames.onlineHoursTable);
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            case 4:
                queryBuilder.setTables(TableNames.offlineTripLocationTable);
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            case 5:
                queryBuilder.setTables(TableNames.poolDetailTable);
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            case 6:
                queryBuilder.setTables(TableNames.poolOrderTable);
                cursor = queryBuilder.query(db, projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (cursor == null) {
                    logQueryFailure();
                    return cursor;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        // Ties the cursor to the query URI, so notifyChange on that same URI from delete, insert
        // or update lets observers of this cursor reload.
        cursor.setNotificationUri(getContext().getContentResolver(),
                uri);
        return cursor;
    }

    //region on update
    @Override
    public int update(Uri uri, ContentValues initialValues, String selection, String[] selectionArgs) {
        ContentValues values;
        // Copies the caller's values, and a null argument becomes an empty ContentValues;
        // SQLiteDatabase.update rejects empty values with IllegalArgumentException.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Holds the number of rows changed, not a row id. It is 0 when the selection matches
        // nothing, which passes the check below without throwing.
        int rowID;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowID = db.update(TableNames.tripLocationTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            case 2:
                rowID = db.update(TableNames.chatTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            case 3:
                rowID = db.update(TableNames.onlineHoursTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            case 4:
                rowID = db.update(TableNames.offlineTripLocationTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            case 5:
                rowID = db.update(TableNames.poolDetailTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            case 6:
                rowID = db.update(TableNames.poolOrderTable, values, selection, selectionArgs);
                if (rowID < 0) {
                    throw new SQLException("Failed to update row into " + uri);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowID;
    }
    //endregion
}
