/*
 * Binds Java to the native edge-xeye library. Static methods create either a streaming instance or
 * a compute instance from the JSON config, feed one pixel frame to compute, activate, and stop.
 * getPayload is the one instance-level native method. The listener interface is the callback
 * object passed to both create methods, with separate entries for detection, classification and
 * compute results, and for errors.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.ISDKJni;

import java.io.IOException;

import org.json.JSONObject;

/**
 * sdk jni
 */
public class XeyeJni implements ISDKJni {
    static {
        // A loading failure is logged and swallowed, so the class still initializes; each native
        // method then throws UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("edge-xeye");
        } catch (Throwable e) {
            Log.e("XeyeJni", "libedge-xeye.so does not exist", e);
        }
    }

    /**
     * Both creators take the same arguments in the same order; the caller treats a return value of
     * 0 as success.
     */
    public static native int createXeyeInstance(Context context, AssetManager assetManager, String configFilePath,
                                                String authFileName, String xeyeConfig,
                                                int prodType, int modelType, String xEyeModelPath,
                                                String currentVersion, XeyeListener listener);
    public static native int createXeyeComputeInstance(Context context, AssetManager assetManager, String configFilePath,
                                                String authFileName, String xeyeConfig,
                                                int prodType, int modelType, String xEyeModelPath,
                                                String currentVersion, XeyeListener listener);

    @Override
    public native byte[] getPayload(Context context, JSONObject jsonObject);
    /**
     * Expects width × height ARGB ints packed row by row, as Bitmap.getPixels fills them with a
     * stride equal to the width.
     */
    public native static int compute(int[] pixels, int width, int height);
    public native static String activate(Context context, AssetManager assetManager, JSONObject jsonObject,
                                         String authFileName) throws BaseException, IOException;

    public native static void stop();

    public interface XeyeListener {
        void onDetectionResult(float[] results, Bitmap bitmap);
        void onClassifyResult(float[] results, Bitmap bitmap);
        void onComputeResult(float[] results);
        void onError(int i, String msg);
    }
}
