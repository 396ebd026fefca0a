package io.github.prisavik.spawnminer.objects;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Class containing a block place event and a block break event.
 * 
 */
public class EventContainer {
  /**
   * Both fields are public and start null until a caller assigns them.
   */
  public BlockPlaceEvent placeEvent;
  public BlockBreakEvent breakEvent;
}
