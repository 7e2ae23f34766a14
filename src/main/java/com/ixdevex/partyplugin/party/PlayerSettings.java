/*
 * Holds one player's saved preferences: whether compass markers are on and which side the HUD
 * sits. The codec maps each field to a named key for the settings file. The field initializers set
 * the defaults, markers on and HUD on the left, so any settings object that was never changed
 * behaves like a player with no stored settings.
 */
package com.ixdevex.partyplugin.party;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.array.ArrayCodec;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Represents player-specific settings that persist across sessions.
 */
public class PlayerSettings {
    
    /**
     * The UUID is stored as a string, and each boolean is stored under its own key.
     */
    public static final BuilderCodec<PlayerSettings> CODEC = BuilderCodec.builder(PlayerSettings.class, PlayerSettings::new)
            .append(new KeyedCodec<>("PlayerUuid", Codec.UUID_STRING),
                    (settings, uuid, extraInfo) -> settings.playerUuid = uuid,
                    (settings, extraInfo) -> settings.playerUuid).add()
            .append(new KeyedCodec<>("CompassMarkersEnabled", Codec.BOOLEAN),
                    (settings, enabled, extraInfo) -> settings.compassMarkersEnabled = enabled,
                    (settings, extraInfo) -> settings.compassMarkersEnabled).add()
            .append(new KeyedCodec<>("HudRightAligned", Codec.BOOLEAN),
                    (settings, rightAligned, extraInfo) -> settings.hudRightAligned = rightAligned,
                    (settings, extraInfo) -> settings.hudRightAligned).add()
            .build();
    
    public static final ArrayCodec<PlayerSettings> ARRAY_CODEC = new ArrayCodec<>(CODEC, PlayerSettings[]::new, PlayerSettings::new);
    
    private UUID playerUuid;
    private boolean compassMarkersEnabled = true; // Default enabled
    /**
     * false places the HUD on the left and true places it on the right.
     */
    private boolean hudRightAligned = false; // Default left-aligned (false = left, true = right)
    
    public PlayerSettings() {
        // Default constructor for codec
    }
    
    /**
     * Settings are created this way the first time a player changes a preference, for example
     * through computeIfAbsent with PlayerSettings::new. Every other field starts at its default.
     */
    public PlayerSettings(@Nonnull UUID playerUuid) {
        this.playerUuid = playerUuid;
    }
    
    @Nonnull
    public UUID getPlayerUuid() {
        return playerUuid;
    }
    
    public boolean isCompassMarkersEnabled() {
        return compassMarkersEnabled;
    }
    
    public void setCompassMarkersEnabled(boolean enabled) {
        this.compassMarkersEnabled = enabled;
    }
    
    public boolean isHudRightAligned() {
        return hudRightAligned;
    }
    
    public void setHudRightAligned(boolean rightAligned) {
        this.hudRightAligned = rightAligned;
    }
}
