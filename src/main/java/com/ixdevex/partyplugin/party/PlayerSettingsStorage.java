/*
 * Keeps a player's settings as an array and lets its codec read and write that array under the key
 * "Settings", with a decoded null turned into an empty array.
 */
package com.ixdevex.partyplugin.party;

import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import javax.annotation.Nonnull;

public class PlayerSettingsStorage {

    public static final BuilderCodec<PlayerSettingsStorage> CODEC = BuilderCodec.builder(
                    PlayerSettingsStorage.class,
                    PlayerSettingsStorage::new
            )
            .append(new KeyedCodec<>("Settings", PlayerSettings.ARRAY_CODEC),
                    (o, v, extraInfo) -> {
                        // A missing or null decoded value becomes an empty array, so decoding
                        // never leaves the field null.
                        o.settings = (v != null) ? v : new PlayerSettings[0];
                    },
                    (o, extraInfo) -> o.settings)
            .add()
            .build();

    /**
     * The field starts as an empty array, so a storage built with no arguments also returns a
     * non-null array.
     */
    private PlayerSettings[] settings = new PlayerSettings[0];

    public PlayerSettingsStorage() {
    }

    public PlayerSettingsStorage(@Nonnull PlayerSettings[] settings) {
        // The given array is stored as is, and getSettings returns that same array object.
        this.settings = settings;
    }

    @Nonnull
    public PlayerSettings[] getSettings() {
        return settings;
    }
}
