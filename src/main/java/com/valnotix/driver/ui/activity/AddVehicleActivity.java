/*
 * Collects a new vehicle's details for a driver and hands them to the document registration
 * screen. The details are a service type, brand and model chosen from a catalog fetched from the
 * server, plus manufacturer, number plate, colour and a compressed photo. The catalog response
 * fills the title arrays behind the choice dialogs; choosing a brand filters the catalog's models,
 * and each confirmed choice records the id that validateForm later checks. Tapping the image first
 * asks for camera and storage permissions through Dexter, then offers camera or gallery, and the
 * picked file is compressed into vehicleImage. Until the catalog arrives the service type and
 * brand dialogs do nothing.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valnotix.driver.R;
import com.valnotix.driver.databinding.AddVehicleBindingBase;
import com.valnotix.driver.ui.model.VehicleCatalog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telteren.bookingnormal.ui.model.DocumentsResponse;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.TextWatcherAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbackAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbacks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddVehicleActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Titles of the catalog's vehicle types, in the same order as vehicleMaster.getVehicleTypes();
     * null until the catalog arrives.
     */
    private String[] serviceTypes;
    /**
     * Last confirmed service type position, preselected when the dialog reopens; starts at 0.
     */
    private int serviceTypeIndex;
    /**
     * Brand titles in the same order as vehicleMaster.getBrands(), so a dialog position maps
     * straight to a brand.
     */
    private String[] brandNames;
    private int brandIndex;
    /**
     * Compressed copy of the picked photo; null until a pick succeeds, and validateForm stops
     * while it is null.
     */
    private File vehicleImage;
    /**
     * Document list forwarded to the registration screen; starts empty and is replaced when that
     * screen returns an "itemList" extra.
     */
    private ArrayList<DocumentsResponse.Document> documentItems;
    /**
     * Written into the saved instance state under "easy_image_photos_list".
     */
    private ArrayList<File> photoFiles = new ArrayList<>();
    private AddVehicleBindingBase binding;
    private VehicleCatalog vehicleMaster;
    private String driverId, operatorId, operationalAreaId;
    /**
     * Selections start as empty strings, so TextUtils.isEmpty in validateForm treats "never
     * chosen" and "cleared" the same way.
     */
    private String vehicleTypeId = "", seatCount = "", brandId = "", modelId = "";
    private int modelIndex;
    /**
     * Null until a brand is chosen, which lets showModelDialog tell "no brand yet" apart from
     * "brand with no models".
     */
    private String[] modelNames;
    private ArrayList<VehicleCatalog.VehicleModel> modelItems = new ArrayList<>();

    /**
     * Opens the screen with only the driver id under "driverID"; without a bundle, operatorId and
     * operationalAreaId stay null and their request keys are left out.
     */
    public static void start(Activity activity, String driverId) {
        Intent intent = new Intent(activity, AddVehicleActivity.class);
        intent.putExtra("driverID", driverId);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument start, plus a bundle that setupViews reads for "operatorId" and
     * "operationalAreaId".
     */
    public static void start(Activity activity, String driverId, Bundle bundle) {
        Intent intent = new Intent(activity, AddVehicleActivity.class);
        intent.putExtra("driverID", driverId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_vehicle);

        // The binding must exist before setupViews, and setupViews must read operationalAreaId
        // from the intent before fetchVehicleMaster uses it as company_id.
        setupViews();
        setupToolbar();
        fetchVehicleMaster();
    }

    /**
     * Rebuilds modelItems with the catalog models whose brand id matches, ignoring case, then
     * builds modelNames in the same order. For example, if two of three models carry brand id
     * "B1", both arrays get length 2 and position 1 names and identifies the same model. No match
     * gives a zero-length array, which showModelDialog reports as no models.
     */
    private void loadModels(String brandId) {
        // Without a catalog the earlier model list and names are left as they were.
        if (vehicleMaster == null) return;
        modelItems.clear();

        if (vehicleMaster.getModels() != null) {
            for (int i = 0; i < vehicleMaster.getModels().size(); i++) {
                if (brandId.equalsIgnoreCase(vehicleMaster.getModels().get(i).getBrandId())) {
                    modelItems.add(vehicleMaster.getModels().get(i));
                }
            }
        }

        modelNames = new String[modelItems.size()];
        for (int i = 0; i < modelItems.size(); i++) {
            modelNames[i] = modelItems.get(i).getTitle();
        }
    }

    /**
     * Only the first file of the list is used, so the list must not be empty. If compression
     * throws an IOException, the stack trace is printed and vehicleImage keeps its earlier value,
     * null or a previous photo.
     */
    private void saveVehicleImage(List<File> imageFiles) {
        DebugLog.logError("Path : " + imageFiles.get(0).getAbsolutePath());
        File imageFile = imageFiles.get(0);

        try {
            // Compress the picked image and show it in the preview
            id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(this);
            vehicleImage = compressor.compressToFile(imageFile);
            ImageLoader.loadCircularFileImage(Glide.with(this), vehicleImage, binding.ivVehicleImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        documentItems = new ArrayList<>();
        driverId = getIntent().getStringExtra("driverID");
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            operatorId = bundle.getString("operatorId");
            operationalAreaId = bundle.getString("operationalAreaId");
        }


        binding.etManufacturer.addTextChangedListener(new TextWatcherAdapter(binding.etManufacturer, binding.tilManufacturer));
        binding.etNumberPlate.addTextChangedListener(new TextWatcherAdapter(binding.etNumberPlate, binding.tilNumberPlate));
        binding.etColor.addTextChangedListener(new TextWatcherAdapter(binding.etColor, binding.tilColor));

        // All five views share this activity's onClick, which dispatches on the view id.
        binding.etServiceType.setOnClickListener(this);
        binding.etBrand.setOnClickListener(this);
        binding.etModel.setOnClickListener(this);
        binding.ivVehicleImage.setOnClickListener(this);
        binding.btnAddVehicle.setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.tvTitle.setText(getString(R.string.add_vehicle));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar arrow goes through onBackPressed so it shows the same leave confirmation as
        // the back key.
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Requests "driver/vehiclemaster"; on success the JSON is parsed into a VehicleCatalog with
     * Gson and the dialog arrays are filled. onComplete and onError are empty, so a failed request
     * leaves the arrays null and the choice dialogs silent.
     */
    private void fetchVehicleMaster() {
        final ApiRequest apiRequest = new ApiRequest(this, "driver/vehiclemaster");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Gson gson = new GsonBuilder().create();

                // An empty response string gives a null catalog, and fillOptionArrays then returns
                // without filling anything.
                vehicleMaster = TextUtils.isEmpty(response.toString()) ? null : gson.fromJson(response.toString(), VehicleCatalog.class);
                fillOptionArrays();
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(operationalAreaId))
            params.put("company_id", operationalAreaId);

        // The third argument is true exactly when company_id was not added to the parameters.
        apiRequest.sendRequest(params, null, !params.containsKey("company_id"));
    }

    /**
     * The single-choice list has a null listener, so a tap only moves the check mark; the position
     * is read from the list view when OK is pressed. Because serviceTypes was built in catalog
     * order, picking the third entry sets serviceTypeIndex 2, vehicleTypeId to
     * getVehicleTypes().get(2).getId() and seatCount to that type's seat count as a string.
     */
    private void showServiceTypeDialog() {
        if (serviceTypes == null || serviceTypes.length == 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_service_type)
                .setSingleChoiceItems(serviceTypes, serviceTypeIndex, null)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        final AlertDialog alertDialog = (AlertDialog) dialog;
                        // The dismissed dialog still holds its list view, so the checked position
                        // can be read after dismiss.
                        int selectedIndex = alertDialog.getListView().getCheckedItemPosition();
                        serviceTypeIndex = selectedIndex;
                        binding.etServiceType.setText(serviceTypes[serviceTypeIndex]);
                        vehicleTypeId = vehicleMaster.getVehicleTypes().get(serviceTypeIndex).getId();
                        seatCount = String.valueOf(vehicleMaster.getVehicleTypes().get(serviceTypeIndex).getNoOfSeat());

                    }
                })
                .show();
    }

    /**
     * Confirming a brand also clears the model text, id and index so a model of the previous brand
     * cannot stay selected, then reloads the models for the new brand id.
     */
    private void showBrandDialog() {
        if (brandNames == null || brandNames.length == 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_brand)
                .setSingleChoiceItems(brandNames, brandIndex, null)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        final AlertDialog alertDialog = (AlertDialog) dialog;
                        int selectedIndex = alertDialog.getListView().getCheckedItemPosition();
                        brandIndex = selectedIndex;
                        binding.etBrand.setText(brandNames[brandIndex]);
                        binding.etModel.setText("");
                        modelId = "";
                        // Reset to 0 so the next model dialog preselects the first entry instead
                        // of a position that may lie past the end of a shorter new list.
                        modelIndex = 0;

                        brandId = vehicleMaster.getBrands().get(brandIndex).getId();
                        loadModels(brandId);

                    }
                })
                .show();
    }

    private void showModelDialog() {
        // Null means no brand has been confirmed yet; a zero-length array means the chosen brand
        // has no models.
        if (modelNames == null) {
            helper.showIndefiniteSnackbar(binding.etModel, getString(R.string.please_select_brand));
            return;
        } else if (modelNames.length == 0) {
            helper.showIndefiniteSnackbar(binding.etModel, getString(R.string.no_models));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_model)
                .setSingleChoiceItems(modelNames, modelIndex, null)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        final AlertDialog alertDialog = (AlertDialog) dialog;
                        int selectedIndex = alertDialog.getListView().getCheckedItemPosition();
                        modelIndex = selectedIndex;
                        binding.etModel.setText(modelNames[modelIndex]);
                        // modelItems and modelNames share the order set by loadModels, so the same
                        // position gives the matching id.
                        modelId = modelItems.get(modelIndex).getId();

                    }
                })
                .show();
    }

    /**
     * Builds title arrays in catalog order; a null list in the catalog leaves the matching array
     * null, which its dialog treats as nothing to show.
     */
    private void fillOptionArrays() {
        if (vehicleMaster == null) return;

        if (vehicleMaster.getVehicleTypes() != null) {
            serviceTypes = new String[vehicleMaster.getVehicleTypes().size()];
            for (int i = 0; i < vehicleMaster.getVehicleTypes().size(); i++) {
                serviceTypes[i] = vehicleMaster.getVehicleTypes().get(i).getTitle();
            }
        }

        if (vehicleMaster.getBrands() != null) {
            brandNames = new String[vehicleMaster.getBrands().size()];
            for (int i = 0; i < vehicleMaster.getBrands().size(); i++) {
                brandNames[i] = vehicleMaster.getBrands().get(i).getTitle();
            }
        }
    }

    /**
     * Asks for camera and external storage write permission together. When a rationale would be
     * shown, the request is cancelled and the settings dialog is offered instead; the image source
     * dialog opens only when every permission is granted, otherwise nothing happens.
     */
    private void checkCameraPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        showPermissionSettingsDialog();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showImageSourceDialog();
                        }
                    }
                }).check();
    }

    /**
     * Stops at the first failing check in this order. Missing selections show a snackbar anchored
     * on etModel, an empty text field gets an error on its layout and takes focus, and the photo
     * is checked last. Only when every check passes does the flow move on.
     */
    private void validateForm() {
        if (TextUtils.isEmpty(vehicleTypeId)) {
            helper.showIndefiniteSnackbar(binding.etModel, getString(R.string.please_select_vehicle));
        } else if (TextUtils.isEmpty(brandId)) {
            helper.showIndefiniteSnackbar(binding.etModel, getString(R.string.please_select_brand));
        } else if (TextUtils.isEmpty(modelId)) {
            helper.showIndefiniteSnackbar(binding.etModel, getString(R.string.please_select_model));
        } else if (TextUtils.isEmpty(binding.etManufacturer.getText().toString().trim())) {
            binding.tilManufacturer.setError(getString(R.string.val_manufacturer));
            binding.etManufacturer.requestFocus();
        } else if (TextUtils.isEmpty(binding.etNumberPlate.getText().toString().trim())) {
            binding.tilNumberPlate.setError(getString(R.string.val_number_plate));
            binding.etNumberPlate.requestFocus();
        } else if (TextUtils.isEmpty(binding.etColor.getText().toString().trim())) {
            binding.tilColor.setError(getString(R.string.val_color));
            binding.etColor.requestFocus();
        } else if (vehicleImage == null) {
            helper.showShortSnackbar(binding.btnAddVehicle, getString(R.string.select_vehicle_image));
        } else {
            openDocumentRegistration();
        }
    }

    /**
     * Text fields are trimmed here exactly as in validateForm, so the values checked are the
     * values sent. operator_id and company_id are added only when present, the photo goes under
     * the "image" key, and any document list returned earlier is passed back in.
     */
    private void openDocumentRegistration() {
        HashMap<String, String> params = new HashMap<>();
        params.put("driver_id", driverId);
        params.put("vehicle_type_id", vehicleTypeId);
        params.put("no_of_seat", seatCount);
        params.put("brand_id", brandId);
        params.put("model_id", modelId);
        params.put("manufacturer", binding.etManufacturer.getText().toString().trim());
        params.put("number_plate", binding.etNumberPlate.getText().toString().trim());
        params.put("color", binding.etColor.getText().toString().trim());

        if (!TextUtils.isEmpty(operatorId))
            params.put("operator_id", operatorId);

        if (!TextUtils.isEmpty(operationalAreaId))
            params.put("company_id", operationalAreaId);

        HashMap<String, File> files = new HashMap<>();
        files.put("image", vehicleImage);

        AddVehicleDocumentRegistrationActivity.start(this, params, files, documentItems);
    }

    public void showImageSourceDialog() {
        // Position 0 is camera and position 1 is gallery; the click handler below relies on this
        // order.
        final CharSequence[] options = {getString(R.string.check_in_detail_option_camera), getString(R.string.check_in_detail_option_gallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_option));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    PickerCallbacks.openCamera(AddVehicleActivity.this, 0);
                } else if (which == 1) {
                    PickerCallbacks.openGallery(AddVehicleActivity.this, 0);
                }
            }
        });
        builder.show();
    }

    /**
     * Show permission setting dialog with the message that some of our crucial permissions are disabled by the user
     */
    public void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.go_permission_settings)
                .setPositiveButton(R.string.str_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("easy_image_photos_list", photoFiles);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with request code 393 carry the document list back and replace documentItems
        // only when OK; every other request code goes to the image picker handler.
        if (requestCode == 393) {
            if (resultCode == RESULT_OK) {
                documentItems = (ArrayList<DocumentsResponse.Document>) data.getSerializableExtra("itemList");
            }
        } else {
            PickerCallbacks.handleActivityResult(requestCode, resultCode, data, this, new PickerCallbackAdapter() {
                @Override
                public void onPicked(PickerCallbacks.PickedImage pickedImage, int type) {
                    // When the picker reports a camera pick, the file from getCameraFile is
                    // deleted if one exists.
                    if (pickedImage == PickerCallbacks.PickedImage.CAMERA) {
                        File file = PickerCallbacks.getCameraFile(AddVehicleActivity.this);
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
                public void onPickCompleted(List<File> pickedImages, PickerCallbacks.PickedImage pickedImage, int type) {
                    // The picked list goes to saveVehicleImage, which uses only its first file.
                    saveVehicleImage(pickedImages);
                }
            });
        }
    }

    /**
     * super is not called, so the back key leaves only through the dialog's OK button, which
     * finishes the activity; Cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.vehicle_registration_first_back_press)
                .setCancelable(true)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ids other than the five registered in setupViews fall through the switch and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etServiceType:
                showServiceTypeDialog();
                break;
            case R.id.etBrand:
                showBrandDialog();
                break;
            case R.id.etModel:
                showModelDialog();
                break;
            case R.id.ivVehicleImage:
                checkCameraPermission();
                break;
            case R.id.btnAddVehicle:
                validateForm();
                break;
        }
    }
}
