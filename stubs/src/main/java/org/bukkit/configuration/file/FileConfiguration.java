// Stand-in for the Bukkit API: a plugin's settings, kept in a YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new HashMap<>();
	private final File file;

	public FileConfiguration(File file) {
		this.file = file;
		try {
			if (file.exists()) {
				values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getInt(String path, int def) {
		return values.get(path) instanceof Number number ? number.intValue() : def;
	}

	/**
	 * Paths are flat keys here; Bukkit splits them at dots into nested sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save() {
		try {
			Files.createDirectories(file.getParentFile().toPath());
			Files.writeString(file.toPath(), new Yaml().dump(values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
