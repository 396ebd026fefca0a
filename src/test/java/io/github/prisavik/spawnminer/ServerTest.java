/*
 * Test base that runs SpawnMiner on a Server with nothing else set up. startServer deletes the
 * plugin folder first, so the plugin writes its default config again. It then builds a new Server,
 * which becomes the one Bukkit.getServer returns, attaches a log capture and loads the plugin.
 * Finally Steve joins the shared world. The helpers send console commands, edit the config file,
 * take given spawners out of Steve's inventory and fire break and place events for Steve.
 */
package io.github.prisavik.spawnminer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;

/** Starts the stand-in server in a fresh folder, loads SpawnMiner from its plugin.yml and puts Steve online. */
public abstract class ServerTest {

    /**
     * The path is relative to the working folder; the Server constructor creates "plugins" there.
     */
    static final Path CONFIG = Paths.get("plugins", "SpawnMiner", "config.yml");

    Server server;
    SpawnMiner plugin;
    /**
     * Kept across startServer calls within one test, so items dropped before a restart stay in
     * dropped.
     */
    final World world = new World("world");
    Player steve;
    final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Only the unformatted message text is kept, which the tests then match exactly.
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void start() throws Exception {
        startServer("stand-in (MC: 1.12.2)");
    }

    void startServer(String version) throws Exception {
        if (Files.exists(CONFIG.getParent())) {
            // Reverse order deletes files before the folders holding them, so each folder is
            // already empty when it is deleted.
            Files.walk(CONFIG.getParent()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        server = new Server(version);
        // Attached before loadPlugin, so messages logged while the plugin is enabled are captured
        // too.
        Logger.getLogger("SpawnMiner").addHandler(logHandler);
        plugin = (SpawnMiner) server.loadPlugin();
        // A new Server has no players, so Steve is a new Player each time, without the permissions
        // or items of the one before.
        steve = server.join("Steve", world);
    }

    @After
    public void stop() {
        Logger.getLogger("SpawnMiner").removeHandler(logHandler);
    }

    void console(String commandLine) {
        server.dispatchCommand(server.getConsoleSender(), commandLine);
    }

    /** Edits plugins/SpawnMiner/config.yml as a server owner would; "sm reload" applies it. */
    void edit(String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8);
        // Fails the test, showing the text it looked for, when that text is missing, so an edit
        // can never quietly do nothing.
        assertTrue(from, text.contains(from));
        Files.write(CONFIG, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** The spawner item that "sm spawner <mob> Steve" gives. */
    ItemStack given(String mob) {
        console("sm spawner " + mob + " Steve");
        List<ItemStack> contents = steve.getInventory().contents;
        // Removing the item keeps the inventory empty for later checks; if the command gave
        // nothing, remove(-1) throws.
        return contents.remove(contents.size() - 1);
    }

    String lastMessage() {
        // Throws if Steve has received no messages.
        return steve.messages.get(steve.messages.size() - 1);
    }

    /**
     * An AIR item stands for an empty hand.
     */
    static ItemStack air() {
        return new ItemStack(Material.AIR);
    }

    ItemStack silkTouchPickaxe() {
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        pickaxe.addEnchantment(Enchantment.SILK_TOUCH, 1);
        return pickaxe;
    }

    /** Steve holds a silk-touch pickaxe and spawnminer.drop.100. */
    void mineWithFullChance() {
        steve.permissions.add("spawnminer.drop.100");
        steve.getInventory().setItemInMainHand(silkTouchPickaxe());
    }

    /** Steve breaks a spawner of that mob with what he holds. */
    BlockBreakEvent breakSpawner(EntityType mob) {
        // A new block each call starts as a pig spawner, so only this call's type is on it.
        Block block = new Block(Material.MOB_SPAWNER, new Location());
        block.getState().setSpawnedType(mob);
        BlockBreakEvent event = new BlockBreakEvent(block, steve);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Steve places a spawner from his main hand, or his off hand when the main hand is empty. */
    BlockPlaceEvent place(ItemStack mainHand, ItemStack offHand) {
        // Both hands are set on every call, replacing whatever Steve held before, such as a
        // pickaxe.
        steve.getInventory().setItemInMainHand(mainHand);
        steve.getInventory().setItemInOffHand(offHand);
        BlockPlaceEvent event = new BlockPlaceEvent(new Block(Material.MOB_SPAWNER, new Location()), steve);
        server.getPluginManager().callEvent(event);
        return event;
    }
}
