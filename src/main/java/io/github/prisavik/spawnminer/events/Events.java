/*
 * Turns mob spawners into items that players can mine and place again, driven by the plugin
 * config, permissions and an optional Essentials economy. Breaking a spawner runs several checks:
 * creative mode, silk touch, the blacklist, a drop chance taken from a permission, and the drop
 * price. It then drops a spawner item whose lore and name come from the mobspawners section.
 * Placing reads that lore back, maps it to a mob key through mobMap, runs the same blacklist and
 * price checks for placement, and sets the placed spawner's type. balanceHandle reports its
 * outcome both through its return value and by cancelling the event held in an EventContainer.
 */
package io.github.prisavik.spawnminer.events;

import com.earth2me.essentials.api.Economy;
import com.earth2me.essentials.api.NoLoanPermittedException;
import com.earth2me.essentials.api.UserDoesNotExistException;

import io.github.prisavik.spawnminer.SpawnMiner;
import io.github.prisavik.spawnminer.objects.EventContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Holds no per-player state: each decision reads spawnMiner.config and the player's permissions
 * when the event fires, except lore matching, which walks the mobMap keys captured when the
 * listener is built.
 */
public class Events implements Listener {

    SpawnMiner spawnMiner;
    Map<String, Object> permissionMap;
    /**
     * Flattened mobspawners section from getValues(true), with deep keys such as zombie.lore and
     * zombie.name. It stays null when the section is missing, and only its keys are walked, by
     * getKeySectionFromValueLore.
     */
    public Map<String, Object> mobMap;
    Map<String, Object> noDropsMap;
    Map<String, Object> noPlaceMap;
    /**
     * The lower-cased enum names, drop and place, are spliced into config keys such as drop-price,
     * blacklist.cant-place and spawner-balance-drop.
     */
    private enum spawnerActions { DROP, PLACE }

    public Events(SpawnMiner spm) {
        spawnMiner = spm;

        // The section is read once here; a missing section is logged and leaves mobMap null.
        ConfigurationSection configSectionmobSpawner = spawnMiner.getConfig().getConfigurationSection("mobspawners");
        if (configSectionmobSpawner != null)
            mobMap = configSectionmobSpawner.getValues(true);
        else
            spawnMiner.getLogger().severe("Error in config,can't find 'mobspawners'");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getBlock().getType() == Material.MOB_SPAWNER) {
            Player p;
            p = event.getPlayer();
            if (!(p instanceof Player)) {
                return;
            }
            // Creative breaks are left alone, so they get no drop, no charge and no blacklist
            // message.
            if (p.getGameMode() == GameMode.CREATIVE) {
                return;
            }
            if (!silktouchInHand(p)) {
                return;
            }

            CreatureSpawner spawner = (CreatureSpawner) event.getBlock().getState();
            // A false result means the blacklist forbids dropping this mob type. blacklist.destroy
            // then decides whether the block still breaks with no item, or the break is cancelled
            // and the spawner stays.
            if (!blacklistHandle(spawnerActions.DROP, p, spawner.getCreatureTypeName().toLowerCase())) {
                if (!spawnMiner.config.getBoolean("blacklist.destroy")) {
                    event.setCancelled(true);
                } else {
                    event.setCancelled(false);
                }
                return;
            }
            // create eventcontainer object, so we can cancel event inside balanceHandle function
            EventContainer ec = new EventContainer();
            // Only breakEvent is set, so balanceHandle can cancel the break when the drop price
            // can't be paid and the config says to keep the block.
            ec.breakEvent = event;
            int chance = percentageFromPermission(p);
            // randomNum runs from 0 to 99, so a chance of N drops on N of the 100 values: with
            // spawnminer.drop.25, rolls 0 to 24 drop and 25 to 99 don't. A chance of 100 or more
            // always drops, and 0 never does.
            int randomNum = ThreadLocalRandom.current().nextInt(0, 100);
            if (chance > randomNum) {
                // The item keeps the block's legacy data value, and gets its lore and display name
                // from the config entry for the spawner's mob type.
                ItemStack item = new ItemStack(event.getBlock().getType(), 1, event.getBlock().getData());
                ItemMeta metaData = item.getItemMeta();

                String loreString = spawnMiner.config.getString("mobspawners." + spawner.getCreatureTypeName().toLowerCase() + ".lore");
                String customName = spawnMiner.config.getString("mobspawners." + spawner.getCreatureTypeName().toLowerCase() + ".name");
                // When either key is missing, nothing drops and the event is not cancelled, so the
                // block still breaks.
                if (loreString == null || customName == null) {
                    // invalid mob name, couldn't find lore or name in config for this mob type
                    String checkMsg = spawnMiner.config.getString("spawner-invalid");
                    if (!checkMsg.isEmpty()) p.sendMessage(ChatColor.RED + checkMsg);
                    return;
                }
                // The price is charged only after the roll succeeds and the mob entry is valid. On
                // false no item drops, and whether the block stays depends on whether
                // balanceHandle cancelled the event.
                if (!balanceHandle(spawnerActions.DROP, p, spawner.getCreatureTypeName().toLowerCase(), ec)) return;
                // Splits on real newline characters, one lore line each; onBlockPlace later
                // rejoins them with a literal backslash-n to compare against the config.
                List<String> listLore = new ArrayList<String>(Arrays.asList(loreString.split("\\n")));
                metaData.setLore(listLore);
                metaData.setDisplayName(ChatColor.RESET + customName);

                item.setItemMeta(metaData);
                p.getWorld().dropItemNaturally(event.getBlock().getLocation(), item);
                // &-colour codes in the message are translated, and %dropchance% becomes the
                // chance number.
                if (!spawnMiner.config.getString("spawner-drop-sucsess").equals("")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            ChatColor.GREEN +spawnMiner.config.getString("spawner-drop-sucsess").replaceAll("%dropchance%", String.valueOf(chance))));
                }

            } else {
                // didn't get spawner drop.
                if (chance != 0 && !spawnMiner.config.getString("spawner-drop-failure").isEmpty()) {
                    // Players with no drop permission, and so a chance of 0, get no failure
                    // message.
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            ChatColor.RED + spawnMiner.config.getString("spawner-drop-failure").replaceAll("%dropchance%", String.valueOf(chance))));
                }
            }

        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Block b = event.getBlockPlaced();
        // Stays true on versions below 190, where subtractOneFromHand ignores it.
        boolean inMainHand = true;
        if (b.getType() == Material.MOB_SPAWNER) {
            Player p = event.getPlayer();
            if (!(p instanceof Player)) {
                return;
            }
            if (p.getGameMode() == GameMode.CREATIVE) {
                return;
            }
            ItemStack spawner;
            // With intVersion at least 190, the main hand is checked first and the off hand is
            // used when the main hand holds no spawner. inMainHand records which, so a later
            // deduction hits the same stack.
            if (spawnMiner.intVersion >= 190) {
                spawner = p.getInventory().getItemInMainHand();
                if (spawner.getType() != Material.MOB_SPAWNER) {
                    inMainHand = false;
                    spawner = p.getInventory().getItemInOffHand();
                }
            } else {
                spawner = p.getItemInHand();
            }
            CreatureSpawner placedSpawner = (CreatureSpawner) event.getBlock().getState();
            // Spawner items without lore are placed as plain spawners, with no blacklist or price
            // check.
            List<String> lore = spawner.getItemMeta().getLore();
            if (lore != null && lore.size() != 0) {
                //  lore isn't empty.
                String totalLore = "";

                // Lines are joined with the two-character text backslash-n as separator: lore
                // lines A and B become A, backslash, n, B. This is the form
                // getKeySectionFromValueLore builds from the config.
                for (String lorestring : lore) {
                    totalLore += lorestring + "\\n";
                }
                // The lore is non-empty here, so at least one two-character separator was
                // appended, and cutting it leaves just the joined lines.
                totalLore = totalLore.substring(0, totalLore.length() - 2);
                String mobName = getKeySectionFromValueLore(mobMap, totalLore);
                if (mobName.equals("")) {
                    // Unknown lore is rejected for players who are neither operators nor holders
                    // of the * permission, and the placement is cancelled; operators place the
                    // block unchanged.
                    if (!p.isOp() && !p.hasPermission("*")){
                        // not OP, break duplicating, void spawner.
                        spawnMiner.getLogger().info(p.getName() + " tried to place spawner with lore not found in config: " + totalLore);
                        if (!spawnMiner.config.getString("spawner-invalid").isEmpty()) {
                            p.sendMessage(ChatColor.RED + spawnMiner.config.getString("spawner-invalid"));
                        }
                        event.setCancelled(true);
                        return;
                    }
                    //found no name in config corresponding to that lore.
                    return;
                }
                // A blacklisted placement is cancelled; with blacklist.disappear the item is also
                // taken from the hand.
                if (!blacklistHandle(spawnerActions.PLACE, p, mobName)) {
                    event.setCancelled(true);
                    if (spawnMiner.config.getBoolean("blacklist.disappear"))
                        subtractOneFromHand(inMainHand, p);
                    return;
                }

                // create eventcontainer object, so we can cancel event inside balanceHandle function
                EventContainer ec = new EventContainer();
                ec.placeEvent = event;
                // When balanceHandle returns false, the placement is cancelled and the item
                // consumed.
                if (!balanceHandle(spawnerActions.PLACE, p, mobName, ec)) {
                    event.setCancelled(true);
                    subtractOneFromHand(inMainHand, p);
                    return;
                }

                // everything is clear until now. lets start setting the mob type!
                placedSpawner.setSpawnedType(EntityType.fromName(mobName));
                // EntityType.fromName takes the config key as the mob name, and update() writes
                // the new type to the placed block.
                placedSpawner.update();
            }
        }
    }

    /**
     * Removes one item from the stack in the player's main hand or off hand.
     * @param inMainHand check if the item is in mainhand or offhand
     * @param p Player who's inventory is to be edited
     */
    public void subtractOneFromHand(boolean inMainHand, Player p){
        // Uses the same version split as onBlockPlace; setAmount receives amount-1, so a stack of
        // 1 becomes 0.
        if (spawnMiner.intVersion >= 190) {
            if (inMainHand){
                int amount = p.getInventory().getItemInMainHand().getAmount();
                p.getInventory().getItemInMainHand().setAmount(amount-1);
            }else{
                int amount = p.getInventory().getItemInOffHand().getAmount();
                p.getInventory().getItemInOffHand().setAmount(amount-1);
            }
        } else {
            int amount = p.getItemInHand().getAmount();
            p.getItemInHand().setAmount(amount-1);
        }
    }

    /**
     * Withdraws the configured price for the action from p's balance.
     * @param placeOrDrop What action to charge for.
     * @param p Player whose balance is charged
     * @param mobName mob name used to look up the price
     * @param  events The events container object containing either a blockbreak- or a blockplace-event.
     * @return true if sucsess, false if fail.
     */
    public boolean balanceHandle(spawnerActions placeOrDrop, Player p, String mobName, EventContainer events) {
        //essentials hook
        if (spawnMiner.eco == null) return true;
        // Without an economy hook every action passes. Otherwise the per-mob price
        // (mobspawners.<mob>.drop-price or place-price) is looked up first, falling back to the
        // global drop-price or place-price. A -1 from either lookup counts as not set, and with
        // neither set the action is free.
        int price = spawnMiner.config.getInt("mobspawners." + mobName + "." + placeOrDrop.toString().toLowerCase() +"-price", false);
        if (price == -1) {
            price = spawnMiner.config.getInt((placeOrDrop.toString().toLowerCase()) + "-price",true);
            if (price == -1) {
                // place price for this type wasn't set at all in config, exit check.
                return true;
            }
        }

        try {
            // The balance is compared as a double against the integer price, and equal amounts
            // pass: balance 100 and price 100 withdraws and leaves 0.
            double currentBalance = Economy.getMoneyExact(p.getName()).doubleValue();
            if (currentBalance >= price) {
                try {
                    // After the withdrawal, spawner-balance-drop or spawner-balance-place is sent
                    // when non-empty, with %spawner_cost% replaced by the price.
                    Economy.substract(p.getName(), BigDecimal.valueOf(price));
                    if (!spawnMiner.config.getString("spawner-balance-"+placeOrDrop.toString().toLowerCase()).isEmpty()) {
                        p.sendMessage(ChatColor.GREEN + spawnMiner.config.getString("spawner-balance-"+placeOrDrop.toString().toLowerCase()).replaceAll("%spawner_cost%", String.valueOf(price)));
                    }
                    return true;
                } catch (NoLoanPermittedException e) {
                    e.printStackTrace();
                    return false;
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (!spawnMiner.config.getBoolean(placeOrDrop.toString().toLowerCase()+"-on-insufficient-balance")){
                // not enough balance, and "action"-on-insufficient-balance is false
                if (!spawnMiner.config.getString("spawner-insufficient-balance").isEmpty()) {
                    p.sendMessage(ChatColor.RED + spawnMiner.config.getString("spawner-insufficient-balance").replaceAll("%spawner_cost%", String.valueOf(price)));
                }
                // Reached when the matching on-insufficient-balance flag is false. A placement has
                // its event cancelled yet true is returned, so onBlockPlace goes past its balance
                // branch without taking the item. A drop has its break cancelled and false is
                // returned, so the spawner stays and nothing drops.
                if (placeOrDrop.equals(spawnerActions.PLACE)) {
                    events.placeEvent.setCancelled(true);
                    // placing
                    return true;
                } else {
                    events.breakEvent.setCancelled(true);
                    // breaking
                    return false;
                }
            }
        } catch (UserDoesNotExistException e) {
            // An unknown user falls through to the failure message below.
            e.printStackTrace();
        }
        // Not enough balance but "action"-on-insufficient-balance is true, or the user wasn't found: fail.
        if (!spawnMiner.config.getString("spawner-insufficient-balance").isEmpty()) {
            // Reached when the balance is short and the on-insufficient-balance flag is true, or
            // the user is unknown. No event is cancelled here, so a break destroys the spawner
            // without a drop, while onBlockPlace cancels the placement and consumes the item.
            p.sendMessage(ChatColor.RED + spawnMiner.config.getString("spawner-insufficient-balance").replaceAll("%spawner_cost%", String.valueOf(price)));
        }
        return false;
    }

    /**
     * Returns false to forbid the action, and sends the denial message itself. Normally
     * blacklist.cant-<action> and the per-world list blacklist.<world>.cant-<action> are deny
     * lists, where * matches every mob. With blacklist.invert they act as allow lists: the mob
     * passes if the world list exists and holds * or the mob, or if the global list holds * or the
     * mob. Otherwise it is denied with the global message.
     */
    public boolean blacklistHandle(spawnerActions placeOrDrop, Player p, String mobName) {
        List<String> blacklisted = spawnMiner.config.getStringList("blacklist.cant-" + placeOrDrop.toString().toLowerCase(), true);
        List<String> blacklistedWorlds = spawnMiner.config.getStringList("blacklist." + p.getWorld().getName() + ".cant-" + placeOrDrop.toString().toLowerCase(), false);
        boolean worldsNotNull = blacklistedWorlds == null ? false:true;
        // Example with invert on, a global list of zombie and a world list of skeleton: skeleton
        // and zombie pass, pig is denied.
        boolean invert = spawnMiner.config.getBoolean("blacklist.invert");
        // Global matches are checked before world matches, so a mob listed in both gets the global
        // message, not the world one.
        if (!invert) {
            if (blacklisted.contains("*")) {
                sendMessageCantPlaceOrDrop(p,placeOrDrop,mobName);
                return false; }
            if (blacklisted.contains(mobName)) {
                sendMessageCantPlaceOrDrop(p,placeOrDrop,mobName);
                return false; }
            if (worldsNotNull && blacklistedWorlds.contains("*")){
                sendMessageCantPlaceOrDropWorld(p,placeOrDrop,mobName);
                return false; }
            if (worldsNotNull && blacklistedWorlds.contains(mobName)) {
                sendMessageCantPlaceOrDropWorld(p,placeOrDrop,mobName);
                return false; }
        } else {
            if (!worldsNotNull) {
                if (!blacklisted.contains("*")) {
                    if (!blacklisted.contains(mobName)) {
                        sendMessageCantPlaceOrDrop(p,placeOrDrop,mobName);
                        return false;
                    }
                    else return true;
                }
                else return true;
            }
            else if (!blacklistedWorlds.contains("*")){
                if (!blacklistedWorlds.contains(mobName)) {
                    if (!blacklisted.contains("*")) {
                        if (!blacklisted.contains(mobName)) {
                            sendMessageCantPlaceOrDrop(p, placeOrDrop, mobName);
                            return false;
                        } else return true;
                    }
                    else return true;
                }
                else return true;
            }
        }
        return true;
    }

    /**
     * Uses the spawner-<action>-disable-world template; an empty template sends nothing.
     * %spawner_name% becomes the configured display name, or the raw mob key when none is set, and
     * %world_name% becomes the player's world.
     */
    private void sendMessageCantPlaceOrDropWorld(Player p, spawnerActions placeOrDrop, String mobName) {
        String message = spawnMiner.config.getString("spawner-" + placeOrDrop.toString().toLowerCase() + "-disable-world");
        String customName = spawnMiner.config.getString("mobspawners."+mobName+".name");
        if (customName == null) customName = mobName;
        if (!message.isEmpty()){
            message = getMessageWithSpawnerName(message,customName);
            message = getMessageWithWorld(p,message);
            message = capitalizeFirstLetter(message);
            p.sendMessage(ChatColor.RED+message);
        }

    }

    /**
     * Expects a non-empty string; both callers invoke it only after their isEmpty check.
     */
    private String capitalizeFirstLetter(String message) {
        return message.substring(0, 1).toUpperCase() + message.substring(1);
    }

    /**
     * Works like the world variant, but with the spawner-<action>-disable template.
     */
    private void sendMessageCantPlaceOrDrop(Player p, spawnerActions placeOrDrop, String mobName) {
        String message = spawnMiner.config.getString("spawner-" + placeOrDrop.toString().toLowerCase() + "-disable");
        String customName = spawnMiner.config.getString("mobspawners."+mobName+".name");
        if (customName == null) customName = mobName;
        if (!message.isEmpty()){
            message = getMessageWithSpawnerName(message,customName);
            message = getMessageWithWorld(p,message);
            message = capitalizeFirstLetter(message);
            p.sendMessage(ChatColor.RED+message);
        }
    }


    /**
     * Replaces '%spawner_name%' in the target message with the given name.
     * @param msg target message.
     * @param name custom name to replace in message.
     * @return replaced message.
     */
    private String getMessageWithSpawnerName(String msg, String name) {
        return msg.replaceAll("%spawner_name%", name);
    }
    private String getMessageWithWorld(Player p, String msg) {
        return msg.replaceAll("%world_name%", p.getWorld().getName());
    }

    /**
     * Returns the number after the first granted spawnminer.drop. node found, so
     * spawnminer.drop.25 gives 25. With several such nodes, the result depends on the iteration
     * order of the effective permissions. No node, or a non-numeric suffix (which is logged),
     * gives 0, and the value is not clamped.
     */
    public int percentageFromPermission(Player p) {
        for (PermissionAttachmentInfo permission : p.getEffectivePermissions()) {
            // Only nodes set to true count, so a negated node is skipped.
            if (permission.getPermission().startsWith("spawnminer.drop.") && permission.getValue()) {
                //has permission
                String perm = permission.getPermission();
                // indexOf finds the drop. inside the fixed prefix, so the suffix starts right
                // after it.
                String percent = perm.substring(perm.indexOf("drop.") + 5, perm.length());
                try {
                    return Integer.valueOf(percent);
                } catch (NumberFormatException e) {
                    spawnMiner.getLogger().severe("permissions not setup correctly for player: " + p.getDisplayName());
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Returns true outright when silktouch-required is false. Otherwise only a diamond pickaxe in
     * the main hand with any Silk Touch level qualifies, and the off hand never counts.
     */
    public boolean silktouchInHand(Player p) {
        if (!spawnMiner.config.getBoolean("silktouch-required")) return true;
        Material materialToTest;
        if (spawnMiner.intVersion >= 190) {
            materialToTest = p.getInventory().getItemInMainHand().getType();
        }else {
            materialToTest = p.getItemInHand().getType();
        }
        if (materialToTest == Material.DIAMOND_PICKAXE) {
            //has diamondpick in hand,silktouch?
            int silklevel = 0;
            if (spawnMiner.intVersion >= 190) {
                silklevel = p.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.SILK_TOUCH);
            } else {
                silklevel = p.getItemInHand().getEnchantmentLevel(Enchantment.SILK_TOUCH);
            }
            if (silklevel > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the flattened mobspawners keys for ones containing lore, such as zombie.lore. Each
     * value is read from config with real newlines turned into literal backslash-n, then compared
     * case-insensitively to value. The first match returns the key minus its five-character .lore
     * suffix (zombie). No match returns an empty string, which onBlockPlace treats as unknown
     * lore.
     */
    public String getKeySectionFromValueLore(Map<String, Object> map, String value) {
        for (String entry : map.keySet()) {
            if (!entry.contains("lore")) continue;
            if (spawnMiner.config.getString("mobspawners." + entry).replace("\n", "\\n").equalsIgnoreCase(value)) {
                //remove .lore extension on returned key string
                return entry.substring(0,entry.length()-5);
            }
        }
        return "";
    }
}
