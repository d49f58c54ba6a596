/*
 * Base class for Robolectric screen tests. Each test gets a fresh local BackendServer before it
 * runs, and the server is stopped after it. The helpers start activities the way the system would,
 * drive the main looper, and read back what a screen launched or showed. Tests call login() to
 * seed the preferences a logged-in session reads, post() to change server data over HTTP, and
 * until() to wait for answers computed on worker threads. click() and tap() idle the main looper
 * afterwards, so posted work has run before any assertion. next() takes intents off the
 * started-activity queue, so each launched intent can be read only once.
 */
package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SharedPrefs;
import app.util.ToastUtil;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.telrotec.daily.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The backend stand-in, login, starting screens as the system does, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Phone number that login() both sends to the server and stores under the "phone" key.
     */
    protected static final String PHONE = "13800000000";
    /**
     * Created fresh in startBackend and stopped in stopBackend; its mainUrl() is the base for
     * post() and for expected image URLs.
     */
    protected BackendServer server;
    /**
     * Context for preferences, the package manager, intents and system services in every helper.
     */
    protected MyApplication app;

    @Before
    public void startBackend() throws Exception {
        // The server is started first because the tests start screens right after this method, and
        // those screens call it.
        server = BackendServer.start();
        app = MyApplication.getInstance();
        // A new process starts with no toast shown: the last test's may not hold back this one's.
        for (String field : new String[]{"toast", "topToast", "lastMessage"}) {
            // getDeclaredField reaches private statics, and set(null, null) works only because the
            // fields are static. A renamed field throws NoSuchFieldException here, which fails
            // every test.
            Field f = ToastUtil.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stopBackend() {
        // Stopped even when the test failed, so the next test's start() gets a new server.
        server.stop();
    }

    /** Starts the screen the intent resolves to, explicit or through the manifest's filters. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            // setup() runs create, start, post-create, resume and visible, so the returned screen
            // has laid out its views. The unchecked cast assumes the resolved class really is a T.
            return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T start(Class<T> c) {
        // Shorthand for an explicit intent naming the class.
        return start(new Intent(app, c));
    }

    /** Runs the main looper until the condition holds: answers arrive on worker threads. */
    protected static void until(BooleanSupplier condition) {
        // Gives up after 200 rounds: about five seconds of real sleep and four seconds of
        // simulated looper time.
        for (int i = 0; i < 200; i++) {
            // Advancing the clock runs delayed main-thread messages, including callbacks that
            // worker threads posted back when their responses arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after one idle, so even a condition that is already
            // true costs 20 ms of looper time.
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives worker threads wall-clock time to finish their network
                // calls.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    /** Logs PHONE in on the stand-in and stores what an SMS login stores. */
    protected JsonObject login() {
        // The server answers with the user's JSON. getAsInt/getAsString fail if "uid" or "token"
        // is missing.
        JsonObject user = server.login(PHONE);
        // Writes the same keys a screen reads for a logged-in user: uid, token and phone.
        SharedPrefs.putInt(app, "uid", user.get("uid").getAsInt());
        SharedPrefs.putString(app, "token", user.get("token").getAsString());
        SharedPrefs.putString(app, "phone", PHONE);
        return user;
    }

    /** Posts a form to the stand-in's main service, as the app does. */
    protected void post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come in key/value pairs: post(p, "a", "1", "b", "2") sends a=1 and b=2. An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        // The path is appended to mainUrl() with no separator added.
        Request request = new Request.Builder().url(server.mainUrl() + path).post(form.build()).build();
        // A synchronous call whose response is closed at once; its HTTP status is not checked.
        new OkHttpClient().newCall(request).execute().close();
    }

    /** Taps the avatar, then plays the gallery (a picked picture) and the crop app (writes it to the EXTRA_OUTPUT given). */
    protected void pickAndCrop(Activity a, int avatar) throws Exception {
        // Granted before the tap because the very next started activity is expected to be the
        // gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, avatar);
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Writes a real 8x8 PNG, so the URI handed back points at a file that decodes.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick as the gallery would, with the file URI as the data.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(a);
        // The screen then asks for a crop of the picked image.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (InputStream in = app.getContentResolver().openInputStream(crop.getData());
             OutputStream out = app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // Plays the crop app: decodes the crop input and writes a JPEG to the output URI the
            // screen supplied. An input that fails to decode would give a NullPointerException.
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null result data, so the screen has to read the crop from the EXTRA_OUTPUT it chose.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity a) {
        // Removes the intent it returns; null when nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String nextName(Activity a) {
        // Fails with NullPointerException for an implicit intent or when nothing was started.
        return next(a).getComponent().getClassName();
    }

    protected static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView or one of its subclasses.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing this text below the root (list rows, the title bar's buttons). */
    protected static void tap(View root, String text) {
        // Every matching TextView in the tree is clicked, not just the first. Buttons extend
        // TextView, so they match as well.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            // Depth-first over all descendants. Each level of the recursion idles the looper once
            // more.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
        // Lets clicks that started work on the main looper complete.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rows(Activity a, int id) {
        // If the ListView has headers or footers, its adapter is a wrapper and the count includes
        // them.
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }
}
