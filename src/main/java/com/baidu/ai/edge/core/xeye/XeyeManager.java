/*
 * Starts a native xeye instance during construction and ends it on destroy. The constructor
 * registers a new XeyeJni with the base manager. It then passes the native creator the JSON from
 * XeyeConfig.getXeyeConfig, the product and model types, the files-dir "/model" path as the model
 * path, the files-dir "/config" path as the currentVersion argument, and the caller's listener. A
 * nonzero return aborts construction with CallException 6000. destroy and stop both reach the
 * static XeyeJni.stop, so they act on the native side rather than on this object's state.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseManager;
import com.baidu.ai.edge.core.base.CallException;
import com.baidu.ai.edge.core.base.JniParam;

import java.io.IOException;
import java.io.InputStream;

public class XeyeManager extends BaseManager {
    private boolean useCompute = false;
    /**
     * Holds the bitmap decoded by loadTestImageAndCompute; stays null unless that method runs.
     */
    public Bitmap mybitmap_;

    // 初始化xeyeCompute
    public XeyeManager(Context context, XeyeConfig config, String authFileName, XeyeJni.XeyeListener listener)
            throws BaseException {
        super(context, new XeyeJni(), config, authFileName);
        int result = -1;
        if (!useCompute)
            result = XeyeJni.createXeyeInstance(context, context.getAssets(), null, authFileName,
                    config.getXeyeConfig(), config.getProdType(),
                    config.getModelType(), context.getFilesDir().toString() + "/model",
                    context.getFilesDir().toString() + "/config", listener);
        else {
            result = XeyeJni.createXeyeComputeInstance(context, context.getAssets(), null, authFileName,
                    config.getXeyeConfig(), config.getProdType(),
                    config.getModelType(), context.getFilesDir().toString() + "/model",
                    context.getFilesDir().toString() + "/config", listener);
            loadTestImageAndCompute();
        }
        if (result != 0) {
            Log.e("XeyeManager", "createXeyeInstance failed");
            throw new CallException(6000, "createXeyeInstance failed");
        }
    }

    private void loadTestImageAndCompute() {
        AssetManager assetManager = b.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open("xeye-detect/ironman.jpg");
            mybitmap_ = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException i) {
            i.printStackTrace();
        }
        int w = mybitmap_.getWidth();
        int h = mybitmap_.getHeight();
        // Uses one int per pixel, so a 640×480 image needs 307200 entries. Passing stride w packs
        // the rows with no gaps, which matches the layout compute expects.
        int pixels[] = new int[w * h];
        mybitmap_.getPixels(pixels, 0, w, 0, 0, w, h);
        XeyeJni.compute(pixels, w, h);
    }

    @Override
    protected float[] a(Bitmap bitmap, JniParam jniParam, int i) {
        return new float[0];
    }

    @Override
    protected void e() throws CallException {

    }

    // 停止xeyeCompute
    @Override
    public void destroy() throws BaseException {
        stop();
    }
    public void stop() {
        XeyeJni.stop();
    }
}
