// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit;

/** A place in a world: SpawnMiner only hands it on to World.dropItemNaturally. */
public class Location {
}
