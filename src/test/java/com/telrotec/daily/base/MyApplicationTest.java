/*
 * Checks the JPushInterface alias that MyApplication.onCreate leaves: empty with must_agree stored
 * and no uid, "1001" once uid 1001 is stored. Unregistering from EventBus first means the
 * application is not already registered when onCreate runs again.
 */
package com.telrotec.daily.base;

import static org.junit.Assert.assertEquals;

import app.util.SharedPrefs;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void laterLaunchesStartTheSdksWithTheUsersAlias() {
        MyApplication app = MyApplication.getInstance();
        SharedPrefs.putBoolean(app, "must_agree", true);
        EventBus.getDefault().unregister(app);
        app.onCreate();
        assertEquals("", JPushInterface.alias);
        SharedPrefs.putInt(app, "uid", 1001);
        EventBus.getDefault().unregister(app);
        app.onCreate();
        assertEquals("1001", JPushInterface.alias);
    }
}
