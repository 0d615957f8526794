// Stand-in for Bukkit's API
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Top-level keys only: load replaces them all with those of the file, save writes them back.
 */
public class YamlConfiguration {
	/**
	 * One flat map: a nested section stays a plain map, where Bukkit gives a ConfigurationSection.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		Object loaded;
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			loaded = new Yaml().load(reader);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if (loaded != null && !(loaded instanceof Map))
			throw new InvalidConfigurationException("The top level is not a map");
		values.clear();
		if (loaded != null)
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet())
				values.put(String.valueOf(entry.getKey()), entry.getValue());
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, writer);
		}
	}

	public boolean getBoolean(String path) {
		Object value = values.get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}
}
