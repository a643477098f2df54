#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D rippleImage;
uniform int width;
uniform int height;

// Draws the scene, shifted by a few pixels where the ripple image is lit.
void main() {
    float r = texture2D(rippleImage, v_texCoords).r;
    vec2 offset = vec2(4.0 / float(width), 4.0 / float(height)) * r;
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords + offset);
}
