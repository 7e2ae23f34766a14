package com.ixdevex.partyplugin.listeners;

import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.systems.PartyHudTickingSystem;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;

/**
 * Listener for player disconnect events.
 * Removes tracked counters from the tick system and player's party when they disconnect.
 */
public class PlayerDisconnectListener {

    /**
     * Both cleanup steps are keyed by the disconnecting player's UUID from the event's PlayerRef.
     */
    public static void onPlayerDisconnect(PlayerDisconnectEvent event) {
        // Stop ticking the player's HUD
        PartyHudTickingSystem.INSTANCE.removePlayerCounter(event.getPlayerRef().getUuid());

        // Remove player from party (handles disconnect cleanup)
        PartyManager manager = PartyManager.getInstance();
        manager.onPlayerLeave(event.getPlayerRef().getUuid());
    }
}
