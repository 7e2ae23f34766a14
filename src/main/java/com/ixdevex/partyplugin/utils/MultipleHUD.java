package com.ixdevex.partyplugin.utils;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each player's custom HUDs by id and shows them through the player's HudManager.
 */
public class MultipleHUD {

    private static final MultipleHUD INSTANCE = new MultipleHUD();

    // Player UUID -> HUD id -> HUD
    private final Map<UUID, Map<String, CustomUIHud>> playerHuds = new ConcurrentHashMap<>();

    public static MultipleHUD getInstance() {
        return INSTANCE;
    }

    /**
     * A new HUD under an id the player already has replaces the old one.
     */
    public void setCustomHud(Player player, PlayerRef playerRef, String id, CustomUIHud hud) {
        playerHuds.computeIfAbsent(playerRef.getUuid(), k -> new ConcurrentHashMap<>()).put(id, hud);
        player.getHudManager().setCustomHud(hud);
    }
}
