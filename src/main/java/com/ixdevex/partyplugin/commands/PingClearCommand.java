/*
 * Registers the pingclear player command, which asks PingManager.clearPings to remove every ping
 * the caller owns, in any party, and reports how many went. A count of zero gets a red notice. Any
 * other count is shown in yellow with singular or plural wording. Removed pings drop out of their
 * party's list, and PingBeaconManager drops a beacon whose ping is no longer listed on its next
 * tick.
 */
package com.ixdevex.partyplugin.commands;

import com.ixdevex.partyplugin.ping.PingManager;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.awt.Color;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Removes the caller's own pings; their beacons stop on the next beacon tick.
 * Usage: /pingclear
 */
public class PingClearCommand extends AbstractPlayerCommand {

    public PingClearCommand() {
        super("pingclear", "Clear your pings");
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
        // The count comes from the removals themselves, so a ping that is already gone is not
        // counted.
        int cleared = PingManager.getInstance().clearPings(playerRef.getUuid());

        // Zero also covers a player who is in no party, because they can own no pings.
        if (cleared == 0) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("You have no active pings.").color(Color.RED)
                )
            );
            return;
        }

        // With one removed ping the reply reads "Cleared 1 ping."; with three it reads "Cleared 3
        // pings."
        playerRef.sendMessage(
            Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw("Cleared ").color(Color.WHITE),
                Message.raw(String.valueOf(cleared)).color(Color.YELLOW),
                Message.raw(cleared == 1 ? " ping." : " pings.").color(Color.WHITE)
            )
        );
    }
}
