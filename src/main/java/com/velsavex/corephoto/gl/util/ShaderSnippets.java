package com.velsavex.corephoto.gl.util;

/**
 * Pieces of GLSL that the overlays put together. A fragment shader declares COMMON_HEADER and
 * COMMON_FUNCTIONS, reads its image into texel, then runs ADJUST_TEXEL: there ShaderOverlay splices
 * each operation's declarations (at HEADER_PLACEHOLDER) and statements (at CONTENT_PLACEHOLDER).
 */
public class ShaderSnippets {

    public static final String HEADER_PLACEHOLDER = "//HEADER_PLACEHOLDER\n";
    public static final String CONTENT_PLACEHOLDER = "//CONTENT_PLACEHOLDER\n";
    public static final String MODE_PLACEHOLDER = "//MODE_PLACEHOLDER\n";
    public static final String COORD_PLACEHOLDER = "//COORD_PLACEHOLDER\n";
    public static final String COORD_FUNCTIONS = "//COORD_FUNCTIONS\n";

    /**
     * What every fragment shader shares: the texel being worked on, its alpha, the crop of the image
     * (start sX, sY and size fW, fH, in texture units) and the samplers of the extra textures.
     */
    public static final String COMMON_HEADER =
            " vec3 texel;\n" +
            " uniform float alpha;\n" +
            " uniform float sX;\n" +
            " uniform float sY;\n" +
            " uniform float fW;\n" +
            " uniform float fH;\n" +
            " uniform sampler2D inputImageTexture1;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform sampler2D inputImageTexture3;\n" +
            " uniform sampler2D inputImageTexture4;\n" +
            " uniform sampler2D inputImageTexture5;\n" +
            " uniform sampler2D inputImageTexture6;\n" +
            " uniform sampler2D inputImageTexture7;\n" +
            HEADER_PLACEHOLDER;

    /**
     * Colour helpers for the operations' statements.
     */
    public static final String COMMON_FUNCTIONS =
            "float luminance(vec3 c){ return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "vec3 saturation(vec3 c, float s){ return mix(vec3(luminance(c)), c, s); }\n" +
            "vec3 contrast(vec3 c, float k){ return clamp((c - 0.5) * k + 0.5, 0.0, 1.0); }\n" +
            "vec3 tint(vec3 c, vec3 t, float k){ return mix(c, c * t, k); }\n";

    /**
     * Coordinate helpers: turning a texture point about the centre, and scaling it about the centre.
     */
    public static final String TRANSFORM_FUNCTIONS =
            "vec2 rotateCoord(vec2 p, float a){ p -= 0.5; return vec2(cos(a)*p.x - sin(a)*p.y, sin(a)*p.x + cos(a)*p.y) + 0.5; }\n" +
            "vec2 scaleCoord(vec2 p, float k){ return (p - 0.5) / k + 0.5; }\n";

    /**
     * The operations' statements on texel, kept in range.
     */
    public static final String ADJUST_TEXEL =
            CONTENT_PLACEHOLDER +
            " texel = clamp(texel, 0.0, 1.0);\n";

    public static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * vPosition;\n" +
            "  textureCoordinate = vec2((vPosition.x + 1.0) / 2.0, (1.0 - vPosition.y) / 2.0);\n" +
            "}\n";

    /**
     * The image, flipped as asked and cropped to sX, sY, fW, fH.
     */
    public static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            COMMON_HEADER +
            COMMON_FUNCTIONS +
            "void main() {\n" +
            " float xx = mix(textureCoordinate.s, 1.0 - textureCoordinate.s, flipH);\n" +
            " float yy = mix(textureCoordinate.t, 1.0 - textureCoordinate.t, flipV);\n" +
            " float coordX = sX + xx * fW;\n" +
            " float coordY = sY + yy * fH;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            ADJUST_TEXEL +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";

    /**
     * The camera preview from its external texture; MODE_PLACEHOLDER becomes the front or back
     * camera's coordX and coordY.
     */
    public static final String MODE_FRAGMENT_TEMPLATE =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            COMMON_HEADER +
            COMMON_FUNCTIONS +
            "void main() {\n" +
            MODE_PLACEHOLDER +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            ADJUST_TEXEL +
            " gl_FragColor = vec4(texel, 1.0);\n" +
            "}\n";

    /**
     * The sensor's picture is turned a quarter; the front camera's is also mirrored.
     */
    public static final String BACK_CAMERA_MODE_SHADER =
            " float coordY = 1.0 - sX - textureCoordinate.s * fW;\n" +
            " float coordX = sY + textureCoordinate.t * fH;\n";

    public static final String FRONT_CAMERA_MODE_SHADER =
            " float coordY = 1.0 - sX - textureCoordinate.s * fW;\n" +
            " float coordX = 1.0 - sY - textureCoordinate.t * fH;\n";

    /**
     * getCoordX and getCoordY of a camera texture shifted by diffH, diffV; COORD_PLACEHOLDER becomes
     * the camera's mapping, which declares coordX and coordY.
     */
    public static final String COORD_FUNCTIONS_BACK =
            " uniform float diffH;\n" +
            " uniform float diffV;\n" +
            "float getCoordX(float t){\n" + COORD_PLACEHOLDER + " return coordX;\n}\n" +
            "float getCoordY(float s){\n" + COORD_PLACEHOLDER + " return coordY;\n}\n";

    public static final String COORD_FUNCTIONS_FRONT = COORD_FUNCTIONS_BACK;

    /**
     * A texture drawn as it is, through the uSTMatrix of the vertex shader.
     */
    public static final String EXTERNAL_FRAGMENT =
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            COMMON_HEADER +
            COMMON_FUNCTIONS +
            "void main() {\n" +
            " texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            ADJUST_TEXEL +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";
}
