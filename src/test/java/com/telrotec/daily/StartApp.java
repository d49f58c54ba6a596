/*
 * Drives the app end to end under Robolectric with native graphics. It launches the package's
 * launch activity, taps the agree button, follows the activity that screen starts, then binds
 * widget id 1 to MyAppWidget and sends it an update broadcast. launch() pairs start() with
 * settle(), so each screen is captured only after answers from worker threads have had time to
 * reach the main looper. show() then prints every visible non-empty text and saves a PNG of the
 * view.
 */
package com.telrotec.daily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotec.daily.screens.Screens;
import com.telrotec.daily.widget.MyAppWidget;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, in Robolectric, with the backend stand-in running: the
 * launcher's activity (consent panel), "同意", the home tab; then the family widget the way a
 * launcher adds it. Prints the texts on screen and writes target/screen-*.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Screens {

    @Test
    public void startApp() throws Exception {
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show("consent", splash.getWindow().getDecorView());
        splash.findViewById(R.id.tvAgree).performClick();
        // idleFor moves the main looper's clock ahead one second, so tasks the agree click
        // scheduled up to a second ahead run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity main = launch(next(splash));
        show("home", main.getWindow().getDecorView());

        int id = 1;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, new ComponentName(app, MyAppWidget.class));
        // setPackage keeps the update broadcast for id 1 within this app's receivers.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        settle();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // The widget view has no parent to size it, so it is measured here at most 320 px wide
        // with free height and laid out at that size. Without this its width and height stay zero,
        // and Bitmap.createBitmap in show() rejects a zero size.
        widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        show("widget", widget);
    }

    private Activity launch(Intent intent) throws Exception {
        Activity a = start(intent);
        settle();
        return a;
    }

    /** Lets the backend answers (worker threads) reach the screen. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus a 50 ms sleep give worker threads about one second of real
        // time, and whatever they posted runs after each pause.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + " ==");
        texts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> target/screen-" + name + ".png");
    }

    /**
     * Walks depth first. A view that is not VISIBLE is skipped along with all its children, so
     * hidden panels print nothing.
     */
    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
