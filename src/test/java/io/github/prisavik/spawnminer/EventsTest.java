/*
 * Tests the break and place handlers. Mining a spawner with enough chance drops a named spawner
 * item whose lore names the mob. Placing such an item sets the placed block's spawned mob from
 * that lore. breakSpawner and place from ServerTest fire the events on new spawner blocks, and
 * spawned reads back what the handler set. Silk touch, creative mode, the drop chance permission
 * and the per-mob, per-world and inverted lists in the config decide whether a drop or placement
 * is allowed.
 */
package io.github.prisavik.spawnminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class EventsTest extends ServerTest {

    /**
     * getState is a live view of the block, so it shows what the place handler set; PIG, a new
     * block's default, means nothing was set.
     */
    static EntityType spawned(BlockPlaceEvent event) {
        return event.getBlockPlaced().getState().getSpawnedType();
    }

    @Test
    public void silkTouchMiningDropsTheNamedSpawner() {
        mineWithFullChance();
        assertFalse(breakSpawner(EntityType.ZOMBIE).isCancelled());
        ItemStack drop = world.dropped.get(0);
        assertEquals(Material.MOB_SPAWNER, drop.getType());
        // A mined spawner is named with a leading §r, while one given by command has no colour
        // code.
        assertEquals("§rZombie spawner", drop.getItemMeta().getDisplayName());
        assertEquals(Arrays.asList("§7Spawns zombies", "§7Mined with silk touch"), drop.getItemMeta().getLore());
        assertEquals(Arrays.asList("§aThe spawner dropped (drop chance 100%)."), steve.messages);
    }

    @Test
    public void noChanceNoSilkTouchOrCreativeDropsNothing() throws Exception {
        steve.getInventory().setItemInMainHand(silkTouchPickaxe());
        // Each of these five breaks drops nothing: no drop permission, spawnminer.drop.0, a chance
        // that is not a number, creative mode, and a pickaxe without silk touch.
        breakSpawner(EntityType.PIG);
        steve.permissions.add("spawnminer.drop.0");
        breakSpawner(EntityType.PIG);
        steve.permissions.clear();
        steve.permissions.add("spawnminer.drop.lots");
        breakSpawner(EntityType.PIG);
        // "lots" cannot be read as a percentage, so this is expected in the log.
        assertTrue(log.contains("permissions not setup correctly for player: Steve"));

        steve.permissions.clear();
        steve.permissions.add("spawnminer.drop.100");
        steve.gameMode = GameMode.CREATIVE;
        breakSpawner(EntityType.PIG);
        steve.gameMode = GameMode.SURVIVAL;
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        breakSpawner(EntityType.PIG);
        assertEquals(Collections.emptyList(), world.dropped);
        assertEquals(Collections.emptyList(), steve.messages);

        edit("silktouch-required: true", "silktouch-required: false");
        console("sm reload");
        // With silktouch-required off, the plain pickaxe and the still-held drop.100 are enough
        // for a drop.
        breakSpawner(EntityType.PIG);
        assertEquals(1, world.dropped.size());
    }

    @Test
    public void aChanceInBetweenEitherDropsOrSaysItFailed() {
        steve.permissions.add("spawnminer.drop.50");
        steve.getInventory().setItemInMainHand(silkTouchPickaxe());
        // At 50% each break either drops or sends the failure message, so the two counts add up to
        // 100. Both outcomes occurring is expected, since all 100 coming out the same has a chance
        // of 2 × 0.5^100.
        for (int i = 0; i < 100; i++) breakSpawner(EntityType.PIG);
        long failures = steve.messages.stream().filter("§cThe spawner broke without a drop (drop chance 50%)."::equals).count();
        assertEquals(100, world.dropped.size() + failures);
        assertTrue(failures > 0 && !world.dropped.isEmpty());
    }

    @Test
    public void aMobThatConfigDoesNotDescribeIsInvalidAndRefusedByItsOwnName() throws Exception {
        // Renaming the blaze section leaves the blaze undescribed in the config, so its spawner is
        // unknown and drops nothing.
        edit("  blaze:", "  ghast:");
        console("sm reload");
        mineWithFullChance();
        breakSpawner(EntityType.BLAZE);
        assertEquals(Collections.emptyList(), world.dropped);
        assertEquals(Arrays.asList("§cThis spawner is unknown to SpawnMiner."), steve.messages);

        edit("cant-drop: []", "cant-drop: ['*']");
        console("sm reload");
        assertTrue(breakSpawner(EntityType.BLAZE).isCancelled());
        // An undescribed mob has no configured name, so the refusal uses the lower-case mob name
        // "blaze".
        assertEquals("§cThe blaze can't be mined.", lastMessage());
    }

    @Test
    public void placedSpawnerSpawnsTheMobOfItsLoreFromEitherHand() {
        BlockPlaceEvent main = place(given("zombie"), air());
        // The main hand holds air here, so the placement is expected to read the spawner from the
        // off hand.
        BlockPlaceEvent off = place(air(), given("cavespider"));
        assertEquals(EntityType.ZOMBIE, spawned(main));
        assertEquals(EntityType.CAVE_SPIDER, spawned(off));
        assertFalse(main.isCancelled() || off.isCancelled());
    }

    @Test
    public void aMinedSpawnerIsPlacedBackAsTheSameMob() {
        mineWithFullChance();
        breakSpawner(EntityType.ZOMBIE);
        assertEquals(EntityType.ZOMBIE, spawned(place(world.dropped.get(0), air())));
    }

    @Test
    public void beforeMinecraft19TheOneHandIsRead() throws Exception {
        // Version 1.8.8 gives intVersion 188, below 1.9, where the single hand is read instead of
        // the two hands.
        startServer("stand-in (MC: 1.8.8)");
        mineWithFullChance();
        breakSpawner(EntityType.ZOMBIE);
        assertEquals(EntityType.ZOMBIE, spawned(place(world.dropped.get(0), air())));
    }

    @Test
    public void unknownLoreIsRefusedUnlessOpAndNoLoreIsPlacedUnchanged() {
        ItemStack forged = given("zombie");
        forged.getItemMeta().setLore(Arrays.asList("§7Spawns dragons"));
        // Lore naming no configured mob is refused for a non-op.
        assertTrue(place(forged, air()).isCancelled());
        assertEquals("§cThis spawner is unknown to SpawnMiner.", lastMessage());

        // A spawner with no lore is placed as it is, so the block keeps its default pig.
        BlockPlaceEvent plain = place(new ItemStack(Material.MOB_SPAWNER), air());
        assertFalse(plain.isCancelled());
        assertEquals(EntityType.PIG, spawned(plain));

        steve.op = true;
        // An op may place the forged item, but nothing is set, so the block stays pig.
        BlockPlaceEvent byOp = place(forged, air());
        assertFalse(byOp.isCancelled());
        assertEquals(EntityType.PIG, spawned(byOp));
    }

    @Test
    public void blacklistedDropIsCancelledOrDestroyed() throws Exception {
        edit("cant-drop: []", "cant-drop: [pig]");
        console("sm reload");
        mineWithFullChance();
        // A blacklisted drop is cancelled, which leaves the spawner in the world.
        assertTrue(breakSpawner(EntityType.PIG).isCancelled());

        edit("destroy: false", "destroy: true");
        console("sm reload");
        // With destroy on, the break goes ahead but nothing drops; both breaks send the same
        // refusal.
        assertFalse(breakSpawner(EntityType.PIG).isCancelled());
        assertEquals(Collections.emptyList(), world.dropped);
        assertEquals(Arrays.asList("§cThe Pig spawner can't be mined.", "§cThe Pig spawner can't be mined."), steve.messages);
    }

    @Test
    public void blacklistedPlaceIsCancelledAndMayDisappear() throws Exception {
        edit("\n  cant-place: []", "\n  cant-place: ['*']");
        edit("disappear: false", "disappear: true");
        console("sm reload");
        ItemStack zombies = given("zombie");
        zombies.setAmount(2);
        // The zombie spawner is held in the off hand, with two of them in the stack.
        BlockPlaceEvent event = place(air(), zombies);
        assertTrue(event.isCancelled());
        // With disappear on, a refused placement still takes one item, so 2 becomes 1 while the
        // block stays pig.
        assertEquals(1, zombies.getAmount());
        assertEquals(EntityType.PIG, spawned(event));
        assertEquals("§cThe Zombie spawner can't be placed.", lastMessage());
    }

    @Test
    public void worldListRefusesInThatWorld() throws Exception {
        // The list under the key "world" applies only in the World named "world", and its refusal
        // names that world.
        edit("\n  cant-place: []", "\n  cant-place: []\n  world:\n    cant-place: [zombie]");
        console("sm reload");
        assertTrue(place(given("zombie"), air()).isCancelled());
        assertEquals("§cThe Zombie spawner can't be placed in world.", lastMessage());
        assertFalse(place(given("pig"), air()).isCancelled());
    }

    @Test
    public void invertedListsAllowOnlyTheMobsTheyName() throws Exception {
        // With invert on, cant-drop [zombie] lets only zombie spawners be mined.
        edit("invert: false", "invert: true");
        edit("cant-drop: []", "cant-drop: [zombie]");
        console("sm reload");
        mineWithFullChance();
        assertTrue(breakSpawner(EntityType.PIG).isCancelled());
        assertEquals("§cThe Pig spawner can't be mined.", lastMessage());
        assertFalse(breakSpawner(EntityType.ZOMBIE).isCancelled());

        // With the world list added, pig becomes allowed in "world" too, while spider, in neither
        // list, is refused. That makes 2 drops: zombie, then pig.
        edit("cant-drop: [zombie]", "cant-drop: [zombie]\n  world:\n    cant-drop: [pig]");
        console("sm reload");
        assertFalse(breakSpawner(EntityType.PIG).isCancelled());
        assertTrue(breakSpawner(EntityType.SPIDER).isCancelled());
        assertEquals(2, world.dropped.size());
    }
}
