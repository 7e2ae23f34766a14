package com.ixdevex.partyplugin.ping;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ui.PartyHud;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Singleton that shows a particle beacon at each live ping to the online members of its party.
 */
public class PingBeaconManager {

    private static final PingBeaconManager INSTANCE = new PingBeaconManager();
    private static final String BEACON_PARTICLE = "Ping_Beacon";

    private final Set<Ping> beacons = ConcurrentHashMap.newKeySet();

    @Nonnull
    public static PingBeaconManager getInstance() {
        return INSTANCE;
    }

    public void startBeacon(@Nonnull Ping ping) {
        beacons.add(ping);
    }

    /**
     * Drops the beacons whose ping expired or was cleared, then shows the others placed in this
     * store's world to the party members who are in it, in the colour of the ping owner's index.
     */
    public void tickBeacons(@Nonnull Store<EntityStore> store) {
        PartyManager partyManager = PartyManager.getInstance();
        PingManager pingManager = PingManager.getInstance();
        beacons.removeIf(ping -> ping.isExpired() || !pingManager.getPartyPings(ping.getPartyId()).contains(ping));

        String worldName = store.getExternalData().getWorld().getName();
        for (Ping ping : beacons) {
            Party party = partyManager.getPartyById(ping.getPartyId());
            if (party == null || !ping.getWorldName().equals(worldName)) {
                continue;
            }

            List<PlayerRef> viewers = new ArrayList<>();
            for (UUID memberUuid : party.getMemberUuids()) {
                PlayerRef member = partyManager.getPlayerRef(memberUuid);
                Ref<EntityStore> memberEntity = member != null ? member.getReference() : null;
                if (memberEntity != null && memberEntity.getStore() == store) {
                    viewers.add(member);
                }
            }
            ParticleUtil.spawnParticleEffect(BEACON_PARTICLE, ping.getPosition(),
                PartyHud.getProtocolColorForIndex(ping.getOwnerIndex()), viewers);
        }
    }
}
