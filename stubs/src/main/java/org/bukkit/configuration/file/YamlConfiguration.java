// Stand-in for Bukkit 1.12.2's org.bukkit.configuration.file.YamlConfiguration: SnakeYAML loads the file,
// and every key becomes a string (rules.yml's "1:" is the section "1").
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> values) {
		super(values);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			// Malformed YAML throws out of this stub, unlike Bukkit, which logs it and returns an
			// empty configuration.
			Object root = new Yaml().load(reader);
			return new YamlConfiguration(root instanceof Map ? stringKeys((Map<?, ?>) root) : new LinkedHashMap<>());
		} catch (IOException e) {
			e.printStackTrace();
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	private static Map<String, Object> stringKeys(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<>();
		map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map ? stringKeys((Map<?, ?>) value) : value));
		return result;
	}
}
