#version 330

#moj_import <minecraft:globals.glsl>

// Crack fragment shader of the no-block-colour pipelines. The settings come in as defines:
// DESTROY_GLOW_TINT_RED/GREEN/BLUE, DESTROY_GLOW_BRIGHTNESS and DESTROY_GLOW_DARKNESS from 0 to 1,
// DESTROY_GLOW_RAINBOW 0 or 1.

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

vec3 hsvToRgb(float hue, float saturation, float value) {
    vec3 channel = clamp(abs(mod(hue * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
    return value * mix(vec3(1.0), channel, saturation);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    if (color.a < 0.01) {
        discard;
    }
    vec3 rgb = color.rgb * vec3(DESTROY_GLOW_TINT_RED, DESTROY_GLOW_TINT_GREEN, DESTROY_GLOW_TINT_BLUE);
    rgb = mix(rgb, vec3(1.0), DESTROY_GLOW_BRIGHTNESS) * DESTROY_GLOW_DARKNESS;
#if DESTROY_GLOW_RAINBOW == 1
    // The same hue ring that the texture adjustment bakes on Vulkan.
    rgb = hsvToRgb(fract(length(texCoord0 - 0.5) * 0.5 - GameTime * 900.0), 0.85, 1.0);
#endif
    fragColor = vec4(rgb, color.a);
}
