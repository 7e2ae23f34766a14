// Stand-in for the game server's API (not the real server): handed to systems; the plugin queues
// nothing on it.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS> {
}
