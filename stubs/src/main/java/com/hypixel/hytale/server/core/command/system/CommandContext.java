// Stand-in for the game server's API (not the real server): what the player typed, without the
// slash.
package com.hypixel.hytale.server.core.command.system;

public class CommandContext {

    private final String inputString;

    public CommandContext(String inputString) {
        this.inputString = inputString;
    }

    public String getInputString() {
        return inputString;
    }
}
