package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Scan Kit's camera view. Its lifecycle opens, previews and releases the back
 * camera; each preview frame (NV21) is read with ZXing, and a code goes to the callback on the
 * main thread.
 */
public class RemoteView extends FrameLayout implements Camera.PreviewCallback {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnResultCallback callback;
    private Camera camera;

    private RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    public void onStart() {
    }

    public void onResume() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        final HmsScan[] result = ScanUtil.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false), false);
        if (result.length > 0 && callback != null) {
            mainHandler.post(() -> callback.onResult(result));
        }
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** 0 reads every format; this stand-in always does. */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
