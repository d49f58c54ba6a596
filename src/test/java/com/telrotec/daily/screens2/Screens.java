package com.telrotec.daily.screens2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.net.api.RetrofitClient;
import app.util.SharedPrefs;

import backend.BackendServer;

import com.telrotec.daily.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The backend stand-in, starting screens as the system does, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    static final String PHONE = "13800000000";
    BackendServer server;
    MyApplication app;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        new RetrofitClient();
        app = MyApplication.getInstance();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Starts the screen the intent resolves to, explicit or through the manifest's filters. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T start(Class<T> c) {
        return start(new Intent(app, c));
    }

    /** Runs the main looper until the condition holds: answers arrive on worker threads. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    void login() {
        SharedPrefs.putString(app, "token", server.login(PHONE).get("token").getAsString());
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextName(Activity a) {
        return next(a).getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
