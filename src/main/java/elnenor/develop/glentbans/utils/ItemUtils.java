/*
 * Builds the items the menus show: stacks from a numeric id, data value and amount, and player
 * heads that wear the skin at a texture URL. The name and lore setters change the stack in place
 * and return it, so calls can be chained.
 */
package elnenor.develop.glentbans.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemUtils {
	
	// player head (397:3) wearing the skin of that texture url, a plain head without one
	public static ItemStack getSkull(String url){
		ItemStack skull = createItem(397, 3, 1);
		if (url == null || url.isEmpty())
			return skull;
		
		SkullMeta meta = (SkullMeta) skull.getItemMeta();
		// A name-based UUID of the URL gives heads of one skin the same profile id.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), null);
		String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
		profile.getProperties().put("textures", new Property("textures", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
		try {
			// The skull meta's profile is set through a field named profile, reached by
			// reflection; if that fails the trace is printed and the head stays plain.
			Field field = meta.getClass().getDeclaredField("profile");
			field.setAccessible(true);
			field.set(meta, profile);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		skull.setItemMeta(meta);
		return skull;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createItem(int id, int data, int amount){
		return new ItemStack(id, amount, (short) data);
	}
	
	public static ItemStack setNameLore(ItemStack is, String name, List<String> lore){
		return setLore(setName(is, name), lore);
	}
	
	/**
	 * getItemMeta hands out a copy, so a change only sticks once it is written back with
	 * setItemMeta.
	 */
	public static ItemStack setName(ItemStack is, String name){
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(name);
		is.setItemMeta(meta);
		return is;
	}
	
	public static ItemStack setLore(ItemStack is, List<String> lore){
		ItemMeta meta = is.getItemMeta();
		meta.setLore(lore);
		is.setItemMeta(meta);
		return is;
	}
}
