// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML configuration or a section of it; paths are keys joined by dots, as "mobspawners.pig.name". */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            // Every item becomes text here, including nested lists, maps and null items, which
            // would come out as the word "null"; Bukkit keeps only strings and primitive wrappers
            // and skips the rest.
            for (Object item : (List<?>) value) list.add(String.valueOf(item));
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            // A null value is kept as a key mapped to null, so getValues still lists that key;
            // Bukkit removes the key instead.
            values.put(path, value);
            return;
        }
        Object child = values.get(path.substring(0, dot));
        if (!(child instanceof ConfigurationSection)) values.put(path.substring(0, dot), child = new ConfigurationSection());
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    /** Each key with its value; deep adds every path below, so "pig" gives "pig", "pig.name" and "pig.lore". */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> all = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            all.put(key, value);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getValues(true).forEach((path, inner) -> all.put(key + "." + path, inner));
            }
        });
        return all;
    }

    /** Reads the YAML file in place of what was loaded before; on an error what was loaded before stays. */
    public void load(File file) throws IOException {
        Map<?, ?> data;
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            data = new Yaml().load(in);
        }
        values.clear();
        if (data != null) values.putAll(section(data).values);
    }

    private static ConfigurationSection section(Map<?, ?> data) {
        ConfigurationSection section = new ConfigurationSection();
        data.forEach((key, value) -> section.values.put(String.valueOf(key), value instanceof Map ? section((Map<?, ?>) value) : value));
        return section;
    }
}
