// Stand-in for the game server's API (not the real server): a colour as the client receives it.
package com.hypixel.hytale.protocol;

public class Color {

    public byte red;
    public byte green;
    public byte blue;

    public Color(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String toString() {
        return (red & 0xFF) + " " + (green & 0xFF) + " " + (blue & 0xFF);
    }
}
