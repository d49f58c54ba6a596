package com.telrotec.daily.screens1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.net.api.RetrofitClient;
import app.util.SharedPrefs;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.telrotec.daily.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Shared by the screen tests: the backend stand-in, login, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    static final String PHONE = "13800000000";
    BackendServer server;
    MyApplication app;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        new RetrofitClient();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive on a worker thread. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    /** Logs PHONE in on the stand-in and stores what an SMS login stores. */
    JsonObject login() {
        JsonObject user = server.login(PHONE);
        SharedPrefs.putInt(app, "uid", user.get("uid").getAsInt());
        SharedPrefs.putString(app, "token", user.get("token").getAsString());
        SharedPrefs.putString(app, "phone", PHONE);
        return user;
    }

    /** Posts a form to the stand-in's main service, as the app does. */
    String post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.mainUrl() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
