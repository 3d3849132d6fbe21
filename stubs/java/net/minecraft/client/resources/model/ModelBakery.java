// Stand-in for Minecraft's ModelBakery: the ten crack textures, one per destroy stage.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.Identifier;

public class ModelBakery {
    public static final List<Identifier> BREAKING_LOCATIONS = IntStream.range(0, 10)
            .mapToObj(stage -> Identifier.fromNamespaceAndPath("minecraft", "block/destroy_stage_" + stage))
            .toList();
}
