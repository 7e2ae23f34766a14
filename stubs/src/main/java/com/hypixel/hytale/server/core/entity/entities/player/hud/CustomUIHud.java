// Stand-in for the game server's API (not the real server): a HUD whose commands reach the player's
// client.
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.ui.Screen;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public abstract class CustomUIHud {

    private final PlayerRef playerRef;

    protected CustomUIHud(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    protected abstract void build(UICommandBuilder commands);

    protected void update(boolean clear, UICommandBuilder commands) {
        Screen screen = playerRef.getHudScreen();
        if (clear) {
            screen.clearAll();
        }
        screen.apply(commands);
    }

    void show() {
        UICommandBuilder commands = new UICommandBuilder();
        build(commands);
        update(true, commands);
    }
}
