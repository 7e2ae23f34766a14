// Stand-in for the game server's API (not the real server): puts a custom HUD on the player's screen.
package com.hypixel.hytale.server.core.entity.entities.player.hud;

public class HudManager {

    public void setCustomHud(CustomUIHud hud) {
        hud.show();
    }
}
