/*
 * Checks the upload flow reached from Settings. The server asks for three documents, and Done is
 * refused with a prompt while any picture is missing. After a picture is picked for each row, the
 * server receives all three. Permissions and a GPS fix are in place before the host signs in, so
 * the home screen's location check can finish. pickPicture goes through the row's source dialog
 * and answers the gallery's ACTION_PICK with a small JPEG written to the cache directory.
 */
package com.telteren.bookingnormal.sidemenu;

import static com.telteren.bookingnormal.sidemenu.SideMenu.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SettingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.UploadDocumentsActivity;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

/** Upload documents (drawer, Settings): the driver attaches a picture to each document the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobsTest {

    private AppHost host;
    private MainActivity main;

    /** Location is granted with a fix (the home screen's check ends), camera and storage for the pictures. */
    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fix is simulated before AppHost is created, so it is already there when the home
        // screen asks for location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.69);
        here.setLongitude(46.68);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        host = new AppHost();
        main = SideMenu.signIn(host);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Taps a document row, chooses the gallery and picks a picture file. */
    private void pickPicture(Activity screen, View row) throws Exception {
        row.performClick();
        // The source choice is a dialog list; position 1 is the gallery entry, which the
        // ACTION_PICK check below confirms.
        host.waitFor(() -> AppHost.shownAlert() != null);
        ListView sources = AppHost.shownAlert().getListView();
        // performItemClick needs a row view, so the adapter builds one for position 1.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64×48 JPEG at quality 90 is written, so the screen can decode the file it is
        // handed.
        File file = File.createTempFile("photo", ".jpg", screen.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivered as if the gallery returned this file's URI; idle then lets the screen process
        // the result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.idle();
    }

    @Test
    public void uploadDocumentsSendsAPictureForEveryDocument() throws Exception {
        SettingsActivity settings = SideMenu.open(host, main, R.id.llSettings, SettingsActivity.class);
        click(host, settings, "Upload Documents");
        Activity docs = host.follow(settings);
        assertEquals(UploadDocumentsActivity.class, docs.getClass());
        RecyclerView list = docs.findViewById(R.id.recycler);
        // One row for each of the three documents the server asks for.
        host.waitFor(() -> list.getChildCount() == 3);
        // Done with no pictures yet must stop at the first missing one, the front of the licence.
        click(host, docs, R.id.btnDone);
        // The expected prompt joins two string resources and the document's name.
        host.waitFor(() -> AppHost.visibleTexts(docs).contains(
                docs.getString(R.string.select_licence_front_image) + docs.getString(R.string.space) + "Driving licence"));
        for (int i = 0; i < 3; i++) pickPicture(docs, list.getChildAt(i));
        // Once its picture is picked, the third row's pick area is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.llDocument).getVisibility());
        // Picking stores nothing on the server; only Done uploads.
        assertTrue(SideMenu.driver(host).documents.isEmpty());
        click(host, docs, R.id.btnDone);
        host.waitFor(docs::isFinishing);
        // The server keys the uploaded documents by the ids 1, 2 and 3.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), SideMenu.driver(host).documents.keySet());
        assertEquals("Document uploaded successfully", ShadowToast.getTextOfLatestToast());
    }
}
