package com.baidu.ai.edge.core.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Base of the SDK's managers; the context is kept in b.
 */
public abstract class BaseManager {
    protected Context b;

    /**
     * Only the context is kept; jni, config and authFileName are not stored here.
     */
    public BaseManager(Context context, ISDKJni jni, BaseConfig config, String authFileName) throws BaseException {
        this.b = context;
    }

    protected abstract float[] a(Bitmap bitmap, JniParam jniParam, int i);

    protected abstract void e() throws CallException;

    public abstract void destroy() throws BaseException;
}
