// Stand-in for the game server's API (not the real server): a block position.
package com.hypixel.hytale.math.vector;

public class Vector3i {

    public int x;
    public int y;
    public int z;

    public Vector3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
