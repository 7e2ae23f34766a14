package com.ixdevex.partyplugin.chat;

/**
 * Formatter for party chat lines. PlayerChatListener holds one instance; nothing formats with it yet.
 */
public class ChatMessageFormatter {
}
