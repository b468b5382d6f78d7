package com.nordetix.filter.opengl.filter;

/**
 * Hard light: the image (inputImageTexture) lights the layer under it (inputImageTexture2). A
 * channel below one half multiplies, 2 * s * b, one above screens, 1 - 2 * (1 - s) * (1 - b).
 * The colours are premultiplied, so they are divided by alpha first; each layer shows alone where
 * the other is transparent.
 */
public class HardLightBlendFilter extends BlendFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 s = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 b = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 cs = s.rgb / max(s.a, 0.001);\n" +
            "    vec3 cb = b.rgb / max(b.a, 0.001);\n" +
            "    vec3 light = mix(2.0 * cs * cb, 1.0 - 2.0 * (1.0 - cs) * (1.0 - cb), step(0.5, cs));\n" +
            "    gl_FragColor = vec4(s.a * b.a * light + s.rgb * (1.0 - b.a) + b.rgb * (1.0 - s.a), s.a + b.a - s.a * b.a);\n" +
            "}\n";

    public HardLightBlendFilter() {
        super(FRAGMENT_SHADER);
    }
}
