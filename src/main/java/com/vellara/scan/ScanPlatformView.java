/*
 * Exposes a ScanCameraView to Flutter as a platform view and bridges it over a MethodChannel of
 * its own. Calls from Dart are mapped onto view operations in onMethodCall, while scan and OCR
 * results travel the other way on the same channel as "onScan" and "onOcr" calls. The view is
 * created, wired to its listener and told to start spotting in the constructor, and released in
 * dispose.
 */
package com.vellara.scan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.vellara.scan.view.ScanCameraView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.e_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private ScanCameraView scanView;

    ScanPlatformView(Activity activity, Context context, BinaryMessenger messenger, int id,
                     boolean startScanning) {
        // The channel name ends with the view id, so several scan views can exist at once, each on
        // its own channel.
        MethodChannel channel = new MethodChannel(messenger, "com.vellara.scan/scanview_" + id);
        channel.setMethodCallHandler(this);
        scanView = new ScanCameraView(activity, context, null);
        scanView.setScanListener(new ScanCameraView.ScanListener() {
            @Override
            public void onScan(String code, String photoPath) {
                // A scan reaches Dart as a map with the keys "code" and "path".
                Map<String, Object> args = new HashMap<>();
                args.put("code", code);
                args.put("path", photoPath);
                channel.invokeMethod("onScan", args);
            }

            @Override
            public void onOcr(List<String> texts) {
                // OCR texts are sent as the bare list, not wrapped in a map.
                channel.invokeMethod("onOcr", texts);
            }
        });
        // When startScanning is false the view starts paused, yet startSpot is still called below.
        if (!startScanning) scanView.pause();
        // Any exception from startSpot is swallowed, so construction still completes and the view
        // can still be embedded.
        try {
            scanView.startSpot();
        } catch (Exception ex) {

        }
    }

    @Override
    public void dispose() {
        // Releases the scan view when Flutter disposes this platform view.
        scanView.release();
    }

    @Override
    public View getView() {
        // The same instance is returned on every call, and Flutter embeds it directly.
        return scanView;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Arguments are taken as they come; a missing or wrongly typed argument throws rather than
        // reporting an error.
        switch (methodCall.method) {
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
                boolean showBorder = methodCall.argument("showBorder");
                scanView.setDrawBorder(showBorder);
                break;
            case "setScanTopOffset":
                int offset = methodCall.argument("offset");
                int botOffset = methodCall.argument("botOffset");
                boolean isMiddle = methodCall.argument("isMiddle");
                scanView.setScanTopOffset(offset, botOffset, isMiddle);
                break;
            case "setScanText":
                String text = methodCall.argument("text");
                scanView.setScanText(text);
                break;
            case "closeFlashlight":
                scanView.closeFlashlight();
                break;
            case "openFlashlight":
                scanView.openFlashlight();
                break;
            case "changeBarcodeEngine":
                int engine = methodCall.argument("engine");
                scanView.changeBarcodeEngine(engine);
                break;
            // This case answers "ok"; the other known methods answer null once they are done.
            case "offScan":
                result.success("ok");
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
                String type = methodCall.argument("type");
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
                int ocrEngine = methodCall.argument("engine");
                scanView.changeOcrEngine(ocrEngine);
                break;
            case "setScanMiniScreen":
                int offSetTop = methodCall.argument("offSetTop");
                int height = methodCall.argument("height");
                scanView.setScanMiniScreen(offSetTop, height);
                break;
            case "setBorderColor":
                int borderColor = methodCall.argument("borderColor");
                scanView.setBorderColor(borderColor);
                break;
            case "stopCamera":
                scanView.stopCamera();
                break;
            case "startCamera":
                scanView.startCamera();
                break;
            default:
                // Returns early so notImplemented is the only reply; each call must be answered
                // exactly once.
                result.notImplemented();
                return;
        }
        // Shared reply for every case that breaks out of the switch.
        result.success(null);
    }

    @Override
    public void b() {
        // This override and the three that follow pass this view to static helpers on e_2.
        e_2.d(this);
    }

    @Override
    public void onFlutterViewAttached(View view) {
        e_2.a(this, view);
    }

    @Override
    public void d() {
        e_2.b(this);
    }

    @Override
    public void e() {
        e_2.c(this);
    }
}
