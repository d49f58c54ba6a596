/*
 * Reads device identifiers and build details, using the MyApplication instance as context. Brand,
 * model and OS release come straight from Build fields. MAC, IMEI and IMSI fall back to the shared
 * EMPTY value when the value is unavailable or READ_PHONE_STATE is not granted. IMSI also falls
 * back on Android 10 and above.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.telrotec.daily.base.MyApplication;

import java.lang.reflect.Method;

public class DeviceInfo {
    // 设备品牌
    public static String getBrand() {
        return Build.BRAND;
    }


    // 设备型号
    public static String getModel() {
        return Build.MODEL;
    }

    // 操作系统版本号
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(){
        WifiManager wifiManager = (WifiManager)MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();
        // A null info or null address returns EMPTY. So does a trimmed address equal to
        // 02:00:00:00:00:00; any other address is returned trimmed.
        if(wi!=null && wi.getMacAddress()!=null) {
            if ("02:00:00:00:00:00".equals(wi.getMacAddress().trim())) {
                return EMPTY;
            } else {
                return wi.getMacAddress().trim();
            }
        }else {
            return EMPTY;
        }

    }



    public static String getAndroidId() {
        return Settings.System.getString(MyApplication.getInstance().getContentResolver(), Settings.System.ANDROID_ID);
    }


    // IMEI（imei）
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = EMPTY;
        // Without the permission, tm is never queried and EMPTY is returned.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                // getImei exists from API 26; before that getDeviceId gives the IMEI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    imei = tm.getDeviceId();
                } else {
                    // getImei is looked up and invoked by reflection. A lookup or invocation
                    // failure is caught, leaving EMPTY. A value returned by either branch,
                    // including null, is passed on unchanged.
                    Class<?> cls = tm.getClass();
                    Method method = cls.getMethod("getImei");
                    imei = (String) method.invoke(tm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    // 国际移动用户识别码（IMSI）
    public static String getImsi() {
        String imsi = EMPTY;
        try {
            // From Android 10 the method returns EMPTY without checking permission or touching
            // TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // android 10
                imsi = EMPTY;
            } else if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
                // Unlike getImei, a null subscriber id is turned into EMPTY here.
                if (imsi == null) {
                    imsi = EMPTY;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }


    /**
     * Not final. Every fallback above reads whatever value this field holds at call time.
     */
    public static String EMPTY="";
}
