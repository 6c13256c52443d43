/*
 * Defines the schema of the app's local SQLite file and creates it. The constructor only records
 * the file name and version. The file is opened later by getReadableDatabase or
 * getWritableDatabase, and on the first open of a missing file onCreate runs the six CREATE TABLE
 * statements. Table names and the _id key come from TableNames, while every other column name is
 * written literally here.
 */
package com.telteren.bookingnormal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbHelper extends SQLiteOpenHelper {

    /**
     * Columns other than _id are literal strings, so ContentValues keys and selections sent
     * through YelowTaxiDBProvider must spell them exactly as here, e.g. "trip_id".
     */
    private String createTripLocationSql = "CREATE TABLE " + TableNames.tripLocationTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "trip_id VARCHAR," +
            "latitude REAL," +
            "longitude REAL," +
            "distance REAL)";

    private String createChatSql = "CREATE TABLE " + TableNames.chatTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "from_id VARCHAR," +
            "to_id VARCHAR," +
            "message VARCHAR," +
            "timestamp REAL," +
            "trip_id VARCHAR)";

    private String createOnlineHoursSql = "CREATE TABLE " + TableNames.onlineHoursTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "driver_id VARCHAR," +
            "from_timestamp REAL," +
            "to_timestamp REAL," +
            "difference REAL)";

    private String createOfflineTripLocationSql = "CREATE TABLE " + TableNames.offlineTripLocationTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "trip_id VARCHAR," +
            "driver_id VARCHAR," +
            "latitude REAL," +
            "longitude REAL," +
            "date_time REAL," +
            "company_id VARCHAR," +
            "is_connected INTEGER)";

    private String createPoolDetailSql = "CREATE TABLE " + TableNames.poolDetailTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "pool_id VARCHAR," +
            "trip_id VARCHAR," +
            "passenger_detail VARCHAR," +
            "ride_detail VARCHAR," +
            "status INTEGER)";

    private String createPoolOrderSql = "CREATE TABLE " + TableNames.poolOrderTable + " (" + TableNames.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "pool_id VARCHAR," +
            "trip_id VARCHAR," +
            "passenger_name VARCHAR," +
            "type VARCHAR," +
            "latitude REAL," +
            "longitude REAL," +
            "sort_order INTEGER," +
            "completed VARCHAR)";

    DbHelper(Context context) {
        // Version 1 is stored in the file, and SQLiteOpenHelper runs onCreate only when no
        // database exists yet, so editing these statements does not change a file that was already
        // created.
        super(context, "yelowtaxi.sqlite", null, 1);
        Log.e("DbHandler", "Constructor");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("DBHandler", "OnCreate");

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables are kept.
        db.execSQL(createTripLocationSql);
        db.execSQL(createChatSql);
        db.execSQL(createOnlineHoursSql);
        db.execSQL(createOfflineTripLocationSql);
        db.execSQL(createPoolDetailSql);
        db.execSQL(createPoolOrderSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
