/*
 * Holds three plugin settings (a text, a flag and a number) and the codec that reads and writes
 * them under the keys Text, Bool and Number.
 */
package com.ixdevex.partyplugin.config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class ExampleConfig {
    /**
     * Instances come from the no-arg constructor. Each append pairs a keyed codec with a setter
     * and a getter, add closes that entry, and build finishes the codec.
     */
    public static final BuilderCodec<ExampleConfig> CODEC = BuilderCodec.builder(ExampleConfig.class, ExampleConfig::new)
            .append(new KeyedCodec<>("Text", Codec.STRING),
                    (i, s, extraInfo) -> i.text = s,
                    (i, extraInfo) -> i.text).add()
            .append(new KeyedCodec<>("Bool", Codec.BOOLEAN),
                    (i, s, extraInfo) -> i.bool = s,
                    (i, extraInfo) -> i.bool).add()
            .append(new KeyedCodec<>("Number", Codec.INTEGER),
                    (i, s, extraInfo) -> i.number = s,
                    (i, extraInfo) -> i.number).add()
            .build();

    private String text = "Welcome to the server!";
    private boolean bool = true;
    private int number = 100;

    public String getText() {
        return text;
    }

    public boolean isBool() {
        return bool;
    }

    public int getNumber() {
        return number;
    }
}
