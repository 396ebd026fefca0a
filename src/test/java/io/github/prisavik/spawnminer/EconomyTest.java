/*
 * Tests charging through the Essentials economy when a spawner is mined or placed. essentialsWith
 * enables the Essentials object on the plugin manager, opens Steve's account with a balance and
 * arms him to mine. economyOn then switches economy on in the config and reloads. Economy finds
 * that object by the plugin name "Essentials", so it must be enabled before the reload. The
 * default prices seen here are 100 to mine and 50 to place; blaze has its own prices of 500 and
 * 50.
 */
package io.github.prisavik.spawnminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;
import java.util.Collections;

import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class EconomyTest extends ServerTest {

    /**
     * Economy reads balances from this object's accounts map, which it looks up by the plugin name
     * "Essentials".
     */
    final Essentials essentials = new Essentials();

    /** Enables Essentials with an account for Steve, who mines with full chance. */
    void essentialsWith(int balance) {
        server.getPluginManager().enablePlugin(essentials);
        essentials.accounts.put("Steve", BigDecimal.valueOf(balance));
        mineWithFullChance();
    }

    void economyOn() throws Exception {
        edit("economy: false", "economy: true");
        console("sm reload");
    }

    int balance() {
        return essentials.accounts.get("Steve").intValue();
    }

    @Test
    public void pricesApplyOnlyWithEconomyOnAndEssentialsEnabled() throws Exception {
        essentialsWith(1000);
        breakSpawner(EntityType.ZOMBIE);
        // Economy is still off in the config, so the drop is free even though Essentials is
        // enabled.
        assertEquals(1000, balance());

        economyOn();
        breakSpawner(EntityType.ZOMBIE);
        // A second reload must not charge twice: 1000 - 100 - 100 = 800 over three drops, the
        // first of them free.
        console("sm reload");
        breakSpawner(EntityType.ZOMBIE);
        assertEquals(800, balance());
        assertEquals(3, world.dropped.size());
    }

    @Test
    public void aMobsOwnPriceWinsAndNoPriceChargesNothing() throws Exception {
        essentialsWith(1000);
        economyOn();
        breakSpawner(EntityType.BLAZE);
        assertTrue(steve.messages.contains("§a500 was taken from your balance for the spawner."));
        place(given("blaze"), air());
        assertEquals("§a50 was taken from your balance for placing the spawner.", lastMessage());
        // 1000 - 500 for mining the blaze - 50 for placing it = 450.
        assertEquals(450, balance());

        // Removing the general drop-price leaves zombie with no price at all, so the mining is
        // expected to cost nothing.
        edit("\ndrop-price: 100", "");
        console("sm reload");
        // place left the blaze item in the main hand, so the pickaxe has to be given back before
        // breaking again.
        steve.getInventory().setItemInMainHand(silkTouchPickaxe());
        breakSpawner(EntityType.ZOMBIE);
        assertEquals(450, balance());
        assertEquals(2, world.dropped.size());
    }

    @Test
    public void tooLittleBalanceCancelsAndKeepsTheSpawner() throws Exception {
        essentialsWith(10);
        economyOn();
        // Economy.substract refuses to go below zero: 10 - 100 < 0, so the break is cancelled and
        // nothing drops.
        assertTrue(breakSpawner(EntityType.ZOMBIE).isCancelled());
        assertEquals("§cYou need 100 for that.", lastMessage());
        ItemStack spawner = given("zombie");
        assertTrue(place(spawner, air()).isCancelled());
        assertEquals("§cYou need 50 for that.", lastMessage());
        // A cancelled placement for lack of money keeps the item, so one spawner is still held.
        assertEquals(1, spawner.getAmount());
        assertEquals(10, balance());
        assertEquals(Collections.emptyList(), world.dropped);
    }

    @Test
    public void goingAheadWithoutPayingOrWithoutAccountUsesTheSpawnerUp() throws Exception {
        essentialsWith(10);
        economyOn();
        edit("drop-on-insufficient-balance: false", "drop-on-insufficient-balance: true");
        edit("place-on-insufficient-balance: false", "place-on-insufficient-balance: true");
        console("sm reload");
        // With drop-on-insufficient-balance on, the break goes ahead without payment but still
        // drops nothing.
        assertFalse(breakSpawner(EntityType.ZOMBIE).isCancelled());
        assertEquals("§cYou need 100 for that.", lastMessage());
        ItemStack spawner = given("zombie");
        assertTrue(place(spawner, air()).isCancelled());
        // With place-on-insufficient-balance on, the placement is still cancelled but the held
        // spawner goes from 1 to 0.
        assertEquals(0, spawner.getAmount());
        assertEquals(10, balance());
        assertEquals(Collections.emptyList(), world.dropped);

        // With no account, getMoneyExact throws UserDoesNotExistException. The placement is still
        // expected to use up the item and send the same "need 50" message.
        essentials.accounts.clear();
        ItemStack another = given("zombie");
        BlockPlaceEvent event = place(another, air());
        assertTrue(event.isCancelled());
        assertEquals(0, another.getAmount());
        assertEquals("§cYou need 50 for that.", lastMessage());
    }
}
