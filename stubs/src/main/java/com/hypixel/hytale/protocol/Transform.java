// Stand-in for the game server's API (not the real server): a position as the client receives it.
package com.hypixel.hytale.protocol;

public class Transform {

    public double x;
    public double y;
    public double z;

    public Transform(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
