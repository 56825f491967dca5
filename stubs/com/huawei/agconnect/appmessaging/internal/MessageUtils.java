package com.huawei.agconnect.appmessaging.internal;

import android.text.TextUtils;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the message SDK's helper: the image urls a message shows.
 */
public class MessageUtils {
    public static Set<String> getImageUrls(AppMessagingResponse.Message message) {
        Set<String> urls = new HashSet<>();
        AppMessage content = message.getContent();
        if (content instanceof BannerMessage && ((BannerMessage) content).getBanner() != null) {
            urls.add(((BannerMessage) content).getBanner().getPictureUrl());
        } else if (content instanceof CardMessage && ((CardMessage) content).getCard() != null) {
            urls.add(((CardMessage) content).getCard().getPortraitPictureUrl());
            urls.add(((CardMessage) content).getCard().getLandscapePictureUrl());
        } else if (content instanceof PictureMessage && ((PictureMessage) content).getPicture() != null) {
            urls.add(((PictureMessage) content).getPicture().getPictureUrl());
        }
        urls.removeIf(TextUtils::isEmpty);
        return urls;
    }
}
