package com.velsavex.corephoto.graphics.operation.effect;

import java.util.Locale;

/**
 * A tone: the picture mixed with the colour whose hue follows the number, 12 degrees a step from
 * 100 (red) on.
 */
public class NumberedEffect extends ShaderUniformOperation {

    public NumberedEffect(int number) {
        super("Tone " + (number - 99), null, mixWithHue((number - 100) * 12));
        index = number;
    }

    private static String mixWithHue(float hue) {
        float[] rgb = new float[3];
        for (int i = 0; i < 3; i++) {
            // the hue's colour at full saturation and value, channel by channel
            float k = (((i == 0 ? 5 : i == 1 ? 3 : 1) + hue / 60) % 6);
            rgb[i] = 1 - Math.max(0, Math.min(Math.min(k, 4 - k), 1));
        }
        return String.format(Locale.US, " texel = mix(texel, texel * vec3(%.3f, %.3f, %.3f) * 1.5, 0.35);\n", rgb[0], rgb[1], rgb[2]);
    }
}
