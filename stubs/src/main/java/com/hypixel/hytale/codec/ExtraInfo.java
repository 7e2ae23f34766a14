// Stand-in for the game server's API (not the real server): context handed through codecs.
package com.hypixel.hytale.codec;

public class ExtraInfo {
}
