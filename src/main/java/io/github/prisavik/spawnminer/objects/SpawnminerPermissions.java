/*
 * Pairs one permission string with an integer chance; a new instance starts with an empty string
 * and zero chance.
 */
package io.github.prisavik.spawnminer.objects;

/**
 * Object containing a permission/chance association.
 * 
 */


public class SpawnminerPermissions {
  public SpawnminerPermissions() {
    chance = 0;
    permString = "";
  }

  public int chance;
  public String permString;
}
