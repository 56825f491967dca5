package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Stand-in for the display SDK's card image fitting: the image scaled to the width of the
 * card's image view (kept as it is while the view has no width yet).
 */
public class CardTransformation implements Transformation {
    private final ImageView target;

    public CardTransformation(ImageView target) {
        this.target = target;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = target.getWidth();
        return width > 0 ? DefaultTransformation.scale(source, (float) width / source.getWidth()) : source;
    }

    @Override
    public String key() {
        return "card:" + target.getWidth();
    }
}
