/*
 * Acts as the Flutter side of the scan view. It creates the view through ScanViewFactory with id
 * 7, sends it channel methods through a local BinaryMessenger, and feeds camera preview frames.
 * After each frame it prints the messages the view sent back toward Dart. Frames are placed in
 * view coordinates of a 480 x 640 layout and turned as the back camera delivers them. The run
 * covers scan settings, codes inside and outside the frame, a repeat around clearNo, barcode-only
 * scanning and OCR, then draws the view to a PNG and disposes it.
 */
package com.vellara.scan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

/**
 * Plays Flutter's part for the scan view: makes it through ScanViewFactory, sends channel methods
 * as Dart would, feeds camera frames and prints what comes back on the channel; saves a picture
 * of the view to target/scanview.png. Run with: mvn -q test -Dtest=ScanViewExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScanViewExample {
    /**
     * call() sends each method on this channel, whose suffix is the view id 7 passed to create.
     */
    public static final String CHANNEL = "com.vellara.scan/scanview_7";
    /**
     * Keeps, in sent, every method call the view sends toward Dart.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * The view's camera, read by reflection once the view exists.
     */
    private Camera camera;
    /**
     * Index of the first entry in messenger.sent not yet printed, so each frame() prints only new
     * messages.
     */
    private int dartSeen;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without media info for the beep resource, the shadow media player cannot prepare it;
        // this one lasts 200 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep)),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        PlatformView platformView = new ScanViewFactory(activity, messenger).create(activity, 7, null);
        View view = platformView.getView();
        // Gives the view its 480 x 640 size before any channel call or frame.
        layout(view);
        camera = ReflectionHelpers.getField(view, "camera");

        call("setMin", null);
        call("setScanMiniScreen", args("offSetTop", 0, "height", 300));
        call("setScanTopOffset", args("offset", 60, "botOffset", 40, "isMiddle", true));
        call("setBorderColor", args("borderColor", Color.YELLOW));
        call("setDrawBorder", args("showBorder", true));
        call("setScanText", args("text", "Put the label in the frame"));
        call("openFlashlight", null);
        // Reading the flash mode shows whether openFlashlight reached the camera parameters.
        System.out.println("torch: " + camera.getParameters().getFlashMode());

        System.out.println("QR code inside the frame:");
        // A 200 x 200 code at (140, 220) of the view, inside the scan area set above.
        frame(Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0001", 200, 200), 140, 220);
        // SoundPlayer keeps its player in a private static field, read here to see whether the
        // beep started.
        System.out.println("  beep playing: "
                + ((MediaPlayer) ReflectionHelpers.getStaticField(SoundPlayer.class, "player")).isPlaying());
        System.out.println("QR code outside the frame:");
        frame(Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0002", 150, 150), 160, 10);
        System.out.println("the same code again, then after clearNo:");
        // The same text as the first code, fed once before and once after clearNo so the two
        // outputs can be compared.
        frame(Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0001", 200, 200), 140, 220);
        call("clearNo", null);
        frame(Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0001", 200, 200), 140, 220);
        System.out.println("barcodes only, ZXing engine: a QR code, then a barcode:");
        // Limits scanning to barcodes and switches the engine before a QR code and then a Code 128
        // barcode are fed.
        call("changeScanType", args("type", "barcode"));
        call("changeBarcodeEngine", args("engine", 1));
        frame(Frames.code(BarcodeFormat.QR_CODE, "PARCEL-0003", 200, 200), 140, 220);
        frame(Frames.code(BarcodeFormat.CODE_128, "SF1234567890", 400, 120), 40, 260);

        System.out.println("OCR with storage permission and eng.traineddata:");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File models = new File(Environment.getExternalStorageDirectory(), "zmcore/ocr0");
        models.mkdirs();
        // Copies the English model from the system tessdata folder; REPLACE_EXISTING lets the test
        // run again over an earlier copy.
        Files.copy(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").toPath(),
                new File(models, "eng.traineddata").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Spot scanning is stopped before OCR starts and restarted after OCR stops.
        call("stopSpot", null);
        call("enableOcr", null);
        call("startOcr", null);
        frame(text("PARCEL 42"), 40, 250);
        call("stopOcr", null);
        call("startSpot", null);

        call("showPhoto", null);
        // Laid out again, since showPhoto may change what the view draws.
        layout(view);
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The dark grey fill shows where the view leaves pixels undrawn.
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/scanview.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/scanview.png");
        System.out.println("offScan answers: " + call("offScan", null));
        System.out.println("unknown answers not implemented: "
                + (call("zoom", null) == BinaryMessenger.NOT_IMPLEMENTED));
        platformView.dispose();
        // Printed after dispose, so the camera's release state reflects it.
        System.out.println("disposed, camera released: " + shadowOf(camera).isReleased());
    }

    /**
     * Measures and lays out the view at exactly 480 x 640, the size that frame() coordinates refer
     * to.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 640);
    }

    /**
     * Takes key, value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException and a key
     * that is not a String throws ClassCastException. A repeated key keeps its last value.
     */
    public static Map<String, Object> args(Object... pairs) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            args.put((String) pairs[i], pairs[i + 1]);
        }
        return args;
    }

    private Object call(String method, Object arguments) {
        return messenger.call(CHANNEL, method, arguments);
    }

    /** Feeds a frame that shows the picture at (left, top) of the view; prints what Dart got. */
    private void frame(Bitmap picture, int left, int top) {
        // Uses the camera's preview size so the buffer matches what the preview callback receives.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Frames.nv21Turned(picture, size.width, size.height, left, top));
        // Prints everything sent since the last call, then leaves dartSeen at the list size.
        for (; dartSeen < messenger.sent.size(); dartSeen++) {
            MethodCall sent = messenger.sent.get(dartSeen);
            System.out.println("  -> Dart: " + sent.method + " " + sent.arguments);
        }
    }

    /**
     * A 400 x 100 white picture with the text in the paint's default black at 48 px, baseline at y
     * 70 and 20 px from the left.
     */
    public static Bitmap text(String text) {
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        canvas.drawText(text, 20, 70, paint);
        return bitmap;
    }
}
