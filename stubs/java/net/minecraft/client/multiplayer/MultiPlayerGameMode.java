// Stand-in for Minecraft's client game mode: whether the player is breaking a block, and its crack stage.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private boolean isDestroying;
    private int destroyStage = -1;

    public void startDestroyBlock(int stage) {
        isDestroying = true;
        destroyStage = stage;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyStage = -1;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public int getDestroyStage() {
        return destroyStage;
    }
}
