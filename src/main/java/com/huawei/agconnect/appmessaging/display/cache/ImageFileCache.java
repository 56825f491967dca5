/*
 * Caches message images as files, one per url, named by the SHA-256 hash of the url inside an
 * "AGConnectAppMessaging" folder under the app's files directory. It is a process-wide singleton
 * that needs init with a Context before any other call, because every path is built from that
 * stored context. cacheImages starts a download for each url it has not seen before and whose file
 * is missing. deleteMessageImages looks up the given message ids in the response held by
 * MessageStorage and deletes the files for those messages' image urls. ImageLoader reads files
 * through the same getCacheFile naming.
 */
package com.huawei.agconnect.appmessaging.display.cache;

import android.content.Context;

import com.huawei.agconnect.appmessaging.internal.MessageUtils;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.common.api.SHAWrapper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * cache image file
 *
 */
public class ImageFileCache {
    private static final String TAG = "b";

    private Context context;

    // image urls already requested
    private Set<String> requested = new HashSet<>();

    private static ImageFileCache INSTANCE = new ImageFileCache();

    private ImageFileCache() {
    }

    public static ImageFileCache getInstance() {
        return INSTANCE;
    }

    /**
     * Skips urls whose hashed file is already on disk; otherwise it hands the download to
     * ImageDownloader.
     */
    private void downloadIfAbsent(String url) {
        File cache = getCacheFile(url);
        if (cache != null) {
            if (cache.exists()) {
                return;
            }
            File destDir = getCacheDir(context);
            // The file name passed here is the same hash that getCacheFile builds, so a finished
            // download is found by later lookups.
            ImageDownloader.download(url, SHAWrapper.sha256Encrypt(url), destDir);
        }
    }

    private void deleteFiles(Set<String> urls) {
        for (String url : urls) {
            File cacheFile = getCacheFile(url);
            if (cacheFile != null) {
                if (cacheFile.exists()) {
                    if (!cacheFile.delete()) {
                        Logger.e(TAG, "delete image error");
                    }
                }
            }
        }
    }

    /**
     * Builds the path without checking that the file exists; it reads the stored context, so init
     * must come first.
     */
    public File getCacheFile(String url) {
        File dir = this.getCacheDir(context);
        String fileName = SHAWrapper.sha256Encrypt(url);
        return new File(dir, fileName);
    }

    /**
     * init context
     *
     * @param context context
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * delete the image file according to messageId
     *
     * @param ids message ids
     */
    public void deleteMessageImages(List<Long> ids) {
        // With no stored response or an empty message list, nothing can be matched, so no files
        // are deleted.
        if (MessageStorage.getInstance().getResponse() == null
                || MessageStorage.getInstance().getResponse().getMessages() == null
                || MessageStorage.getInstance().getResponse().getMessages().size() <= 0) {
            return;
        }

        List<AppMessagingResponse.Message> messageList = MessageStorage.getInstance().getResponse().getMessages();
        Set<String> toBeDeleteSet = new HashSet<>();

        // Each id is matched against every stored message. The set merges shared and duplicate
        // urls, so each file is deleted at most once.
        for (long id : ids) {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getId() == id) {
                    toBeDeleteSet.addAll(MessageUtils.getImageUrls(messageList.get(i)));
                }
            }
        }
        if (toBeDeleteSet.size() > 0) {
            deleteFiles(toBeDeleteSet);
        }
    }

    /**
     * cache image files
     *
     * @param urls image url set
     */
    public void cacheImages(Set<String> urls) {
        // Without init there is no directory to write to, so the whole set is skipped and only
        // logged.
        if (this.context == null) {
            Logger.e(TAG, "you must call init method at first");
            return;
        }
        for (String url : urls) {
            if (!this.requested.contains(url)) {
                this.requested.add(url);
                this.downloadIfAbsent(url);
            }
        }
    }

    public File getCacheDir(Context context) {
        File cacheDir = new File(context.getFilesDir(), "AGConnectAppMessaging");
        // Creates the folder on first use. If a plain file already holds that name, mkdir fails
        // and null is returned.
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            if (!cacheDir.mkdir()) {
                Logger.e(TAG, "create dir failed");
                return null;
            }
        }
        return cacheDir;
    }
}
