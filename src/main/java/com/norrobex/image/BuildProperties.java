/*
 * Reads build.prop from the system root directory into a Properties table when create runs, which
 * throws IOException if the file can't be read; getProperty returns null for absent keys.
 */
package com.norrobex.image;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuildProperties {
	private final Properties properties = new Properties();

	private BuildProperties() throws IOException {
		properties.load(new FileInputStream(new File(Environment
				.getRootDirectory(), "build.prop")));
	}

	public static BuildProperties create() throws IOException {
		return new BuildProperties();
	}

	public final String getProperty(String key) {
		return properties.getProperty(key, null);
	}
}
