// Stand-in for Bukkit 1.12.2's org.bukkit.configuration.ConfigurationSection: a section of a loaded
// YAML tree, read by dotted paths, with the getters that GlentBans calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values;
	private final String path;

	protected ConfigurationSection(Map<String, Object> values, String path) {
		this.values = values;
		this.path = path;
	}

	public String getCurrentPath() {
		return path;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		values.forEach((key, value) -> {
			keys.add(key);
			if (deep && value instanceof Map)
				getConfigurationSection(key).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
		});
		return keys;
	}

	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object value = values;
		// An empty path yields no value here, whereas Bukkit returns the section itself.
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		if (!(value instanceof Map))
			return null;
		return new ConfigurationSection((Map<String, Object>) value, this.path.isEmpty() ? path : this.path + "." + path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	/**
	 * Any non-null element becomes text here; Bukkit keeps only strings and primitive wrappers,
	 * and gives a mutable empty list when none is found.
	 */
	public List<String> getStringList(String path) {
		Object value = get(path);
		if (!(value instanceof List))
			return Collections.emptyList();
		List<String> list = new ArrayList<>();
		for (Object element : (List<?>) value)
			if (element != null)
				list.add(element.toString());
		return list;
	}
}
