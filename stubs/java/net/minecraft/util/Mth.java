// Stand-in for Minecraft's Mth: the colour conversion the mod uses.
package net.minecraft.util;

public class Mth {
    /**
     * Converts hue, saturation and value, each 0 to 1, to a packed 0xRRGGBB colour.
     */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float sector = (hue - (float) Math.floor(hue)) * 6.0F;
        int index = Math.min((int) sector, 5);
        float fraction = sector - index;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - fraction * saturation);
        float t = value * (1.0F - (1.0F - fraction) * saturation);
        float[] rgb = switch (index) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
        return Math.round(rgb[0] * 255.0F) << 16 | Math.round(rgb[1] * 255.0F) << 8 | Math.round(rgb[2] * 255.0F);
    }
}
