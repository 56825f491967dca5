package com.vellara.scan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.vellara.scan.view.ScanCameraView;

import d.a.d.a.b_2;
import d.a.d.a.i_2;
import d.a.d.a.j;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native view embedded in Flutter; each instance gets its own method channel keyed by the view id.
 */
public class ScanPlatformView implements io.flutter.plugin.platform.f_2, j.c_2 {

    private ScanCameraView scanView;

    ScanPlatformView(Activity activity, Context context, b_2 messenger, int id, boolean is) {
        // The channel name contains the id, so the Dart side must use the same "scanview_" + id
        // name to reach this view.
        j pluginBridge = new j(messenger, "com.vellara.scan/scanview_" + id);
        pluginBridge.e(this);
        scanView = new ScanCameraView(activity, context, null);
        scanView.setScanListener(new ScanCameraView.ScanListener() {
            @Override
            public void onScan(String code, String photoPath) {
                Map<String, Object> args = new HashMap<>();
                args.put("code", code);
                args.put("path", photoPath);
                pluginBridge.invokeMethod("onScan", args);
            }

            @Override
            public void onOcr(List<String> texts) {
                pluginBridge.invokeMethod("onOcr", texts);
            }
        });
        // When is is false the view starts paused, yet startSpot is still called below.
        if (!is) scanView.pause();
        try {
            // Any failure while starting is swallowed, so the view is still returned to Flutter.
            scanView.startSpot();
        } catch (Exception ex) {

        }
    }

    @Override
    public void a() {
        // Releases the camera view when Flutter disposes this platform view.
        scanView.release();
    }

    @Override
    public View getView() {
        return scanView;
    }

    @Override
    public void j(i_2 methodCall, j.d_2 result) {
        // Arguments are cast directly; a missing or wrongly typed argument throws rather than
        // reporting an error.
        switch (methodCall.a) {
            case "disableOcr":
                scanView.setEnableOcr(false);
                break;
            case "enableOcr":
                scanView.setEnableOcr(true);
                break;
            case "setMin":
                scanView.setFullScan(false);
                break;
            case "setFull":
                scanView.setFullScan(true);
                break;
            case "setDrawBorder":
                boolean showBorder = (boolean) methodCall.a("showBorder");
                scanView.setDrawBorder(showBorder);
                break;
            case "setScanTopOffset":
                int offset = (int) methodCall.a("offset");
                int botOffset = (int) methodCall.a("botOffset");
                boolean isMiddle = (boolean) methodCall.a("isMiddle");
                scanView.setScanTopOffset(offset, botOffset, isMiddle);
                break;
            case "setScanText":
                String text = (String) methodCall.a("text");
                scanView.setScanText(text);
                break;
            case "closeFlashlight":
                scanView.closeFlashlight();
                break;
            case "openFlashlight":
                scanView.openFlashlight();
                break;
            case "changeBarcodeEngine":
                int engine = (int) methodCall.a("engine");
                scanView.changeBarcodeEngine(engine);
                break;
            // This case answers "ok"; the other known methods answer null once they are done.
            case "offScan":
                result.a("ok");
                return;
            case "showPhoto":
                scanView.showPhoto();
                break;
            case "hidePhoto":
                scanView.hidePhoto();
                break;
            case "clearNo":
                scanView.clearNo();
                break;
            case "changeScanType":
                String type = (String) methodCall.a("type");
                scanView.changeScanType(type);
                break;
            case "startSpot":
                scanView.startSpot();
                break;
            case "stopSpot":
                scanView.stopSpot();
                break;
            case "startOcr":
                scanView.startOcr();
                break;
            case "stopOcr":
                scanView.stopOcr();
                break;
            case "changeOcrEngine":
                int oengine = (int) methodCall.a("engine");
                scanView.changeOcrEngine(oengine);
                break;
            case "setScanMiniScreen":
                int offSetTop = (int) methodCall.a("offSetTop");
                int height = (int) methodCall.a("height");
                scanView.setScanMiniScreen(offSetTop, height);
                break;
            case "setBorderColor":
                int borderColor = (int) methodCall.a("borderColor");
                scanView.setBorderColor(borderColor);
                break;
            case "stopCamera":
                scanView.stopCamera();
                break;
            case "startCamera":
                scanView.startCamera();
                break;
            default:
                // Unknown method names are reported as not implemented.
                result.c();
                return;
        }
        result.a(null);
    }

    @Override
    public void b() {
        io.flutter.plugin.platform.e_2.d(this);
    }

    @Override
    public void c(View view) {
        io.flutter.plugin.platform.e_2.a(this, view);
    }

    @Override
    public void d() {
        io.flutter.plugin.platform.e_2.b(this);
    }

    @Override
    public void e() {
        io.flutter.plugin.platform.e_2.c(this);
    }
}
