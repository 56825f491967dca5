/*
 * Shows a live camera preview with a scan frame drawn on top and reads each preview frame for
 * codes and, optionally, text. startCamera opens the camera and registers this view as its preview
 * callback. onPreviewFrame turns every frame into a bitmap and crops it to getScanFrame, mapping
 * view coordinates onto the picture. It then hands the crop to readCode and readText. readCode
 * keeps only codes that match scanType and differ from lastCode. The boolean fields paused,
 * spotting, ocrEnabled and ocrRunning decide which of that work runs, and the layout setters call
 * invalidate so that dispatchDraw redraws the frame.
 */
package com.vellara.scan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.vellara.scan.R;
import com.vellara.scan.SoundPlayer;
import com.vellara.scan.image.BitmapUtils;
import com.vellara.scan.ocr.AntOcrEngine;
import com.vellara.scan.storage.NativeLoader;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The back camera's preview with a scan frame. Each preview frame's part inside the frame is read
 * for codes (and, when enabled and started, for text); results go to the listener.
 */
public class ScanCameraView extends FrameLayout implements Camera.PreviewCallback {
    /**
     * Callbacks run from onPreviewFrame, on the thread that delivers camera frames; onScan gets
     * the code and the path that BitmapUtils.saveBitmapAsync returned for the full frame.
     */
    public interface ScanListener {
        void onScan(String code, String photoPath);

        /**
         * Called only with a non-empty list of recognised strings.
         */
        void onOcr(List<String> texts);
    }

    /**
     * Formats that count as 1-D on the ZXing path, so QR and other 2-D formats are rejected when
     * scanType is "barcode".
     */
    private static final Set<BarcodeFormat> ONE_D = EnumSet.of(BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E);
    /**
     * Static, so it is shared by every instance in the process; once loadLibraries returns true it
     * is never called again, while a false result means it is retried on the next OCR frame.
     */
    private static boolean ocrLibrariesLoaded;

    private final Activity activity;
    private final SurfaceView preview;
    private final ImageView photoView;
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScanListener listener;

    /**
     * Non-null from startCamera until stopCamera, and doubles as the "already open" guard.
     */
    Camera camera;
    /**
     * Set by pause and cleared by startCamera; while set, the preview keeps running but frames are
     * dropped.
     */
    boolean paused;
    boolean spotting;
    boolean ocrEnabled;
    boolean ocrRunning;
    /**
     * Appended to "ocr" to name the engine instance, so 1 selects "ocr1".
     */
    int ocrEngine;
    /**
     * 0 decodes with the HMS analyzer; any other value uses ZXing.
     */
    int barcodeEngine;
    String scanType;
    /**
     * The last reported code; a frame that reads the same code again is not reported.
     */
    String lastCode;
    boolean fullScan = true;
    int miniTop;
    int miniHeight;
    int topOffset;
    int botOffset;
    boolean middle;
    boolean drawBorder = true;
    String scanText;
    /**
     * The whole uncropped frame in which the last reported code was read, shown by showPhoto.
     */
    Bitmap lastPhoto;

    /**
     * photoView is added after the preview, so it draws on top of it when visible; sizes are in
     * dp, so a density of 2 gives a 6 px border and 28 px text.
     */
    public ScanCameraView(Activity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = activity;
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoView.setVisibility(GONE);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.GREEN);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(4 * density, 0, 0, Color.BLACK);
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public void startCamera() {
        // paused is cleared even when the camera is already open, so calling this again resumes
        // frame handling.
        paused = false;
        if (camera != null) {
            return;
        }
        // Opens the first back-facing camera.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            // A failed preview display is only logged, and the preview is still started.
            e.printStackTrace();
        }
        // The callback is registered before startPreview so that the first frames already reach
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        // The callback is removed before stopping and releasing the camera, so no frame arrives
        // for a released camera; clearing the field lets startCamera open it again.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        // Both flags are cleared so that frames are ignored even if the camera is reopened later.
        spotting = false;
        ocrRunning = false;
        stopCamera();
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // Does nothing while no camera is open; the mode is applied by reading the parameters,
        // changing them and writing them back.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void startSpot() {
        spotting = true;
        // Opens the camera only when not paused; a paused view starts reading codes once
        // startCamera is called.
        if (!paused) {
            startCamera();
        }
    }

    public void stopSpot() {
        spotting = false;
    }

    public void setEnableOcr(boolean enable) {
        ocrEnabled = enable;
    }

    public void startOcr() {
        ocrRunning = true;
    }

    public void stopOcr() {
        ocrRunning = false;
    }

    public void changeOcrEngine(int engine) {
        ocrEngine = engine;
    }

    /** 0: Scan Kit, 1: ZXing. */
    public void changeBarcodeEngine(int engine) {
        barcodeEngine = engine;
    }

    /** "qrcode": QR codes only, "barcode": 1-D codes only, anything else: all. */
    public void changeScanType(String type) {
        scanType = type;
    }

    /** Forgets the last code, so that it is reported again. */
    public void clearNo() {
        lastCode = null;
    }

    public void setFullScan(boolean full) {
        // Each layout or look setter calls invalidate so that dispatchDraw redraws the frame and
        // text.
        fullScan = full;
        invalidate();
    }

    public void setScanMiniScreen(int top, int height) {
        miniTop = top;
        miniHeight = height;
        invalidate();
    }

    public void setScanTopOffset(int offset, int botOffset, boolean isMiddle) {
        this.topOffset = offset;
        this.botOffset = botOffset;
        this.middle = isMiddle;
        invalidate();
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setScanText(String text) {
        scanText = text;
        invalidate();
    }

    public void showPhoto() {
        // Does nothing until a code has been reported; FIT_XY stretches the frame to fill the
        // view.
        if (lastPhoto != null) {
            photoView.setImageBitmap(lastPhoto);
            photoView.setVisibility(VISIBLE);
        }
    }

    public void hidePhoto() {
        photoView.setVisibility(GONE);
    }

    /**
     * The scan frame in view coordinates: the whole view or the mini band, inset by the top and
     * bottom offsets; centred between them when isMiddle.
     */
    Rect getScanFrame() {
        int top = topOffset;
        int bottom = getHeight() - botOffset;
        if (!fullScan) {
            // Example: height 1000 with both offsets 100 gives an inset of 100 to 900; with middle
            // and miniHeight 200, bandTop = 100 + (800 - 200) / 2 = 400, and without middle and
            // miniTop 50 it is 150.
            int bandTop = middle ? top + (bottom - top - miniHeight) / 2 : top + miniTop;
            // The band is clipped to the inset bottom, so a band starting below it yields a
            // rectangle with bottom above top, which cropToScanFrame rejects.
            bottom = Math.min(bandTop + miniHeight, bottom);
            top = bandTop;
        }
        return new Rect(0, top, getWidth(), bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border and text appear over both the preview and the
        // photo.
        super.dispatchDraw(canvas);
        Rect frame = getScanFrame();
        if (drawBorder) {
            canvas.drawRect(frame, borderPaint);
        }
        if (!TextUtils.isEmpty(scanText)) {
            // Places the text 1.5 text heights below the frame but at least half a text height
            // above the view's bottom; for example, size 28, frame bottom 600 and height 1000 give
            // min(642, 986) = 642.
            float y = Math.min(frame.bottom + textPaint.getTextSize() * 1.5f, getHeight() - textPaint.getTextSize() / 2);
            canvas.drawText(scanText, getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Text is read only when it is both enabled and started.
        boolean ocr = ocrEnabled && ocrRunning;
        // This reads as paused || (!spotting && !ocr): nothing is decoded unless code reading or
        // OCR is active.
        if (paused || !spotting && !ocr) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The full NV21 frame is converted on every accepted callback, before any cropping.
        Bitmap frame = BitmapUtils.yuvToBitmap(data, size.width, size.height);
        Bitmap scanned = cropToScanFrame(frame);
        if (scanned == null) {
            return;
        }
        if (spotting) {
            // The uncropped frame goes along so that it can be kept and saved as the scan photo.
            readCode(frame, scanned);
        }
        if (ocr) {
            readText(scanned);
        }
    }

    /** The frame's part of the picture, which fills the view; null when the frame is empty. */
    private Bitmap cropToScanFrame(Bitmap frame) {
        // Before layout the view has no size, so the whole frame is scanned.
        if (getWidth() == 0 || getHeight() == 0) {
            return frame;
        }
        Rect r = getScanFrame();
        // Each edge is scaled per axis, multiplying before dividing; for example, a 480-high frame
        // in a 1440-high view maps frame top 400 to 400 * 480 / 1440 = 133, with integer
        // truncation.
        int left = Math.max(0, r.left * frame.getWidth() / getWidth());
        int top = Math.max(0, r.top * frame.getHeight() / getHeight());
        int right = Math.min(frame.getWidth(), r.right * frame.getWidth() / getWidth());
        int bottom = Math.min(frame.getHeight(), r.bottom * frame.getHeight() / getHeight());
        // An empty or inverted rectangle gives null, and onPreviewFrame then drops the frame.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(frame, left, top, right - left, bottom - top);
    }

    private boolean accepts(boolean qrCode, boolean oneD) {
        // Calling equals on the literal keeps a null scanType working; "qrcode" accepts only QR,
        // "barcode" only 1-D codes, and any other value or null accepts everything.
        if ("qrcode".equals(scanType)) {
            return qrCode;
        }
        return !"barcode".equals(scanType) || oneD;
    }

    private void readCode(Bitmap frame, Bitmap scanned) {
        String code = null;
        if (barcodeEngine == 0) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(false).create();
            // Every result is checked and each accepted one overwrites code, so the last accepted
            // result in the list wins.
            for (HmsScan scan : ScanUtil.decodeWithBitmap(getContext(), scanned, options)) {
                if (accepts(scan.getScanType() == HmsScan.QRCODE_SCAN_TYPE,
                        scan.getScanType() >= HmsScan.CODE39_SCAN_TYPE)) {
                    code = scan.getOriginalValue();
                }
            }
        } else {
            // ZXing's RGBLuminanceSource reads the crop's ARGB pixels; a new reader with default
            // hints tries all of its formats on every frame.
            int[] pixels = new int[scanned.getWidth() * scanned.getHeight()];
            scanned.getPixels(pixels, 0, scanned.getWidth(), 0, 0, scanned.getWidth(), scanned.getHeight());
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(scanned.getWidth(), scanned.getHeight(), pixels))));
                if (accepts(result.getBarcodeFormat() == BarcodeFormat.QR_CODE,
                        ONE_D.contains(result.getBarcodeFormat()))) {
                    code = result.getText();
                }
            } catch (NotFoundException e) {
                // no code in this frame
            }
        }
        // A null code means nothing was accepted; a repeat of lastCode is dropped until clearNo or
        // a different code.
        if (code == null || code.equals(lastCode)) {
            return;
        }
        // lastCode is set before the callback so that the frames that follow are already
        // deduplicated.
        lastCode = code;
        SoundPlayer.play(R.raw.beep);
        lastPhoto = frame;
        String photoPath = BitmapUtils.saveBitmapAsync(code, frame);
        if (listener != null) {
            listener.onScan(code, photoPath);
        }
    }

    private void readText(Bitmap scanned) {
        if (!ocrLibrariesLoaded) {
            // Loading is attempted only on the first OCR frame and is retried until it succeeds.
            ocrLibrariesLoaded = NativeLoader.loadLibraries();
        }
        List<String> texts = AntOcrEngine.getInstance(activity, "ocr" + ocrEngine).recognize(scanned).texts;
        // Empty results and a missing listener are both skipped silently.
        if (!texts.isEmpty() && listener != null) {
            listener.onOcr(texts);
        }
    }
}
