/*
 * Registers the partymsg player command, tied to the Adventure game mode permission group, which
 * takes everything after the first space of the typed line as the message. An empty message gets a
 * usage reply and a sender with no party gets an error, both sent to the sender alone. Otherwise
 * PartyManager finds the sender's party and Party.broadcastMessage sends a cyan [Party] tag, the
 * sender's name in green and the text in white.
 */
package com.ixdevex.partyplugin.commands;

import com.ixdevex.partyplugin.party.Party;
import com.ixdevex.partyplugin.party.PartyManager;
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
 * Sends a message to every online member of the sender's party.
 * Usage: /partymsg <message>
 */
public class PartyMsgCommand extends AbstractPlayerCommand {

    public PartyMsgCommand() {
        super("partymsg", "Send a message to your party");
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
        // The message is the rest of the typed line after the command name.
        String input = commandContext.getInputString().trim();
        // Trimming happens first, so trailing spaces never leave a space to find: "partymsg  "
        // becomes "partymsg", indexOf gives -1 and the text is empty.
        int space = input.indexOf(' ');
        // Example: "partymsg  hi " trims to "partymsg  hi", the first space is at 8, and the
        // substring " hi" trims to "hi".
        String text = space < 0 ? "" : input.substring(space + 1).trim();

        // This catches a missing message as well as one made only of spaces.
        if (text.isEmpty()) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("Usage: /partymsg <message>").color(Color.RED)
                )
            );
            return;
        }

        // A null party means the sender's UUID is in no party.
        Party party = PartyManager.getInstance().getParty(playerRef.getUuid());
        if (party == null) {
            playerRef.sendMessage(
                Message.join(
                    Message.raw("[Party] ").color(Color.CYAN),
                    Message.raw("You need to be in a party to use party chat!").color(Color.RED)
                )
            );
            return;
        }

        // The sender is a member too, so they get their own line back.
        party.broadcastMessage(
            Message.join(
                Message.raw("[Party] ").color(Color.CYAN),
                Message.raw(playerRef.getUsername()).color(Color.GREEN),
                Message.raw(": " + text).color(Color.WHITE)
            )
        );
    }
}
