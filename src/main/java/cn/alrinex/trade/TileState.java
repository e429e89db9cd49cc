/*
 * Holds per-slot state in parallel arrays, all created by the constructor with length size; index
 * i in each array describes the same slot. resetTimers zeroes timers and hits for every slot and
 * leaves the other arrays unchanged.
 */
package cn.alrinex.trade;

public final class TileState {
  public GameCanvas owner;

  public byte size;

  public int[] levels;

  public int[] counts;

  public int[] timers;

  public int[] hits;

  public int[] values;

  public int[] flags;

  public boolean[] active;

  public TileState(GameCanvas owner, byte size) {
    this.owner = owner;
    this.size = size;

    this.levels = new int[size];
    this.counts = new int[size];
    this.timers = new int[size];
    this.hits = new int[size];
    this.values = new int[size];
    this.flags = new int[size];
    this.active = new boolean[size];
  }

  public final void resetTimers() {
    for (byte b = 0; b < this.size; b++) {
      this.timers[b] = 0;
      this.hits[b] = 0;
    }
  }
}
