// Stand-in for Minecraft's LocalPlayer: the player is always in the level.
package net.minecraft.client.player;

public class LocalPlayer {
}
