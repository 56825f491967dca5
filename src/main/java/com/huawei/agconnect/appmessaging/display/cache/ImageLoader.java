/*
 * Shows a message image in an ImageView with Picasso, using the file cached by ImageFileCache when
 * it exists and the network url otherwise. Card messages get a CardTransformation bound to the
 * target view; other types get a DefaultTransformation chosen by orientation. If the cached file
 * fails to load, the same request is retried from the url, and only that second result reaches the
 * caller's callback. Requests carry a tag so that cancel can drop them as a group.
 */
package com.huawei.agconnect.appmessaging.display.cache;

import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.display.layout.CardTransformation;
import com.huawei.agconnect.appmessaging.display.layout.DefaultTransformation;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.common.api.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * image loader
 *
 */
public class ImageLoader {
    private static final String TAG = "a";

    /**
     * load image to imageView
     *
     * @param messageType message type
     * @param isLand image orientation
     * @param url image url
     * @param target target view
     * @param tag request tag
     * @param callback callback
     */
    public static void load(
            final MessageType messageType,
            final boolean isLand,
            final String url,
            final ImageView target,
            final Object tag,
            final Callback callback) {
        // An empty url counts as success, so callers continue without an image and load nothing.
        if (TextUtils.isEmpty(url)) {
            callback.onSuccess();
            return;
        }
        final Transformation transformer;
        if (messageType == MessageType.CARD) {
            transformer = new CardTransformation(target);
        } else {
            transformer = new DefaultTransformation(isLand);
        }

        File cacheFile = ImageFileCache.getInstance().getCacheFile(url);
        // A cache hit is decided only by the file existing; a corrupt file is handled by the
        // onError fallback below.
        if (cacheFile != null && cacheFile.exists()) {
            Picasso.get().load(cacheFile).tag(tag).transform(transformer).into(target, new Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(Exception e) {
                    // Falls back to the network with the same tag and transformation. The caller's
                    // callback now receives the final success or error.
                    Picasso.get().load(url).tag(tag).transform(transformer).into(target, callback);
                }
            });
        } else {
            Logger.i(TAG, "image file not exist,download from network");
            Picasso.get().load(url).tag(tag).transform(transformer).into(target, callback);
        }
    }

    /**
     * cancel picasso request by tag
     *
     * @param tag tag
     */
    public static void cancel(Object tag) {
        // A null tag is ignored rather than passed to Picasso.
        if (tag != null) {
            Picasso.get().cancelTag(tag);
        }
    }
}
