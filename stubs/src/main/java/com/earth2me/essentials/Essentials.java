// Stand-in for the Essentials plugin (stubs/): written from what SpawnMiner calls, not the real plugin.
package com.earth2me.essentials;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class Essentials implements Plugin {

    /** Each player's balance, by name: putting one opens that player's account. */
    public final Map<String, BigDecimal> accounts = new HashMap<>();

    @Override
    public String getName() {
        return "Essentials";
    }
}
