package com.vellara.scan;

import android.os.Environment;

import com.gitee.AppApplication;

import java.io.File;

/**
 * The app's picture folder, and named folders in it; each is created when absent.
 */
public class AppStorage {
    public static String getImageDir() {
        File dir = AppApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs() returns false when the folder already exists; the result is ignored, so
        // repeated calls are harmless.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageDir(String sub) {
        File dir = new File(getImageDir(), sub);
        // sub is resolved under the picture folder, which getImageDir() has already created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
