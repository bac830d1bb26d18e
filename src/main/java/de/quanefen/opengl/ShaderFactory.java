/*
 * Builds a Shader from vertex and fragment source strings on the current GL context. A Shader is
 * returned even when a stage or the link failed.
 */
package de.quanefen.opengl;

import org.lwjgl.opengl.GL20;

public class ShaderFactory {
	/**
	 * Compiles both stages and links them; a failing stage or link prints the GL log.
	 */
	public static Shader createShader(String vertexSource, String fragmentSource) {
		int program = GL20.glCreateProgram();
		int vs = compile(GL20.GL_VERTEX_SHADER, vertexSource);
		int fs = compile(GL20.GL_FRAGMENT_SHADER, fragmentSource);
		GL20.glAttachShader(program, vs);
		GL20.glAttachShader(program, fs);
		GL20.glLinkProgram(program);
		if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL20.GL_FALSE) {
			System.err.println(GL20.glGetProgramInfoLog(program));
		}
		// The stages are still attached, so GL only marks them for deletion and frees them with
		// the program.
		GL20.glDeleteShader(vs);
		GL20.glDeleteShader(fs);
		return new Shader(program);
	}

	/**
	 * Returns the shader name whatever the compile status, so the link step always receives both
	 * stages.
	 */
	private static int compile(int type, String source) {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL20.GL_FALSE) {
			System.err.println(GL20.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
