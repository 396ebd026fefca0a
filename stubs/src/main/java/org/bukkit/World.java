// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    /** What was dropped in this world, for the host to see. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
    }
}
