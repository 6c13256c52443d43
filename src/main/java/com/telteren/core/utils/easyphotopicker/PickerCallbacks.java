package com.telteren.core.utils.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Takes a picture with the camera app or picks one from the gallery, and hands the result back as
 * files. The caller's int "type" travels with the pick and comes back in every callback.
 */
public class PickerCallbacks {

    /**
     * Request codes that handleActivityResult recognises; results with any other code are left to
     * the caller.
     */
    private static final int REQUEST_CAMERA = 0x3701;
    private static final int REQUEST_GALLERY = 0x3702;
    private static final String PREFS = "easyphotopicker";
    private static final String KEY_CAMERA_FILE = "camera_file";
    /**
     * The type is kept in preferences rather than in the intent, so it outlives the picker even if
     * the activity is recreated. A new pick overwrites it, so only one pick can be pending.
     */
    private static final String KEY_TYPE = "type";

    public enum PickedImage {
        CAMERA, GALLERY
    }

    public interface PickCallback {
        /** The pick was cancelled. */
        void onPicked(PickedImage pickedImage, int type);

        void onPickError(Exception e, PickedImage pickedImage, int type);

        void onPickCompleted(List<File> files, PickedImage pickedImage, int type);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File pickerDir(Context context) {
        File dir = new File(context.getCacheDir(), "picker");
        dir.mkdirs();
        return dir;
    }

    /**
     * The camera app writes into a new file shared through ExtendedFileProvider; its path is
     * remembered so the result (or getCameraFile) can find it.
     */
    public static void openCamera(Activity activity, int type) {
        try {
            File file = File.createTempFile("camera_", ".jpg", pickerDir(activity));
            // commit rather than apply, so the path is on disk before the camera app takes the
            // front and this process can be killed.
            prefs(activity).edit().putString(KEY_CAMERA_FILE, file.getAbsolutePath()).putInt(KEY_TYPE, type).commit();
            // The authority must match a provider declared as package name plus this suffix, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app needs write access to fill the file behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException e) {
            // On this failure no camera starts and no callback is made.
            e.printStackTrace();
        }
    }

    public static void openGallery(Activity activity, int type) {
        // Only the type is stored; the camera path from an earlier openCamera stays in
        // preferences.
        prefs(activity).edit().putInt(KEY_TYPE, type).commit();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The file the last openCamera asked the camera app to fill, or null if there was none.
     */
    public static File getCameraFile(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        // The file may already be deleted or empty; callers check exists and length.
        return path == null ? null : new File(path);
    }

    /**
     * Results with other request codes are ignored. A gallery image is copied into the app's
     * cache, so the caller always gets a plain file.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, PickCallback callbacks) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // Only the two known codes get here, so anything that is not the camera is the gallery.
        PickedImage source = requestCode == REQUEST_CAMERA ? PickedImage.CAMERA : PickedImage.GALLERY;
        // 0 when no pick ever stored a type.
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onPicked(source, type);
            return;
        }
        try {
            File file;
            if (source == PickedImage.CAMERA) {
                file = getCameraFile(activity);
                // An empty file means the camera app returned OK without writing to it.
                if (file == null || !file.exists() || file.length() == 0) {
                    throw new IOException("The camera did not save a picture");
                }
            } else {
                if (data == null || data.getData() == null) {
                    throw new IOException("No image was picked");
                }
                // The copy always gets a .jpg name, whatever the source format.
                file = File.createTempFile("gallery_", ".jpg", pickerDir(activity));
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    // openInputStream can return null for some providers; that is treated as a
                    // read error.
                    if (in == null) {
                        throw new IOException("Cannot read " + data.getData());
                    }
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            // Always a list of exactly one file.
            callbacks.onPickCompleted(Collections.singletonList(file), source, type);
        } catch (IOException e) {
            // Every IOException, including the two raised above, ends here with the same source
            // and type.
            callbacks.onPickError(e, source, type);
        }
    }
}
