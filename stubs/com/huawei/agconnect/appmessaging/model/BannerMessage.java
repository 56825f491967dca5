package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's banner message.
 */
public class BannerMessage extends AppMessage {
    public Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public static class Banner {
        public String title;
        public String titleColor;
        public int titleColorOpenness;
        public String body;
        public String bodyColor;
        public int bodyColorOpenness;
        public String backgroundColor;
        public int backgroundColorOpenness;
        public String pictureUrl;
        public String actionUrl;

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public int getTitleColorOpenness() {
            return titleColorOpenness;
        }

        public String getBody() {
            return body;
        }

        public String getBodyColor() {
            return bodyColor;
        }

        public int getBodyColorOpenness() {
            return bodyColorOpenness;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getBackgroundColorOpenness() {
            return backgroundColorOpenness;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
