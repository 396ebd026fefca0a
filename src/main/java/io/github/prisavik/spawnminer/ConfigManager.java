/*
 * Wraps the plugin's Bukkit configuration. Construction makes sure plugins/<plugin
 * name>/config.yml exists and loads it into the plugin's in-memory configuration. After that,
 * typed getters read keys from it and setters change it. Each getter checks contains(key) first
 * and returns a sentinel for a missing key: -1 for ints, null otherwise. It also logs a hint to
 * regenerate the file; for int and list lookups that hint is optional. Writes change only the
 * in-memory configuration, and nothing in this class saves them back to config.yml.
 */
package io.github.prisavik.spawnminer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

/**
 * All settings to storage, access.
 */


public class ConfigManager {

    /**
     * Owning plugin, used for its configuration, its logger and its name, which also names the
     * folder on disk.
     */
    SpawnMiner spawnMiner;


    public ConfigManager(SpawnMiner spm) {
        this.spawnMiner = spm;
        // Load failures inside createConfigIfNotExists are caught and logged there, so only an
        // IOException from its signature reaches this handler, and construction still completes.
        try {
            createConfigIfNotExists();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadConfig();
    }

    ///// Get settings /////

    // Get any setting

    public int getInt(String key, boolean isLog) {
        if (spawnMiner.getConfig().contains(key)) {
            return spawnMiner.getConfig().getInt(key);
        } else {
            if (isLog) {
                spawnMiner.getLogger().info("Could not locate " + key + " in the config.yml inside of the " + spawnMiner.getName() + " folder! (Try generating a new one by deleting the current)");
            }
            return -1;
        }
    }

    public Boolean getBoolean(String key) {
        if (spawnMiner.getConfig().contains(key)) {
            return spawnMiner.getConfig().getBoolean(key);
        } else {
            spawnMiner.getLogger().info("Could not locate " + key + " in the config.yml inside of the " + spawnMiner.getName() + " folder! (Try generating a new one by deleting the current)");
            return null;
        }
    }

    public String getString(String key) {
        if (spawnMiner.getConfig().contains(key)) {
            // Converts '&' colour codes to Minecraft's section-sign codes, so a stored "&aDone"
            // comes back as a green "Done".
            return ChatColor.translateAlternateColorCodes('&', spawnMiner.getConfig().getString(key));
        } else {
            spawnMiner.getLogger().info("Could not locate " + key + " in the config.yml inside of the " + spawnMiner.getName() + " folder! (Try generating a new one by deleting the current)");
            return null;
        }
    }

    /**
     * A missing key yields null rather than an empty list, so callers must null-check the result.
     */
    public List<String> getStringList(String key, Boolean isLog) {
        if (spawnMiner.getConfig().contains(key)) {
            return spawnMiner.getConfig().getStringList(key);
        } else {
            if (isLog) {
                spawnMiner.getLogger().info("Could not locate " + key + " in the config.yml inside of the " + spawnMiner.getName() + " folder! (Try generating a new one by deleting the current)");
            }
            return null;
        }
    }


    public void loadConfig() {

    }

    ///// Write or edit settings /////

    // Create section

    public void createSection(String section) {
        spawnMiner.getConfig().createSection(section);
    }

    // Put value

    public void writeLineInt(String key, int value) {
        // Stores a boxed Integer at a dotted path; dots create nested sections, so "a.b" becomes
        // key b under section a.
        spawnMiner.getConfig().set(key, Integer.valueOf(value));
    }

    public void writeLineString(String key, String value) {
        spawnMiner.getConfig().set(key, value);
    }

    public void createConfigIfNotExists() throws IOException {
        // The path is relative to the server's working directory, and mkdir creates only this last
        // level, so it relies on the plugins folder already existing.
        File pluginFolder = new File("plugins" + System.getProperty("file.separator") + spawnMiner.getName());
        if (!pluginFolder.exists()) {
            pluginFolder.mkdir();
        }
        File configFile = new File("plugins" + System.getProperty("file.separator") + spawnMiner.getName() + System.getProperty("file.separator") + "config.yml");

        if (!configFile.exists()) {
            spawnMiner.getLogger().info("No config file found! Creating new one...");
            // saveDefaultConfig copies the config.yml bundled in the plugin jar into the data
            // folder when none is there.
            spawnMiner.saveDefaultConfig();

        }
        try {
            spawnMiner.getLogger().info("Loading the config file...");
            // Loading runs even when the file was just written, so the in-memory values always
            // reflect what is on disk; any failure, such as invalid YAML, is logged rather than
            // thrown.
            spawnMiner.getConfig().load(configFile);

        } catch (Exception e) {
            spawnMiner.getLogger().severe("Could not load the config file! You need to regenerate the config! Error: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * An example of what the config should look like.
     */
    public void exampleConfig() {

        // Each dotted key nests: "permGroups.groups-exampleGroup1" puts groups-exampleGroup1 = 90
        // under permGroups, and the lines below put a name string under lore.<mob>.
        this.writeLineInt("permGroups.groups-exampleGroup1", 90);
        this.writeLineInt("permGroups.groups-exampleGroup2", 45);


        this.writeLineString("lore.bat.name", "bat");
        this.writeLineString("lore.chicken.name", "chicken");
        this.writeLineString("lore.cow.name", "cow");
        this.writeLineString("lore.mooshroom.name", "mooshroom");
        this.writeLineString("lore.pig.name", "pig");
        this.writeLineString("lore.rabbit.name", "rabbit");
        this.writeLineString("lore.sheep.name", "sheep");
        this.writeLineString("lore.skeletonhorse.name", "skeleton horse");
        this.writeLineString("lore.squid.name", "squid");
        this.writeLineString("lore.villager.name", "villager");
        this.writeLineString("lore.cavespider.name", "cave spider");
        this.writeLineString("lore.Enderman.name", "Enderman");
        this.writeLineString("lore.Polarbear.name", "polar bear");


    }

}
