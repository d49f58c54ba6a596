/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an OaidCallback. The constructor
 * loads a native library and throws unless the SDK version equals REQUIRED_SDK_VERSION. initOaid
 * sets up the certificate read from assets, which happens once per instance after a success, then
 * starts the SDK with this object as its listener. onSupport receives an id supplier, from the SDK
 * or from initOaid's failure branches, and passes the OAID to the callback.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    public static final String LOG_TAG = "DemoHelper"; // Log tag
    public final static String CERT_ASSET = "com.telrotec.weather.cert.pem"; // 证书assets文件
    public final static int REQUIRED_SDK_VERSION = 20210301; // 当前库所需版本

    /**
     * Stays false after a failed init, so the next initOaid call retries the certificate.
     */
    private boolean certInited = false;
    /**
     * Passed straight to InitSdk as its second argument.
     */
    public boolean enableInit = true;

    private final OaidCallback oaidCallback;


    public OaidHelper(OaidCallback oaidCallback) {
        // The library is loaded before the version check, so it must be present even when
        // construction then fails.
        System.loadLibrary("nllvm1623827671");
        if (MdidSdkHelper.SDK_VERSION_CODE != REQUIRED_SDK_VERSION) {
            Log.e(LOG_TAG, "SDK version incorrect.");
            throw new RuntimeException("SDK version incorrect");
        }
        this.oaidCallback = oaidCallback;
    }

    /**
     * Appends a newline after each line, the last one included. A read failure is logged and
     * returns an empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(LOG_TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    // 获取oaid
    public void initOaid(Context cxt) {
        final long startTime = System.currentTimeMillis();

        if (!certInited) {
            // If the asset cannot be read, InitCert receives the empty string from readAssetText.
            certInited = MdidSdkHelper.InitCert(cxt, readAssetText(cxt, CERT_ASSET));
            if(!certInited){
                Log.w(LOG_TAG, "getDeviceIds: cert init failed");
            }
        }

        // For the codes logged as result ok and result delay, initOaid does not call onSupport
        // itself. The id is expected to arrive through this listener.
        int errCode = MdidSdkHelper.InitSdk(cxt, enableInit, this);
        final long endTime = System.currentTimeMillis();

        Log.d(LOG_TAG,"call sdk time used(ms): " + (endTime - startTime));

        // Each logged failure branch hands this new supplier to onSupport, so the callback still
        // runs with whatever OAID this object returns.
        IdSupplier idSupplier = new IdSupplierImpl();

        // result codes returned by MdidSdkHelper.InitSdk
        if (errCode == 1008616) {
            Log.w(LOG_TAG,"cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(LOG_TAG,"device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(LOG_TAG,"failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(LOG_TAG,"manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008615) {
            Log.w(LOG_TAG,"sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            Log.i(LOG_TAG,"result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(LOG_TAG,"result ok (sync)");
        } else {
            // An unrecognised code is only logged, and the callback is not invoked from here.
            Log.w(LOG_TAG,"getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier or a null callback ends the call after a warning, so onOaid is not
        // reached.
        if (idSupplier == null) {
            Log.w(LOG_TAG,"onSupport: supplier is null");
            return;
        } else if (oaidCallback == null) {
            Log.w(LOG_TAG,"onSupport: callbackListener is null");
            return;
        }
        idSupplier.isSupported();
        idSupplier.isLimited();
        String oaid = idSupplier.getOAID();

        idSupplier.getVAID();
        idSupplier.getAAID();

        // The OAID is passed on exactly as the supplier returned it, with no null or empty check.
        oaidCallback.onOaid(oaid);
    }

    public interface OaidCallback {
        void onOaid(String oaid);
    }
}
