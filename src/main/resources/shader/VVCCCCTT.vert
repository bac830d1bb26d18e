#version 330 core

layout(location = 0) in vec2 Position;
layout(location = 1) in vec4 Color;
layout(location = 2) in vec2 TexCoord;

uniform mat4 ProjectionMatrix;
uniform mat4 ModelViewMatrix;

out vec4 vColor;
out vec2 vTexCoord;

void main() {
	vColor = Color;
	vTexCoord = TexCoord;
	gl_Position = ProjectionMatrix * ModelViewMatrix * vec4(Position, 0.0, 1.0);
}
