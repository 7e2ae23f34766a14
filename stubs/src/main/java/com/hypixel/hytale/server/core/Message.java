// Stand-in for the game server's API (not the real server): a chat message; the player receives its
// text.
package com.hypixel.hytale.server.core;

import java.awt.Color;
import java.util.List;

public class Message {

    private final String text;
    private final List<Message> children;
    private Color color;

    private Message(String text, List<Message> children) {
        this.text = text;
        this.children = children;
    }

    public static Message raw(String text) {
        return new Message(text, List.of());
    }

    public static Message join(Message... messages) {
        return new Message("", List.of(messages));
    }

    public Message color(Color color) {
        this.color = color;
        return this;
    }

    public String getText() {
        StringBuilder text = new StringBuilder(this.text);
        children.forEach(child -> text.append(child.getText()));
        return text.toString();
    }
}
