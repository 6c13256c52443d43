/*
 * Runs a two-page driver registration form held in a view switcher: the first page takes personal,
 * contact, bank, identity, operational-area and operator details, and the second takes document
 * files. On creation it loads a configuration from driver/documentlist. That configuration decides
 * which optional sections show, supplies the identity extra fields and the document list, and sets
 * whether registration posts at once or goes through subscription selection first. The Next button
 * validates page one, then reloads documents for the chosen area, submits directly when no
 * documents are needed, or flips to the documents page; Register checks every document and calls
 * submitForm. Picked images and files come back through onActivityResult and are routed by the
 * shared documentType field.
 */
package com.valnotix.driver.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.valnotix.driver.R;
import com.valnotix.driver.databinding.RegisterFormBinding;
import com.valnotix.driver.ui.model.SessionData;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.suke.widget.SwitchButton;
import com.telteren.bookingnormal.ui.adapter.DocumentAdapter;
import com.telteren.bookingnormal.ui.model.DocumentsResponse;
import com.telteren.core.config.ApiClient;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.text.KeywordSpannable;
import com.telteren.core.text.SpanClickListener;
import com.telteren.core.text.TextRange;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.TextWatcherAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbackAdapter;
import com.telteren.core.utils.easyphotopicker.PickerCallbacks;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles every clickable view itself through onClick, dispatching on the view id, so each
 * listener registered in initViews with this ends up in that one switch.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before any other method runs; every view access in this class goes through
     * it, so nothing may touch views before setContentView has returned.
     */
    private RegisterFormBinding binding;
    /**
     * Compressed profile photo chosen when documentType is "0"; validateInputs refuses to continue
     * while it is null, and submitForm always sends it as the "image" file part.
     */
    private File userImage;
    private CountryPicker countryPicker;
    /**
     * dialCode is set by setDefaultCountry and then by the country picker. The name, email, social
     * and image values come from intent extras. documentType decides where the next picked file
     * goes: "0" means the profile photo and any other value is a document id passed to the
     * adapter.
     */
    private String dialCode, firstName, lastName, email, socialType, socialToken, imageUrl, documentType;
    private DocumentAdapter documentAdapter;
    /**
     * Null until the first successful driver/documentlist response; btnNext fetches it again
     * instead of moving on while it is null. Later requests replace only its documents or
     * operators lists.
     */
    private DocumentsResponse registrationConfig;
    /**
     * Created only when the location_on_login_enabled preference is true, which is also the only
     * case in which the location permission chain is started.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Boxed so that null means no fix yet; submitForm holds the form back while either is null and
     * the location preference is on.
     */
    private Double latitude, longitude;
    /**
     * locationRequestCode tags the location-settings resolution, so onActivityResult can tell its
     * result apart from picker results.
     */
    private final int locationRequestCode = 1000, documentPickRequestCode = 105;
    /**
     * Written to the saved state under "easy_image_photos_list" in onSaveInstanceState.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * defaultSubscription mirrors the server's default_subscription flag being "Y".
     * operationalAreaEnabled becomes true only when the server flag is "Y" and the area list is
     * non-empty. operatorEnabled follows the operator_enabled flag.
     */
    private boolean defaultSubscription = false, operatorEnabled = false, operationalAreaEnabled = false;
    /**
     * Index -1 means nothing has been picked; validateInputs blocks the form on -1 while the
     * matching section is active, so later list lookups with these indices only run after a real
     * choice.
     */
    private int selectedOperationalAreaIndex = -1, selectedOperatorIndex = -1;
    /**
     * Descriptors of the three identity extra fields, assigned by applyIdentityHints from the
     * server's field keys; they stay null when the server sends no matching key.
     */
    private DocumentsResponse.ExtraField identityTypeField, identityNumberField, cityField;

    /**
     * First step of the location chain: permission, then checkLocationSettings, then
     * fetchLastLocation. Every exit that ends the chain without a fix calls hideProgress, because
     * submitForm may have shown a progress dialog before starting it.
     */
    private void checkLocationPermission() {
        DebugLog.logErrorWithDefaultTag("finding location for register");
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    checkLocationSettings();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Cancelling the request ends this Dexter check at once; the driver is then sent
                // toward the system settings screen instead of being asked again.
                token.cancelPermissionRequest();
                hideProgress();
                showPermissionSettingsDialog();
            }
        }).check();
    }

    /**
     * Used both for the settings check and for the location updates, so the settings being checked
     * match the request that is later made: a 10000 ms interval, a 5000 ms fastest interval and
     * high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Starts location updates with the shared request, then reads the last known location and
     * stores its coordinates. A null location calls this method again, so it keeps asking until a
     * location is returned or a failure ends the attempt.
     */
    private void fetchLastLocation() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Returns without hiding the progress when fine location is not granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError("Permission Check");
            return;
        }
        try {
            locationClient.requestLocationUpdates(createLocationRequest(), null);
            Task<Location> locationResult = locationClient.getLastLocation();

            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // Progress is hidden on every completion. Only a successful task with a
                    // non-null location stores latitude and longitude, and the two are always
                    // written together.
                    hideProgress();
                    if (task.isSuccessful()) {
                        Location lastKnownLocation = task.getResult();
                        if (lastKnownLocation == null) {
                            fetchLastLocation();
                            return;
                        }
                        latitude = lastKnownLocation.getLatitude();
                        longitude = lastKnownLocation.getLongitude();
                    }
                }
            });

            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only an ApiException whose status code is 7 gets a visible message, the
                    // no-internet toast; any other failure only hides the progress.
                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                        com.google.android.gms.common.api.ApiException mException = (com.google.android.gms.common.api.ApiException) e;
                        int statusCode = mException.getStatusCode();
                        if (statusCode == 7) {
                            Toast.makeText(RegistrationActivity.this, getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                    hideProgress();
                }
            });
        } catch (SecurityException e) {
            hideProgress();
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Builds one extra-field entry for the registration request. For a field with id 12 and the
     * value "abc" it yields
     * {"company_extra_field_id":12,"expiry_date":"","field_type":...,"field_value":"abc"};
     * expiry_date is always sent as an empty string.
     */
    private JSONObject buildExtraField(DocumentsResponse.ExtraField field, String value) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        json.put("company_extra_field_id", field.getExtraFieldId());
        json.put("expiry_date", "");
        json.put("field_type", field.getFieldType());
        json.put("field_value", value);
        return json;
    }

    /**
     * Starts the activity with no extras, so readIntentExtras leaves every social sign-up field
     * null and nothing is prefilled.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends the completed form and its files to driver/register. On success the response is parsed
     * into SessionData and a dialog is shown; closing that dialog picks the next screen from the
     * vehicle-registration flag and finishes this activity. Errors show the server's message in a
     * snackbar.
     */
    private void postRegistration(HashMap<String, String> parameters, HashMap<String, File> files) {
        ApiRequest apiRequest = new ApiRequest(this, "driver/register");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.btnRegister, message);
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson mGson = new GsonBuilder().create();
                final SessionData sessionData = mGson.fromJson(response.toString(), SessionData.class);
                // Vehicle registration "N", in any letter case, selects register_msg; any other
                // value, null included, selects the message for drivers who still have to add a
                // vehicle.
                int titleRes = "N".equalsIgnoreCase(sessionData.getVehicleRegistration()) ? R.string.register_msg : R.string.reg_msg_when_vehicle;
                new AlertDialog.Builder(RegistrationActivity.this)
                        .setTitle(R.string.register)
                        .setMessage(titleRes)
                        .setCancelable(true)
                        .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if ("N".equalsIgnoreCase(sessionData.getVehicleRegistration())) {
                                    LoginActivity.start(RegistrationActivity.this);
                                } else {
                                    Bundle bundle = new Bundle();
                                    // The operator and area ids repeat what was already sent in
                                    // the registration; their indices are valid here because
                                    // validateInputs refused to submit while either active
                                    // selection was -1.
                                    if (binding.sbOperator.isChecked()) {
                                        bundle.putString("operatorId", registrationConfig.getOperators().get(selectedOperatorIndex).getOperatorId());
                                    }
                                    if (operationalAreaEnabled) {
                                        bundle.putString("operationalAreaId", registrationConfig.getOperationalAreas().get(selectedOperationalAreaIndex).getCompanyId());
                                    }
                                    AddVehicleActivity.start(RegistrationActivity.this, sessionData.getUser().getId(), bundle);
                                }
                                finish();
                            }
                        })
                        .create().show();
            }
        });
        apiRequest.send(parameters, files);
    }

    /**
     * Uses only the first returned file and compresses it before use. With documentType "0" it
     * becomes the profile photo shown as a circle; otherwise the adapter entry for that document
     * id gets the file and the licence placeholder row is hidden. An IOException leaves the
     * current selection unchanged.
     */
    private void onFilesSelected(List<File> mediaFiles) {
        DebugLog.logError("Path : " + mediaFiles.get(0).getAbsolutePath());
        File originalFile = mediaFiles.get(0);
        try {
            File compressedBitmap = new id.zelory.compressor.Compressor(RegistrationActivity.this).compressToFile(originalFile);
            if ("0".equalsIgnoreCase(documentType)) {
                userImage = compressedBitmap;
                ImageLoader.loadCircularFileImage(com.bumptech.glide.Glide.with(this), compressedBitmap, binding.ivUserImage);
            } else {
                documentAdapter.updateDocument(documentType, compressedBitmap, true);
                binding.llLicenceFront.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the field is empty, shows "please enter <title>" as the error and moves
     * focus there. When field is null, the layout hint is used as the title.
     */
    private boolean validateField(EditText editText, TextInputLayout textInputLayout, DocumentsResponse.ExtraField field) {
        // An error here reads like "please enter" + space + the title, for example "please enter
        // ID Number" when the field's title is "ID Number"; whitespace-only input counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            textInputLayout.setError(getString(R.string.please_enter) + getString(R.string.space) + (field != null ? field.getFieldTitle() : textInputLayout.getHint()));
            editText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Wires every listener and the document list. Non-trivial steps: document taps and switch
     * changes, the name input filter, the country picker callback, and an early location lookup
     * when the location preference is on.
     */
    private void initViews() {
        binding.etFirstName.addTextChangedListener(new TextWatcherAdapter(binding.etFirstName, binding.tilFirstName));
        binding.etLastName.addTextChangedListener(new TextWatcherAdapter(binding.etLastName, binding.tilLastName));
        binding.etEmail.addTextChangedListener(new TextWatcherAdapter(binding.etEmail, binding.tilEmail));
        binding.etAddress.addTextChangedListener(new TextWatcherAdapter(binding.etAddress, binding.tilAddress));
        binding.etPhone.addTextChangedListener(new TextWatcherAdapter(binding.etAddress, binding.tilAddress));
        binding.etAccountName.addTextChangedListener(new TextWatcherAdapter(binding.etAccountName, binding.tilAccountName));
        binding.etAccountNumber.addTextChangedListener(new TextWatcherAdapter(binding.etAccountNumber, binding.tilAccountNumber));
        binding.etBankName.addTextChangedListener(new TextWatcherAdapter(binding.etBankName, binding.tilBankName));
        binding.etOperationalArea.addTextChangedListener(new TextWatcherAdapter(binding.etOperationalArea, binding.tilOperationalArea));
        binding.etOperator.addTextChangedListener(new TextWatcherAdapter(binding.etOperator, binding.tilOperator));
        binding.etExtraFieldIdentityType.addTextChangedListener(new TextWatcherAdapter(binding.etExtraFieldIdentityType, binding.tilExtraFieldIdentityType));
        binding.etExtraFieldIdNo.addTextChangedListener(new TextWatcherAdapter(binding.etExtraFieldIdNo, binding.tilExtraFieldIdNo));
        binding.etExtraFieldCity.addTextChangedListener(new TextWatcherAdapter(binding.etExtraFieldCity, binding.tilExtraFieldCity));
        binding.llCodePicker.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.flUserImage.setOnClickListener(this);
        binding.ivLicenceFront.setOnClickListener(this);
        binding.btnRegister.setOnClickListener(this);
        binding.flSelectOperator.setOnClickListener(this);
        binding.etOperator.setOnClickListener(this);
        binding.tilOperator.setOnClickListener(this);
        binding.etOperationalArea.setOnClickListener(this);
        binding.tilOperationalArea.setOnClickListener(this);
        // Tapping a document row records its id as documentType before asking for permissions, so
        // the file picked afterwards is routed to that row by onFilesSelected or onActivityResult.
        documentAdapter = new DocumentAdapter(new ArrayList<DocumentsResponse.Document>(), R.layout.row_item_document_upload, this) {
            @Override
            public void onDocumentClicked(DocumentsResponse.Document document) {
                documentType = document.getDocumentId();
                requestDocumentPermissions();
            }
        };
        binding.recycler.setAdapter(documentAdapter);
        // Showing or hiding the operator field follows the switch; validateInputs also reads the
        // switch, so an unchecked switch removes the operator requirement.
        binding.sbOperator.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                binding.tilOperator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Strips every character listed in blockCharacterSet, the space included, from newly typed
        // or pasted text in the name fields.
        InputFilter noSpaceAndSpecialCharFilter = new InputFilter() {
            String blockCharacterSet = "`~!@#$%^&*()_-+={[}]|\\;:'\",<.>/?\u20b9 ";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean keepOriginal = true;
                // Scans only the inserted range source[start, end); text already in the field is
                // not re-checked.
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (!blockCharacterSet.contains(String.valueOf(currentChar))) {
                        filteredStringBuilder.append(currentChar);
                    } else {
                        keepOriginal = false;
                    }
                }
                // Returning null tells the framework to accept the input unchanged; this happens
                // only when no blocked character was found. Typing "Ab c" returns "Abc" instead.
                if (keepOriginal) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(filteredStringBuilder);
                        // Keeps styling such as composing spans on the filtered text, so keyboards
                        // that mark their composing text still work after a character is removed.
                        TextUtils.copySpansFrom((Spanned) source, start, filteredStringBuilder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return filteredStringBuilder;
                    }
                }
            }
        };
        binding.etFirstName.setFilters(new InputFilter[]{noSpaceAndSpecialCharFilter});
        binding.etLastName.setFilters(new InputFilter[]{noSpaceAndSpecialCharFilter});
        countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        countryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // The picker's dialCode parameter shadows the field, so the field has to be set
                // through RegistrationActivity.this.
                RegistrationActivity.this.dialCode = dialCode;
                binding.tvCode.setText(dialCode);
                binding.ivFlag.setImageResource(flagDrawableResID);
                countryPicker.dismiss();
            }
        });
        // Starting the lookup here gives the location time to arrive before submit; submitForm
        // checks the same preference and waits when no coordinates have been stored.
        if (preferences.getBoolean("location_on_login_enabled", false)) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            checkLocationPermission();
        }
    }

    /**
     * Shows the picker only when no fragment is present under either tag, which prevents stacking
     * a second copy on repeated taps. Any exception from the fragment manager is printed and the
     * picker simply does not appear.
     */
    private void showCountryPicker() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment prev = supportFragmentManager.findFragmentByTag("COUNTRY_PICKER");
            Fragment prev2 = supportFragmentManager.findFragmentByTag("COUNTRY_PICKER_CODE");
            if (prev == null && prev2 == null) {
                countryPicker.show(supportFragmentManager, "COUNTRY_PICKER");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's navigation icon goes through onBackPressed, so on the documents page it
        // returns to the form page instead of closing the screen.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true when something is wrong, which is the reverse of a "valid" flag. It stops at
     * the first failed check, in the form's on-screen order, and focuses that field. Lengths are
     * measured after trimming: phone "1234567" (7 characters) fails the minimum of 8, and account
     * number "12345" fails the minimum of 6.
     */
    private boolean validateInputs() {
        if (binding.etFirstName.getText().toString().trim().isEmpty()) {
            binding.tilFirstName.setError(getString(R.string.validation_firstname));
            binding.etFirstName.requestFocus();
            return true;
        } else if (binding.etLastName.getText().toString().trim().isEmpty()) {
            binding.tilLastName.setError(getString(R.string.validation_lastname));
            binding.etLastName.requestFocus();
            return true;
        } else if (binding.etEmail.getText().toString().trim().isEmpty()) {
            binding.tilEmail.setError(getString(R.string.validation_email));
            binding.etEmail.requestFocus();
            return true;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(binding.etEmail.getText().toString().trim()).matches()) {
            binding.tilEmail.setError(getString(R.string.validation_invalid_email));
            binding.etEmail.requestFocus();
            return true;
        } else if (TextUtils.isEmpty(dialCode)) {
            helper.showLongSnackbar(binding.btnNext, getString(R.string.validation_country_code));
            return true;
        } else if (TextUtils.isEmpty(binding.etPhone.getText().toString().trim())) {
            helper.showLongSnackbar(binding.btnNext, getString(R.string.validation_phone));
            binding.etPhone.requestFocus();
            return true;
        } else if (binding.etPhone.getText().toString().trim().length() < 8) {
            helper.showLongSnackbar(binding.btnNext, getString(R.string.validation_invalid_phone));
            binding.etPhone.requestFocus();
            return true;
        } else if (binding.etAddress.getText().toString().trim().isEmpty()) {
            binding.tilAddress.setError(getString(R.string.validation_address));
            binding.etAddress.requestFocus();
            return true;
        } else if (validateIdentityFields()) {
            return true;
        } else if (binding.etAccountName.getText().toString().trim().isEmpty()) {
            binding.tilAccountName.setError(getString(R.string.validation_account_name));
            binding.etAccountName.requestFocus();
            return true;
        } else if (binding.etAccountNumber.getText().toString().trim().isEmpty()) {
            binding.tilAccountNumber.setError(getString(R.string.validation_account_number));
            binding.etAccountNumber.requestFocus();
            return true;
        } else if (binding.etAccountNumber.getText().toString().trim().length() < 6) {
            binding.tilAccountNumber.setError(getString(R.string.validation_invalid_account_number));
            binding.etAccountNumber.requestFocus();
            return true;
        } else if (binding.etBankName.getText().toString().trim().isEmpty()) {
            binding.tilBankName.setError(getString(R.string.validation_bank_name));
            binding.etBankName.requestFocus();
            return true;
        } else if (operationalAreaEnabled && selectedOperationalAreaIndex == -1) {
            binding.tilOperationalArea.setError(getString(R.string.validation_operational_area));
            return true;
        } else if (binding.sbOperator.isChecked() && selectedOperatorIndex == -1) {
            binding.tilOperator.setError(getString(R.string.validation_operator));
            return true;
        } else if (userImage == null) {
            helper.showLongSnackbar(binding.btnNext, getString(R.string.select_user_image));
            return true;
        }
        return false;
    }

    /**
     * Runs from btnRegister on the documents page. Every adapter item must have a file whose
     * AppUtils.getFileSizeMb value is no more than 5; the first failure shows a snackbar naming
     * the problem and stops. An empty list passes straight to submitForm.
     */
    private void validateDocuments() {
        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() == null) {
                helper.showLongSnackbar(binding.tvTerms, getString(R.string.select_licence_front_image) + getString(R.string.space) + document.getTitle());
                return;
            }
            if (AppUtils.getFileSizeMb(document.getFile()) > 5) {
                helper.showLongSnackbar(binding.tvTerms, getString(R.string.document_validation));
                return;
            }
        }
        submitForm();
    }

    /**
     * Builds the request fields and file parts and sends them, or hands them to subscription
     * selection. When the location preference is on and no coordinates are stored yet, it starts a
     * lookup and returns; the lookup only stores the coordinates, so the form is sent on the next
     * tap.
     */
    private void submitForm() {
        if (preferences.getBoolean("location_on_login_enabled", false)) {
            if (this.latitude == null || this.longitude == null) {
                showProgress(getString(R.string.str_finding_location));
                checkLocationPermission();
                return;
            }
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("first_name", binding.etFirstName.getText().toString().trim());
        parameters.put("last_name", binding.etLastName.getText().toString().trim());
        parameters.put("email", binding.etEmail.getText().toString().trim());
        parameters.put("phone_no", binding.etPhone.getText().toString().trim());
        parameters.put("dial_code", dialCode);
        parameters.put("address", binding.etAddress.getText().toString().trim());
        parameters.put("account_name", binding.etAccountName.getText().toString().trim());
        parameters.put("account_number", binding.etAccountNumber.getText().toString().trim());
        parameters.put("bank_name", binding.etBankName.getText().toString().trim());
        // The messaging token is read fresh here, while the documentlist requests use the token
        // stored in preferences.
        parameters.put("device_id", FirebaseInstanceId.getInstance().getToken());
        parameters.put("device_type", "A");
        // Adds the three identity entries as one JSON array string; buildExtraFieldsJson returns
        // "" when it cannot build them.
        parameters.put("extra_fields", buildExtraFieldsJson());
        // Device details are added only when READ_PHONE_STATE is granted; this screen never
        // requests that permission itself, so without it these four keys are left out.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            parameters.put("device_info", AppUtils.getDeviceInfo(this));
            parameters.put("app_version", "1.0.12");
            parameters.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            parameters.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        }
        // Latitude and longitude are always set together by fetchLastLocation, so checking
        // latitude alone covers both.
        if (latitude != null) {
            parameters.put("latitude", String.valueOf(latitude));
            parameters.put("longitude", String.valueOf(longitude));
        }
        if (operationalAreaEnabled) {
            parameters.put("operational_area_id", registrationConfig.getOperationalAreas().get(selectedOperationalAreaIndex).getCompanyId());
        }
        if (binding.sbOperator.isChecked()) {
            parameters.put("operator_id", registrationConfig.getOperators().get(selectedOperatorIndex).getOperatorId());
        }
        // The referral flag is stored from the documentlist response, and the referral code field
        // is only shown when that flag is "Y"; the code is sent even when the field is empty.
        if ("Y".equalsIgnoreCase(preferences.getString("is_refer_a_friend_enable", "N"))) {
            parameters.put("referral_code", binding.etReferCode.getText().toString().trim());
        }
        // The profile photo always goes as "image"; each document with a file goes as "document"
        // plus its id, for example "document2" for id "2".
        HashMap<String, File> files = new HashMap<>();
        files.put("image", userImage);
        for (DocumentsResponse.Document document : documentAdapter.getItems()) {
            if (document.getFile() != null) {
                files.put("document" + document.getDocumentId(), document.getFile());
            }
        }
        // Without a default plan the driver picks one first; SelectSubscriptionListActivity sends
        // this registration with the chosen subscription_id.
        if (defaultSubscription) {
            postRegistration(parameters, files);
        } else {
            // Both maps are serializable HashMaps, which is what lets them travel as intent extras
            // to the subscription screen.
            Intent intent = new Intent(this, SelectSubscriptionListActivity.class);
            intent.putExtra("params", parameters);
            intent.putExtra("stringFileHashMap", files);
            startActivity(intent);
        }
    }

    /**
     * Joins five strings with spaces into the consent sentence, then makes the terms and privacy
     * phrases clickable in the primary text color. Each phrase is tagged with its URL from
     * ApiClient, and a tap currently shows that tag in a toast.
     */
    private void setupTermsText() {
        KeywordSpannable spannable = KeywordSpannable.of(this, getString(R.string.term_by_continue) + " " + getString(R.string.term_to) + " " + getString(R.string.term_terms_and_condition) + " " + getString(R.string.term_and) + " " + getString(R.string.term_privacy))
                .setOnSpanClickListener(binding.tvTerms, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence source, TextRange range, Object tag) {
                        Toast.makeText(RegistrationActivity.this, tag.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
                .search(getString(R.string.term_terms_and_condition))
                .clickable()
                .applyColor(R.color.colorTextPrimary)
                .tag(ApiClient.termsUrl)
                .search(getString(R.string.term_privacy))
                .clickable()
                .applyColor(R.color.colorTextPrimary)
                .tag(ApiClient.privacyUrl);
        binding.tvTerms.setText(spannable);
    }

    /**
     * Asks for camera and storage write access before offering sources. When all are granted the
     * source dialog opens; a plain denial does nothing, and a rationale case cancels and offers
     * the settings dialog.
     */
    private void requestDocumentPermissions() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    showDocumentSourceDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
                showPermissionSettingsDialog();
            }
        }).check();
    }

    /**
     * Lists areas by company name with the current index preselected (-1 preselects none).
     * Choosing the already selected row does nothing. A new choice stores the index and, when
     * operators are enabled, clears the operator choice and reloads the operators for the new
     * area's company.
     */
    private void showOperationalAreaDialog() {
        List<DocumentsResponse.OperationalArea> areas = registrationConfig.getOperationalAreas();
        String[] items = new String[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            items[i] = areas.get(i).getCompanyName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_operational_area)
                .setSingleChoiceItems(items, selectedOperationalAreaIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which != selectedOperationalAreaIndex) {
                            selectedOperationalAreaIndex = which;
                            binding.etOperationalArea.setText(registrationConfig.getOperationalAreas().get(which).getCompanyName());
                            if (operatorEnabled) {
                                selectedOperatorIndex = -1;
                                binding.etOperator.setText("");
                                loadOperators();
                            }
                        }
                    }
                })
                .create().show();
    }

    /**
     * Any tap, even on the current row, overwrites selectedOperatorIndex and the shown name;
     * operators are listed by full name in server order.
     */
    private void showOperatorDialog() {
        List<DocumentsResponse.Operator> operators = registrationConfig.getOperators();
        String[] items = new String[operators.size()];
        for (int i = 0; i < operators.size(); i++) {
            items[i] = operators.get(i).getFullName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_operator)
                .setSingleChoiceItems(items, selectedOperatorIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectedOperatorIndex = which;
                        binding.etOperator.setText(registrationConfig.getOperators().get(which).getFullName());
                    }
                })
                .create().show();
    }

    /**
     * Builds the three identity entries in a fixed order: identity type, identity number, city.
     * Any exception, including one thrown while reading a descriptor left null by
     * applyIdentityHints, is printed and makes the whole value "".
     */
    private String buildExtraFieldsJson() {
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            jsonArray.put(buildExtraField(identityTypeField, binding.etExtraFieldIdentityType.getText().toString().trim()));
            jsonArray.put(buildExtraField(identityNumberField, binding.etExtraFieldIdNo.getText().toString().trim()));
            jsonArray.put(buildExtraField(cityField, binding.etExtraFieldCity.getText().toString().trim()));
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Checks type, number and city in that order and stops at the first empty one, so only one
     * error is shown at a time.
     */
    private boolean validateIdentityFields() {
        // These fields are filled only by applyIdentityHints when the server sends the matching
        // keys; a missing key leaves the field null, and validateField then falls back to the hint.
        if (validateField(binding.etExtraFieldIdentityType, binding.tilExtraFieldIdentityType, identityTypeField)) {
            return true;
        }
        if (validateField(binding.etExtraFieldIdNo, binding.tilExtraFieldIdNo, identityNumberField)) {
            return true;
        }
        if (validateField(binding.etExtraFieldCity, binding.tilExtraFieldCity, cityField)) {
            return true;
        }
        return false;
    }

    /**
     * Matches each server field by its key against the three known keys, sets the layout hint to
     * the field's title and keeps the field for validation and submission. Unknown keys are
     * ignored, and a repeated key overwrites the earlier match.
     */
    private void applyIdentityHints() {
        List<DocumentsResponse.ExtraField> extraFields = registrationConfig.getExtraFields();
        if (extraFields == null) {
            return;
        }
        for (DocumentsResponse.ExtraField field : extraFields) {
            switch (field.getFieldKey()) {
                case "d_identity_type":
                    binding.tilExtraFieldIdentityType.setHint(field.getFieldTitle());
                    identityTypeField = field;
                    break;
                case "d_identity_number":
                    binding.tilExtraFieldIdNo.setHint(field.getFieldTitle());
                    identityNumberField = field;
                    break;
                case "d_city":
                    binding.tilExtraFieldCity.setHint(field.getFieldTitle());
                    cityField = field;
                    break;
            }
        }
    }

    /**
     * Fetches the registration configuration and applies it to the screen. It runs from onCreate
     * and again from btnNext while the configuration is still null. It turns on the referral,
     * operational-area, operator and document sections from the response flags, decides the button
     * labels from default_subscription, and fills the identity hints last.
     */
    private void fetchDocumentList() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/documentlist");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson mGson = new GsonBuilder().create();
                // The referral flag is stored in preferences rather than in a field, so submitForm
                // and later screens read the same value.
                if (response.has("is_referral_enabled")) {
                    preferences.setAppString("is_refer_a_friend_enable", response.optString("is_referral_enabled"));
                }
                if ("Y".equalsIgnoreCase(preferences.getString("is_refer_a_friend_enable", "N"))) {
                    binding.tilReferCode.setVisibility(View.VISIBLE);
                }
                // When the key is absent the previous value stays; it starts as false, which
                // routes submission through subscription selection.
                if (response.has("default_subscription")) {
                    defaultSubscription = "Y".equalsIgnoreCase(response.optString("default_subscription"));
                }
                if(defaultSubscription){
                    binding.btnRegister.setText(R.string.register);
                }
                registrationConfig = TextUtils.isEmpty(response.toString()) ? null : mGson.fromJson(response.toString(), DocumentsResponse.class);
                if (registrationConfig != null) {
                    if (response.has("operational_area") && "Y".equalsIgnoreCase(response.optString("operational_area"))) {
                        // The section is shown only when the flag is "Y" and at least one area
                        // exists; the first area marked primary is preselected. With no primary
                        // area the index stays -1 and validateInputs requires a choice.
                        if (registrationConfig.getOperationalAreas() != null && !registrationConfig.getOperationalAreas().isEmpty()) {
                            operationalAreaEnabled = true;
                            binding.tilOperationalArea.setVisibility(View.VISIBLE);
                            List<DocumentsResponse.OperationalArea> areas = registrationConfig.getOperationalAreas();
                            for (int i = 0; i < areas.size(); i++) {
                                if ("Y".equalsIgnoreCase(areas.get(i).getIsPrimary())) {
                                    selectedOperationalAreaIndex = i;
                                    binding.etOperationalArea.setText(areas.get(i).getCompanyName());
                                    break;
                                }
                            }
                        }
                    }
                    // The operator row appears only when there are operators to pick, but
                    // operatorEnabled is set from the flag alone, so a later area change still
                    // reloads operators.
                    if (response.has("operator_enabled") && "Y".equalsIgnoreCase(response.optString("operator_enabled"))) {
                        operatorEnabled = true;
                        if (registrationConfig.getOperators() != null && !registrationConfig.getOperators().isEmpty()) {
                            binding.flSelectOperator.setVisibility(View.VISIBLE);
                        }
                    }
                    // With no documents, btnNext submits directly, so its label becomes Register
                    // when the registration will also be posted directly.
                    if (registrationConfig.getDocuments().isEmpty()) {
                        if(defaultSubscription) {
                            binding.btnNext.setText(R.string.register);
                        }
                    } else {
                        documentAdapter.replaceItems(registrationConfig.getDocuments());
                    }
                    applyIdentityHints();
                }
            }
        });
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_id", preferences.getFcmToken());
        parameters.put("device_type", "A");
        apiRequest.sendWithoutFiles(parameters);
    }

    /**
     * Fetches the documents for the chosen area's company id from the same endpoint and stores
     * them in registrationConfig. An empty list goes straight to submitForm; otherwise the adapter
     * is filled and the switcher moves to the documents page. A response without a documents list
     * changes nothing.
     */
    private void loadDocumentsForArea() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/documentlist");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson mGson = new GsonBuilder().create();
                DocumentsResponse configResponse = TextUtils.isEmpty(response.toString()) ? null : mGson.fromJson(response.toString(), DocumentsResponse.class);
                if (configResponse != null && configResponse.getDocuments() != null) {
                    registrationConfig.setDocuments(configResponse.getDocuments());
                    if(configResponse.getDocuments().size() == 0){
                        submitForm();
                    }else {
                        documentAdapter.replaceItems(configResponse.getDocuments());
                        binding.viewSwitcher.setInAnimation(AnimationUtils.makeInAnimation(RegistrationActivity.this, true));
                        binding.viewSwitcher.setOutAnimation(AnimationUtils.makeOutAnimation(RegistrationActivity.this, true));
                        binding.viewSwitcher.showNext();
                    }

                }
            }
        });
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_id", preferences.getFcmToken());
        parameters.put("device_type", "A");
        // selectedOperationalAreaIndex is not -1 here, because btnNext only calls this after
        // validateInputs has confirmed an area is chosen.
        parameters.put("company_id", registrationConfig.getOperationalAreas().get(selectedOperationalAreaIndex).getCompanyId());
        apiRequest.sendRequest(parameters, null, false);
    }

    /**
     * Fetches the operator list for the newly chosen area's company id and stores it in
     * registrationConfig. An empty list unchecks the switch and hides the row, which also drops
     * the operator requirement from validateInputs.
     */
    private void loadOperators() {
        ApiRequest apiRequest = new ApiRequest(this, "driver/documentlist");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();
            }

            @Override
            public void onSuccess(int status, JSONObject response) {
                hideProgress();
                Gson mGson = new GsonBuilder().create();
                DocumentsResponse configResponse = TextUtils.isEmpty(response.toString()) ? null : mGson.fromJson(response.toString(), DocumentsResponse.class);
                if (configResponse != null && configResponse.getOperators() != null) {
                    registrationConfig.setOperators(configResponse.getOperators());
                    if (configResponse.getOperators() != null && !configResponse.getOperators().isEmpty()) {
                        binding.flSelectOperator.setVisibility(View.VISIBLE);
                    } else {
                        binding.sbOperator.setChecked(false);
                        binding.flSelectOperator.setVisibility(View.GONE);
                    }
                }
            }
        });
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_id", preferences.getFcmToken());
        parameters.put("device_type", "A");
        parameters.put("company_id", registrationConfig.getOperationalAreas().get(selectedOperationalAreaIndex).getCompanyId());
        apiRequest.sendRequest(parameters, null, false);
    }

    /**
     * Looks up the default country by name in the picker's country table and uses its dial code
     * and flag. It runs last in onCreate, so dialCode starts set before any user choice.
     */
    private void setDefaultCountry() {
        com.mukesh.countrypicker.Country saudi = com.mukesh.countrypicker.Country.getCountryByName("Saudi Arabia");
        dialCode = saudi.getDialCode();
        int resId = saudi.getFlag();
        binding.ivFlag.setImageResource(resId);
        binding.tvCode.setText(dialCode);
    }

    /**
     * Reads the social sign-up extras; the three text fields are filled only when a "token" extra
     * is present. It runs before initViews in onCreate, so the name filters are not yet attached
     * when the prefilled text is set.
     */
    public void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("fname")) {
                this.firstName = getIntent().getExtras().getString("fname");
            }
            if (getIntent().getExtras().containsKey("lname")) {
                this.lastName = getIntent().getExtras().getString("lname");
            }
            if (getIntent().getExtras().containsKey("email")) {
                this.email = getIntent().getExtras().getString("email");
            }
            if (getIntent().getExtras().containsKey("socialType")) {
                this.socialType = getIntent().getExtras().getString("socialType");
            }
            if (getIntent().getExtras().containsKey("image")) {
                this.imageUrl = getIntent().getExtras().getString("image");
            }
            if (getIntent().getExtras().containsKey("token")) {
                this.socialToken = getIntent().getExtras().getString("token");
                fillPrefilledFields();
            }
        }
    }

    public void fillPrefilledFields() {
        binding.etFirstName.setText(firstName);
        binding.etLastName.setText(lastName);
        binding.etEmail.setText(email);
    }

    /**
     * The profile photo (documentType "0") offers camera and gallery; documents also offer a PDF
     * option. Camera and gallery go through PickerCallbacks with type 0, and PDF through the file
     * picker with a limit of one file. All results come back in onActivityResult.
     */
    public void showDocumentSourceDialog() {
        CharSequence[] items = "0".equalsIgnoreCase(documentType) ? new CharSequence[]{
                getString(R.string.check_in_detail_option_camera),
                getString(R.string.check_in_detail_option_gallery)
        } : new CharSequence[]{
                getString(R.string.check_in_detail_option_camera),
                getString(R.string.check_in_detail_option_gallery),
                getString(R.string.pdf)

        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_option));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    PickerCallbacks.openCamera(RegistrationActivity.this, 0);
                } else if (which == 1) {
                    PickerCallbacks.openGallery(RegistrationActivity.this, 0);
                } else if (which == 2) {
                    FilePickerBuilder.getInstance().setMaxCount(1).pickFile(RegistrationActivity.this);
                }
            }
        });
        builder.show();
    }

    /**
     * Lets the driver open the app's system settings to grant a permission that is no longer asked
     * for in a dialog; Cancel only closes the dialog.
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks whether the device's location settings satisfy the shared request. Success moves on
     * to fetchLastLocation. A failure is cast to ApiException for its status code, so only that
     * exception type is handled here.
     */
    public void checkLocationSettings() {
        LocationRequest locationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                fetchLastLocation();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                com.google.android.gms.common.api.ApiException mException = (com.google.android.gms.common.api.ApiException) e;
                int statusCode = mException.getStatusCode();
                switch (statusCode) {
                    // Only a resolvable failure opens the settings dialog, with its result
                    // returned under locationRequestCode; other status codes only hide the progress
                    // and leave latitude and longitude null.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The dialog's outcome arrives in onActivityResult under
                            // locationRequestCode, which restarts the chain when the driver
                            // accepts.
                            resolvable.startResolutionForResult(RegistrationActivity.this, locationRequestCode);
                        } catch (IntentSender.SendIntentException sendEx) {
                            hideProgress();
                        }
                        break;
                    default:
                        hideProgress();
                        break;
                }
            }
        });
    }

    /**
     * Routes three kinds of results. The document file picker is keyed 234, the location-settings
     * resolution is keyed locationRequestCode, and everything else goes to PickerCallbacks for
     * camera and gallery images. File-picker documents are stored uncompressed with the adapter's
     * last argument false, unlike picked images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 234) { // document picker result
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first path is used, and a file that no longer exists on disk is skipped
                // without any message.
                List<String> selectedFiles = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
                if (!selectedFiles.isEmpty()) {
                    File file = new File(selectedFiles.get(0));
                    if (file.exists()) {
                        documentAdapter.updateDocument(documentType, file, false);
                    }
                }
            }
        } else if (requestCode == locationRequestCode) { // 1000 = Location request code
            if (resultCode == Activity.RESULT_OK) {
                // Re-entering at checkLocationPermission runs the settings check again and then
                // fetches the location, now that the driver has enabled location.
                if (ContextCompat.checkSelfPermission(RegistrationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                }
            } else {
                hideProgress();
            }
        } else {
            PickerCallbacks.handleActivityResult(requestCode, resultCode, data, this, new PickerCallbackAdapter() {
                @Override
                public void onPickCompleted(List<File> results, PickerCallbacks.PickedImage source, int type) {
                    onFilesSelected(results);
                }

                @Override
                public void onPicked(PickerCallbacks.PickedImage pickedImage, int type) {
                    // When onPicked reports the camera as the source, the temporary camera file is
                    // deleted.
                    if (pickedImage == PickerCallbacks.PickedImage.CAMERA) {
                        File cameraFile = com.telteren.core.utils.easyphotopicker.PickerCallbacks.getCameraFile(RegistrationActivity.this);
                        if (cameraFile != null) {
                            cameraFile.delete();
                        }
                    }
                }

                @Override
                public void onPickError(Exception exception, PickerCallbacks.PickedImage pickedImage, int type) {
                    exception.printStackTrace();
                }
            });
        }
    }

    /**
     * On the documents page (child 1), back returns to the form page with its entries kept; only
     * from the form page does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (binding.viewSwitcher.getDisplayedChild() == 1) {
            binding.viewSwitcher.setInAnimation(AnimationUtils.makeInAnimation(RegistrationActivity.this, true));
            binding.viewSwitcher.setOutAnimation(AnimationUtils.makeOutAnimation(RegistrationActivity.this, true));
            binding.viewSwitcher.showPrevious();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCodePicker:
                showCountryPicker();
                break;
            case R.id.flSelectOperator:
                // Flipping the switch fires its listener, which shows or hides the operator field.
                binding.sbOperator.setChecked(!binding.sbOperator.isChecked());
                break;
            case R.id.etOperationalArea:
            case R.id.tilOperationalArea:
                showOperationalAreaDialog();
                break;
            case R.id.etOperator:
            case R.id.tilOperator:
                showOperatorDialog();
                break;
            case R.id.btnRegister:
                validateDocuments();
                break;
            // Validates page one, then moves on. With no configuration yet it fetches it again and
            // the driver taps once more. With areas enabled it reloads documents for the chosen
            // area, and that response decides between submitting and flipping pages. Otherwise it
            // submits when there are no documents, or shows the documents page.
            case R.id.btnNext:
                if (validateInputs()) {
                    return;
                }
                if(registrationConfig == null){
                    fetchDocumentList();
                    return;
                }
                if (operationalAreaEnabled) {
                    loadDocumentsForArea();
                    return;
                }
                if(registrationConfig.getDocuments().size() == 0) {
                    submitForm();
                    return;
                }
                binding.viewSwitcher.setInAnimation(AnimationUtils.makeInAnimation(RegistrationActivity.this, false));
                binding.viewSwitcher.setOutAnimation(AnimationUtils.makeOutAnimation(RegistrationActivity.this, false));
                binding.viewSwitcher.showNext();
                break;
            case R.id.flUserImage:
                // "0" routes the picked image to the profile photo in onFilesSelected.
                documentType = "0";
                requestDocumentPermissions();
                break;
            case R.id.ivLicenceFront:
                // "2" routes the picked file to the adapter entry whose document id is "2".
                documentType = "2";
                requestDocumentPermissions();
                break;
        }
    }

    /**
     * Binding comes first because every later step uses it. readIntentExtras runs before
     * initViews, the configuration request starts before the remaining view setup, and
     * setDefaultCountry runs last so the dial code is set once the screen is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
        readIntentExtras();
        initViews();
        fetchDocumentList();
        setupToolbar();
        setupTermsText();
        setDefaultCountry();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the selectedFiles list in the saved-state bundle under "easy_image_photos_list".
        bundle.putSerializable("easy_image_photos_list", selectedFiles);
    }

    /**
     * Ignores the animations passed in and always uses slide in from the right and slide out to
     * the left, so every transition requested through this method looks the same.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
