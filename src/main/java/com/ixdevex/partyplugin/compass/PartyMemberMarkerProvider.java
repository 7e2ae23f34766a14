package com.ixdevex.partyplugin.compass;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;
import com.hypixel.hytale.server.core.util.PositionUtil;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Provides map markers for party members when compass markers are enabled.
 * Always registered, but only returns markers when player has compass markers enabled.
 */
public class PartyMemberMarkerProvider implements WorldMapManager.MarkerProvider {

    /**
     * One shared instance with no fields, so the same object can be added to any number of worlds.
     */
    public static final PartyMemberMarkerProvider INSTANCE = new PartyMemberMarkerProvider();

    private PartyMemberMarkerProvider() {}

    /**
     * Runs for one viewing player's tracker and adds markers only for that viewer's party mates.
     */
    @Override
    public void update(@Nonnull World world, @Nonnull GameplayConfig gameplayConfig,
                       @Nonnull WorldMapTracker tracker, int chunkViewRadius,
                       int playerChunkX, int playerChunkZ) {
        Player player = tracker.getPlayer();
        UUID playerUuid = player.getUuid();

        PartyManager partyManager = PartyManager.getInstance();
        Party party = partyManager.getParty(playerUuid);

        // Don't show markers if not in a party or only 1 member
        if (party == null || party.getSize() <= 1) {
            return;
        }

        // Don't show markers if player has them disabled
        if (!partyManager.isCompassMarkersEnabled(playerUuid)) {
            return;
        }

        // Add markers for all party members (except self)
        for (UUID memberUuid : party.getMemberUuids()) {
            if (memberUuid.equals(playerUuid)) {
                continue;
            }

            PlayerRef memberRef = partyManager.getPlayerRef(memberUuid);
            // Members without a PlayerRef from PartyManager get no marker.
            if (memberRef == null) {
                continue;
            }
            // A member in another world gets no marker, as their coordinates belong to that world.
            Ref<EntityStore> memberEntity = memberRef.getReference();
            if (memberEntity == null || memberEntity.getStore().getExternalData().getWorld() != world) {
                continue;
            }

            Transform memberTransform = memberRef.getTransform();
            Vector3d position = memberTransform.getPosition();
            // The id is built from the member's UUID, so each member keeps the same marker id
            // across updates.
            String memberId = "PartyMember-" + memberUuid;
            String memberName = memberRef.getUsername();

            // Get the member's index within the party
            int memberIndex = party.getMemberIndex(memberUuid);
            // The icon follows the member's party index, so index 2 gives "CustomPlayer-2.png".
            String iconFileName = "CustomPlayer-" + memberIndex + ".png";

            // The marker factory reads the transform again from the PlayerRef it receives, rather
            // than reusing the captured position.
            tracker.trySendMarker(-1, playerChunkX, playerChunkZ, position, 0f, memberId, memberName, memberRef, (id, name, ref) -> {
                return new MapMarker(id, name, iconFileName, PositionUtil.toTransformPacket(ref.getTransform()), null);
            });
        }
    }
}
