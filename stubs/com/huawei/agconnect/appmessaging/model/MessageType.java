package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's message kinds.
 */
public enum MessageType {
    CARD,
    BANNER,
    PICTURE
}
