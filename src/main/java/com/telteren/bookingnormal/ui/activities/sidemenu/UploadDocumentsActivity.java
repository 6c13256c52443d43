/*
 * Lets the user attach a file to each document in a server-provided list and upload them all
 * together. loadDocuments fetches the list into DocumentAdapter. Tapping a row records its
 * documentId, asks for camera and storage permission, and opens a camera/gallery chooser. Results
 * come back through onActivityResult: images are compressed, and both images and picked documents
 * go to assignFile, which updates the row for documentId or holds the file until the list has
 * loaded. The Done button checks that every row has a file of at most 5 MB before submitDocuments
 * posts them as multipart files.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ButtonRecyclerBinding;
import com.telteren.bookingnormal.ui.adapter.DocumentAdapter;
import com.telteren.bookingnormal.ui.model.DocumentsResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.easyphotopicker.PickerCallbackAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbacks;

import droidninja.filepicker.FilePickerBuilder;

import image.compression.util.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadDocumentsActivity extends BaseActivity implements View.OnClickListener {
    private ButtonRecyclerBinding binding;
    private DocumentAdapter documentAdapter;
    /**
     * Parsed list response. It stays null until loadDocuments succeeds with a non-empty body, and
     * assignFile treats null as the sign that a picked file must wait.
     */
    private DocumentsResponse documentList;
    /**
     * Id of the row last tapped. Every picked file is attached to this row, and it is kept in the
     * saved state so a result delivered after recreation still reaches the same row.
     */
    private String documentId;
    /**
     * File picked before the list arrived, together with its image flag; loadDocuments applies it
     * to documentId and then clears it.
     */
    private File pendingFile;
    private boolean pendingIsImage;
    private ArrayList<File> selectedFiles = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UploadDocumentsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 234 returns the documents chosen in the file picker
        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first selected path is used, and a path whose file does not exist is
                // ignored. Picked documents are passed on uncompressed, with isImage false.
                ArrayList<String> docPaths = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
                if (!docPaths.isEmpty()) {
                    File file = new File(docPaths.get(0));
                    if (file.exists()){
                        assignFile(file, false);
                    }

                }
            }
        } else {
            // Any other request code is handed to PickerCallbacks, which reports camera and
            // gallery results through the adapter below.
            PickerCallbacks.handleActivityResult(requestCode, resultCode, data, this, new PickerCallbackAdapter() {

                @Override
                public void onPicked(PickerCallbacks.PickedImage pickedImage, int requestCode) {
                    // When the pick came from the camera, the camera file reported by
                    // PickerCallbacks is deleted if one exists.
                    if (pickedImage == PickerCallbacks.PickedImage.CAMERA) {
                        File file = PickerCallbacks.getCameraFile(UploadDocumentsActivity.this);
                        if (file != null) {
                            file.delete();
                        }
                    }
                }

                @Override
                public void onPickError(Exception e, PickerCallbacks.PickedImage pickedImage, int requestCode) {
                    e.printStackTrace();
                }

                @Override
                public void onPickCompleted(List<File> files, PickerCallbacks.PickedImage pickedImage, int requestCode) {
                    // Completed picks are compressed before they are assigned to a row.
                    uploadDocument(files);
                }
            });
        }
    }

    /**
     * Only the first file of the pick is compressed and assigned as an image. get(0) is read
     * without a check, so files must be non-empty. If compression throws IOException, the stack
     * trace is printed, nothing is assigned, and the row keeps its previous file.
     */
    private void uploadDocument(List<File> files) {
        DebugLog.logError("Path : " + files.get(0).getAbsolutePath());
        File file = files.get(0);
        try {
            File compressedFile = new ImageCompressor(this).compress(file);
            assignFile(compressedFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a picked file to the row for documentId. Before the list has loaded there is no row to
     * update, so the file and its flag are held back. A second pick in that window replaces the
     * first, because there is only one pending slot.
     */
    private void assignFile(File file, boolean isImage) {
        if (documentList == null) {
            pendingFile = file;
            pendingIsImage = isImage;
        } else {
            documentAdapter.updateDocument(documentId, file, isImage);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnDone) {
            validateAndSubmit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upload_docs);
        // Only the tapped-row id is restored; the list itself is fetched again by loadDocuments.
        if (savedInstanceState != null) {
            documentId = savedInstanceState.getString("document_id");
        }
        setupToolbar();
        setupRecyclerView();
        loadDocuments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads back only the document id; the photos list is only saved here.
        outState.putSerializable("easy_image_photos_list", selectedFiles);
        outState.putString("document_id", documentId);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(getString(R.string.upload_documents));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        binding.doneButton.setOnClickListener(this);

        // The adapter starts empty and is filled by replaceItems when the list arrives. A row tap
        // stores its id before permissions are asked, because the pick result is matched to its
        // row through documentId.
        documentAdapter = new DocumentAdapter(new ArrayList<DocumentsResponse.Document>(), R.layout.row_item_document_upload, this) {
            @Override
            public void onDocumentClicked(DocumentsResponse.Document document) {
                documentId = document.getDocumentId();
                checkPermissionsAndPick();
            }
        };
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(documentAdapter);
    }

    /**
     * Requests camera and external-storage permission together. The chooser opens only when both
     * are granted; a denial with no rationale callback leaves the screen unchanged.
     */
    private void checkPermissionsAndPick() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showPickerDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // The request is cancelled so later checks are not blocked; the dialog
                        // then points the user to the settings.
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }
                }).check();
    }

    /**
     * Rows are checked in adapter order, and the first failure shows one snackbar and stops, so
     * one problem is reported per tap. A row without a file names its title in the message; a file
     * whose AppUtils.getFileSizeMb is above 5, e.g. 6.2, gives the size message. Submission runs
     * only when every row passes, and an empty list passes at once.
     */
    private void validateAndSubmit() {
        List<DocumentsResponse.Document> documents = documentAdapter.getItems();
        for (DocumentsResponse.Document document : documents) {
            if (document.getFile() == null) {
                helper.showShortSnackbar(
                        binding.doneButton,
                        getString(R.string.select_licence_front_image) + getString(R.string.space) + document.getTitle()
                );
                return;
            } else if (AppUtils.getFileSizeMb(document.getFile()) > 5) {
                helper.showShortSnackbar(
                        binding.doneButton,
                        getString(R.string.document_validation)
                );
                return;
            }
        }
        submitDocuments();
    }

    /**
     * Sends the FCM token as device_id and "A" as device_type. The loading indicator is shown in
     * onComplete and hidden in onError and onSuccess; on error the list stays empty.
     */
    private void loadDocuments() {
        ApiRequest request = new ApiRequest(this, "driver/documentlist");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String result) {
                hideProgress();
            }

            @Override
            public void onSuccess(int resultCode, JSONObject result) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // An empty body leaves documentList null, so later picks keep being held back
                // instead of applied.
                documentList = TextUtils.isEmpty(result.toString()) ? null : gson.fromJson(result.toString(), DocumentsResponse.class);
                if (documentList != null) {
                    documentAdapter.replaceItems(documentList.getDocuments());
                    // A file picked while the list was still loading is applied now, to the saved
                    // documentId.
                    if (pendingFile != null) {
                        documentAdapter.updateDocument(documentId, pendingFile, pendingIsImage);
                        pendingFile = null;
                    }
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", preferences.getFcmToken());
        params.put("device_type", "A");
        request.sendWithoutFiles(params);
    }

    /**
     * Uploads every row that has a file as a multipart part named "document" plus its id; for
     * example, id 7 gives the key document7. The text params map is sent empty. On success a toast
     * is shown and the screen finishes.
     */
    private void submitDocuments() {
        ApiRequest request = new ApiRequest(this, "driver/editdocument");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String result) {
                hideProgress();
            }

            @Override
            public void onSuccess(int resultCode, JSONObject result) {
                hideProgress();
                helper.showToast("Document uploaded successfully");
                finish();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();

        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() != null)
                files.put("document" + document.getDocumentId(), document.getFile());
        }

        request.send(params, files);
    }

    /**
     * Offers camera at index 0 and gallery at index 1, both started through PickerCallbacks with 0
     * as the second argument.
     */
    public void showPickerDialog() {
        final CharSequence[] options = {getString(R.string.check_in_detail_option_camera), getString(R.string.check_in_detail_option_gallery)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.check_option));
        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    PickerCallbacks.openCamera(UploadDocumentsActivity.this, 0);
                } else if (which == 1) {
                    PickerCallbacks.openGallery(UploadDocumentsActivity.this, 0);
                }else if(which==2){
                    FilePickerBuilder.getInstance().setMaxCount(1).pickFile(UploadDocumentsActivity.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shown after the rationale callback. The positive button calls openAppSettings so the
     * permissions can be granted there; cancel only closes the dialog.
     */
    public void showPermissionRationale() {
        new AlertDialog.Builder(this).setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
