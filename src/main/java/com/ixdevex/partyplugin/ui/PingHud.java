package com.ixdevex.partyplugin.ui;

import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import javax.annotation.Nonnull;

/**
 * Custom HUD whose layout is loaded from Pages/PingHud.ui.
 */
public class PingHud extends CustomUIHud {
    
    /**
     * Fixed id under which this HUD is identified.
     */
    public static final String HUD_IDENTIFIER = "ping_hud";

    public PingHud(@Nonnull PlayerRef playerRef) {
        super(playerRef);
    }

    /**
     * Only the static layout is appended. Nothing here depends on the player.
     */
    @Override
    protected void build(@Nonnull UICommandBuilder commands) {
        // Load the base UI layout from the .ui file
        commands.append("Pages/PingHud.ui");
    }
    
    /**
     * Currently does nothing.
     */
    public void refresh() {
    }
    
}
