package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's banner message.
 */
public class BannerMessage extends AppMessage {
    public Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public static class Banner extends MessageContent {
        public String pictureUrl;
        public String actionUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
