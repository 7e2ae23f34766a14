/*
 * Cancels damage that one player deals to a different player in the same party while that party
 * has PvP turned off. Each Damage event on a player entity runs through a chain of early returns.
 * A non-entity source, an attacker with no PlayerRef or store, self-damage, either side outside a
 * party, different party ids, or PvP enabled each leave the event untouched. getDependencies
 * returns a single RootDependency.first() entry.
 */
package com.ixdevex.partyplugin.systems;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class PartyPvpDamageSystem extends EntityEventSystem<EntityStore, Damage> {

    /**
     * Subscribes this system to Damage events.
     */
    public PartyPvpDamageSystem() {
        super(Damage.class);
    }

    @Override
    public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
            @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
            @Nonnull Damage event) {

        Ref<EntityStore> targetRef = archetypeChunk.getReferenceTo(index);
        PlayerRef targetPlayerRef = store.getComponent(targetRef, PlayerRef.getComponentType());
        if (targetPlayerRef == null) return;

        Damage.Source source = event.getSource();
        // Damage whose source is not an entity source is never cancelled here.
        if (!(source instanceof Damage.EntitySource entitySource)) return;

        Ref<EntityStore> attackerRef = entitySource.getRef();
        // When the source is also a ProjectileSource, its own ref replaces the one read above as
        // the attacker.
        if (source instanceof Damage.ProjectileSource projectileSource) {
            attackerRef = projectileSource.getRef();
        }

        // The attacker is looked up in its own ref's store, not the target's store.
        Store<EntityStore> attackerStore = attackerRef.getStore();
        if (attackerStore == null) return;
        PlayerRef attackerPlayerRef = attackerStore.getComponent(attackerRef, PlayerRef.getComponentType());
        if (attackerPlayerRef == null) return;

        UUID attackerUuid = attackerPlayerRef.getUuid();
        UUID targetUuid = targetPlayerRef.getUuid();

        // A player damaging themselves is left alone.
        if (attackerUuid.equals(targetUuid)) return;

        PartyManager manager = PartyManager.getInstance();
        Party attackerParty = manager.getParty(attackerUuid);
        Party targetParty = manager.getParty(targetUuid);

        if (attackerParty == null || targetParty == null) return;
        // Parties are matched by id, not by object identity.
        if (!attackerParty.getPartyId().equals(targetParty.getPartyId())) return;
        // PvP is read from the attacker's party, which at this point has the same id as the
        // target's.
        if (attackerParty.isPvpEnabled()) return;

        // Reached only for two distinct players in one party with PvP off.
        event.setCancelled(true);
    }

    @Nullable
    @Override
    public Query<EntityStore> getQuery() {
        return PlayerRef.getComponentType();
    }

    /**
     * Returns a single RootDependency.first() entry for ordering this system.
     */
    @NonNullDecl
    public Set<Dependency<EntityStore>> getDependencies() {
        return Collections.singleton(RootDependency.first());
    }
}
