// Vertex shader of the camera preview (FKLiveBeautyEntity): passes the quad through and maps the
// texture coordinates with the camera SurfaceTexture's transform.
attribute vec4 vPosition;
attribute vec4 vTexCoordinate;
uniform mat4 textureTransform;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;
    gl_Position = vPosition;
}
