package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;

/**
 * Stand-in for the message SDK's store of the last server answer.
 */
public class MessageStorage {
    private static final MessageStorage INSTANCE = new MessageStorage();
    private AppMessagingResponse response;

    public static MessageStorage getInstance() {
        return INSTANCE;
    }

    public AppMessagingResponse getResponse() {
        return response;
    }

    public void setResponse(AppMessagingResponse response) {
        this.response = response;
    }
}
