// Stand-in for the game server's API (not the real server): where a system is ordered.
package com.hypixel.hytale.component.dependency;

public interface Dependency<ECS> {
}
