// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class Block {

    private final Material type;
    private final Location location;
    /** A new spawner spawns pigs, as on a server. */
    EntityType spawnedType = EntityType.PIG;

    public Block(Material type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    /** A spawner's data value is 0. */
    public byte getData() {
        return 0;
    }

    public Location getLocation() {
        return location;
    }

    /** A live state: what is set on it stays on this block. */
    public CreatureSpawner getState() {
        return new CreatureSpawner(this);
    }
}
