/*
 * Supplies world map markers for party pings to each player whose map is updated. On each update
 * it finds the viewing player's party, fetches that party's pings, skips expired ones and those
 * from other worlds, and sends one marker per remaining ping through the player's tracker. Each
 * marker's id comes from the ping id, its icon from the owner index, and its label from the owner
 * name and seconds left, so the label is rebuilt on every update. One shared instance is exposed
 * through INSTANCE.
 */
package com.ixdevex.partyplugin.ping;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;
import com.hypixel.hytale.server.core.util.PositionUtil;

import java.util.Collection;
import java.util.UUID;

import javax.annotation.Nonnull;

public class PartyPingMarkerProvider implements WorldMapManager.MarkerProvider {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final PartyPingMarkerProvider INSTANCE = new PartyPingMarkerProvider();

    private PartyPingMarkerProvider() {
    }

    @Override
    public void update(@Nonnull World world, @Nonnull GameplayConfig gameplayConfig,
                       @Nonnull WorldMapTracker tracker, int chunkViewRadius,
                       int playerChunkX, int playerChunkZ) {
        Player player = tracker.getPlayer();
        UUID playerUuid = player.getUuid();

        // Get player's party
        PartyManager partyManager = PartyManager.getInstance();
        Party party = partyManager.getParty(playerUuid);
        // A player with no party gets no ping markers.
        if (party == null) {
            return;
        }

        PingManager pingManager = PingManager.getInstance();
        Collection<Ping> pings = pingManager.getPartyPings(party.getPartyId());

        for (Ping ping : pings) {
            // Only live pings placed in the world being mapped are shown.
            if (ping.isExpired() || !ping.getWorldName().equals(world.getName())) {
                continue;
            }

            Vector3d pingPos = ping.getPosition();
            // The id depends only on the ping id, so ping 7 gives "PartyPing-7" on every update.
            String markerId = "PartyPing-" + ping.getPingId();

            // Get the owner index and corresponding icon
            int ownerIndex = ping.getOwnerIndex();
            // Owner index 2, for example, selects "CustomCoord-2.png".
            String iconName = "CustomCoord-" + ownerIndex + ".png";

            // Update marker name with current time remaining
            float remainingTime = ping.getRemainingTime();
            // The %.0f format rounds to whole seconds, so 12.6 seconds left for owner "Owner"
            // shows "Owner's Ping (13s)".
            String displayName = String.format("%s's Ping (%.0fs)", ping.getOwnerName(), remainingTime);

            // The factory receives the ping as p and builds the marker at its position with the
            // icon chosen above.
            tracker.trySendMarker(-1, playerChunkX, playerChunkZ, pingPos, 0.0F, markerId,
                    displayName, ping,
                    (id, name, p) -> new MapMarker(
                            id,
                            name,
                            iconName,
                            PositionUtil.toTransformPacket(new Transform(p.getPosition())),
                            null
                    ));
        }
    }
}
