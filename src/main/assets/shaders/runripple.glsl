#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform int width;
uniform int height;
uniform int time;

// Carries the ripple image to the next frame, fading it by the frame time.
void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
    float fade = 0.02 * float(time);
    gl_FragColor = vec4(max(c.rgb - vec3(fade), vec3(0.0)), 1.0);
}
