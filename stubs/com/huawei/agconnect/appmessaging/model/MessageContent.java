package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's texts and colours that banners and cards share.
 */
public abstract class MessageContent {
    public String title;
    public String titleColor;
    public int titleColorOpenness;
    public String body;
    public String bodyColor;
    public int bodyColorOpenness;
    public String backgroundColor;
    public int backgroundColorOpenness;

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
}
