// Stand-in for Minecraft's DeltaTracker: the stand-in game draws frames on whole ticks.
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 0.0F;
    }
}
