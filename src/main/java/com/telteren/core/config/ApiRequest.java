/*
 * Sends one POST to a server endpoint, either form-encoded or multipart, and turns the reply into
 * success or error callbacks on a listener. A caller builds it with a context and endpoint, sets
 * the listener and feedback options, and then calls send, sendWithoutFiles or sendRequest.
 * sendRequest adds company_id and checks connectivity, then hands off to sendFormRequest or
 * sendMultipartRequest. Those two log the request, add Accept-Language and enqueue the call with
 * this object as the Retrofit callback. Replies come back through onResponse or onFailure into
 * handleResponse or handleFailure. The header map is filled in the constructor and added to on
 * every send.
 */
package com.telteren.core.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telteren.core.R;
import com.telteren.core.listener.RefreshCallback;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing Retrofit's Callback lets each enqueued call report straight back to this instance,
 * which holds one endpoint and one listener.
 */
public class ApiRequest implements Callback<ResponseBody> {

    private String endpoint = "";
    private Context context = null;
    private boolean showNoInternetMessage = true;
    // 0: toast, 1: snackbar, 2: dialog
    private int noInternetMode = 0;
    /**
     * Starts with only the Authorization header; setHeaders replaces the whole map, so a
     * replacement without that key sends no auth header.
     */
    private HashMap<String, String> headers;
    private RefreshCallback networkListener = null;
    /**
     * Read only in snackbar mode; when it is null, that mode shows nothing.
     */
    private View anchorView = null;
    private ResultCallback responseListener = null;
    /**
     * Holds the most recently enqueued call and is reassigned on every send.
     */
    private Call<ResponseBody> call;

    /**
     * redirectToLogin builds its Intent from this class, so it has to be assigned before any 401
     * reply arrives.
     */
    public static Class<?> loginActivity;
    public static Class<?> fallbackActivity;
    private PreferenceStore prefs;

    /**
     * The auth header is read from preferences once, here, so a token saved later is not picked up
     * by this instance.
     */
    public ApiRequest(Context context, String API_END_POINT) {
        this.endpoint = API_END_POINT;
        this.context = context;
        this.headers = new HashMap<>();
        this.prefs = new PreferenceStore(context);
        headers.put("Authorization", SessionUtils.getAuthHeader(prefs));
    }

    /**
     * Change text to multipart request body
     */
    private RequestBody toTextBody(String text) {
        // Each text value becomes its own part with the multipart/form-data content type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    /**
     * Change file to multipart file body
     */
    private RequestBody toFileBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * Sets whether to show no internet feedback
     */
    public void setShowNoInternetMessage(boolean showNoInternetMessage) {
        this.showNoInternetMessage = showNoInternetMessage;
    }

    /**
     * mode selects toast, snackbar or dialog as noted on noInternetMode; anchorView is only used
     * by snackbar mode.
     */
    public void setNoInternetFeedback(int mode, View anchorView) {
        this.noInternetMode = mode;
        this.anchorView = anchorView;
    }

    /**
     * The listener gets onComplete just before the call is queued, then onSuccess or onError; it
     * gets nothing after a 401 or when the device is offline.
     */
    public void setResponseListener(ResultCallback responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Called for every HTTP reply, including 4xx and 5xx statuses; on Android, Retrofit delivers
     * it on the main thread.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Request Success Callback
        handleResponse(response);
    }

    /**
     * Called when no HTTP reply was received, such as on a timeout, a connection error or a
     * cancelled call.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Failure Callback
        handleFailure(t);
    }

    /**
     * Success is decided by the JSON field success being 1, not by the HTTP status; a missing
     * field reads as 0 and takes the error branch.
     */
    private void handleResponse(Response<ResponseBody> response) {
        // Check whether token expired
        if (response.code() == 401) {
            // A 401 clears stored preferences and opens the login screen without calling the
            // listener.
            redirectToLogin();
            return;
        }

        try {
            // Retrofit sets body() only for 2xx replies; any other status falls through to the
            // errorBody branch below.
            if (response.body() != null) {
                // string() reads and closes the body, so the body can be taken only once.
                String json = response.body().string();
                DebugLog.logError("Success Response : " + json);
                JSONObject responseObject = new JSONObject(json);
                if (responseObject.optInt("success") == 1) {
                    if (responseListener != null) {
                        // A success reply without a data object throws JSONException here, which
                        // ends in onError with the generic message.
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        responseListener.onSuccess(response.code(), dataObject);
                    }
                } else {
                    String message = AppUtils.getErrorMessage(context, responseObject);
                    if (responseListener != null) {
                        responseListener.onError(response.code(), message);
                    }
                }
            } else {
                String message = context.getString(R.string.str_something_went_wrong);
                // With no error body, errorJson is empty, so parsing throws and the generic
                // message is kept; the finally block still reports onError.
                String errorJson = response.errorBody() != null ? response.errorBody().string() : "";
                DebugLog.logError("Error Body =>" + errorJson);
                try {
                    JSONObject errorResponse = new JSONObject(errorJson);
                    message = AppUtils.getErrorMessage(context, errorResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (responseListener != null) {
                        responseListener.onError(response.code(), message);
                    }
                }
            }
        } catch (IOException e) {
            // A failure to read the body is still reported to the listener, together with the HTTP
            // status.
            e.printStackTrace();
            if (responseListener != null) {
                responseListener.onError(response.code(), context.getString(R.string.str_something_went_wrong));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (responseListener != null) {
                responseListener.onError(response.code(), context.getString(R.string.str_something_went_wrong));
            }
        }
    }

    /**
     * Transport failures carry no HTTP status, so 500 is passed as the code; the exception's own
     * message replaces the generic text when it is non-empty.
     */
    private void handleFailure(Throwable t) {
        t.printStackTrace();
        String message = context.getString(R.string.str_something_went_wrong);
        if (t.getMessage() != null && t.getMessage().length() > 0)
            message = t.getMessage();

        if (responseListener != null) {
            responseListener.onError(500, message);
        }
    }

    /**
     * Checks whether internet is connected or not
     *
     * @return returns true if internet is connected
     */
    private boolean isNetworkAvailable() {
        // Needs the ACCESS_NETWORK_STATE permission; a network that is present but not connected
        // counts as unavailable.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected();
    }

    /**
     * Checks whether internet is connected or not
     *
     * @return returns true if internet is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // Static version of the same check, for callers that have no ApiRequest instance.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected();
    }

    private void redirectToLogin() {
        // A fresh store is used here, independent of the prefs field, and all of its saved values
        // are reset.
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.resetPreferences();

        Intent intent = new Intent(context, loginActivity);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the back
        // stack so earlier screens cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Toast.makeText(context, R.string.session_expired, Toast.LENGTH_LONG).show();
        context.startActivity(intent);
    }

    /**
     * Method to show an alert dialog if there is no internet connection
     */
    private void showNoInternetDialog() {
        // Being a support AlertDialog, it needs an Activity context with an AppCompat theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.app_name))
                .setCancelable(true)
                .setMessage(context.getString(R.string.str_no_internet))
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sets headers needed for ApiRequest
     *
     * @param headers headers to be sent with the request
     */
    public void setHeaders(HashMap<String, String> headers) {
        // The caller's map is used directly, so Accept-Language is later put into that same map.
        this.headers = headers;
    }

    /**
     * The log masks Authorization, but every other header value, parameter value and file path is
     * written out in full.
     */
    private void sendMultipartRequest(HashMap<String, String> params, HashMap<String, File> files) {
        DebugLog.logVerbose("API EndPoint => " + endpoint);
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // the auth token is not written to the log
                String value = "Authorization".equals(entry.getKey()) ? "****" : entry.getValue();
                DebugLog.logError(entry.getKey() + "=>" + value);
            }

        } else {
            DebugLog.logError("headers are empty");
        }

        // When languages are enabled, language_id 1 forces English and any other id sends the
        // stored keyword; for example, id 2 with keyword ar sends Accept-Language: ar.
        if(prefs.getBoolean("is_language_enabled", false)) {
            if("1".equalsIgnoreCase(prefs.getString("language_id","1"))) {
                headers.put("Accept-Language", "en");
            } else {
                headers.put("Accept-Language", prefs.getString("language_keyword","en"));
            }
        }


        // Text parts and file parts share one map keyed by part name.
        HashMap<String, RequestBody> paramsMap = new HashMap<>();
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                DebugLog.logError(entry.getKey() + "=>" + entry.getValue());
                paramsMap.put(entry.getKey(), toTextBody(entry.getValue()));
            }
        } else {
            DebugLog.logError("Param are empty");
        }

        if (files.size() > 0) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                DebugLog.logError(entry.getKey() + "=>" + entry.getValue().getPath());
                // Retrofit puts a PartMap key inside name="…" in the Content-Disposition header,
                // so for key photo and file a.jpg this becomes name="photo"; filename="a.jpg",
                // which gives the server a file name.
                paramsMap.put(entry.getKey() + "\"; filename=\"" + entry.getValue().getName(), toFileBody(entry.getValue()));
            }
        } else {
            DebugLog.logError("Files are empty");
        }


        // Calls before method send request
        if (responseListener != null) {
            // onComplete runs before the request is queued, not after the reply arrives.
            responseListener.onComplete();
        }

        call = ApiClient.getApiService()
                .postMultipart(endpoint, headers, paramsMap);

        // enqueue returns at once; the result comes back later through onResponse or onFailure on
        // this object.
        call.enqueue(this);


    }

    /**
     * Follows the same logging and Accept-Language steps as the multipart path, but sends params
     * as URL-encoded fields with no file parts.
     */
    private void sendFormRequest(HashMap<String, String> params) {
        DebugLog.logVerbose("API EndPoint => " + endpoint);
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // the auth token is not written to the log
                String value = "Authorization".equals(entry.getKey()) ? "****" : entry.getValue();
                DebugLog.logError(entry.getKey() + "=>" + value);
            }

        } else {
            DebugLog.logError("headers are empty");
        }

        if(prefs.getBoolean("is_language_enabled", false)) {
            if("1".equalsIgnoreCase(prefs.getString("language_id","1"))) {
                headers.put("Accept-Language", "en");
            } else {
                headers.put("Accept-Language", prefs.getString("language_keyword","en"));
            }
        }

        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                DebugLog.logError(entry.getKey() + "=>" + entry.getValue());
            }
        } else {
            DebugLog.logError("Param are empty");
        }


        // Calls before method send request
        if (responseListener != null) {
            responseListener.onComplete();
        }

        call = ApiClient.getApiService()
                .postForm(endpoint, headers, params);

        call.enqueue(this);
    }


    /**
     * Sends the request without files
     */
    public void sendWithoutFiles(HashMap<String, String> params) {
        // A null file map selects the form-encoded path; company_id is still added.
        send(params, null);
    }


    /**
     * Sends request to server with files for multipart form data
     */
    public void send(HashMap<String, String> params, HashMap<String, File> fileParams) {
        // Any non-null file map, even an empty one, selects the multipart path.
        sendRequest(params, fileParams, true);
    }

    /**
     * Sends request to server
     *
     * @param params      Parameters to be sent
     * @param fileParams  files to be sent
     * @param addCompanyId whether company_id to be attached with request
     */
    public void sendRequest(HashMap<String, String> params, HashMap<String, File> fileParams, boolean addCompanyId) {

        // Add Company Id if exists
        if (addCompanyId) {
            // company_id is written into the caller's params map, replacing any value already
            // there; an unset or empty preference falls back to AppUtils.defaultCompanyId.
            String companyId = prefs.getString("company_id", null);

            // if company does not exist, the default company id is added
            params.put("company_id", (companyId == null || TextUtils.isEmpty(companyId))
                    ? AppUtils.defaultCompanyId : companyId);
        }

        // if there is no internet
        if (!isNetworkAvailable()) {
            // When offline, nothing is sent and the response listener gets no callback; only this
            // optional feedback and networkListener run.
            if (showNoInternetMessage) {

                switch (noInternetMode) {

                    case 1:
                        if (anchorView != null) {
                            Snackbar.make(anchorView,
                                    context.getText(R.string.no_internet), Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 0:
                        Toast.makeText(context, context.getText(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        showNoInternetDialog();
                        break;
                    default:
                        break;
                }
            }

            if (networkListener != null)
                networkListener.onRefresh();

        } else {

            // if there are files to be sent
            if(fileParams != null) {
                // Files present: text and files go together as one multipart request.
                sendMultipartRequest(params, fileParams);
            } else {
                 sendFormRequest(params);
            }
        }
    }
}
