/*
 * Backs a list-style home screen widget with the names of family members fetched from the server.
 * The service hands each caller a FamilyListFactory, which starts a request as soon as it is
 * built. When a reply with code 200 arrives, its family list replaces the factory's list, and the
 * widget host reads rows through getCount and getViewAt. Until then the list is empty and the
 * widget shows no rows.
 */
package com.telrotec.daily.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.FamilyapiBean;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewService extends RemoteViewsService {

    /**
     * Key under which each row's fill-in intent carries the member's name for whoever receives the
     * click.
     */
    public final static String extraDataKey = "extra_data";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory, and so a new server request, is made each time the host asks for one.
        return new FamilyListFactory(getApplicationContext(), intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class FamilyListFactory implements RemoteViewsService.RemoteViewsFactory {

        private Context context;
        /**
         * Starts empty, so getCount returns 0 before any reply; a successful reply swaps in the
         * server's list object rather than copying into this one.
         */
        private List<FamilyapiBean.DataBean.FamilyBean> beans = new ArrayList<>();

        public FamilyListFactory(Context context, Intent intent) {
            this.context = context;
            loadFamilies();
        }

        /**
         * The reply is a JSON string. It is parsed first with JSONObject, so malformed text ends
         * in the JSONException handler, and is then mapped by Gson onto FamilyapiBean. Only a code
         * of 200 changes the list; onError and onCompleted do nothing here.
         */
        private void loadFamilies() {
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
                        Type type = new TypeToken<FamilyapiBean>(){}.getType();
                        FamilyapiBean bean = gson.fromJson(jsonObject.toString(), type);
                        if (bean.getCode() == 200) {
                            beans = bean.getData().getFamily();
                            onDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            RequestParams params = RequestParams.create();
            UserRequest.subscribe(RetrofitClient.getMainService().getFamilyList(params.getParams()), subscriber);
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {
            // Empties whichever list is current when the host discards the factory.
            beans.clear();
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {

            // Each row uses the platform's single-text layout and fills its text1 view.
            RemoteViews rv = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    android.R.layout.simple_list_item_1);
            //将数据填充到item中
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(extraDataKey, beans.get(position).getName());
            intent.putExtras(bundle);
            // The fill-in intent only adds the name extra; the host merges it into the click
            // template set on the collection, so a tap carries the name of the row that was
            // tapped.
            rv.setOnClickFillInIntent(android.R.id.text1, intent);
            rv.setTextViewText(android.R.id.text1, "item:" + beans.get(position).getName());
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // Ids are row positions, which is why hasStableIds reports false: after a new list
            // arrives, the same id can name a different member.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
