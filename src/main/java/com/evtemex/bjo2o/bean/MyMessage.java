/*
 * Wraps a list of MyMessageItem, which is null until setMessages and is returned as stored.
 */
package com.evtemex.bjo2o.bean;

import java.util.List;

public class MyMessage {
    List<MyMessageItem> messages = null;

    public List<MyMessageItem> getMessages() {
        return messages;
    }

    public void setMessages(List<MyMessageItem> messages) {
        this.messages = messages;
    }
}
