/*
 * Creates a crack render type that binds the given texture to Sampler0 and draws it with the
 * default no-block-color crumbling pipeline, sorting on upload.
 */
package jp.meldavex.client.render;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class MeldaVexRenderType {
	public static RenderType crumbling(Identifier texture) {
		return RenderType.create(
			"destroy_glow_next_crumbling",
			RenderSetup.builder(MeldaVexRenderPipelines.CRUMBLING_NO_BLOCK_COLOR)
				.withTexture("Sampler0", texture)
				.sortOnUpload()
				.createRenderSetup()
		);
	}

	private MeldaVexRenderType() {
	}
}
