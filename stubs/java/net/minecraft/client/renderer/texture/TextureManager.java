// Stand-in for Minecraft's TextureManager: textures by id; a released or replaced texture is closed.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        texture.getTextureView().id = id;
        AbstractTexture previous = byPath.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    public void release(Identifier id) {
        AbstractTexture texture = byPath.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    /**
     * The registered texture; an id not registered gets a plain texture of its own.
     */
    public AbstractTexture getTexture(Identifier id) {
        if (!byPath.containsKey(id)) {
            register(id, new AbstractTexture(id.toString()));
        }
        return byPath.get(id);
    }
}
