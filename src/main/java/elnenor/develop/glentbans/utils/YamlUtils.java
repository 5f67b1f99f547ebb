/*
 * Loads a named YAML config from the plugin data folder, creating the folder and copying the
 * bundled default when missing.
 */
package elnenor.develop.glentbans.utils;

import elnenor.develop.glentbans.Main;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class YamlUtils {

	public static YamlConfiguration load(final String nameFile) {
		if (!Main.getInstance().getDataFolder().exists())
			Main.getInstance().getDataFolder().mkdirs();

		File fileConfig = new File(Main.getInstance().getDataFolder(), nameFile + ".yml");

		// Passing false keeps an existing file, so user edits survive restarts.
		if (!fileConfig.exists())
			Main.getInstance().saveResource(nameFile + ".yml", false);

		return YamlConfiguration.loadConfiguration(fileConfig);
	}
}
