// Stand-in for the game server's API (not the real server): a player is fully in the world.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.entity.entities.Player;

public class PlayerReadyEvent {

    private final Player player;

    public PlayerReadyEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
