/*
 * Robolectric tests that drive a scanning camera view through method-channel calls and check the
 * view's fields, its camera shadow and the messages it sends back. Before each test, setUp builds
 * an activity, registers the beep sound's media info, creates the view through the factory with
 * the same recording messenger, and lays it out. The frame helper feeds a bitmap to the camera's
 * preview callback as NV21 data. It returns only the messages sent in reply to that frame. The
 * tests cover every channel method, the rules for reading codes, OCR gating by permission and
 * model files, and YUV conversion and image paths.
 */
package com.vellara.scan.view;

import static com.vellara.scan.ScanViewExample.CHANNEL;
import static com.vellara.scan.ScanViewExample.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.vellara.scan.Frames;
import com.vellara.scan.R;
import com.vellara.scan.ScanViewExample;
import com.vellara.scan.ScanViewFactory;
import com.vellara.scan.SoundPlayer;
import com.vellara.scan.image.BitmapUtils;
import com.vellara.scan.storage.ModelFileUtils;
import com.vellara.scan.storage.NativeLoader;
import com.vellara.scan.util.YuvConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
public class ScanViewTest {
    /**
     * Given to the factory and used by call, so replies and sent messages for the view are all
     * recorded here; sent grows for the whole test.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private Activity activity;
    private PlatformView platformView;
    private ScanCameraView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's ShadowMediaPlayer rejects a data source it has no media info for. The 200
        // ms duration is what the idleFor(200) in the code test relies on to let the beep finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("android.resource://"
                + activity.getPackageName() + "/" + R.raw.beep)), new ShadowMediaPlayer.MediaInfo(200, 0));
        // A null third argument leaves the camera running; the last part of the first test shows
        // that false gives a paused view instead.
        platformView = new ScanViewFactory(activity, messenger).create(activity, 7, null);
        view = (ScanCameraView) platformView.getView();
        // The scan-frame Rect assertions below depend on the 480-wide size this layout gives.
        ScanViewExample.layout(view);
    }

    /**
     * Call sites pass alternating names and values; with none, the channel gets null arguments.
     */
    private Object call(String method, Object... args) {
        return messenger.call(CHANNEL, method, args.length == 0 ? null : args(args));
    }

    /**
     * The count taken first keeps messages from earlier frames out of the result. The preview size
     * is read so the NV21 buffer matches what the camera delivers.
     */
    private List<Object> frame(Bitmap picture, int left, int top) {
        int seen = messenger.sent.size();
        Camera.Size size = view.camera.getParameters().getPreviewSize();
        shadowOf(view.camera).invokePreviewCallback(Frames.nv21Turned(picture, size.width, size.height, left, top));
        List<Object> sent = new ArrayList<>();
        for (int i = seen; i < messenger.sent.size(); i++) {
            sent.add(messenger.sent.get(i).arguments);
        }
        return sent;
    }

    /**
     * A 200x200 QR code drawn at (140, 220), inside the full scan frame.
     */
    private List<Object> qr(String text) throws Exception {
        return frame(Frames.code(BarcodeFormat.QR_CODE, text, 200, 200), 140, 220);
    }

    @Test
    public void everyChannelMethodChangesTheView() {
        assertTrue(shadowOf(view.camera).isPreviewing());
        assertNull(call("openFlashlight"));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, view.camera.getParameters().getFlashMode());
        call("closeFlashlight");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, view.camera.getParameters().getFlashMode());
        call("enableOcr");
        call("startOcr");
        call("changeOcrEngine", "engine", 2);
        call("changeBarcodeEngine", "engine", 1);
        call("changeScanType", "type", "qrcode");
        call("stopSpot");
        assertTrue(view.ocrEnabled && view.ocrRunning && !view.spotting);
        assertEquals(2, view.ocrEngine);
        assertEquals(1, view.barcodeEngine);
        assertEquals("qrcode", view.scanType);
        call("stopOcr");
        call("disableOcr");
        assertFalse(view.ocrEnabled || view.ocrRunning);

        // setScanMiniScreen sets top 100 and bottom 100 + 200 = 300.
        call("setMin");
        call("setScanMiniScreen", "offSetTop", 100, "height", 200);
        assertEquals(new Rect(0, 100, 480, 300), view.getScanFrame());
        // With isMiddle the 200-high frame keeps its height and is centred in the band 40..540
        // that setFull shows below. The centre is 290, so the top is 290 - 100 = 190.
        call("setScanTopOffset", "offset", 40, "botOffset", 100, "isMiddle", true);
        assertEquals(new Rect(0, 190, 480, 390), view.getScanFrame());
        call("setFull");
        assertEquals(new Rect(0, 40, 480, 540), view.getScanFrame());
        call("setDrawBorder", "showBorder", false);
        call("setBorderColor", "borderColor", Color.RED);
        call("setScanText", "text", "label");
        assertFalse(view.drawBorder);
        assertEquals("label", view.scanText);

        // Kept because the released camera is checked after stopCamera, while view.camera is
        // checked again after startCamera.
        Camera camera = view.camera;
        call("stopCamera");
        assertTrue(shadowOf(camera).isReleased());
        call("startCamera");
        assertTrue(shadowOf(view.camera).isPreviewing());
        assertEquals("ok", call("offScan"));
        // A method the view does not handle is answered with the messenger's NOT_IMPLEMENTED
        // marker.
        assertEquals(BinaryMessenger.NOT_IMPLEMENTED, call("zoom"));
        camera = view.camera;
        platformView.dispose();
        assertTrue(shadowOf(camera).isReleased());

        ScanCameraView paused = (ScanCameraView) new ScanViewFactory(activity, messenger).create(activity, 8, false).getView();
        assertTrue(paused.paused && paused.spotting);
        assertNull(paused.camera);
    }

    @Test
    public void codesAreReadInsideTheFrameByTypeOnceUntilClearNo() throws Exception {
        assertEquals(1, qr("PARCEL-1").size());
        MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "player");
        assertTrue(player.isPlaying());
        // While the beep plays, later sounds are queued. The queue ends up holding beep+1 once:
        // neither the repeat of the playing sound nor the second beep+1 is added.
        SoundPlayer.play(R.raw.beep);
        SoundPlayer.play(R.raw.beep + 1);
        SoundPlayer.play(R.raw.beep + 1);
        assertEquals(List.of(R.raw.beep + 1), ReflectionHelpers.getStaticField(SoundPlayer.class, "queue"));
        // 200 ms is the duration registered in setUp, so the beep has run out here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(player.isPlaying());
        SoundPlayer.play(R.raw.beep);
        assertTrue(player.isPlaying());

        // The same text is not sent twice until clearNo is called.
        assertTrue(qr("PARCEL-1").isEmpty());
        call("clearNo");
        // The reply is a map; its photo path is checked at the end of the test.
        String path = (String) ((java.util.Map<?, ?>) qr("PARCEL-1").get(0)).get("path");
        call("showPhoto");
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        call("hidePhoto");
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());

        // A frame 150 high from the top leaves out the QR code placed at 220.
        call("setMin");
        call("setScanMiniScreen", "offSetTop", 0, "height", 150);
        assertTrue(qr("PARCEL-2").isEmpty());
        call("setFull");
        Bitmap barcode = Frames.code(BarcodeFormat.CODE_128, "SF123", 400, 120);
        // Both barcode engines must obey the scan type: barcode mode reads only CODE_128, and
        // qrcode mode reads only QR. The QR texts carry the engine number so each pass reads a
        // text not sent before.
        for (int engine = 0; engine < 2; engine++) {
            call("changeBarcodeEngine", "engine", engine);
            call("changeScanType", "type", "barcode");
            assertTrue(qr("PARCEL-3" + engine).isEmpty());
            assertEquals(1, frame(barcode, 40, 260).size());
            call("changeScanType", "type", "qrcode");
            assertTrue(frame(Frames.code(BarcodeFormat.CODE_128, "SF9" + engine, 400, 120), 40, 260).isEmpty());
            assertEquals(1, qr("PARCEL-4" + engine).size());
        }
        // Waits a second before checking that the photo saved for the first read has content.
        Thread.sleep(1000);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void ocrSendsTextsOnlyWithPermissionAndAModel() throws Exception {
        call("enableOcr");
        call("startOcr");
        call("stopSpot");
        Bitmap text = ScanViewExample.text("PARCEL 42");
        // No storage permission has been granted yet, so nothing is sent.
        assertTrue(frame(text, 40, 250).isEmpty());
        String[] libraries = ReflectionHelpers.getStaticField(NativeLoader.class, "libraries");
        // A list naming a library that is not there still makes loadLibraries report true. The
        // finally block puts back the real list for later code.
        ReflectionHelpers.setStaticField(NativeLoader.class, "libraries", new String[]{"missing"});
        try {
            assertTrue(NativeLoader.loadLibraries());
        } finally {
            ReflectionHelpers.setStaticField(NativeLoader.class, "libraries", libraries);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        call("changeOcrEngine", "engine", 1);
        // With permission but no model file under zmcore/ocr2, engine 1 still sends nothing.
        assertTrue(frame(text, 40, 250).isEmpty());
        File models = new File(Environment.getExternalStorageDirectory(), "zmcore/ocr2");
        models.mkdirs();
        // The English Tesseract model from the host system is copied into the folder the OCR reads
        // from. After that, engine 2 sends one message holding the list of lines.
        Files.copy(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").toPath(),
                new File(models, "eng.traineddata").toPath());
        call("changeOcrEngine", "engine", 2);
        assertEquals(List.of(List.of("PARCEL 42")), frame(text, 40, 250));

        // Exactly one file is copied out of the xeye-detect assets, and its bytes match
        // config.json.
        String[] copied = ModelFileUtils.listModelFiles(activity, "xeye-detect");
        assertEquals(1, copied.length);
        assertArrayEquals(activity.getAssets().open("xeye-detect/config.json").readAllBytes(),
                Files.readAllBytes(new File(copied[0]).toPath()));
    }

    @Test
    public void yuvToBitmapTurnsFramesTheSameWayWithOrWithoutOpenCv() throws Exception {
        // A new ARGB_8888 bitmap is all zero pixels, so the mark comes out black on the frame's
        // white background.
        Bitmap mark = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        byte[] frame = Frames.nv21Turned(mark, 320, 240, 10, 30);
        Bitmap bitmap = BitmapUtils.yuvToBitmap(frame, 320, 240);
        // The turned frame is 240 wide, so a pixel's luma sits at y * 240 + x. The mark at (10,
        // 30), 40x20, covers x 10..50 and y 30..50. So (20, 40) reads 0, and (60, 40) and (20, 60)
        // read 255.
        byte[] turned = YuvConverter.rotateYuv(frame, 320, 240);
        assertEquals(240, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        for (int[] p : new int[][]{{20, 40}, {60, 40}, {20, 60}}) {
            int luma = turned[p[1] * 240 + p[0]] & 0xff;
            assertEquals(p[0] < 50 && p[1] < 50 ? 0 : 255, luma);
            // The bitmap is grey, so its red channel must be within 40 of the turned frame's luma
            // at the same point.
            assertEquals(luma, Color.red(bitmap.getPixel(p[0], p[1])), 40);
        }
        // The image path is the app's Pictures folder, then the sub folder, then the label with
        // .jpg.
        String path = BitmapUtils.buildImagePath("label", "sub");
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sub/label.jpg"),
                new File(path));
        // A 1-byte file already at the path stays 1 byte, so saveBitmap does not overwrite it.
        Files.write(new File(path).toPath(), new byte[]{1});
        BitmapUtils.saveBitmap(path, mark);
        assertEquals(1, new File(path).length());
    }
}
