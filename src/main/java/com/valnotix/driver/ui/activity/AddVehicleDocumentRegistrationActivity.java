/*
 * Takes the vehicle fields, the vehicle's own files and any earlier document choices as extras,
 * then either restores those choices or asks the server for the document list. Tapping a row
 * remembers its document id, checks camera and storage permissions and offers camera or gallery.
 * The picked file returns through onActivityResult and is attached to the remembered row.
 * Submitting checks every row, then sends params with the vehicle files and one file per document.
 * Both server calls go through sendKeepingArea, so the chosen operational area goes with each
 * request.
 */
package com.valnotix.driver.ui.activity;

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

import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnotix.driver.R;
import com.valnotix.driver.databinding.DocumentRegistrationBinding;
import com.telteren.bookingnormal.ui.adapter.DocumentAdapter;
import com.telteren.bookingnormal.ui.model.DocumentsResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.easyphotopicker.PickerCallbackAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Second step of adding a vehicle: attaches one file per vehicle document and submits the vehicle
 * with the values and image collected by AddVehicleActivity. Going back returns the documents
 * chosen so far to AddVehicleActivity (request 393, extra "itemList").
 */
public class AddVehicleDocumentRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private DocumentRegistrationBinding binding;
    private DocumentAdapter documentAdapter;
    /**
     * Vehicle fields from AddVehicleActivity, including "driver_id" and possibly "company_id".
     * Both server calls read this map, and it is sent again on submit.
     */
    private HashMap<String, String> params;
    /**
     * Vehicle files from AddVehicleActivity, such as the vehicle image; may be null, which
     * submitVehicle tolerates.
     */
    private HashMap<String, File> files;
    /**
     * Id of the row tapped last. It links the asynchronous pick result back to that row, so only
     * one pick can be in progress at a time.
     */
    private String documentId;

    /**
     * The extra names must match those read in onCreate; a null document list makes the screen
     * fetch documents from the server.
     */
    public static void start(Activity activity, HashMap<String, String> params, HashMap<String, File> files,
                             ArrayList<DocumentsResponse.Document> documents) {
        Intent intent = new Intent(activity, AddVehicleDocumentRegistrationActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("files", files);
        intent.putExtra("itemList", documents);
        activity.startActivityForResult(intent, 393);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_vehicle_document_registration);
        // Unchecked casts of the serialized extras; a missing extra yields null.
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        files = (HashMap<String, File>) getIntent().getSerializableExtra("files");
        ArrayList<DocumentsResponse.Document> documents = (ArrayList<DocumentsResponse.Document>) getIntent().getSerializableExtra("itemList");
        setupToolbar();
        // Starts empty; rows arrive either from the intent or from loadDocuments.
        documentAdapter = new DocumentAdapter(new ArrayList<DocumentsResponse.Document>(), R.layout.row_item_document_upload, this) {
            @Override
            public void onDocumentClicked(DocumentsResponse.Document document) {
                documentId = document.getDocumentId();
                checkPermissionsAndPick();
            }
        };
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(documentAdapter);
        binding.btnAddVehicle.setOnClickListener(this);
        // Documents already chosen on an earlier visit come back through the intent.
        if (documents != null && !documents.isEmpty()) {
            documentAdapter.replaceItems(documents);
        } else {
            // An empty list counts as no earlier visit, so the server list is fetched again.
            loadDocuments();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.tvTitle.setText(getString(R.string.upload_documents));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Back navigation goes through onBackPressed so the chosen documents are also returned to
        // AddVehicleActivity.
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadDocuments() {
        // Fetches the documents a vehicle needs for this driver. Each outcome hides the progress
        // that onComplete shows.
        ApiRequest request = new ApiRequest(this, "driver/documentlist");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnAddVehicle, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                // Rows are replaced only when the parsed response has a document list; otherwise
                // the list stays as it was.
                DocumentsResponse response = new GsonBuilder().create().fromJson(result.toString(), DocumentsResponse.class);
                if (response != null && response.getDocuments() != null) {
                    documentAdapter.replaceItems(response.getDocuments());
                }
            }
        });
        // A fresh map, so nothing added for this request ends up in params.
        HashMap<String, String> request_params = new HashMap<>();
        request_params.put("device_id", preferences.getFcmToken());
        request_params.put("device_type", "A");
        request_params.put("driver_id", params.get("driver_id"));
        sendKeepingArea(request, request_params, null);
    }

    /**
     * AddVehicleActivity puts the chosen operational area in "company_id"; it is sent as is, and
     * only without one does ApiRequest add the stored company.
     */
    private void sendKeepingArea(ApiRequest request, HashMap<String, String> values, HashMap<String, File> fileValues) {
        // TextUtils.isEmpty treats both a missing and an empty "company_id" as no area, which
        // takes the branch that passes true.
        if (!TextUtils.isEmpty(params.get("company_id"))) {
            values.put("company_id", params.get("company_id"));
            request.sendRequest(values, fileValues, false);
        } else {
            request.sendRequest(values, fileValues, true);
        }
    }

    private void checkPermissionsAndPick() {
        // Both permissions must be granted before the picker dialog appears.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If any permission is refused, nothing is shown and the tap has no
                        // effect.
                        if (report.areAllPermissionsGranted()) {
                            showPickerDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // The pending request is cancelled and the driver is sent toward the app
                        // settings instead of being asked again.
                        token.cancelPermissionRequest();
                        showPermissionRationale();
                    }
                }).check();
    }

    private void showPickerDialog() {
        final CharSequence[] options = {getString(R.string.check_in_detail_option_camera), getString(R.string.check_in_detail_option_gallery)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.check_option))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 is the camera and 1 the gallery, in the order of options. The
                        // type 0 comes back unchanged in every picker callback.
                        if (which == 0) {
                            PickerCallbacks.openCamera(AddVehicleDocumentRegistrationActivity.this, 0);
                        } else if (which == 1) {
                            PickerCallbacks.openGallery(AddVehicleDocumentRegistrationActivity.this, 0);
                        }
                    }
                })
                .show();
    }

    private void showPermissionRationale() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker helper ignores request codes other than its own, so other results pass
        // through without effect.
        super.onActivityResult(requestCode, resultCode, data);
        PickerCallbacks.handleActivityResult(requestCode, resultCode, data, this, new PickerCallbackAdapter() {
            @Override
            public void onPicked(PickerCallbacks.PickedImage pickedImage, int type) {
                // A cancelled camera pick leaves an empty capture file, which is removed.
                if (pickedImage == PickerCallbacks.PickedImage.CAMERA) {
                    File file = PickerCallbacks.getCameraFile(AddVehicleDocumentRegistrationActivity.this);
                    if (file != null) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onPickError(Exception e, PickerCallbacks.PickedImage pickedImage, int type) {
                e.printStackTrace();
            }

            @Override
            public void onPickCompleted(List<File> picked, PickerCallbacks.PickedImage pickedImage, int type) {
                // The picker delivers a single file, so the first entry is the picked image; it
                // replaces the file of the row tapped last.
                if (!picked.isEmpty()) {
                    documentAdapter.updateDocument(documentId, picked.get(0), true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddVehicle) {
            validateAndSubmit();
        }
    }

    /**
     * Every document needs a file of at most 5 MB, as on the registration and upload screens.
     */
    private void validateAndSubmit() {
        // Stops at the first row that fails, so the driver sees one message at a time. With no
        // rows at all the loop is skipped and the vehicle is submitted.
        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() == null) {
                // The message names the document, built as a prefix, a space string and the
                // document title.
                helper.showShortSnackbar(binding.btnAddVehicle, getString(R.string.select_licence_front_image) + getString(R.string.space) + document.getTitle());
                return;
            } else if (AppUtils.getFileSizeMb(document.getFile()) > 5) {
                helper.showShortSnackbar(binding.btnAddVehicle, getString(R.string.document_validation));
                return;
            }
        }
        submitVehicle();
    }

    private void submitVehicle() {
        ApiRequest request = new ApiRequest(this, "driver/addvehicle");
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnAddVehicle, message);
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                hideProgress();
                // The dialog cannot be cancelled, so leaving it always goes through the OK button.
                new AlertDialog.Builder(AddVehicleDocumentRegistrationActivity.this)
                        .setTitle(R.string.add_vehicle)
                        .setMessage(R.string.register_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The vehicle waits for approval; the driver signs in again.
                                Intent intent = new Intent(AddVehicleDocumentRegistrationActivity.this, LoginActivity.class);
                                // Clearing the task removes the registration screens, so back from
                                // the login screen cannot return to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }
        });
        // A copy, so values added for this request stay out of params.
        HashMap<String, String> values = new HashMap<>(params);
        HashMap<String, File> fileValues = new HashMap<>();
        // The vehicle files go in first, and a document key that matches one of them replaces it.
        if (files != null) {
            fileValues.putAll(files);
        }
        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() != null) {
                // Each document is keyed by its id, for example id "7" is sent as "document7".
                fileValues.put("document" + document.getDocumentId(), document.getFile());
            }
        }
        sendKeepingArea(request, values, fileValues);
    }

    @Override
    public void onBackPressed() {
        // The current rows, with any files already picked, go back so AddVehicleActivity can
        // reopen this screen with them.
        Intent data = new Intent();
        data.putExtra("itemList", documentAdapter.getItems());
        // The result is set before super.onBackPressed finishes the activity, which is when the
        // result is delivered.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
