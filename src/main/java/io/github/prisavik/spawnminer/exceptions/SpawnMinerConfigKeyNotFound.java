package io.github.prisavik.spawnminer.exceptions;

/**
 * Exception thrown when a called configuration key is not found.
 * 
 */
public class SpawnMinerConfigKeyNotFound extends Exception {

  /**
   * Exception is Serializable; a declared id stays fixed rather than being derived from the class
   * shape.
   */
  private static final long serialVersionUID = 1L;


}
