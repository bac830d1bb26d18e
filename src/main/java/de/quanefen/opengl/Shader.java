/*
 * Binds a GL program by name and uploads uniforms to it; call enable first, because the GL20
 * uniform calls write to whichever program is currently in use.
 */
package de.quanefen.opengl;

import java.nio.FloatBuffer;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

/**
 * A linked GL program; uniforms are set by name while it is enabled.
 */
public class Shader {
	public int id;

	/**
	 * Reused for every matrix upload, so no buffer is allocated per call.
	 */
	private FloatBuffer matrix = BufferUtils.createFloatBuffer(16);

	public Shader(int id) {
		this.id = id;
	}

	public void enable() {
		GL20.glUseProgram(this.id);
	}

	public void disable() {
		GL20.glUseProgram(0);
	}

	public void setUniformMatrix4f(String name, Matrix4f m) {
		// The location is looked up on each call; a name the program lacks gives -1, which GL
		// ignores.
		GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(this.id, name), false, m.get(this.matrix));
	}

	public void setUniform4f(String name, float x, float y, float z, float w) {
		GL20.glUniform4f(GL20.glGetUniformLocation(this.id, name), x, y, z, w);
	}
}
