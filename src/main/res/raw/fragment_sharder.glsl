// Fragment shader of the camera preview (FKLiveBeautyEntity): draws the camera (external OES)
// texture as it is.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES texture;
varying vec2 v_TexCoordinate;

void main() {
    gl_FragColor = texture2D(texture, v_TexCoordinate);
}
