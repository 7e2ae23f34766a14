// Stand-in for the game server's API (not the real server): commands by name and alias.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {

    private final Map<String, AbstractPlayerCommand> commands = new HashMap<>();

    public void registerCommand(AbstractPlayerCommand command) {
        commands.put(command.getName(), command);
        command.getAliases().forEach(alias -> commands.put(alias, command));
    }

    public AbstractPlayerCommand getCommand(String name) {
        return commands.get(name);
    }
}
