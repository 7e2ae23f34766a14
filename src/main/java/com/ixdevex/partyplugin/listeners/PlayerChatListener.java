package com.ixdevex.partyplugin.listeners;

import com.ixdevex.partyplugin.chat.ChatMessageFormatter;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;

/**
 * Listener for player chat events.
 */
public class PlayerChatListener {

    /**
     * One formatter instance is shared by every call, since the handler is static.
     */
    private static final ChatMessageFormatter FORMATTER = new ChatMessageFormatter();

    /**
     * Handle player chat event. Currently does nothing.
     */
    public static void onPlayerChat(PlayerChatEvent event) {
    }
}
