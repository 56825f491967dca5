package com.vellara.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

/**
 * What the camera or the gallery would give, made with ZXing: a code drawn black on white.
 */
public final class Frames {
    private Frames() {
    }

    /** The code, width x height, on a white picture. */
    public static Bitmap code(BarcodeFormat format, String text, int width, int height) throws WriterException {
        // The encoder can return a matrix larger than asked for, so the bitmap takes the matrix's
        // size, not width and height.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** A white NV21 frame with the picture at (left, top), as the sensor gives it. */
    public static byte[] nv21(Bitmap picture, int width, int height, int left, int top) {
        // NV21 holds a full-size Y plane, then interleaved VU at half resolution in each
        // direction: 640 x 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Y 255 is white, and chroma 128 means no colour, so the frame is grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // Only Y is written. The red channel serves as brightness because pictures here
                // are black and white. The picture must fit inside the frame at (left, top).
                frame[(top + y) * width + left + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        return frame;
    }

    /**
     * A white NV21 frame, width x height, that shows the picture at (left, top) once turned 90
     * degrees clockwise, as the scan view turns the back camera's frames.
     */
    public static byte[] nv21Turned(Bitmap picture, int width, int height, int left, int top) {
        Bitmap turned = Bitmap.createBitmap(picture.getHeight(), picture.getWidth(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < turned.getHeight(); y++) {
            for (int x = 0; x < turned.getWidth(); x++) {
                // turned(x, y) = picture(W-1-y, x). The picture's top-right corner lands at the
                // top-left, so a clockwise turn of the frame restores it.
                turned.setPixel(x, y, picture.getPixel(picture.getWidth() - 1 - y, x));
            }
        }
        // A view position (left, top) becomes frame position (top, height - left - W). For a 640 x
        // 480 frame, left 140, top 220 and W 200, the picture goes at x 220, y 140.
        return nv21(turned, width, height, top, height - left - picture.getWidth());
    }
}
