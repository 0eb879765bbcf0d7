package com.meiqia.core.bean;

/** Stand-in for the Meiqia chat SDK (no registry serves it): one chat message. */
public class MQMessage {
    private final String content;

    public MQMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
