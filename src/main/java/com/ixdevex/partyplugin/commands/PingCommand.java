/*
 * Implements /ping and its alias /p, which marks the block a party member is looking at for the
 * rest of the party. The command checks party membership first, then targets a block within
 * MAX_PING_DISTANCE. It builds a ping at that block's center through PingManager and hands the
 * ping to PingBeaconManager to start its beacon. Each failure sends a red [Party] message to the
 * caller and returns before any later step, so a beacon is started only for a ping that was
 * created.
 */
package com.ixdevex.partyplugin.commands;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
import com.ixdevex.partyplugin.ping.Ping;
import com.ixdevex.partyplugin.ping.PingBeaconManager;
import com.ixdevex.partyplugin.ping.PingManager;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.TargetUtil;

import java.awt.Color;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Command to ping a location for party members.
 * Usage: /ping or /p
 */
public class PingCommand extends AbstractPlayerCommand {

    /**
     * Maximum distance passed to TargetUtil.getTargetBlock when finding the block the player is
     * looking at.
     */
    private static final double MAX_PING_DISTANCE = 100.0;

    public PingCommand() {
        super("ping", "Ping a location for your party members");
        this.addAliases("p");
        // As with /party, only the Adventure permission group may run this command.
        this.setPermissionGroup(GameMode.Adventure);
    }

    @Override
    protected void execute(
        @NonNullDecl CommandContext commandContext,
        @NonNullDecl Store<EntityStore> store,
        @NonNullDecl Ref<EntityStore> ref,
        @NonNullDecl PlayerRef playerRef,
        @NonNullDecl World world
    ) {
        PartyManager partyManager = PartyManager.getInstance();
        // A null result means the caller belongs to no party.
        Party party = partyManager.getParty(playerRef.getUuid());

        // This is checked before targeting, so a player outside a party gets this message even
        // when looking at no block.
        if (party == null) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("You need to be in a party to use ping!").color(Color.RED)
                )
            );
            return;
        }

        // Get the block the player is looking at
        Vector3i blockPos = TargetUtil.getTargetBlock(ref, MAX_PING_DISTANCE, store);

        // A null target stops the command with a hint to look at a block.
        if (blockPos == null) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("No valid location found! Look at a block to ping it.").color(Color.RED)
                )
            );
            return;
        }

        // Create the ping position at the center of the block
        Vector3d pingPos = new Vector3d(blockPos.x + 0.5, blockPos.y + 0.5, blockPos.z + 0.5);

        // Create the ping
        PingManager pingManager = PingManager.getInstance();
        // pingPos is the block corner plus 0.5 on each axis, so block (10, 64, -3) gives (10.5,
        // 64.5, -2.5). The confirmation prints the block's own coordinates, "10, 64, -3". The world
        // name is stored with the ping.
        Ping ping = pingManager.createPing(
            playerRef.getUuid(),
            pingPos,
            world.getName()
        );

        // createPing can return null. The command then reports failure and never reaches
        // startBeacon.
        if (ping == null) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("Failed to create ping!").color(Color.RED)
                )
            );
            return;
        }

        // Start the ping beacon
        PingBeaconManager.getInstance().startBeacon(ping);

        // Send confirmation to the pinging player
        playerRef.sendMessage(
            Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw("Ping placed at ").color(Color.WHITE),
                Message.raw(String.format("%d, %d, %d",
                    blockPos.x, blockPos.y, blockPos.z)).color(Color.YELLOW)
            )
        );
    }
}
