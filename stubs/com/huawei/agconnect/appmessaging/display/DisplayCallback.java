package com.huawei.agconnect.appmessaging.display;

/**
 * Stand-in for the display SDK's callback: what the templates ask of the screen showing them.
 */
public interface DisplayCallback {
    boolean isLandscape();

    int getWindowWidth();
}
