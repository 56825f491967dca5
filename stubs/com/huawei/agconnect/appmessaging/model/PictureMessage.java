package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's picture message.
 */
public class PictureMessage extends AppMessage {
    public Picture picture;

    public Picture getPicture() {
        return picture;
    }

    public static class Picture {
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
