// Stand-in for the Essentials plugin (stubs/): written from what SpawnMiner calls, not the real plugin.
package com.earth2me.essentials.api;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;
import java.util.Map;

import org.bukkit.Bukkit;

/** The economy of the Essentials plugin enabled on the server. */
public class Economy {

    private static Map<String, BigDecimal> accounts() {
        return ((Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials")).accounts;
    }

    public static BigDecimal getMoneyExact(String name) throws UserDoesNotExistException {
        BigDecimal balance = accounts().get(name);
        if (balance == null) throw new UserDoesNotExistException(name);
        return balance;
    }

    /** Takes the amount from the balance, unless that would leave it below zero. */
    public static void substract(String name, BigDecimal amount) throws UserDoesNotExistException, NoLoanPermittedException {
        BigDecimal balance = getMoneyExact(name).subtract(amount);
        if (balance.signum() < 0) throw new NoLoanPermittedException();
        accounts().put(name, balance);
    }
}
