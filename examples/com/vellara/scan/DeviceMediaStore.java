package com.vellara.scan;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank picture; this shadow
 * decodes the picture behind the uri, as a device does. Set for every run in
 * robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceMediaStore {
    /**
     * Decodes the real bytes behind the uri. The stream is closed whether or not decoding
     * succeeds.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
