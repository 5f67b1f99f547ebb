/*
 * Bukkit plugin entry point that wires up the moderation features when the server enables it.
 * onEnable stores the singleton, looks up LuckPerms if present, loads the config through
 * YamlUtils, constructs sql, loads messages and rules, binds ten command executors, registers a
 * Listener and opens the BungeeCord outgoing channel. onDisable calls sql.disable and
 * Menu.closeAll, then releases the channel.
 */
package elnenor.develop.glentbans;

import elnenor.develop.glentbans.commands.CommandBan;
import elnenor.develop.glentbans.commands.CommandBanip;
import elnenor.develop.glentbans.commands.CommandBanlist;
import elnenor.develop.glentbans.commands.CommandHistory;
import elnenor.develop.glentbans.commands.CommandKick;
import elnenor.develop.glentbans.commands.CommandMute;
import elnenor.develop.glentbans.commands.CommandRules;
import elnenor.develop.glentbans.commands.CommandUnban;
import elnenor.develop.glentbans.commands.CommandUnmute;
import elnenor.develop.glentbans.commands.CommandWarn;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;
import elnenor.develop.glentbans.utils.YamlUtils;

import java.io.File;

import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Assigned at the start of onEnable, so static access from other classes returns null until
     * the plugin is enabled.
     */
    public static Main instance;
    public YamlConfiguration config;
    /**
     * Stays null when the LuckPerms folder is missing or no provider is registered, so callers of
     * getAPI must handle null.
     */
    LuckPerms api;

    @Override
    public void onEnable() {
        instance = this;
        enableAPI();
        loadConfig();


        new sql();

        Messages.loadMessages();
        Rules.loadRules();

        // Each name must be declared in the plugin descriptor, or getCommand returns null here.
        getCommand("ban").setExecutor(new CommandBan());
        getCommand("banip").setExecutor(new CommandBanip());
        getCommand("mute").setExecutor(new CommandMute());
        getCommand("kick").setExecutor(new CommandKick());
        getCommand("warn").setExecutor(new CommandWarn());
        getCommand("rules").setExecutor(new CommandRules());
        getCommand("banlist").setExecutor(new CommandBanlist());
        getCommand("history").setExecutor(new CommandHistory());
        getCommand("unban").setExecutor(new CommandUnban());
        getCommand("unmute").setExecutor(new CommandUnmute());

        Bukkit.getPluginManager().registerEvents(new Listener(), this);

        // Needed before the plugin can send plugin messages on the BungeeCord channel.
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
    }

    private void enableAPI(){
        // Looks for a LuckPerms folder beside this plugin's data folder, then confirms a
        // registered service before using it.
        if (new File(getDataFolder().getParentFile().getAbsolutePath() + "/LuckPerms").exists()){
            RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
            if (provider != null) {
                api = provider.getProvider();
                System.out.println("§a[GlentLogs] LuckPerms API подключён!");
            } else
                System.out.println("§e[GlentLogs] LuckPerms API не подключён! Подключена проверка на ОПку и рандомное право!");
        }else
            System.out.println("§e[GlentLogs] LuckPerms API не подключён! Подключена проверка на ОПку и рандомное право!");
    }

    @Override
    public void onDisable() {
        sql.disable();
        Menu.closeAll();
        Bukkit.getMessenger().unregisterOutgoingPluginChannel(this);
    }

    public LuckPerms getAPI(){
        return api;
    }

    public void loadConfig() {
        config = YamlUtils.load("config");
    }

    @Override
    public YamlConfiguration getConfig() {
        return config;
    }

    public static Main getInstance() {
        return instance;
    }

}
