// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit;

public enum Material { AIR, DIAMOND_PICKAXE, MOB_SPAWNER }
