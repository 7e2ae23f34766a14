// Stand-in for the game server's API (not the real server): where an entity stands.
package com.hypixel.hytale.math.vector;

public class Transform {

    private final Vector3d position;

    public Transform(Vector3d position) {
        this.position = position;
    }

    public Vector3d getPosition() {
        return position;
    }
}
