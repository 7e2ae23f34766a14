// Stand-in for the game server's API (not the real server): a world's gameplay settings; the plugin
// reads none.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class GameplayConfig {
}
