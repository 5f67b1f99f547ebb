// Stand-in for Bukkit 1.12.2's org.bukkit.plugin.PluginManager: hands each event to the @EventHandler
// methods of the registered listeners, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Entry<Listener, Method>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new SimpleEntry<>(listener, method));
		handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Entry<Listener, Method> handler : handlers) {
			Method method = handler.getValue();
			// Handlers' ignoreCancelled is not honoured here; Bukkit skips such handlers for an
			// already cancelled event.
			if (!method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				method.invoke(handler.getKey(), event);
			} catch (IllegalAccessException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
