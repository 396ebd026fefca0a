// The example: plays the server's part on the stand-in in stubs/ and prints what SpawnMiner does.
// From the project root: mvn -q compile exec:java -Dexec.args=<mob> (pig when none is given).

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class Example {

    public static void main(String[] args) throws Exception {
        String mob = args.length > 0 ? args[0] : "pig";
        // The constructor clears every registered handler and points Bukkit.getServer() at this
        // server, so it must come before loadPlugin.
        Server server = new Server("stand-in (MC: 1.12.2)");
        // Reads plugin.yml from the class path, maps each command and alias to the plugin, then
        // enables it so its onEnable runs before any command or event below.
        server.loadPlugin();
        World world = new World("world");
        Player steve = server.join("Steve", world);

        // The first word is looked up in lower case, and the rest become the arguments.
        server.dispatchCommand(server.getConsoleSender(), "sm spawner " + mob + " Steve");
        // Items given through addItem land in contents, so an empty list means the command added
        // nothing.
        if (steve.getInventory().contents.isEmpty()) {
            System.out.println("No spawner was given: config.yml has no mob called " + mob);
            return;
        }
        steve.getInventory().setItemInMainHand(steve.getInventory().contents.get(0));
        // A new block's spawned type starts as PIG, and getState() writes straight back to the
        // block.
        Block block = new Block(Material.MOB_SPAWNER, new Location());
        // HandlerList.call reaches only handlers whose parameter type is exactly BlockPlaceEvent.
        server.getPluginManager().callEvent(new BlockPlaceEvent(block, steve));
        System.out.println("The placed spawner spawns: " + block.getState().getCreatureTypeName());

        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        pickaxe.addEnchantment(Enchantment.SILK_TOUCH, 1);
        steve.getInventory().setItemInMainHand(pickaxe);
        // Steve is not op, so hasPermission sees only the permissions in this set.
        steve.permissions.add("spawnminer.drop.100");
        server.getPluginManager().callEvent(new BlockBreakEvent(block, steve));

        for (String message : steve.messages) System.out.println("To Steve: " + ChatColor.stripColor(message));
        for (ItemStack item : world.dropped) {
            System.out.println("Dropped: " + item.getAmount() + " " + item.getType() + " named '"
                    + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "', lore " + item.getItemMeta().getLore());
        }
    }
}
