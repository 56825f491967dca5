package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.appmessaging.model.AppMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the message server's answer: the messages, each an id and its content.
 */
public class AppMessagingResponse {
    private final List<Message> messages = new ArrayList<>();

    public List<Message> getMessages() {
        return messages;
    }

    public static class Message {
        private final long id;
        private final AppMessage content;

        public Message(long id, AppMessage content) {
            this.id = id;
            this.content = content;
        }

        public long getId() {
            return id;
        }

        public AppMessage getContent() {
            return content;
        }
    }
}
