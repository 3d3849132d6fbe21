// Stand-in for Minecraft's PackType: the client's resource packs.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
