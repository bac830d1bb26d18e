package de.quanefen.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A file on the classpath, named by its path from the classpath root.
 */
public class Resource {
	private String path;

	public Resource(String path) {
		this.path = path;
	}

	public String readString() throws IOException {
		// No leading slash: class loader paths are always relative to the classpath root.
		try (InputStream in = Resource.class.getClassLoader().getResourceAsStream(this.path)) {
			if (in == null) {
				throw new IOException("Resource not found: " + this.path);
			}
			// Decoded as UTF-8 regardless of the platform default.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
