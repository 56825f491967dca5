package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OCR SDK's engine, backed by Tesseract in the native library mmocr.
 * a(..) inits from the first *.traineddata among the resource files, d(..) reads the text
 * lines of a bitmap, c() releases.
 */
public class OCR {
    /** Engine options; field h holds the engine's settings string. */
    public static class a_2 {
        public String h;
    }

    /** One recognised block; field b is its text. */
    public static class b_2 {
        public String b;

        public b_2(String text) {
            this.b = text;
        }
    }

    private long handle;

    public boolean a(String bizId, String key, String[] resFiles, a_2 options) {
        for (String path : resFiles) {
            if (path.endsWith(".traineddata")) {
                File model = new File(path);
                String language = model.getName().substring(0, model.getName().length() - ".traineddata".length());
                handle = nativeInit(model.getParent() + File.separator, language);
                return handle != 0;
            }
        }
        return false;
    }

    public List<b_2> d(Bitmap bitmap, Object region, int rotation, Object extra) {
        List<b_2> blocks = new ArrayList<>();
        if (handle == 0) {
            return blocks;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (String line : nativeRecognize(handle, pixels, width, height).split("\n")) {
            if (!line.trim().isEmpty()) {
                blocks.add(new b_2(line.trim()));
            }
        }
        return blocks;
    }

    public void c() {
        if (handle != 0) {
            nativeRelease(handle);
            handle = 0;
        }
    }

    private static native long nativeInit(String dataPath, String language);

    private static native String nativeRecognize(long handle, int[] pixels, int width, int height);

    private static native void nativeRelease(long handle);
}
