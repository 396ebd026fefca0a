// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final String version;
    private final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();

    /** A server with no plugins, listeners or players yet, working in the current folder; version ends in "(MC: 1.12.2)". */
    public Server(String version) {
        this.version = version;
        new File("plugins").mkdirs();
        HandlerList.unregisterAll();
        Bukkit.server = this;
    }

    public String getVersion() {
        return version;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Prints what it is sent. */
    public CommandSender getConsoleSender() {
        return System.out::println;
    }

    public Player join(String name, World world) {
        Player player = new Player(name, world);
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** Creates the main class that plugin.yml on the class path names, registers its commands and aliases, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        ClassLoader loader = getClass().getClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"));
        Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.get("commands");
        pluginCommands.forEach((name, settings) -> {
            Command command = new Command(name, plugin);
            commands.put(name, command);
            if (settings != null && settings.get("aliases") instanceof List) {
                for (Object alias : (List<Object>) settings.get("aliases")) commands.put(alias.toString(), command);
            }
        });
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Runs a command line as typed, without the slash, by command name or alias; false when no plugin has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        return command != null && command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
