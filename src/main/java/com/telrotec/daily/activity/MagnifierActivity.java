/*
 * Shows the first listed camera's preview in a TextureView, cropped to the centre of the sensor.
 * Control runs onSurfaceTextureAvailable → openCamera (or a permission request whose grant calls
 * openCamera again) → onOpened → startPreview → onConfigured, which starts the repeating request.
 * cameraDevice is shared by the open callback, startPreview and onDestroy, which closes it. A
 * sound plays on creation.
 */
package com.telrotec.daily.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

import java.util.Collections;

/**
 * Magnifier (daily://fdj): the camera's preview at its largest digital zoom.
 */
public class MagnifierActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    public Title title;
    public TextureView textureView;
    /**
     * Set in onOpened; null until the camera is open.
     */
    public CameraDevice cameraDevice;
    /**
     * Built once the session is configured.
     */
    public CaptureRequest previewRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnifier);
        title = findViewById(R.id.title);
        title.init();
        title.setTitle("放大镜");
        textureView = findViewById(R.id.texture_view);
        // The camera opens only from the surface callback or the later permission grant, so the
        // surface texture exists for startPreview.
        textureView.setSurfaceTextureListener(this);
        SoundPlayer.play(6);
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; a grant comes back through onRequestPermissionsResult, which calls
            // openCamera again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // The torch uses camera "0" too (LigjtActivity): the back camera.
            String[] ids = manager.getCameraIdList();
            // With no camera, nothing opens and the view stays blank.
            if (ids.length == 0) return;
            // Read before opening, so the zoom bounds are at hand in onOpened.
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(ids[0]);
            // A null handler delivers the callbacks on the calling thread's looper, here the main
            // thread.
            manager.openCamera(ids[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview(characteristics);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Closing here stops the preview on disconnect or error.
                    camera.close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void startPreview(CameraCharacteristics characteristics) {
        try {
            // Wraps the texture in a Surface that the capture request can target.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // Largest zoom: the centre of the sensor, max-zoom times smaller on each side.
            Float zoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Either value may be absent on a device; the request then keeps the full field of
            // view.
            if (zoom != null && activeArray != null) {
                // E.g. a 4000×3000 active array with max zoom 4.0 gives w=1000 and h=750, so the
                // crop runs from (1500,1125) to (2500,1875) around the centre (2000,1500).
                int w = (int) (activeArray.width() / zoom), h = (int) (activeArray.height() / zoom);
                builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(activeArray.centerX() - w / 2, activeArray.centerY() - h / 2, activeArray.centerX() + w / 2, activeArray.centerY() + h / 2));
            }
            // The session's only output is this surface, and its callbacks run on the main looper.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // Built only once the session is ready, after the crop region is already
                        // on the builder.
                        previewRequest = builder.build();
                        // Repeats for every frame until the session or device closes, with no
                        // capture callback.
                        session.setRepeatingRequest(previewRequest, null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the one permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onDestroy() {
        // Null when the camera never opened, e.g. when permission was refused.
        if (cameraDevice != null) {
            cameraDevice.close();
        }
        super.onDestroy();
    }
}
