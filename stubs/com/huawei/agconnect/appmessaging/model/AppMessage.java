package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the message SDK's in-app message; the kinds of message extend it.
 */
public abstract class AppMessage {
}
