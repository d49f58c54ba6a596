/*
 * Full-screen flashlight toggle. Tapping the background flips isLightOn, swaps the icons and
 * passes the new state to the camera torch, and leaving the screen turns the torch off. If the
 * torch call fails while switching on, setTorchMode puts the views and the flag back to the off
 * state.
 */
package com.telrotec.daily.activity;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;

public class LigjtActivity extends BaseActivity {

    /**
     * Mirrors what the screen shows; setTorchMode resets it to false when switching on fails.
     */
    public boolean isLightOn = false;
    public ImageView backgroundView, openIcon, lightView;
    public LinearLayout backLayout;
    /**
     * Static wrapper that forwards to the instance's setTorchMode.
     */
    public static void setTorch(LigjtActivity ligjtActivity, Boolean torchOn) {
        ligjtActivity.setTorchMode(torchOn);
    }

    private void initViews() {
        backgroundView = findViewById(R.id.ivBg);
        openIcon = findViewById(R.id.ivOpen);
        lightView = findViewById(R.id.ivLight);
        backLayout = findViewById(R.id.layBack);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views and the flag change before the torch call, so the torch is asked for
                // the new state.
                if (isLightOn) {
                    lightView.setVisibility(View.INVISIBLE);
                    openIcon.setImageResource(R.mipmap.icon_light_open);
                    isLightOn = false;
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    openIcon.setImageResource(R.mipmap.icon_light_close);
                    isLightOn = true;
                }
                setTorch(LigjtActivity.this, isLightOn);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the torch camera on every call instead of caching it. A CameraAccessException while
     * listing cameras is swallowed, which keeps whatever id had been chosen so far.
     */
    private void setTorchMode(Boolean torchOn) {
        CameraManager mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        String torchId = "0";
        try {
            for (String cameraId : mCameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(mCameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    torchId = cameraId;
                    break;
                }
            }
        } catch (CameraAccessException e) {
        }
        // CameraManager.setTorchMode exists only from API 23. On older devices only the images
        // toggle. The torch uses the first camera with a flash unit, else camera id "0".
        if (mCameraManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mCameraManager.setTorchMode(torchId, torchOn);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                // The torch did not come on (in use, disconnected, no flash): show it off.
                if (torchOn) {
                    lightView.setVisibility(View.INVISIBLE);
                    openIcon.setImageResource(R.mipmap.icon_light_open);
                    isLightOn = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ligjt);
        SoundPlayer.play(15);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Switches off before the base teardown so the torch does not stay lit after the screen
        // closes.
        setTorchMode(false);
        super.onDestroy();

    }
}
