// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public class CreatureSpawner {

    private final Block block;

    CreatureSpawner(Block block) {
        this.block = block;
    }

    public String getCreatureTypeName() {
        return block.spawnedType.getName();
    }

    public EntityType getSpawnedType() {
        return block.spawnedType;
    }

    public void setSpawnedType(EntityType type) {
        block.spawnedType = type;
    }

    /** This state is live, so its block already holds what was set. */
    public boolean update() {
        return true;
    }
}
