/*
 * Runs ApiRequest end to end against a local HttpServer whose single handler records each request
 * and answers by path. trip/accept gets a success body with data, trip/taken gets a success-0 body
 * with an error list, and every other path gets 401. Each test calls send, which builds an
 * ApiRequest with a ResultCallback that writes into the code, data, error and completed fields. It
 * then idles the main looper in a polling loop until a callback or side effect appears. Setup
 * clears the EncryptedPreferences singleton and points the static ApiClient.baseUrl at the
 * server's port. Teardown puts the saved URL back and stops the server.
 */
package com.telteren.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telteren.core.R;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.utils.PreferenceStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ApiRequest against a small HTTP server on 127.0.0.1 that ApiClient.baseUrl points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    /** The screen a 401 sends the driver to. */
    public static class LoginScreen extends Activity {
    }

    /**
     * startServer binds it to port 0, so the system picks a free port, which is then read back
     * into the base URL.
     */
    private HttpServer server;
    /**
     * The server's handler thread adds entries and the test thread reads them, so the list must
     * allow access from both threads. Each entry has the form "METHOD path body".
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Kept so stopServer can restore the static ApiClient.baseUrl. Without that, later tests in
     * the same process would still point at a stopped server.
     */
    private String defaultBaseUrl;
    private Context context;

    /**
     * Boxed so null can mean no answer yet. Either callback sets it, and waitForResult polls for
     * it to become non-null.
     */
    private Integer code;
    private JSONObject data;
    private String error;
    private boolean completed;

    @Before
    public void startServer() throws Exception {
        // EncryptedPreferences keeps one instance per process; each test is a new app.
        Field instance = Class.forName("com.telteren.core.utils.EncryptedPreferences").getDeclaredField("instance");
        // setAccessible lets reflection write the field even when it is private. Nulling it leaves
        // no instance from an earlier test for this one to find.
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();

        // Port 0 asks for any free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the path chooses the answer. The method and the query are recorded but
                // never looked at.
                String path = exchange.getRequestURI().getPath();
                // The body is read to the end before replying. For this POST it holds form pairs
                // such as trip_id=7781, which successOneGivesTheData looks for.
                received.add(exchange.getRequestMethod() + " " + path + " " + read(exchange.getRequestBody()));
                int status = 200;
                String body;
                // endsWith matches the full path "/api/trip/accept" that the base URL's "/api/"
                // prefix produces.
                if (path.endsWith("/trip/accept")) {
                    body = "{\"success\":1,\"data\":{\"trip_id\":\"7781\",\"status\":\"accepted\"}}";
                } else if (path.endsWith("/trip/taken")) {
                    body = "{\"success\":0,\"error\":[\"This trip was taken by another driver\"]}";
                } else {
                    // Any other path, such as "/api/profile" from the 401 test, falls through to
                    // here.
                    status = 401;
                    body = "{\"success\":0,\"error\":[\"Unauthenticated\"]}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // Giving the exact byte count sends a fixed Content-Length, so exactly that many
                // bytes must follow.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                // Closing the body stream completes the exchange, and the client then gets its
                // whole answer.
                out.close();
            }
        });
        server.start();
        defaultBaseUrl = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void stopServer() {
        ApiClient.baseUrl = defaultBaseUrl;
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    @Test
    public void successOneGivesTheData() throws Exception {
        send("trip/accept");
        waitForResult();
        assertEquals(Integer.valueOf(200), code);
        assertEquals("7781", data.getString("trip_id"));
        assertEquals("accepted", data.getString("status"));
        assertNull(error);
        assertTrue(completed);
        // A single recorded request shows that one send makes one call to the server.
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("POST /api/trip/accept "));
        assertTrue(received.get(0), received.get(0).contains("trip_id=7781"));
        // company_id is not in the map that send builds, so the request must add it by itself.
        assertTrue(received.get(0), received.get(0).contains("company_id=1"));
    }

    @Test
    public void successZeroGivesTheServersMessage() throws Exception {
        send("trip/taken");
        waitForResult();
        // The first entry of the server's error array arrives as the onError message. data stays
        // null because onSuccess never ran.
        assertEquals("This trip was taken by another driver", error);
        assertNull(data);
    }

    @Test
    public void unauthorizedClearsTheSessionAndOpensLogin() throws Exception {
        PreferenceStore prefs = new PreferenceStore(context);
        // The token and trip id are seeded so the assertions below can see the 401 clear them.
        prefs.setAppString("token", "driver-token-1");
        prefs.setTripId("7781");
        // The static class a 401 opens; LoginScreen lets the test match the started intent by
        // name.
        ApiRequest.loginActivity = LoginScreen.class;

        send("profile");
        Intent started = null;
        // Up to 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s in all.
        // getNextStartedActivity returns null until a start has been recorded.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("", prefs.getString("token", ""));
        // After the 401 the cleared trip id reads back as "-1", not "7781".
        assertEquals("-1", prefs.getTripId());
        assertEquals(context.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        // code stays null because the 401 takes the login path and onError is never called.
        assertNull("the result listener is not called", code);
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        send("trip/accept");
        // There is no event to wait for, so a fixed 300 ms gives any request time to arrive before
        // the test checks that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
        assertNull(code);
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    private void send(String endpoint) {
        ApiRequest request = new ApiRequest(context, endpoint);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                code = responseCode;
                data = result;
            }

            @Override
            public void onError(int responseCode, String message) {
                code = responseCode;
                error = message;
            }

            @Override
            public void onComplete() {
                completed = true;
            }
        });
        // trip_id is the only parameter passed; whatever else reaches the server was added by
        // ApiRequest.
        HashMap<String, String> params = new HashMap<>();
        params.put("trip_id", "7781");
        request.sendWithoutFiles(params);
    }

    /**
     * Polls up to 500 times, 10 ms each. Each round idles the main looper so that callbacks posted
     * there can run and set code.
     */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && code == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the request", code != null);
    }

    /**
     * Reads in 4 KB chunks until read returns -1, then decodes the bytes as UTF-8; an empty body
     * gives "".
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
