/*
 * Hosts a full-screen camera barcode scanner and returns the first decoded code to the calling
 * activity. Scans come from two paths: live frames through the RemoteView callback, or an image
 * picked elsewhere and decoded in onActivityResult. Both paths put the first HmsScan under the
 * "scanResult" extra, set RESULT_OK and finish. Each lifecycle callback is forwarded to the
 * RemoteView after the superclass call.
 */
package com.vellara.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

public class DefinedActivity extends Activity {
    private RemoteView remoteView;
    private FrameLayout container;
    int screenWidth;
    int screenHeight;
    final int scanFrameSize = 240;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, and the activity stays open for live scanning.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only results for this request code are decoded; any other code falls through with
        // nothing done.
        if (requestCode == 0X01113) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                // Photo mode marks the input as a single still bitmap rather than a stream of
                // camera frames.
                HmsScanAnalyzerOptions options =
                        new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);
                // Only the first result is used, and only when its original value is non-empty; if
                // nothing usable is found, no result is set and scanning goes on.
                if(hmsScans!=null&&hmsScans.length>0&&hmsScans[0]!=null&&!TextUtils.isEmpty(hmsScans[0].getOriginalValue())){
                    Intent intent = new Intent();
                    intent.putExtra("scanResult", hmsScans[0]);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            } catch (IOException e) {
                // An unreadable image only logs the stack trace, so the caller gets no result from
                // this pick.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_defined);

        // 1.获取屏幕密度（方法2）
        container = findViewById(R.id.rim);
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        rect.left = screenWidth / 2 - ((int) (scanFrameSize * density)) / 2;
        rect.right = screenWidth / 2 + ((int) (scanFrameSize * density)) / 2;
        rect.top = screenHeight / 2 - ((int) (scanFrameSize * density)) / 2;
        rect.bottom = screenHeight / 2 + ((int) (scanFrameSize * density)) / 2;

        // Built in onCreate, so remoteView is set before any of the later lifecycle methods
        // dereference it.
        remoteView = new RemoteView.Builder().setContext(this).setFormat(0).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Same acceptance rule as the picked-image path: the first result must exist and
                // carry a non-empty original value before the activity finishes.
                if(result!=null&&result.length>0&&result[0]!=null&&!TextUtils.isEmpty(result[0].getOriginalValue())){
                    Intent intent = new Intent();
                    intent.putExtra("scanResult", result[0]);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        // The view receives the saved state before it is added to the container, in step with the
        // activity's own creation.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(remoteView, params);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
