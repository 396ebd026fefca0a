// Stand-in for the Bukkit server (stubs/): written from what SpawnMiner calls, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {

    private final String name;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean op;
    /** The permissions granted to this player, in the order they were granted. */
    public final Set<String> permissions = new LinkedHashSet<>();
    /** Every message sent to this player. */
    public final List<String> messages = new ArrayList<>();

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** An op has every permission. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public boolean isOp() {
        return op;
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> infos = new LinkedHashSet<>();
        for (String permission : permissions) infos.add(new PermissionAttachmentInfo(permission));
        return infos;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public World getWorld() {
        return world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Before 1.9 a player had one hand: the main hand. */
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }
}
