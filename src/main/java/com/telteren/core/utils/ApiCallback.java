/*
 * Adapts a Retrofit callback for a raw ResponseBody into two hooks a subclass must implement.
 * onSuccess receives the status code and the parsed JSON body. onErrorMessage receives the status
 * code and a text message. onResponse sorts each reply into one of these hooks, going through
 * handleErrorResponse for non-2xx bodies that hold JSON. onFailure only logs.
 */
package com.telteren.core.utils;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This <tt>ApiCallback</tt> class represents the callback for api response
 *
 */
public abstract class ApiCallback implements retrofit2.Callback<ResponseBody> {

	private Context context;

	public ApiCallback(Context context) {
		
		this.context = context;
	}
	
	protected abstract void onSuccess(int statusCode, final JSONObject responseObj);
	
	protected abstract void onErrorMessage(int errorCode, final String errorMessage);
	
	/**
	 * Code 401 ends here with no callback at all. The 403, 404 and 500 labels fall through to
	 * default, so they and every other code report the body's "message" field, or an empty string
	 * when that key is absent.
	 */
	private void handleErrorResponse(int errorCode, final JSONObject errObj) {

        switch (errorCode) {

            case 401:/** UNAUTHORIZED */
                break;

            case 403:/** Forbidden */
            case 404:/** NOT FOUND */
            case 500:/** INTERNAL SERVER ERROR */

            default:
                onErrorMessage(errorCode, errObj.optString("message"));
        }
    }

	@Override
	public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

		String rawResp = null;

		try {

			if (response.isSuccessful()) {

				// A successful reply with no body becomes an empty string, which new JSONObject
				// rejects with JSONException. Such a reply therefore reaches onErrorMessage, not
				// onSuccess.
				rawResp = response.body() != null ? response.body().string() : "";

				final JSONObject responseObj = new JSONObject(rawResp);

				DebugLog.logError("Response : " + call.request().url().toString() + "\n" + responseObj.toString());

				onSuccess(response.code(), responseObj);

			} else {

				rawResp = response.errorBody().string();

				// An empty error body falls back to the HTTP status line message, so the subclass
				// still receives some text.
				if (rawResp.isEmpty()) {
                    
                    String errMsg = response.raw().message();

                    DebugLog.logErrorWithTag("Response", call.request().url().toString() + "\n" + errMsg);
                    
                    onErrorMessage(response.code(), errMsg);

				} else {

					final JSONObject errObj = new JSONObject(rawResp);
                    DebugLog.logErrorWithTag("Response", call.request().url().toString() + "\n" + errObj.toString());

					handleErrorResponse(response.code(), errObj);

				}
			}

		} catch (JSONException | IOException e) {
			// Read and parse failures are reported with the HTTP code and the exception text. A
			// 200 reply whose body is not JSON therefore arrives at onErrorMessage with code 200.
			e.printStackTrace();
			if (rawResp != null) {
				DebugLog.logErrorWithDefaultTag(rawResp);
			}
			onErrorMessage(response.code(), e.getMessage());
		}
	}

	@Override
	public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

        // Transport failures are only logged with the request URL here. Neither abstract hook is
        // called on this path.
        DebugLog.logErrorWithTag("Response", call.request().url().toString() + "\n" + t.toString());

        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof UnknownHostException) {

        } else if (t instanceof IOException) {

        } else {

        }
	}
}
