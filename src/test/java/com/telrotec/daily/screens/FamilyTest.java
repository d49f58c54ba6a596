/*
 * Covers the family list, add and detail screens, the home-screen widget that shows one member,
 * and the widget's list service. Members are created straight through the server with addMember
 * before a screen loads them. Screens are driven by clicks, wheel popups and dialogs, and the
 * results are checked against the server's family records. LauncherWidgets makes a provider-wide
 * update reach every bound id, so getViewFor(7) sees updates sent for the whole provider. A local
 * ServerSocket serves as the avatar host, so the test decides when the image downloads are
 * answered.
 */
package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedPrefs;

import com.aigestudio.wheelpicker.WheelPicker;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.AddFamilyActivity;
import com.telrotec.daily.activity.FamilyActivity;
import com.telrotec.daily.activity.FamilyDetailActivity;
import com.telrotec.daily.activity.OneKeyLoginActivity;
import com.telrotec.daily.widget.ListViewService;
import com.telrotec.daily.widget.MyAppWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;

/** Family list, add/edit, detail, the family widget and its list service. */
public class FamilyTest extends Screens {

    /** A launcher applies a provider-wide update to each of that provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards the update to every id bound to the provider, such as id 7 in the widget
            // test.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private void addMember(String name, String birth) throws Exception {
        // An empty image gives a member with no avatar.
        addMember(name, birth, "");
    }

    private void addMember(String name, String birth, String image) throws Exception {
        // Every member gets phone 13900000001, which the widget test later expects as the dial
        // target tel:13900000001. Other fields are fixed, apart from name, birth and image.
        post("sb/updateFamily", "id", "", "name", name, "phone", "13900000001", "relation", "2",
                "birth", birth, "birth_open", "1", "city", "", "city_open", "0", "image", image);
    }

    /** Answers a download waiting at this socket, if any, with 404. */
    private static boolean answer404(ServerSocket avatars) {
        // With the 20 ms timeout the widget test sets on the socket, accept fails fast when no
        // download is waiting, and the catch ends the call.
        try (Socket download = avatars.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(download.getInputStream()));
            while (!request.readLine().isEmpty()) ;
            download.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
        } catch (IOException e) {
            // none waiting
        }
        // Returns true in every case, so it can sit before && inside an until condition and answer
        // one download on each poll.
        return true;
    }

    /** Turns wheels of the popup shown last, given as (wheel id, position) pairs; returns the popup. */
    private View turn(int... wheelAndPosition) {
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Pairs are applied in order, so a later turn of the same wheel sees the effect of the
        // earlier ones. The date and city tests rely on this.
        for (int i = 0; i < wheelAndPosition.length; i += 2) {
            ((WheelPicker) popup.findViewById(wheelAndPosition[i])).setSelectedItemPosition(wheelAndPosition[i + 1]);
        }
        return popup;
    }

    /** The item a wheel shows in its middle, as it draws it. */
    private static String shown(View popup, int wheel) {
        StringBuilder shown = new StringBuilder();
        popup.findViewById(wheel).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Keeps only text drawn with black RGB, alpha masked off, which is how the
                // selected middle item is told apart from items drawn in other colours.
                if ((paint.getColor() & 0xFFFFFF) == 0) shown.append(text);
            }
        });
        return shown.toString();
    }

    private static RecyclerView.ViewHolder row(FamilyActivity family, int position) {
        RecyclerView list = family.findViewById(R.id.rvlist);
        // The holder exists only once the adapter has data and the list has laid the row out.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView.ViewHolder row) {
        row.itemView.findViewById(R.id.rl_content_wrapper).performClick();
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void familyListIsInPinyinOrderAndAddNeedsLogin() throws Exception {
        login();
        FamilyActivity none = start(FamilyActivity.class);
        // With no members, the empty layout shows and the normal layout is gone.
        until(() -> none.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.normalLayout.getVisibility());
        addMember("王五", "");
        addMember("李四", "");
        addMember("张三", "");
        // Built and destroyed at once, while its load request is still unanswered.
        ActivityController<FamilyActivity> left = Robolectric.buildActivity(FamilyActivity.class).create().start().resume();
        left.pause().stop().destroy();
        FamilyActivity family = start(FamilyActivity.class);
        until(() -> ((RecyclerView) family.findViewById(R.id.rvlist)).getAdapter().getItemCount() == 3);
        // The screen left before its answer came does not get it
        assertEquals(0, ((RecyclerView) left.get().findViewById(R.id.rvlist)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, family.normalLayout.getVisibility());
        assertEquals(View.GONE, family.emptyLayout.getVisibility());
        // Pinyin order puts 李四 (L) before 王五 before 张三, unlike the order they were added. The
        // first row's content description carries its letter, L.
        assertEquals("李四", name(row(family, 0)));
        assertEquals("王五", name(row(family, 1)));
        assertEquals("张三", name(row(family, 2)));
        assertEquals("L", row(family, 0).itemView.getContentDescription());

        tap(row(family, 1));
        Intent detail = next(family);
        assertEquals(FamilyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("王五", detail.getStringExtra("name"));
        click(family, R.id.tvAdd);
        assertEquals(AddFamilyActivity.class.getName(), nextName(family));
        // Clearing the token turns the add button into a login prompt.
        SharedPrefs.putString(app, "token", "");
        click(family, R.id.tvAdd);
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(family));
    }

    @Test
    public void addMemberChecksFieldsPromptsWhenLeftAndSavesWithTheAvatar() throws Exception {
        login();
        AddFamilyActivity add = start(AddFamilyActivity.class);
        // Save checks the name first, then the relation, each with its own toast.
        click(add, R.id.tvSave);
        assertEquals("请先填写昵称", toast());
        ((EditText) add.findViewById(R.id.etName)).setText("赵六");
        click(add, R.id.tvSave);
        assertEquals("请先选择关系", toast());
        click(add, R.id.tvShip);
        // Confirming the relation popup without turning a wheel gives 子女, which the server later
        // holds as relation 1.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
        assertEquals("子女", text(add, R.id.tvShip));
        ((EditText) add.findViewById(R.id.etPhone)).setText("13900000002");
        pickAndCrop(add, R.id.ivHead);
        click(add, R.id.tvCity);
        // Province position 8 and area position 2 give 上海市 市辖区 长宁区, which the server stores as
        // city_code 310105.
        turn(R.id.wheelPicker1, 8, R.id.wheelPicker3, 2).findViewById(R.id.tvSure).performClick();
        assertEquals("上海市 市辖区 长宁区", text(add, R.id.tvCity));

        // With unsaved input, finish() shows a dialog instead of closing. tvTwo_2 there saves, so
        // the member is added and the result code is 111.
        add.finish();
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_2).performClick();
        until(add::isFinishing);
        assertEquals("添加成功", toast());
        assertEquals(111, shadowOf(add).getResultCode());
        assertEquals(1, server.family(PHONE).get(0).get("relation").getAsInt());
        assertEquals("赵六", server.family(PHONE).get(0).get("name").getAsString());
        assertTrue(server.file(server.family(PHONE).get(0).get("image").getAsString()).length > 0);
        assertEquals("310105", server.family(PHONE).get(0).get("city_code").getAsString());
    }

    @Test
    public void birthdayAndCityPickersGiveWhatTheWheelsShow() {
        login();
        AddFamilyActivity add = start(AddFamilyActivity.class);
        click(add, R.id.tvBirth);
        // January, as the popup opens, has 31 days
        turn(R.id.wheelPicker3, 30).findViewById(R.id.tvSure).performClick();
        // Day position 30 is the 31st, since positions count from zero.
        assertEquals("1900-01-31", text(add, R.id.tvBirth));
        click(add, R.id.tvBirth);
        // 03-31, then April (30 days) and May: the day wheel stays on 30
        turn(R.id.wheelPicker2, 2, R.id.wheelPicker3, 30, R.id.wheelPicker2, 3, R.id.wheelPicker2, 4)
                .findViewById(R.id.tvSure).performClick();
        assertEquals("1900-05-30", text(add, R.id.tvBirth));

        click(add, R.id.tvCity);
        // 湖南省 郴州市 (10th city) 资兴市 (11th area), then 宁夏 (5 cities): the wheels go to the
        // last city, 中卫市, and its last area
        View city = turn(R.id.wheelPicker1, 17, R.id.wheelPicker2, 9, R.id.wheelPicker3, 10, R.id.wheelPicker1, 29);
        // shown reads what the wheels draw rather than their indices, so this checks that the
        // picture agrees with the text confirmed next.
        assertEquals("中卫市 海原县", shown(city, R.id.wheelPicker2) + " " + shown(city, R.id.wheelPicker3));
        city.findViewById(R.id.tvSure).performClick();
        assertEquals("宁夏回族自治区 中卫市 海原县", text(add, R.id.tvCity));
    }

    @Test
    public void memberDetailKeepsTheEditedNameAndDeletesAfterConfirm() throws Exception {
        login();
        addMember("李四", "");
        FamilyActivity family = start(FamilyActivity.class);
        tap(row(family, 0));
        FamilyDetailActivity detail = start(next(family));
        click(detail, R.id.layChangeInfo);
        Intent edit = next(detail);
        assertEquals("李四", edit.getStringExtra("name"));
        // A 111 result with an empty head changes only the name. The later result sets head to the
        // images/step1.png address built from the server's main url, and the next edit passes it
        // on as image.
        shadowOf(detail).receiveResult(edit, 111, new Intent().putExtra("head", "").putExtra("name", "李老四"));
        assertEquals("李老四", text(detail, R.id.tvName));
        String head = server.mainUrl().replace("api/", "images/step1.png");
        shadowOf(detail).receiveResult(edit, 111, new Intent().putExtra("head", head).putExtra("name", "李老四"));
        click(detail, R.id.layChangeInfo);
        assertEquals(head, next(detail).getStringExtra("image"));

        ((ViewGroup) detail.findViewById(R.id.title)).getChildAt(2).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertTrue(question.getText().toString().contains("李老四"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_2).performClick();
        until(detail::isFinishing);
        assertTrue(server.family(PHONE).isEmpty());
        assertEquals(111, shadowOf(detail).getResultCode());
        // Deleting also broadcasts to MyAppWidget with the member's id in delete.
        Intent toWidget = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MyAppWidget.class.getName(), toWidget.getComponent().getClassName());
        assertTrue(toWidget.getIntExtra("delete", -1) > 0);
    }

    @Test
    @Config(shadows = LauncherWidgets.class)
    public void widgetPicksAMemberAndShowsBirthdayAndDial() throws Exception {
        login();
        // Port 0 takes any free local port. The avatar url points at it, but nothing answers until
        // answer404 runs.
        ServerSocket avatars = new ServerSocket(0);
        avatars.setSoTimeout(20);
        // Birth in 1948 on today's month and day is what makes the widget show 今天生日.
        addMember("李四", LocalDate.now().withYear(1948).toString(), "http://127.0.0.1:" + avatars.getLocalPort() + "/a.jpg");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, MyAppWidget.class);
        shadowOf(manager).bindAppWidgetId(7, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // The view for id 7 exists only once an update has been applied.
        until(() -> shadowOf(manager).getViewFor(7) != null);
        View widget = shadowOf(manager).getViewFor(7);

        // layLeft starts the family list with action 1. Picking a row there finishes it and starts
        // the home screen.
        widget.findViewById(R.id.layLeft).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("action", 0));
        FamilyActivity family = start(pick);
        tap(row(family, 0));
        assertTrue(family.isFinishing());
        assertTrue(next(family).hasCategory(Intent.CATEGORY_HOME));

        until(() -> "李四".equals(((TextView) shadowOf(manager).getViewFor(7).findViewById(R.id.tvName)).getText().toString()));
        // The avatar's downloads (list and widget), answered only now with 404: the widget's sets
        // no picture and keeps the rest.
        ImageView head = shadowOf(manager).getViewFor(7).findViewById(R.id.ivHead);
        until(() -> answer404(avatars) && ((BitmapDrawable) head.getDrawable()).getBitmap() == null);
        avatars.close();
        // Rebuilding as if rotated reapplies the stored views, so the name, the birthday text and
        // the dial click must hold without a picture.
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(7);
        View shown = shadowOf(manager).getViewFor(7);
        assertEquals("李四", ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
        assertEquals("今天生日", ((TextView) shown.findViewById(R.id.tvTime)).getText().toString());
        shown.findViewById(R.id.layCityEmpty).performClick();
        assertEquals("tel:13900000001", shadowOf(app).getNextStartedActivity().getDataString());

        // The member is deleted (FamilyDetailActivity's broadcast): back to the prompt, still picking
        int id = server.family(PHONE).get(0).get("id").getAsInt();
        // The same intent the detail test checks: action ACTION, with the member's id in delete.
        app.sendBroadcast(new Intent(app, MyAppWidget.class).setAction("ACTION").putExtra("delete", id));
        until(() -> "选择家人".equals(((TextView) shadowOf(manager).getViewFor(7).findViewById(R.id.tvName)).getText().toString()));
        // After a rebuild, the prompt still starts picking with action 1.
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(7);
        shadowOf(manager).getViewFor(7).findViewById(R.id.layLeft).performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("action", 0));
    }

    @Test
    public void listServiceGivesFamilyNames() throws Exception {
        login();
        addMember("王五", "");
        addMember("李四", "");
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(ListViewService.class).onGetViewFactory(new Intent());
        until(() -> factory.getCount() == 2);
        // Position 1 is 李四, the second member added, and its row text carries the prefix item:.
        TextView row = (TextView) factory.getViewAt(1).apply(app, null);
        assertEquals("item:李四", row.getText().toString());
    }
}
