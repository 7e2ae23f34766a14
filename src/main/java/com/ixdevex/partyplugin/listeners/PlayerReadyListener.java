package com.ixdevex.partyplugin.listeners;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ui.PartyHud;
import com.ixdevex.partyplugin.utils.MultipleHUD;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.awt.Color;
import java.util.UUID;

/**
 * Listener for player ready events (player fully loaded into world).
 * Shows party HUD to the player and auto-creates a solo party.
 */
public class PlayerReadyListener {

    /**
     * Fires once the player is fully loaded, so the HUD can be attached to a live Player.
     */
    public static void onPlayerReady(PlayerReadyEvent event) {
        Player player = event.getPlayer();
        PlayerRef playerRef = player.getPlayerRef();
        PartyManager manager = PartyManager.getInstance();

        // Auto-create a solo party for this player
        manager.onPlayerJoin(playerRef);

        // Show the party HUD
        PartyHud partyHud = manager.getPlayerHud(playerRef.getUuid());
        // The manager may hold no HUD for this UUID; then the player simply gets no party HUD.
        if (partyHud != null) {
            // HUD_IDENTIFIER is the key that identifies this HUD among the others kept by
            // MultipleHUD.
            MultipleHUD.getInstance().setCustomHud(player, playerRef, PartyHud.HUD_IDENTIFIER, partyHud);
        }

        // Welcome message
        playerRef.sendMessage(Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw("Welcome! You are now in your own party. Use ").color(Color.WHITE),
                Message.raw("/party").color(Color.GREEN),
                Message.raw(" to manage your party.").color(Color.WHITE)));

        // Check if player is in a party with other members
        Party party = manager.getParty(playerRef.getUuid());
        // A size of 1 means the party holds only this player, so there is nobody to notify.
        if (party != null && party.getSize() > 1) {
            // Notify party members that this player has joined
            for (UUID memberUuid : party.getMemberUuids()) {
                // The joining player is skipped because they already received the welcome message.
                if (!memberUuid.equals(playerRef.getUuid())) {
                    PlayerRef member = manager.getPlayerRef(memberUuid);
                    // Members the manager cannot resolve to a PlayerRef get no notice.
                    if (member != null) {
                        member.sendMessage(Message.join(
                                Message.raw("[Party] ").color(Color.CYAN),
                                Message.raw(playerRef.getUsername()).color(Color.GREEN),
                                Message.raw(" from your party has joined.").color(Color.WHITE)));
                    }
                }
            }
        }
    }
}
