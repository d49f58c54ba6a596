/*
 * Drives a home screen widget that shows one chosen family member: name, head image, a dial button
 * and a birthday countdown. The chosen member's id lives in shared preferences under "familyId",
 * with -1 meaning none. Updates and broadcasts with action "ACTION" read that id and call
 * loadFamily, whose successful reply reaches showFamily. showFamily builds views, pushes them to
 * every instance, and may start loadHeadImage, whose background download later pushes the same
 * views again with the bitmap through updateHeadImage. A delete broadcast for the stored id clears
 * it and resets the widget to its pick-a-member state.
 */
package com.telrotec.daily.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.UserRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.FamilyActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.FamilyByIdBean;

import rx.Subscriber;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class MyAppWidget extends AppWidgetProvider {

    /**
     * Holds the last views built by showFamily or by the delete branch of onReceive;
     * updateHeadImage adds the bitmap to whatever this holds when the download ends.
     */
    public RemoteViews views;
    /**
     * Copied from the latest reply in showFamily.
     */
    public String name, phone, image, birth, cityCode;
    /**
     * Id of the chosen member, reread from preferences at the start of onUpdate and onReceive; -1
     * means none.
     */
    public int familyId = -1;
    /**
     * Action checked in onReceive, and also set on the intents that open FamilyActivity.
     */
    public static final String actionKey = "ACTION";

    /**
     * Runs on the main thread once the download ends. Adds the head image to the views showFamily
     * built and pushes them to every instance of this widget. bitmap is null when the response
     * code was not 200.
     */
    private void updateHeadImage(Bitmap bitmap) {
        views.setImageViewBitmap(R.id.ivHead, bitmap);
        AppWidgetManager manager = AppWidgetManager.getInstance(MyApplication.getInstance());
        manager.updateAppWidget(new ComponentName(MyApplication.getInstance(), MyAppWidget.class), views);
    }

    /**
     * Gives one widget instance its tap handler: a tap on layLeft opens FamilyActivity with the
     * extras action=1 and the widget's id. The views pushed here hold only that handler, and a
     * later showFamily call replaces them for all instances.
     */
    private void bindClickIntent(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_app_widget);

        Intent intent = new Intent(context, FamilyActivity.class);
        intent.setAction(actionKey);
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtras(bundle);
        // One request code per widget, so each keeps its own widget id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.layLeft, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * A missing or empty name leaves the layout's default name, head image and layTishi prompt in
     * place. A non-empty name is shown, the prompt is hidden, and either the head download starts
     * or the default head is set.
     */
    private void showFamily(FamilyByIdBean.DataBean dataBean) {
        image = dataBean.getImage();
        name = dataBean.getName();
        phone = dataBean.getPhone();
        birth = dataBean.getBirth();
        cityCode = dataBean.getCity_code();

        views = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.my_app_widget);
        if (name != null && !name.isEmpty()) {
            views.setTextViewText(R.id.tvName, name);
            if (image != null && !image.isEmpty()) {
                loadHeadImage(image);
            } else {
                views.setImageViewResource(R.id.ivHead, R.mipmap.icon_head);
            }
            views.setViewVisibility(R.id.layTishi, View.GONE);
        }

        // Same FamilyActivity intent as bindClickIntent, but without a widget id and with request
        // code 0, since these views go to every instance at once.
        Intent intent = new Intent(MyApplication.getInstance(), FamilyActivity.class);
        intent.setAction(actionKey);
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, 0);
        views.setOnClickPendingIntent(R.id.layLeft, pendingIntent);

        // Tapping layCityEmpty opens the dialer prefilled with the member's phone; it does not
        // place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        PendingIntent pendingIntentCall = PendingIntent.getActivity(MyApplication.getInstance(), 0, callIntent, 0);
        views.setOnClickPendingIntent(R.id.layCityEmpty, pendingIntentCall);

        // The text and the layToday marker follow daysUntilBirthday: -1 when the date cannot be
        // parsed, 0 on the birthday itself, otherwise the days left.
        if (birth == null || birth.isEmpty()) {
            views.setViewVisibility(R.id.layToday, View.GONE);
            views.setTextViewText(R.id.tvTime, "请添加生日以获取倒计时");
        } else {
            int days = daysUntilBirthday(birth);
            if (days == -1) {
                views.setViewVisibility(R.id.layToday, View.GONE);
                views.setTextViewText(R.id.tvTime, "请添加生日以获取倒计时");
            } else if (days == 0) {
                views.setViewVisibility(R.id.layToday, View.VISIBLE);
                views.setTextViewText(R.id.tvTime, "今天生日");
            } else {
                views.setViewVisibility(R.id.layToday, View.GONE);
                views.setTextViewText(R.id.tvTime, "生日倒计时" + days + "天");
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(MyApplication.getInstance());
        // Pushes to every instance of this provider, not only the ids from the latest update.
        manager.updateAppWidget(new ComponentName(MyApplication.getInstance(), MyAppWidget.class), views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        familyId = SharedPrefs.getIntWithDefault(context, "familyId", -1);
        // Each instance first gets its own tap handler; the member data, if an id is stored, is
        // fetched once and pushed to all instances.
        for (int appWidgetId : appWidgetIds) {
            bindClickIntent(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (familyId != -1) {
            loadFamily(familyId);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("AppWidget", "删除成功！");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("AppWidget", "创建成功！");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i("AppWidget", "删除成功！");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.error("onReceive", intent.getAction());
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the rest, so
        // those run before the action check below.
        super.onReceive(context, intent);
        familyId = SharedPrefs.getIntWithDefault(context, "familyId", -1);
        if (TextUtils.equals(actionKey, intent.getAction())) {
            // An "id" extra matching the stored member reloads it. For example, with 7 stored, id
            // 7 reloads member 7, while id 5 falls through to the delete check and then reloads 7
            // anyway.
            int id = intent.getIntExtra("id", -1);
            if (id != -1 && id == familyId) {
                loadFamily(familyId);
                return;
            }

            // Deleting the stored member clears the preference and pushes a fresh layout with the
            // default head, the visible prompt, the 选择家人 label and a tap that opens
            // FamilyActivity; no request is made.
            int delId = intent.getIntExtra("delete", -1);
            if (delId != -1 && delId == familyId) {
                SharedPrefs.putInt(context, "familyId", -1);
                views = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.my_app_widget);
                views.setImageViewResource(R.id.ivHead, R.mipmap.icon_head);
                views.setViewVisibility(R.id.layTishi, View.VISIBLE);
                views.setTextViewText(R.id.tvName, "选择家人");
                views.setOnClickPendingIntent(R.id.layLeft, PendingIntent.getActivity(context, 0,
                        new Intent(context, FamilyActivity.class).setAction(actionKey).putExtra("action", 1), 0));
                AppWidgetManager manager = AppWidgetManager.getInstance(MyApplication.getInstance());
                manager.updateAppWidget(new ComponentName(MyApplication.getInstance(), MyAppWidget.class), views);
                return;
            }

            if (familyId != -1) {
                loadFamily(familyId);
            }
        }
    }

    /**
     * Asks the server for one member by id. The reply string is parsed with JSONObject first, so
     * malformed text ends in the JSONException handler, and is then mapped by Gson onto
     * FamilyByIdBean; only code 200 reaches showFamily. onError and onCompleted do nothing here.
     */
    public void loadFamily(int id) {
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Type type = new TypeToken<FamilyByIdBean>(){}.getType();
                    FamilyByIdBean bean = gson.fromJson(jsonObject.toString(), type);
                    if (bean.getCode() == 200) {
                        showFamily(bean.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        RequestParams params = RequestParams.create();
        params.putInt("id", id);
        UserRequest.subscribe(RetrofitClient.getMainService().getFamilyById(params.getParams()), subscriber);
    }

    /**
     * Downloads on a new thread, since Android refuses network access on the main thread, and
     * hands the result back to the main looper. A response code other than 200 posts a null
     * bitmap; an exception posts nothing, leaving the views showFamily already pushed.
     */
    public void loadHeadImage(final String url) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    // Connecting may take at most 6000 ms.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        // try-with-resources closes the stream before the disconnect below.
                        try (InputStream inputStream = conn.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                    conn.disconnect();
                    // Handed to the main thread, where showFamily builds the views.
                    final Bitmap head = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeadImage(head);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Returns the days from today to the next birthday, comparing days of the year and ignoring
     * the birth year; both days use the device's default time zone. It returns -1 only when the
     * date does not parse.
     */
    public int daysUntilBirthday(String birth) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前时间
        String birthDate = birth.replace(" 00:00:00", "");
        Calendar currentCal = Calendar.getInstance();
        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);

        // 解析生日并换算到今年
        Calendar birthCalendar = Calendar.getInstance();
        Date parsedBirth = null;
        try {
            parsedBirth = dateFormat.parse(birthDate);
            birthCalendar.setTime(parsedBirth);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        // Moves the birthday into the current year so its day of year can be compared with
        // today's.
        birthCalendar.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        int birthDay = birthCalendar.get(Calendar.DAY_OF_YEAR);

        // 计算距离下次生日的天数
        int betweenTime = 0;
        // A birthday already past this year counts the rest of this year plus its day in next
        // year. E.g. today is day 100 of 365 and the birthday is day 90 of next year, giving
        // 365 - 100 + 90 = 355. A birthday on day 120 gives 20.
        if (birthDay < currentDay) {
            // Restarts from the parsed date before moving to next year, because the year change
            // above may have shifted the day, for example 29 February into 1 March in a year
            // without it.
            birthCalendar.setTime(parsedBirth);
            birthCalendar.set(Calendar.YEAR, currentCal.get(Calendar.YEAR) + 1);
            // getActualMaximum gives this year's length, so a leap year counts 366 days.
            betweenTime = currentCal.getActualMaximum(Calendar.DAY_OF_YEAR) - currentDay + birthCalendar.get(Calendar.DAY_OF_YEAR);
        } else {
            betweenTime = birthDay - currentDay;
        }
        return betweenTime;
    }
}
