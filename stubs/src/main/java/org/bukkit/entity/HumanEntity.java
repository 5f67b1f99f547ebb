// Stand-in for Bukkit 1.12.2's org.bukkit.entity.HumanEntity: what a menu's events name as its player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
