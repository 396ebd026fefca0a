// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Every registered event handler of the server. */
public class HandlerList {

    private static final List<RegisteredListener> handlers = new ArrayList<>();

    private static class RegisteredListener {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        RegisteredListener(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    /** Remembers each @EventHandler method of the listener. */
    public static void register(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new RegisteredListener(plugin, listener, method));
        }
    }

    /** Calls each registered handler of the event's class. */
    public static void call(Object event) {
        for (RegisteredListener handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0] != event.getClass()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public static void unregisterAll() {
        handlers.clear();
    }
}
