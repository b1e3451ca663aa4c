package com.bravivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bravivik.activity.HomeActivity;
import com.bravivik.activity.SignInActivity;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.devicetoken.GenerateDeviceToken;
import com.bravivik.retrofit.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The app under Robolectric against the API replacement of stubs/, started for each test on a free
 * loopback port with the endpoint setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret1";

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Each test runs against its own server and a reset app state.
        app = RuntimeEnvironment.getApplication();
        // the app's process-wide state starts anew, as in a new process
        setStatic(DataHolder.class, "dataHolder", null);
        setStatic(GenerateDeviceToken.class, "regId", "");
        // Cookies from an earlier test's session would otherwise be sent to the new server.
        RetrofitClient.getCookieManager().getCookieStore().removeAll();
        // Port 0 lets the server take any free port; getPort gives the one it chose.
        server = new ApiServer(0, Paths.get("stubs/server/data.json"));
        // Set before any activity starts, so that requests go to this test's server.
        System.setProperty("bravivik.endpoint", "http://127.0.0.1:" + server.getPort() + "/app");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected SharedPreferences prefs() {
        return DataHolder.getInstance().getPreferences(app);
    }

    /** Runs the main looper until the condition holds, while background work (HTTP, AsyncTask) goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 seconds in all, checked every 10 ms. On timeout the test fails rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets delayed main-looper work (Handler.postDelayed) run. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a showing dialog with this message, past the progress dialogs that requests show meanwhile. */
    protected static AlertDialog waitForDialog(String message) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog itself, so it is excluded explicitly.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                    && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the app to start an activity of this class, and starts it as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand back the intent it took from the queue.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails if the app started some other screen first.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The row that a list shows at this position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is fresh and not attached to the list, so it works even for rows off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Calls the server as another client would: gives the session cookie that the call starts, else the reply. */
    protected String call(String endpoint, String cookie, String... fields) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getPort() + "/app" + endpoint).openConnection();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Fields come in name, value pairs; an odd count fails. Only the values are
            // URL-encoded.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String setCookie = connection.getHeaderField("Set-Cookie");
        // E.g. "PHPSESSID=abc; path=/" gives "PHPSESSID=abc", ready to send back as a Cookie
        // header.
        return setCookie != null ? setCookie.split(";")[0] : reply;
    }

    /** A registered user, subscribed when paid is true. */
    protected void user(boolean paid) throws IOException {
        // Registration goes straight to the server, so the app's screens are not involved.
        call("/api_register.php", null, "email", EMAIL, "name", "Ann", "password", PASSWORD);
        if (paid) {
            String session = call("/api_login.php", null, "username", EMAIL, "password", PASSWORD);
            // A 30-day plan for 9.99 is paid in this user's own session.
            call("/addPayment.php", session, "days", "30", "amount", "9.99", "transactionid", "T0", "paymenttype", "PAYPAL");
        }
    }

    /** Signs in through the sign-in screen and gives the home screen it leads to. */
    protected HomeActivity signIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.et_email, EMAIL);
        type(signIn, R.id.et_password, PASSWORD);
        // Remember-me is ticked so that the credentials are kept in preferences, as later steps
        // may expect.
        click(signIn, R.id.cb_remember_me);
        click(signIn, R.id.btn_sign_in);
        // Fails unless sign-in leads straight to the home screen.
        return next(HomeActivity.class);
    }
}
