/*
 * Downloads one image over HTTP, shrinks it if it is large, and saves it as a PNG file in a given
 * folder. The request runs asynchronously through OkHttp, so download returns at once and the
 * saving happens later in the response callback. The bytes are decoded twice: once to read the
 * size, and once to decode with a sample size. The bitmap is written to a file whose name has a
 * timestamp prefix, then renamed to the requested name. As a result, the requested name only
 * appears once the file has been fully written and closed.
 */
package com.huawei.agconnect.appmessaging.display.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.agconnect.common.api.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * image downloader
 *
 */
public class ImageDownloader {
    /**
     * Log tag shared by every error message in this class.
     */
    private static final String TAG = "c";

    /**
     * download image
     *
     * @param url image url
     * @param fileName file name to be saved
     * @param fileDir file folder
     */
    public static void download(final String url, final String fileName, final File fileDir) {
        OkHttpClient client = new OkHttpClient();
        // An empty or null url returns before any request is made, and the caller gets no signal.
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "download image error, url is empty");
            return;
        }
        HttpUrl imageUrl =
                HttpUrl.parse(url);
        // HttpUrl.parse returns null for text that is not a well-formed http or https url, so such
        // input is logged and dropped here.
        if (imageUrl == null) {
            Logger.e(TAG, "download image error, url is: " + url);
            return;
        }
        Request.Builder builder = new Request.Builder();
        Request request = builder.get().url(imageUrl).build();

        client
                .newCall(request)
                .enqueue(
                        new Callback() {
                            // network error
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Network failures are only logged; there is no retry and no file
                                // is written.
                                Logger.e(TAG, "download image error:" + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // A response with no body is dropped silently, without a log
                                // entry.
                                if (response.body() == null) {
                                    return;
                                }
                                try {
                                    // downsample images larger than 1000 px on the longest side
                                    byte[] imageData = response.body().bytes();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // With inJustDecodeBounds set, the decoder fills only outWidth
                                    // and outHeight and allocates no pixels. If the bytes are not
                                    // an image, both are -1, the sample size stays 1, and the
                                    // second decode returns null.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                                    int sideLength = Math.max(options.outWidth, options.outHeight);
                                    int maxLength = 1000;
                                    // Integer division gives the factor: 2500 px gives 2 and 3200
                                    // px gives 3, while 1999 px gives 1 and so is left at full
                                    // size.
                                    int inSampleSize = sideLength > maxLength ? (sideLength / maxLength) : 1;
                                    options.inSampleSize = inSampleSize;
                                    // Must be reset before the second decode, or it would again
                                    // return only bounds and no bitmap.
                                    options.inJustDecodeBounds = false;
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,
                                            options);
                                    if (bitmap != null) {
                                        // The temporary name is the current millisecond time
                                        // followed by fileName, in the same folder, so the rename
                                        // below stays within one directory.
                                        File cacheFile = new File(fileDir, System.currentTimeMillis() + fileName);
                                        FileOutputStream out = new FileOutputStream(cacheFile);
                                        try {
                                            // PNG is lossless, so the quality value 100 has no
                                            // effect on the output.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            out.flush();
                                        } finally {
                                            // Closing in finally releases the stream even when
                                            // compress or flush throws; that IOException is then
                                            // logged by the outer catch.
                                            out.close();
                                        }
                                        // The final name becomes visible only here, after the
                                        // stream is closed. A failed rename is only logged.
                                        if (!cacheFile.renameTo(new File(fileDir, fileName))) {
                                            Logger.e(TAG, "download image fail");
                                        }
                                    }
                                } catch (IOException e) {
                                    Logger.e(TAG, "download image fail: " + e);
                                }
                            }
                        });
    }
}
