// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command from a plugin.yml, with the plugin that runs it. */
public class Command {

    private final String name;
    private final JavaPlugin plugin;

    public Command(String name, JavaPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
