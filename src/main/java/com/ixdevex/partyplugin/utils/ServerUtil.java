/*
 * Hands a task to the universe's default world through its execute method.
 */
package com.ixdevex.partyplugin.utils;

import com.hypixel.hytale.server.core.universe.Universe;

public class ServerUtil {

    public static void executeWorld(Runnable task) {
        Universe.get().getDefaultWorld().execute(task);
    }
}
