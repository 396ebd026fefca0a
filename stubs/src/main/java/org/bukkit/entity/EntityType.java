// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.entity;

/** Only the mobs that SpawnMiner's config.yml names, spelt as the server spells them. */
public enum EntityType {
    PIG("Pig"), ZOMBIE("Zombie"), SKELETON("Skeleton"), SPIDER("Spider"), CAVE_SPIDER("CaveSpider"), BLAZE("Blaze");

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name.equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
