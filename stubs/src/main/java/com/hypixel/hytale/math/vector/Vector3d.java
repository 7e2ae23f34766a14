// Stand-in for the game server's API (not the real server): a position.
package com.hypixel.hytale.math.vector;

public class Vector3d {

    public double x;
    public double y;
    public double z;

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
