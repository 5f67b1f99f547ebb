/*
 * Enforces bans, IP bans and mutes stored through sql and announces new punishments. On join, a
 * name ban and then an IP ban are looked up and the player is kicked with a formatted message.
 * Chat and blocked commands are cancelled while a mute row is active. The static kickPlayer, mute
 * and sendWarn methods build their texts from config templates through Rules and Messages, deliver
 * them locally or via the BungeeCord channel, and broadcast a hover summary. Two caches keep each
 * formatted template with %timeleft% still unreplaced, so only the remaining time is filled in on
 * later hits.
 */
package elnenor.develop.glentbans;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import elnenor.develop.glentbans.commands.DataArgumentsIP;
import elnenor.develop.glentbans.utils.Logger;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;
import elnenor.develop.glentbans.utils.TimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listener implements org.bukkit.event.Listener {

    /**
     * Maps a lowercase player name to their mute chat template with %timeleft% still in it. It is
     * a concurrent map because the chat handler reads and writes it off the main thread.
     */
    private static Map<String,String> lastChatMsg = new ConcurrentHashMap<>();
    /**
     * Kick templates with %timeleft% unreplaced, keyed by lowercase player name or by IP string,
     * filled by the static kickPlayer methods and by joinKickPlayer.
     */
    private static HashMap<String,String> lastKickMsg = new HashMap<>();
    @EventHandler
    public void InventoryClickEvent(InventoryClickEvent e) {
        Menu.click(e);
    }
    @EventHandler
    public void InventoryCloseEvent(InventoryCloseEvent e) {
        Menu.close(e);
    }
    @EventHandler
    public void PlayerJoinEvent(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The player is recorded with lowercase name, host address and UUID before any ban check,
        // so the record exists even if the player is kicked below.
        sql.addPlayer(p.getName().toLowerCase(),p.getAddress().getAddress().getHostAddress(),p.getUniqueId().toString());
        ResultSet resultSet = sql.get(p.getName(),"ban");
        try {
            // A name ban is checked first; only when no name row is found does the code fall back
            // to an IP ban on the join address.
            if (resultSet.next() && sql.contains(p.getName(), "ban")) {
                joinKickPlayer(e,p,resultSet,"ban");
            }else {
                resultSet = sql.get(p.getAddress().getAddress().getHostAddress(), "banip");
                if (resultSet.next()) {
                    joinKickPlayer(e,p,resultSet,"banip");
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * LOWEST runs this handler before other listeners, so they already see the chat event as
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void AsyncPlayerChatEvent(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        ResultSet resultSet = sql.get(p.getName(), "mute");
        try {
            if (resultSet.next()) {
                if (replayMessage(p,resultSet,"mute")) {
                    e.setCancelled(true);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns true when the message was shown and the action should be cancelled. Returns false
     * after deleting an expired mute. timeleft is an epoch-millisecond end time, or -1 for
     * permanent. Example: end = now + 90000 gives seconds = 90, which is formatted and substituted
     * into the template; end = now - 5000 gives seconds = -5, so the row is removed.
     */
    private boolean replayMessage(Player p, ResultSet resultSet, String type) throws SQLException{
        long timeleft = resultSet.getLong("timeleft");
        long seconds = (timeleft - new Date().getTime()) / 1000;
        if (timeleft != -1) {
            if (seconds <= 0) {
                sql.remove(p.getName(),"mute");
                return false;
            }
        }else seconds = -1;
        String timeLeftFormat = timeleft == -1 ? "навсегда" : TimeUtils.getTimeInSeconds(seconds);
        String chatMsg;
        // A cached template skips reading the row fields and only refreshes the remaining time.
        if (lastChatMsg.containsKey(p.getName().toLowerCase())) {
            chatMsg = lastChatMsg.get(p.getName().toLowerCase()).replace("%timeleft%", timeLeftFormat);
        } else {
            String punisher = resultSet.getString("punisher");
            String rule = resultSet.getString("rule");
            String description = resultSet.getString("description");
            String timeSetFormat = TimeUtils.getDate(new Date(resultSet.getLong("timeset")));
            chatMsg = String.join("\n", Rules.formatChat("chat-message." + type, "%punisher%", punisher, "%rule%", rule, "%timeset%", timeSetFormat, "%description%", description));
            lastChatMsg.put(p.getName().toLowerCase(), chatMsg);
            chatMsg = chatMsg.replace("%timeleft%", timeLeftFormat);
        }
        p.sendMessage(chatMsg);
        return true;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        // Takes the first word and strips every slash, so "/msg Bob hi" becomes "msg". It is then
        // compared case-sensitively against the blocked-commands list.
        String command = e.getMessage().split(" ")[0].replace("/","");
        if (Main.getInstance().getConfig().getStringList("blocked-commands").contains(command)) {
            ResultSet resultSet = sql.get(p.getName(), "mute");
            try {
                if (resultSet.next()) {
                    if (replayMessage(p,resultSet,"mute")) {
                        e.setCancelled(true);
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Same expiry rule as replayMessage. An expired row is deleted by name for "ban" or by host
     * address for "banip", and the join is allowed. Otherwise the player is kicked.
     */
    private void joinKickPlayer(PlayerJoinEvent e, Player p,ResultSet resultSet, String type) throws SQLException{
        long timeleft = resultSet.getLong("timeleft");
        long seconds = (timeleft - new Date().getTime()) / 1000;
        if (timeleft != -1) {
            if (seconds <= 0) {
                if (type.equals("ban")) sql.remove(p.getName(), type);
                else sql.remove(p.getAddress().getAddress().getHostAddress(), type);
                return;
            }
        }else seconds = -1;
        String timeLeftFormat = timeleft == -1 ? "навсегда" : TimeUtils.getTimeInSeconds(seconds);
        String kickMsg;
        // The name key is tried only for "ban". After that the host address key is tried for
        // either type. A miss builds the message from the row and caches it under the lowercase
        // name.
        if (type.equals("ban") && lastKickMsg.containsKey(p.getName().toLowerCase())) {
            kickMsg = lastKickMsg.get(p.getName().toLowerCase()).replace("%timeleft%", timeLeftFormat);
        }else if (lastKickMsg.containsKey(p.getAddress().getAddress().getHostAddress())) {
            kickMsg = lastKickMsg.get(p.getAddress().getAddress().getHostAddress()).replace("%timeleft%", timeLeftFormat);
        }else {
            String punisher = resultSet.getString("punisher");
            String rule = resultSet.getString("rule");
            String description = resultSet.getString("description");
            String timeSetFormat = TimeUtils.getDate(new Date(resultSet.getLong("timeset")));
            kickMsg = String.join("\n", Rules.formatKick("kick-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeset%", timeSetFormat, "%description%", description));
            lastKickMsg.put(p.getName().toLowerCase(),kickMsg);
            kickMsg = kickMsg.replace("%timeleft%", timeLeftFormat);
        }
        p.kickPlayer(kickMsg);
    }

    /**
     * time here is a duration in milliseconds, not an end time, so time/1000 is the seconds to
     * display. Example: 3600000 gives 3600 seconds. A null description is replaced with the rule's
     * default description.
     */
    public static void kickPlayer(String type,String player, String punisher, String rule, long time, String description) {
        Player p = Bukkit.getPlayer(player);
        String timeLeftFormat = time == -1 ? "навсегда" : TimeUtils.getTimeInSeconds(time/1000);
        String timeNowFormat = TimeUtils.getDate();
        if (description == null) description = Rules.getDescription(rule);

        String kickMsg = String.join("\n", Rules.formatKick("kick-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeset%", timeNowFormat, "%description%", description));
        // A plain kick is neither cached nor given a remaining time. Bans keep the template so
        // joinKickPlayer can reuse it later.
        if (!type.equals("kick")) {
            lastKickMsg.put(player.toLowerCase(),kickMsg);
            kickMsg = kickMsg.replace("%timeleft%",timeLeftFormat);
        }
        String broadcastMsg = String.join("\n", Messages.getList("broadcast-message."+type, "%player%", player,"%punisher%", punisher, "%timeleft%", timeLeftFormat));
        String jsonMsg = String.join("\n", Rules.formatJson("json-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeleft%", timeLeftFormat, "%timeset%", timeNowFormat, "%description%", description));

        // Bukkit.getPlayer can return a partial name match, so an exact case-insensitive name
        // comparison decides whether the player is kicked here. Any other case is forwarded to the
        // proxy by name.
        if (p == null || !p.getName().toLowerCase().equals(player.toLowerCase())) bungeeKick(player,kickMsg);
        else p.kickPlayer(kickMsg);


        BroadcastJSON(broadcastMsg, jsonMsg);
    }
    /**
     * IP variant: caches the template under the IP and kicks every player recorded for that IP.
     * Offline ones are kicked through the proxy using their stored name.
     */
    public static void kickPlayer(String type, DataArgumentsIP data, String punisher, String rule, long time, String description) {

        String timeLeftFormat = time == -1 ? "навсегда" : TimeUtils.getTimeInSeconds(time/1000);
        String timeNowFormat = TimeUtils.getDate();
        if (description == null) description = Rules.getDescription(rule);
        String kickMsg = String.join("\n", Rules.formatKick("kick-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeset%", timeNowFormat, "%description%", description));
        lastKickMsg.put(data.getIP(),kickMsg);
        kickMsg = kickMsg.replace("%timeleft%",timeLeftFormat);
        String broadcastMsg = String.join("\n", Messages.getList("broadcast-message."+type, "%ip%", data.getIP(),"%punisher%", punisher, "%timeleft%", timeLeftFormat));
        String jsonMsg = String.join("\n", Rules.formatJson("json-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeleft%", timeLeftFormat, "%timeset%", timeNowFormat, "%description%", description));

        for (String player : data.getPlayers().keySet()) {
            OfflinePlayer op = Bukkit.getOfflinePlayer(data.getUUID(player));
            if (!op.isOnline()){
                bungeeKick(data.getName(player),kickMsg);
                continue;
            }
            op.getPlayer().kickPlayer(kickMsg);
        }

        BroadcastJSON(broadcastMsg, jsonMsg);
    }

    /**
     * Warnings carry no duration and are not cached; the chat text goes to the exact-named local
     * player or through the proxy.
     */
    public static void sendWarn(String player, String punisher, String rule, String description) {
        Player p = Bukkit.getPlayer(player);
        String timeNowFormat = TimeUtils.getDate();
        if (description == null) description = Rules.getDescription(rule);

        String chatMsg = String.join("\n", Rules.formatChat("chat-message.warn", "%punisher%", punisher, "%rule%", rule, "%timeset%", timeNowFormat, "%description%", description));
        String broadcastMsg = String.join("\n", Messages.getList("broadcast-message.warn", "%player%", player,"%punisher%", punisher));
        String jsonMsg = String.join("\n", Rules.formatJson("json-message.warn", "%punisher%", punisher, "%rule%", rule, "%timeset%", timeNowFormat, "%description%", description));

        if (p == null || !p.getName().toLowerCase().equals(player.toLowerCase())) bungeeMessage(player,chatMsg);
        else p.sendMessage(chatMsg);

        BroadcastJSON(broadcastMsg, jsonMsg);
    }
    /**
     * Plugin messages on the BungeeCord channel travel through a connected player, so nothing can
     * be sent while the server is empty; that case is only logged.
     */
    private static void bungeeKick(String player, String kickMsg) {
        if (Bukkit.getOnlinePlayers().size() == 0) {
            Logger.warn("§cНе удалось отправить пакет kickPlayer §e" + player + "§c, так как на сервере нет игроков");
            return;
        }
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // KickPlayer sub-channel layout: sub-channel name, target player name, reason, each
        // written as a modified-UTF string.
        out.writeUTF("KickPlayer");

        out.writeUTF(player);
        out.writeUTF(kickMsg);

        // Any online player works as the carrier, and the proxy acts on the named target wherever
        // that player is connected.
        Bukkit.getOnlinePlayers().stream().findFirst().get().sendPluginMessage(Main.getInstance(), "BungeeCord", out.toByteArray());
    }
    private static void bungeeMessage(String player, String chatMsg) {
        if (Bukkit.getOnlinePlayers().size() == 0) {
            Logger.warn("§cНе удалось отправить пакет Message §e" + player + "§c, так как на сервере нет игроков");
            return;
        }
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // Message sub-channel with the same name-then-text layout, so the proxy delivers the chat
        // text to the named player on any server.
        out.writeUTF("Message");

        out.writeUTF(player);
        out.writeUTF(chatMsg);

        Bukkit.getOnlinePlayers().stream().findFirst().get().sendPluginMessage(Main.getInstance(), "BungeeCord", out.toByteArray());
    }

    /**
     * The console receives the plain broadcast text. Each online player receives the same text
     * with a hover that shows the detailed punishment summary.
     */
    public static void BroadcastJSON(String broadcastMsg, String jsonMsg) {
        Bukkit.getConsoleSender().sendMessage(broadcastMsg);
        TextComponent textComponent = new TextComponent(broadcastMsg);
        HoverEvent hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(jsonMsg).create());
        textComponent.setHoverEvent(hoverEvent);
        Bukkit.getOnlinePlayers().forEach(p -> p.spigot().sendMessage(textComponent));
    }

    /**
     * Like the name kick, but it caches the chat template for replayMessage and sends the message
     * instead of disconnecting. It is routed locally or through the proxy by the same exact-name
     * check.
     */
    public static void mute(String type, String player, String punisher, String rule, long time, String description) {
        Player p = Bukkit.getPlayer(player);
        String timeLeftFormat = time == -1 ? "навсегда" : TimeUtils.getTimeInSeconds(time/1000);
        String timeNowFormat = TimeUtils.getDate();
        if (description == null) description = Rules.getDescription(rule);
        String chatMsg = String.join("\n", Rules.formatChat("chat-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeset%", timeNowFormat, "%description%", description));
        lastChatMsg.put(player.toLowerCase(),chatMsg);
        chatMsg = chatMsg.replace("%timeleft%",timeLeftFormat);
        String broadcastMsg = String.join("\n", Messages.getList("broadcast-message."+type, "%player%", player,"%punisher%", punisher, "%timeleft%", timeLeftFormat));
        String jsonMsg = String.join("\n", Rules.formatJson("json-message."+type, "%punisher%", punisher, "%rule%", rule, "%timeleft%", timeLeftFormat, "%timeset%", timeNowFormat, "%description%", description));

        if (p == null || !p.getName().toLowerCase().equals(player.toLowerCase())) bungeeMessage(player,chatMsg);
        else p.sendMessage(chatMsg);

        BroadcastJSON(broadcastMsg, jsonMsg);
    }
}
