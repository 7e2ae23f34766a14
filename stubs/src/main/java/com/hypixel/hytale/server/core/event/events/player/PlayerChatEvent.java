// Stand-in for the game server's API (not the real server): a chat line; nothing sends it here.
package com.hypixel.hytale.server.core.event.events.player;

public class PlayerChatEvent {
}
