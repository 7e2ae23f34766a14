/*
 * Wraps every party in one object so the parties file can be read and written through a single
 * codec under the key "Parties". Both the no-arg constructor and the codec's setter fall back to
 * an empty array, so a decoded or freshly built storage does not hold a null array.
 */
package com.ixdevex.partyplugin.party;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Wrapper class for party file storage.
 */
public class PartyStorage {
    
    /**
     * When the stored "Parties" value decodes to null, the setter stores an empty array instead,
     * so loading can loop over getParties without a null check.
     */
    public static final BuilderCodec<PartyStorage> CODEC = BuilderCodec.builder(PartyStorage.class, PartyStorage::new)
            .append(new KeyedCodec<>("Parties", Party.ARRAY_CODEC),
                    (storage, parties, extraInfo) -> storage.parties = parties != null ? parties : new Party[0],
                    (storage, extraInfo) -> storage.parties).add()
            .build();
    
    private Party[] parties;
    
    public PartyStorage() {
        this.parties = new Party[0];
    }
    
    /**
     * The given array is stored as passed, so later changes to it show through getParties.
     */
    public PartyStorage(@Nonnull Party[] parties) {
        this.parties = parties;
    }
    
    @Nonnull
    public Party[] getParties() {
        return parties;
    }
    
    public void setParties(@Nonnull Party[] parties) {
        this.parties = parties;
    }
    
    @Override
    public String toString() {
        return "PartyStorage{parties=" + Arrays.toString(parties) + "}";
    }
}
