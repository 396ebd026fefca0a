// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.enchantments;

public enum Enchantment { SILK_TOUCH }
