#version 330 core

uniform sampler2D Texture;

in vec4 vColor;
in vec2 vTexCoord;

out vec4 FragColor;

void main() {
	FragColor = vColor * texture(Texture, vTexCoord);
}
