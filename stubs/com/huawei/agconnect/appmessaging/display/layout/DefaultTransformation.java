package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.squareup.picasso.Transformation;

/**
 * Stand-in for the display SDK's image fitting: the image scaled to the screen's width, or in
 * landscape to its height.
 */
public class DefaultTransformation implements Transformation {
    private final boolean isLand;

    public DefaultTransformation(boolean isLand) {
        this.isLand = isLand;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics();
        return isLand ? scale(source, (float) dm.heightPixels / source.getHeight())
                : scale(source, (float) dm.widthPixels / source.getWidth());
    }

    static Bitmap scale(Bitmap source, float factor) {
        int width = Math.max(1, Math.round(source.getWidth() * factor));
        int height = Math.max(1, Math.round(source.getHeight() * factor));
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        source.recycle();
        return scaled;
    }

    @Override
    public String key() {
        return "default:" + isLand;
    }
}
