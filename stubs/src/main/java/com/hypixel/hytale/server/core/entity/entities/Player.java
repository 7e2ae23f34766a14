// Stand-in for the game server's API (not the real server): a connected player's entity component.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.entity.entities.player.hud.HudManager;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class Player {

    private static final ComponentType<EntityStore, Player> COMPONENT_TYPE = new ComponentType<>();

    private final PlayerRef playerRef;
    private final PageManager pageManager;
    private final HudManager hudManager = new HudManager();
    private GameMode gameMode = GameMode.Adventure;
    private Vector3i targetBlock;

    public Player(PlayerRef playerRef) {
        this.playerRef = playerRef;
        this.pageManager = new PageManager(playerRef);
    }

    public static ComponentType<EntityStore, Player> getComponentType() {
        return COMPONENT_TYPE;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public UUID getUuid() {
        return playerRef.getUuid();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public HudManager getHudManager() {
        return hudManager;
    }

    /** The block the player looks at, or null. */
    public Vector3i getTargetBlock() {
        return targetBlock;
    }

    public void setTargetBlock(Vector3i targetBlock) {
        this.targetBlock = targetBlock;
    }
}
