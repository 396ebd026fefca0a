/*
 * Acts as the plugin's main class. It builds its settings, listener and optional economy hook on
 * enable, and rebuilds them on reload. load creates a ConfigManager, registers a fresh Events
 * listener, and creates an Essentials Economy when the economy setting allows it. unLoad clears
 * those references and unregisters the listeners, so reload must run unLoad then load. onCommand
 * handles two subcommands: reload, and spawner, which gives a named mob-spawner item to the sender
 * or to a named online player. Chat text for both comes from config.yml.
 */
package io.github.prisavik.spawnminer;

import com.earth2me.essentials.api.Economy;

import io.github.prisavik.spawnminer.events.Events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnMiner extends JavaPlugin {

    /**
     * Replaced on every load and nulled by unLoad, so it is valid only between those calls.
     */
    public ConfigManager config;
    /**
     * Stays null unless the economy setting is true and a plugin named Essentials is loaded.
     */
    public Economy eco;
    /**
     * Holds the server version digits joined by getVersion, or 1900 when they cannot be detected.
     */
    public int intVersion;
    Events events;


    @Override
    public void onEnable() {
        load();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Answers only to spawnminer or its alias sm; returning false for anything else hands the
        // command back to Bukkit.
        if (!cmd.getName().equalsIgnoreCase("spawnminer") && !cmd.getName().equalsIgnoreCase("sm")) return false;

        Player p = null;
        // p stays null for console and other non-player senders, and later branches use that to
        // skip chat messages.
        if (sender instanceof Player) p = (Player) sender;

        if (args != null && args.length != 0) {
            // Console senders skip the permission block and always reload; a player lacking
            // spawnminer.reload gets no message and nothing reloads.
            if (args[0].equalsIgnoreCase("reload")) {
                if (sender instanceof Player) {
                    if (p != null) {
                        if (p.hasPermission("spawnminer.reload")) {
                            if (p != null) {
                                p.sendMessage(ChatColor.GREEN + "Spawnminer reloaded");
                            } else {
                                getLogger().info("Spawnminer reloaded");
                            }
                        } else {
                            // Players without the reload permission may not reload the plugin
                            return true;
                        }
                    }
                }
                // unLoad must come first: it unregisters this plugin's listeners, so the new
                // Events instance is not registered alongside the old one.
                unLoad();
                load();
                getLogger().info("Plugin reloaded");

            } else if (args[0].equalsIgnoreCase("spawner")) {
                if (p != null) {
                    if (!p.hasPermission("spawnminer.spawn")) {
                        // An empty configured message suppresses the chat line; the same rule
                        // holds for every message below.
                        String message = config.getString("no-permission-message");
                        if (!message.isEmpty()) p.sendMessage(message);
                        return true;
                    }
                }


                if (args.length <= 1) {
                    sendHelpLine(sender, p);
                    return true;
                }
                // Names are lower-cased, so "Pig" and "pig" look up the same entry.
                String spawnerName = args[1].toLowerCase();
                String errMessage = config.getString("no-spawner-with-name").replace("%spawner%", spawnerName);

                Player pToUse = p;

                // A third argument picks an online recipient by name; without it the item goes to
                // the sender.
                if (args.length > 2) {
                    pToUse = Bukkit.getPlayer(args[2]);
                    if (pToUse == null) {
                        String msgErr = config.getString("no-player-with-name").replace("%name%", args[2]);
                        if (!msgErr.isEmpty() && p != null) p.sendMessage(msgErr);
                        return true;
                    }
                }

                // Names with no entry in events.mobMap stop here, with only the error message sent
                // to a player sender.
                if (events.mobMap.get(spawnerName) == null) {
                    if (!errMessage.isEmpty() && p != null) p.sendMessage(errMessage);
                    return true;
                }


                String name = config.getString("mobspawners." + spawnerName + ".name");
                // The lore string is split on newline characters, so "a\nb" gives two lore lines;
                // the array is copied into a mutable ArrayList.
                List<String> lore = new ArrayList<>(Arrays.asList(config.getString("mobspawners." + spawnerName + ".lore").split("\n")));

                ItemStack item = new ItemStack(Material.MOB_SPAWNER);
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(name);
                meta.setLore(lore);
                item.setItemMeta(meta);
                // A console sender without a third argument has no recipient, so the item is built
                // but never given.
                if (pToUse == null) return true;
                pToUse.getInventory().addItem(item);

                String recieverName = "";
                String senderName = "";

                recieverName = pToUse.getName();
                if (p != null) {
                    senderName = p.getName();
                } else {
                    senderName = "Console";
                }

                // Fills %spawner% with the display name, %sender% with the sender's name or
                // "Console", and %reciever% with the recipient's name.
                String senderMessage = config.getString("spawner-command-success-sender")
                        .replace("%spawner%", name).replace("%sender%", senderName).replace("%reciever%", recieverName);
                String recieverMessage = config.getString("spawner-command-success-receiver")
                        .replace("%spawner%", name).replace("%sender%", senderName).replace("%reciever%", recieverName);
                // Only player senders get this confirmation; the console gets nothing.
                if (!senderMessage.isEmpty() && p != null) {
                    p.sendMessage(senderMessage);
                }
                if (!recieverMessage.isEmpty() && pToUse != null) {
                    pToUse.sendMessage(recieverMessage);
                }


            } else {
                sendHelpLine(sender, p);
            }


        } else {
            sendHelpLine(sender, p);
        }
        return true;
    }

    /**
     * p is the sender cast to Player whenever sender is a Player, so p is non-null in the first
     * branch.
     */
    private void sendHelpLine(CommandSender sender, Player p) {
        if (sender instanceof Player) {
            p.sendMessage(ChatColor.AQUA + "'/spawnminer reload' to reload the plugin");
            p.sendMessage(ChatColor.AQUA + "'/spawnminer spawner <spawn name> <player>(optional)' to spawn a streamer");
        } else {
            getLogger().info("'/spawnminer reload' to reload the plugin");
            getLogger().info("'/spawnminer spawner <spawn name> <player>(optional)' to spawn a streamer");
        }
    }

    @Override
    public void onDisable() {

    }

    public void load() {
        // The version is read first; the ConfigManager constructor then creates and loads
        // config.yml before the Events listener is created and registered.
        intVersion = getVersion();
        config = new ConfigManager(this);
        config.loadConfig();

        events = new Events(this);
        getServer().getPluginManager().registerEvents(events, this);

        // Economy support is opt-in through the economy key and also needs a plugin named
        // Essentials.
        if (config.getBoolean("economy")) {
            if (getServer().getPluginManager().getPlugin("Essentials") != null) {
                eco = new Economy();
            } else {
                getLogger().info("Can't detect essentials, are you sure it is installed on this server?");
            }
        }


    }

    private int getVersion() {
        String versionString = getServer().getVersion();


        // For a version string ending in "(MC: 1.12.2)", the text after "MC: " is "1.12.2)". The
        // last character is dropped and the parts 1, 12 and 2 are joined as 1122. A version with
        // only two parts, such as "1.13", falls back to 1900.
        String[] mcSplit = versionString.split("MC: ");
        if (mcSplit.length <= 1) {
            getLogger().info("MC version cant be detected, setting it to 1.9.0");
            return 1900;
        }
        String[] version = mcSplit[1].substring(0, mcSplit[1].length() - 1).split("\\.");
        if (version.length <= 2) {
            getLogger().info("MC version cant be detected, setting it to 1.9.0");
            return 1900;
        }
        return Integer.valueOf(version[0] + version[1] + version[2]);
    }

    public void unLoad() {
        // Clears the references and detaches every listener this plugin registered; events is not
        // nulled here but is replaced by the next load.
        eco = null;
        config = null;
        HandlerList.unregisterAll(this);
    }
}
