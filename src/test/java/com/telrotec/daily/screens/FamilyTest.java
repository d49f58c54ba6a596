package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedPrefs;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.AddFamilyActivity;
import com.telrotec.daily.activity.FamilyActivity;
import com.telrotec.daily.activity.FamilyDetailActivity;
import com.telrotec.daily.activity.OneKeyLoginActivity;
import com.telrotec.daily.widget.ListViewService;
import com.telrotec.daily.widget.MyAppWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Family list, add/edit, detail, the family widget and its list service. */
public class FamilyTest extends Screens {

    /** A launcher applies a provider-wide update to each of that provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private void addMember(String name, String birth) throws Exception {
        post("sb/updateFamily", "id", "", "name", name, "phone", "13900000001", "relation", "2",
                "birth", birth, "birth_open", "1", "city", "", "city_open", "0");
    }

    private static RecyclerView.ViewHolder row(FamilyActivity family, int position) {
        RecyclerView list = family.findViewById(R.id.rvlist);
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
        addMember("王五", "");
        addMember("李四", "");
        addMember("张三", "");
        FamilyActivity family = start(FamilyActivity.class);
        until(() -> ((RecyclerView) family.findViewById(R.id.rvlist)).getAdapter().getItemCount() == 3);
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
        SharedPrefs.putString(app, "token", "");
        click(family, R.id.tvAdd);
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(family));
    }

    @Test
    public void addMemberChecksFieldsPromptsWhenLeftAndSaves() {
        login();
        AddFamilyActivity add = start(AddFamilyActivity.class);
        click(add, R.id.tvSave);
        assertEquals("请先填写昵称", toast());
        ((EditText) add.findViewById(R.id.etName)).setText("赵六");
        click(add, R.id.tvSave);
        assertEquals("请先选择关系", toast());
        click(add, R.id.tvShip);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
        assertEquals("子女", text(add, R.id.tvShip));
        ((EditText) add.findViewById(R.id.etPhone)).setText("13900000002");

        add.finish();
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_2).performClick();
        until(add::isFinishing);
        assertEquals("添加成功", toast());
        assertEquals(111, shadowOf(add).getResultCode());
        assertEquals(1, server.family(PHONE).get(0).get("relation").getAsInt());
        assertEquals("赵六", server.family(PHONE).get(0).get("name").getAsString());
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
        shadowOf(detail).receiveResult(edit, 111, new Intent().putExtra("head", "").putExtra("name", "李老四"));
        assertEquals("李老四", text(detail, R.id.tvName));

        ((ViewGroup) detail.findViewById(R.id.title)).getChildAt(2).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertTrue(question.getText().toString().contains("李老四"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_2).performClick();
        until(detail::isFinishing);
        assertTrue(server.family(PHONE).isEmpty());
        assertEquals(111, shadowOf(detail).getResultCode());
        Intent toWidget = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MyAppWidget.class.getName(), toWidget.getComponent().getClassName());
        assertTrue(toWidget.getIntExtra("delete", -1) > 0);
    }

    @Test
    @Config(shadows = LauncherWidgets.class)
    public void widgetPicksAMemberAndShowsBirthdayAndDial() throws Exception {
        login();
        addMember("李四", LocalDate.now().withYear(1948).toString());
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, MyAppWidget.class);
        shadowOf(manager).bindAppWidgetId(7, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        until(() -> shadowOf(manager).getViewFor(7) != null);
        View widget = shadowOf(manager).getViewFor(7);

        widget.findViewById(R.id.layLeft).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("action", 0));
        FamilyActivity family = start(pick);
        tap(row(family, 0));
        assertTrue(family.isFinishing());
        assertTrue(next(family).hasCategory(Intent.CATEGORY_HOME));

        until(() -> "李四".equals(((TextView) shadowOf(manager).getViewFor(7).findViewById(R.id.tvName)).getText().toString()));
        View shown = shadowOf(manager).getViewFor(7);
        assertEquals("今天生日", ((TextView) shown.findViewById(R.id.tvTime)).getText().toString());
        shown.findViewById(R.id.layCityEmpty).performClick();
        assertEquals("tel:13900000001", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void listServiceGivesFamilyNames() throws Exception {
        login();
        addMember("王五", "");
        addMember("李四", "");
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(ListViewService.class).onGetViewFactory(new Intent());
        until(() -> factory.getCount() == 2);
        TextView row = (TextView) factory.getViewAt(1).apply(app, null);
        assertEquals("item:李四", row.getText().toString());
    }
}
