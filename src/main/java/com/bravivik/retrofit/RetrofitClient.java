/*
 * Creates a Retrofit service for each instance on top of one OkHttp client shared across the
 * process. That client uses 60-second timeouts and a cookie store that accepts all cookies, so a
 * session cookie from one call is sent on later calls by every instance. Requests are chosen by
 * path string, and each one wraps the listener in a new CallBackClass. The HTTP work runs on a
 * thread pool and the callbacks run on the Android main thread.
 */
package com.bravivik.retrofit;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.squareup.okhttp.OkHttpClient;
import com.bravivik.interfaces.TaskCompleteListener;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

/**
 * Main client class
 */
public class RetrofitClient<T> {

    private static final int READ_TIMEOUT_MILLIS = 60000; // 60s
    private static final int CONNECT_TIMEOUT_MILLIS = 60000; // 60s
    /**
     * Static, so one cookie store serves every RetrofitClient in the process.
     */
    private static CookieManager cookieManager;
    private static OkClient okClient;

    private static OkHttpClient okHttpClient;
    private RetrofitApiService<T> REST_CLIENT;
    private Context context;
    private TaskCompleteListener<T> listener;

    public RetrofitClient(Context context, TaskCompleteListener<T> listener) {
        this.context = context;
        this.listener = listener;
        setUpRetrofitClient();
    }

    /**
     * Creates the manager on first call and then returns that same object. getHttpClient may
     * overwrite this field when it first builds the HTTP client.
     */
    public static CookieManager getCookieManager() {
        if (cookieManager == null)
            cookieManager = new CookieManager();

        return cookieManager;
    }

    public static OkHttpClient getHttpClient() {

        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            // A new manager is created here, so a manager handed out earlier by getCookieManager
            // is not the one attached to the client. The getCookieManager call below returns this
            // same new instance, because the field is no longer null.
            cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            cookieManager = getCookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // Attaching the manager makes OkHttp store cookies from responses and send them on
            // later requests through any client built on this instance.
            okHttpClient.setCookieHandler(cookieManager);
        }

        return okHttpClient;
    }

    /**
     * Wraps the shared OkHttpClient once so every RestAdapter uses the same connections and
     * cookies.
     */
    private static OkClient getOkClient() {

        if (okClient == null) {
            okClient = new OkClient(getHttpClient());
        }

        return okClient;
    }


    /**
     * With LOWER_CASE_WITH_UNDERSCORES, Java field names map to snake_case JSON keys: for example
     * tipDetail pairs with tip_detail and betTipsArrayList with bet_tips_array_list. Dates are
     * read through DateTypeAdapter.
     */
    private void setUpRetrofitClient() {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        // The endpoint comes from the bravivik.endpoint system property, with a built-in default.
        // Each instance gets its own cached thread pool for HTTP. MainThreadExecutor posts the
        // callbacks to the main thread, so the listener and the progress dialog can touch the UI.
        // Logging is turned off.
        REST_CLIENT = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("bravivik.endpoint", "http://service-host.example/app"))
                .setClient(getOkClient())
                .setExecutors(Executors.newCachedThreadPool(), new MainThreadExecutor())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(RetrofitApiService.class);

    }


    /**
     * The path must match one of these cases exactly. Any other string does nothing, so no request
     * is sent, no dialog is shown and the listener is never called.
     */
    public void getRequest(String operationUrl, boolean showDialog) {

        switch (operationUrl) {

            case "/api_getUserinfo.php":
                REST_CLIENT.getUserProfile(new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_issubcribed.php":
                REST_CLIENT.getSubscriptionStatus(new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_getsubcriptions.php":
                REST_CLIENT.getSubscriptions(new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_aboutus.php":
                REST_CLIENT.aboutUs(new CallBackClass<T>(listener, showDialog, context));
                break;
        }
    }

    /**
     * Example: postRequest(map, "/api_login.php", true) shows the dialog and sends map as form
     * fields to the login endpoint. Here "/api_updateProfile.php" goes to the form-encoded
     * overload with no file, and an unmatched path is silently ignored.
     */
    public void postRequest(Map<String, String> map, String operationUrl, boolean showDialog) {

        switch (operationUrl) {

            case "/api_register.php":
                REST_CLIENT.registerUser(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_login.php":
                REST_CLIENT.userLogin(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_forgetPassword.php":
                REST_CLIENT.forgetPassword(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_latestMatch.php":
                REST_CLIENT.getLatestMatchApi(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_oldMatch.php":
                REST_CLIENT.getOldMatchAPI(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_sociallogin.php":
                REST_CLIENT.userSocialLogin(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_logout.php":
                REST_CLIENT.userLogout(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/api_updateProfile.php":
                REST_CLIENT.updateUserProfile(map, new CallBackClass<T>(listener, showDialog, context));
                break;

            case "/addPayment.php":
                REST_CLIENT.addPayment(map, new CallBackClass<T>(listener, showDialog, context));
                break;

        }

    }

    /**
     * Only the profile update is handled as multipart; any other path sends nothing and never
     * calls the listener.
     */
    public void multiPartRequest(Map<String, String> map, TypedFile file, String operationUrl, boolean showDialog) {

        switch (operationUrl) {

            case "/api_updateProfile.php":
                REST_CLIENT.updateUserProfile(map, file, new CallBackClass<T>(listener, showDialog, context));
                break;

        }

    }

}
