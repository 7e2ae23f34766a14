// Stand-in for the game server's API (not the real server): one marker on a player's world map.
package com.hypixel.hytale.protocol.packets.worldmap;

import com.hypixel.hytale.protocol.Transform;

public class MapMarker {

    public String id;
    public String name;
    public String markerImage;
    public Transform transform;
    public String[] contextMenuItems;

    public MapMarker(String id, String name, String markerImage, Transform transform, String[] contextMenuItems) {
        this.id = id;
        this.name = name;
        this.markerImage = markerImage;
        this.transform = transform;
        this.contextMenuItems = contextMenuItems;
    }
}
