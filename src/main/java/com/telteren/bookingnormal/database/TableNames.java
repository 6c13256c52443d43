/*
 * Names the six tables and the shared _id key column; the table names also become the path
 * segments of the provider's content URIs.
 */
package com.telteren.bookingnormal.database;

public class TableNames {
    static String tripLocationTable = "TripLocation";
    static String chatTable = "Chat";
    static String onlineHoursTable = "OnlineHours";
    static String offlineTripLocationTable = "OfflineTripLocation";
    static String poolDetailTable = "PoolDetail";
    static String poolOrderTable = "PoolOrder";
    public static String idColumn = "_id";
}
