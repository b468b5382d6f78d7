package com.nordetix.filter.opengl.filter;

/**
 * Darken: where both layers show, each channel keeps the darker of the two. The colours are
 * premultiplied, so min(s * ab, b * as) is the darker colour at both alphas; each layer shows
 * alone where the other is transparent.
 */
public class DarkenBlendFilter extends BlendFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 s = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 b = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 both = min(s.rgb * b.a, b.rgb * s.a);\n" +
            "    gl_FragColor = vec4(both + s.rgb * (1.0 - b.a) + b.rgb * (1.0 - s.a), s.a + b.a - s.a * b.a);\n" +
            "}\n";

    public DarkenBlendFilter() {
        super(FRAGMENT_SHADER);
    }
}
