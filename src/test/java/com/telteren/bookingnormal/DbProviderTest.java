/*
 * Drives the app's local content provider through the real ContentResolver. Rows go into the pool
 * order and pool detail tables, are read back with a selection and a sort order, and are then
 * updated and deleted by trip_id. Counts and values are checked at each step. A URI that names no
 * known table must be refused with IllegalArgumentException.
 */
package com.telteren.bookingnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local DB provider, reached through the ContentResolver with the URIs and queries PingService uses. */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets this resolver afresh.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Adds one PoolOrder row to pool P1; completed is stored as the text "Y" or "N", which the
     * queries match on.
     */
    private void poolOrder(String tripId, int sortOrder, String completed) {
        ContentValues v = new ContentValues();
        v.put("pool_id", "P1");
        v.put("trip_id", tripId);
        v.put("sort_order", sortOrder);
        v.put("completed", completed);
        resolver.insert(YelowTaxiDBProvider.poolOrderUri, v);
    }

    @Test
    public void poolTablesKeepTheRouteAndStatus() {
        assertEquals("content://com.valnotix.driver.internal.dbprovider/PoolOrder", YelowTaxiDBProvider.poolOrderUri.toString());
        // Rows go in out of sort order, so the query must really sort rather than return insertion
        // order.
        poolOrder("t2", 2, "N");
        poolOrder("t1", 1, "N");
        poolOrder("t0", 0, "Y");
        // the next stop of the pool: the first uncompleted one by sort_order (PingService.finishPoolRide)
        try (Cursor c = resolver.query(YelowTaxiDBProvider.poolOrderUri, null, "completed=?", new String[]{"N"}, "sort_order LIMIT 1")) {
            // From t2 (2, N), t1 (1, N) and t0 (0, Y), the filter keeps t2 and t1, and the LIMIT
            // carried in the sort argument leaves the lowest sort_order: t1.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("t1", c.getString(c.getColumnIndex("trip_id")));
        }

        ContentValues detail = new ContentValues();
        detail.put("trip_id", "t1");
        detail.put("status", 3);
        // insert returns the new row's URI: the table URI, a slash, then the row id.
        Uri row = resolver.insert(YelowTaxiDBProvider.poolDetailUri, detail);
        assertTrue(row.toString().startsWith(YelowTaxiDBProvider.poolDetailUri + "/"));
        ContentValues arriving = new ContentValues();
        arriving.put("status", 4);
        // update returns the number of rows changed, and only the t1 row matches.
        assertEquals(1, resolver.update(YelowTaxiDBProvider.poolDetailUri, arriving, "trip_id=?", new String[]{"t1"}));
        try (Cursor c = resolver.query(YelowTaxiDBProvider.poolDetailUri, null, "trip_id=?", new String[]{"t1"}, null)) {
            c.moveToFirst();
            assertEquals(4, c.getInt(c.getColumnIndex("status")));
        }

        // a rider's cancel removes the trip from both pool tables (PingService.deleteTripData)
        assertEquals(1, resolver.delete(YelowTaxiDBProvider.poolOrderUri, "trip_id=?", new String[]{"t1"}));
        assertEquals(1, resolver.delete(YelowTaxiDBProvider.poolDetailUri, "trip_id=?", new String[]{"t1"}));
        try (Cursor c = resolver.query(YelowTaxiDBProvider.poolOrderUri, null, null, null, null)) {
            // t1 is gone, so t2 and t0 remain; the count ignores completed.
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void unknownTableIsRefused() {
        // The provider's authority with a path that matches no table.
        Uri unknown = Uri.parse("content://" + YelowTaxiDBProvider.authority + "/Nothing");
        try {
            resolver.insert(unknown, new ContentValues());
            fail("inserted into an unknown table");
        } catch (IllegalArgumentException expected) {
            // The exact message is checked, not just the exception type.
            assertEquals("Unknown URL", expected.getMessage());
        }
    }
}
