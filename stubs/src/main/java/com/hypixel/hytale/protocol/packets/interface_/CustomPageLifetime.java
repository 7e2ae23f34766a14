// Stand-in for the game server's API (not the real server).
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomPageLifetime {
    CanDismiss
}
