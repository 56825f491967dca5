/*
 * Wraps a native OCR engine behind one cached instance per model name. The constructor needs read
 * storage permission, gets model file paths from ModelFileUtils, which copies them out of the app
 * assets when the model folder is empty, and then initializes the engine. If the permission is
 * missing or initialization fails, the ocr field stays null, and recognize still returns an
 * OcrResult, with no texts and zero cost.
 */
package com.vellara.scan.ocr;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ant.phone.xmedia.algorithm.OCR;
import com.vellara.scan.storage.ModelFileUtils;

import java.util.ArrayList;
import java.util.List;

public class AntOcrEngine {

    private OCR ocr = null;
    private String modelName = null;

    private static AntOcrEngine instance = null;

    public AntOcrEngine(Context context, String modelName) {
        this.modelName = modelName;
        // modelName is set before this check, so an instance built without permission is still
        // cached by getInstance and reused for the same name until a different name is requested.
        boolean hasPermission = hasStoragePermission(context);
        if (!hasPermission) {
            Log.e("AntImageOCREngine", "无读写权限");
            return;
        }
        ocr = new OCR();
        String[] resFiles = ModelFileUtils.listModelFiles(context, modelName);
        OCR.a_2 options = new OCR.a_2();
        options.h = "common:cpunum=2,common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
        boolean res = ocr.a("cainiao", "", resFiles, options);
        if (!res) {
            ocr.c();
            ocr = null;
            Log.e("AntImageOCREngine", "AntOCREngine init fail");
            return;
        }
    }

    private boolean hasStoragePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One shared engine is kept and rebuilt only when the requested model name differs from the
     * cached one, the old one released; TextUtils.equals treats two nulls as equal.
     */
    public static AntOcrEngine getInstance(Context context, String modelName) {
        if (instance == null || !TextUtils.equals(instance.modelName, modelName)) {
            if (instance != null && instance.ocr != null) {
                instance.ocr.c();
            }
            instance = new AntOcrEngine(context, modelName);
        }
        return instance;
    }

    public OcrResult recognize(Bitmap bitmap) {
        long start = System.currentTimeMillis();
        List<OCR.b_2> result = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        long cost = 0;
        // Elapsed time is measured only around the engine call; when that call yields null, texts
        // stays empty and blocks is null, while a missing engine leaves blocks as an empty list.
        if (ocr != null) {
            result = ocr.d(bitmap, null, 0, null);
            cost = System.currentTimeMillis() - start;
            if (result != null) {
                for (OCR.b_2 block : result) {
                    texts.add(block.b);
                }
            }
        }
        return new OcrResult(texts, result, cost);
    }

    public static class OcrResult {
        public List<String> texts;
        public List<OCR.b_2> blocks;
        public long elapsedMillis;

        public OcrResult(List<String> texts, List<OCR.b_2> blocks, long cost) {
            this.texts = texts;
            this.blocks = blocks;
            this.elapsedMillis = cost;
        }
    }

}
