/*
 * Tests the spawnminer command, which is also reachable as sm, from both Steve and the console.
 * Each test starts from the fresh server and newly written config that ServerTest sets up. It runs
 * command lines, then checks Steve's messages, the captured log lines, inventory contents and
 * fields of the plugin. Config edits made through edit only count after an "sm reload".
 */
package io.github.prisavik.spawnminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class CommandTest extends ServerTest {

    @Test
    public void enableWritesTheConfigAndReadsTheServerVersion() throws Exception {
        assertTrue(Files.exists(CONFIG));
        // The version "1.12.2" from the server string becomes 1122, its parts joined as digits.
        assertEquals(1122, plugin.intVersion);
        assertTrue(plugin.config.getBoolean("silktouch-required"));

        // Economy is switched on while no Essentials plugin is enabled, so the reload is expected
        // to log a warning and leave eco null.
        edit("economy: false", "economy: true");
        console("sm reload");
        assertTrue(log.contains("Can't detect essentials, are you sure it is installed on this server?"));
        assertNull(plugin.eco);
    }

    @Test
    public void versionWithoutThreePartsFallsBackTo190() throws Exception {
        // "1.8.8" gives 188. "1.12" has only two parts, and a string with no "(MC: ...)" has none,
        // so both are expected to fall back to 1900 and log that.
        startServer("stand-in (MC: 1.8.8)");
        assertEquals(188, plugin.intVersion);
        startServer("stand-in (MC: 1.12)");
        assertEquals(1900, plugin.intVersion);
        startServer("stand-in");
        assertEquals(1900, plugin.intVersion);
        assertTrue(log.contains("MC version cant be detected, setting it to 1.9.0"));
    }

    @Test
    public void noOrUnknownArgumentShowsTheHelp() {
        server.dispatchCommand(steve, "spawnminer");
        server.dispatchCommand(steve, "sm what");
        // Each help is two lines, so two help calls make 4 messages, and index 2 is the first line
        // of the second help.
        assertEquals(4, steve.messages.size());
        assertEquals("§b'/spawnminer reload' to reload the plugin", steve.messages.get(2));

        // A console with no arguments is expected to get the help through the plugin's logger,
        // which ServerTest captures in log.
        console("sm");
        assertTrue(log.contains("'/spawnminer reload' to reload the plugin"));
    }

    @Test
    public void reloadNeedsThePermissionAndAppliesTheEditedConfig() throws Exception {
        edit("name: Pig spawner", "name: Oink");
        // Without spawnminer.reload the command is expected to send nothing and change nothing, so
        // the old name is still given.
        server.dispatchCommand(steve, "sm reload");
        assertEquals(Collections.emptyList(), steve.messages);
        assertEquals("Pig spawner", given("pig").getItemMeta().getDisplayName());

        steve.permissions.add("spawnminer.reload");
        steve.messages.clear();
        server.dispatchCommand(steve, "sm reload");
        assertEquals("§aSpawnminer reloaded", steve.messages.get(0));
        assertEquals("Oink", given("pig").getItemMeta().getDisplayName());

        edit("name: Oink", "name: Pig");
        // The console needs no permission to reload.
        console("sm reload");
        assertEquals("Pig", given("pig").getItemMeta().getDisplayName());
    }

    @Test
    public void reloadKeepsOneListener() {
        // After two reloads a single break must drop exactly one item, so a reload may not leave a
        // second listener registered.
        console("sm reload");
        console("sm reload");
        mineWithFullChance();
        breakSpawner(EntityType.PIG);
        assertEquals(1, world.dropped.size());
    }

    @Test
    public void spawnerGoesToTheSenderOrTheNamedPlayer() {
        steve.permissions.add("spawnminer.spawn");
        Player alex = server.join("Alex", world);
        // "ZOMBIE" and "alex" show that mob and player names match in any case; Bukkit.getPlayer
        // looks names up in lower case.
        server.dispatchCommand(steve, "sm spawner ZOMBIE");
        server.dispatchCommand(steve, "spawnminer spawner pig alex");

        ItemStack zombie = steve.getInventory().contents.get(0);
        assertEquals(Material.MOB_SPAWNER, zombie.getType());
        assertEquals("Zombie spawner", zombie.getItemMeta().getDisplayName());
        assertEquals(Arrays.asList("§7Spawns zombies", "§7Mined with silk touch"), zombie.getItemMeta().getLore());
        // Giving to oneself sends both the giver's and the receiver's message, so Steve gets two
        // lines for the zombie.
        assertEquals(Arrays.asList("§aYou gave Steve a Zombie spawner.", "§aSteve gave you a Zombie spawner.",
                "§aYou gave Alex a Pig spawner."), steve.messages);
        assertEquals("Pig spawner", alex.getInventory().contents.get(0).getItemMeta().getDisplayName());
        assertEquals(Arrays.asList("§aSteve gave you a Pig spawner."), alex.messages);
    }

    @Test
    public void spawnerRefusals() {
        // The refusals are checked in order: no permission, unknown mob, player not online, and no
        // mob at all, which shows the two help lines.
        server.dispatchCommand(steve, "sm spawner pig");
        assertEquals(Arrays.asList("§cYou don't have permission to do that."), steve.messages);

        steve.permissions.add("spawnminer.spawn");
        steve.messages.clear();
        server.dispatchCommand(steve, "sm spawner ghast");
        server.dispatchCommand(steve, "sm spawner pig Herobrine");
        server.dispatchCommand(steve, "sm spawner");
        assertEquals(Arrays.asList("§cThere is no spawner called ghast.", "§cNo player called Herobrine is online.",
                "§b'/spawnminer reload' to reload the plugin",
                "§b'/spawnminer spawner <spawn name> <player>(optional)' to spawn a streamer"), steve.messages);

        // With no player named, the console is expected to give nothing, so Steve's inventory
        // stays empty.
        console("sm spawner pig");
        assertEquals(Collections.emptyList(), steve.getInventory().contents);
    }
}
