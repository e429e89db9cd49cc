/*
 * Persists player identity, two ids, counters and both primary byte buffers in a single record of
 * the PLAYER record store. load and save use the same field order and the buffers' current
 * lengths, so a change to one must be matched in the other. A failed load rewrites the record from
 * the values currently in memory.
 */
package cn.alrinex.trade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
  public long areaId;
  public long lineId;
  public long totalDeaths;
  public long lastLogin;
  public short version;
  private GameCanvas game;
  public String playerName;
  public String accountId;
  public static int level;
  public static int coins;
  public static int gems;
  public static long lastSaveTime = 0L;

  public SaveData(GameCanvas game) {
    this.playerName = "";
    this.accountId = "";
    this.version = 0;
    this.game = game;
  }

  /**
   * Returns true both after reading data and when the store or record is empty. It returns false
   * only when reading throws, in which case save overwrites the record with the current in-memory
   * values.
   */
  public final boolean load() {
    javax.microedition.storage.RecordStore store = null;
    try {
      store = javax.microedition.storage.RecordStore.open("PLAYER");
      if (store.getNumRecords() <= 0) {
        store.close();
        return true;
      } else {

        byte[] data;
        if ((data = store.getRecord()).length == 0) {
          store.close();
          return true;
        } else {
          ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
          DataInputStream in = new DataInputStream(byteIn);
          // Order must mirror save: two UTF strings, then five longs, with lastSaveTime fourth.
          this.playerName = in.readUTF();
          this.accountId = in.readUTF();
          this.areaId = in.readLong();
          this.lineId = in.readLong();
          this.totalDeaths = in.readLong();
          lastSaveTime = in.readLong();
          this.lastLogin = in.readLong();

          int i;
          // The buffers' lengths decide how many bytes are read, so a shorter record throws and
          // takes the catch path.
          for (i = 0; i < GameConstants.primaryBuffers[0].length; ++i) {
            GameConstants.primaryBuffers[0][i] = in.readByte();
          }

          for (i = 0; i < GameConstants.primaryBuffers[1].length; ++i) {
            GameConstants.primaryBuffers[1][i] = in.readByte();
          }

          in.close();
          byteIn.close();
          store.close();
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      closeQuietly(store);
      this.save();
      return false;
    }
  }

  public final void save() {
    javax.microedition.storage.RecordStore store = null;
    try {
      store = javax.microedition.storage.RecordStore.open("PLAYER");
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteOut);
      out.writeUTF(this.playerName);
      out.writeUTF(this.accountId);
      out.writeLong(this.areaId);
      out.writeLong(this.lineId);
      out.writeLong(this.totalDeaths);
      out.writeLong(lastSaveTime);
      out.writeLong(this.lastLogin);

      int i;
      for (i = 0; i < GameConstants.primaryBuffers[0].length; ++i) {
        out.writeByte(GameConstants.primaryBuffers[0][i]);
      }

      for (i = 0; i < GameConstants.primaryBuffers[1].length; ++i) {
        out.writeByte(GameConstants.primaryBuffers[1][i]);
      }

      // Only one record is kept: it is replaced when one exists, otherwise added.
      if (store.getNumRecords() > 0) {
        store.setRecord(byteOut.toByteArray(), byteOut.toByteArray().length);
      } else {
        store.addRecord(byteOut.toByteArray(), byteOut.toByteArray().length);
      }

      out.close();
      store.close();
    } catch (Exception e) {
      // A failed save marks lastSaveTime as -1, and that value is written by the next successful
      // save unless something resets it.
      lastSaveTime = -1L;
      closeQuietly(store);
    }
  }

  /**
   * Closes the store if it was opened and ignores any error from closing.
   */
  private static void closeQuietly(javax.microedition.storage.RecordStore store) {
    if (store != null) {
      try {
        store.close();
      } catch (Exception ignored) {
      }
    }
  }
}
