/*
 * Keeps model files in a folder named after the model under zmcore on external storage and returns
 * their absolute paths. listModelFiles uses whatever files the folder already holds; only when it
 * is empty or cannot be listed does it copy each asset under assets/<modelName> through
 * extractAsset, which skips files already present. A failed copy leaves an empty string in the
 * returned array.
 */
package com.vellara.scan.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModelFileUtils {

    private static String getModelDir(String modelName) {
        // A missing folder is created through ensureDirs, whose return value is not used here.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "zmcore" + File.separator + modelName);
        if (dir.exists() && dir.isDirectory()) {
            return dir.getAbsolutePath();
        }
        ensureDirs(dir);
        return dir.getAbsolutePath();
    }

    public static String extractAsset(Context context, String modelName, String fileName) {
        File file = new File(getModelDir(modelName) + File.separator + fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(modelName + File.separator + fileName);
            // Copied in chunks until the end of the asset: available() and a single read may both
            // give less than the whole file.
            byte[] buffer = new byte[8192];
            os = new FileOutputStream(file);
            for (int read; (read = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, read);
            }
            is.close();
            os.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A part-written file would be reused as is, so it is closed and removed.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
            file.delete();
        }
        return "";
    }

    public static String[] listModelFiles(Context context, String modelName) {
        File baseDir = new File(getModelDir(modelName));
        File[] files = baseDir.listFiles();
        String[] modelPaths = new String[0];
        // A folder holding even one file is taken as complete, so no asset is copied into a partly
        // filled folder.
        if (files == null || files.length == 0) {
            // 目录为空时从 assets 中拷贝模型文件
            try {
                String[] assets = context.getAssets().list(modelName);
                if (assets != null) {
                    modelPaths = new String[assets.length];
                    for (int i = 0; i < assets.length; i++) {
                        modelPaths[i] = extractAsset(context, modelName, assets[i]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            modelPaths = new String[files.length];
            for (int i = 0; i < modelPaths.length; i++) {
                modelPaths[i] = files[i].getAbsolutePath();
            }
        }
        return modelPaths;
    }

    /**
     * Walks up to the first existing ancestor, then creates each missing level on the way back
     * down with mkdir; e.g. with only zmcore present, a request for zmcore/m/sub creates m and
     * then sub.
     */
    public static boolean ensureDirs(File file) {
        if (!file.getParentFile().exists()) {
            ensureDirs(file.getParentFile());
            file.mkdir();
            return false;
        }else{
            file.mkdir();
            return false;
        }
    }
}
