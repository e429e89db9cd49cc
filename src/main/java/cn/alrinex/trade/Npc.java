/*
 * Represents one NPC placed on the map from a server packet. It draws the NPC's name and an action
 * marker above it and handles the server's replies to interaction. The constructor reads fields in
 * a fixed packet order and loads the animation file. draw runs per frame using camera offsets.
 * handleMessage subtype 1 replaces the option set and hands a one-page dialog table to the
 * animator, while subtypes 2 and 3 post an optional alert and switch to state 20.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;

public final class Npc {
  public byte level;
  public short posX;
  public short posY;
  public short height = 16;
  public GameCanvas game;
  public String typeName = "NPC";
  public String name;
  public String displayName;
  public String tip;
  public short group;
  public short animId;
  public short[] anchors = new short[3];
  public short[] offsets = new short[3];
  public byte action;
  public byte extra;
  public byte mode;
  public AnimationPlayer animation;
  public String notice;
  public String greeting;
  public String[] options;
  public byte[] optionLevels;

  /**
   * The read order must match the packet layout exactly: short, string, short, two tile bytes,
   * string, two bytes, short, byte, string. The tile bytes are converted to pixel positions.
   */
  public Npc(GameCanvas game, Packet packet) {
    this.game = game;
    this.group = packet.readShort();
    this.name = packet.readString();
    this.displayName = this.name;
    this.animId = packet.readShort();
    this.posX = MapManager.tileToPixel(packet.readByte());
    this.posY = MapManager.tileToPixel(packet.readByte());
    this.greeting = packet.readString();
    this.action = packet.readByte();
    this.extra = packet.readByte();
    this.height = packet.readShort();
    this.level = packet.readByte();
    this.notice = packet.readString();
    // The path comes from animId; for example, 12 gives ani/12.k.
    this.animation = this.game.resources.loadAnimation(new StringBuffer()
        .append("ani/").append(this.animId).append(".k").toString());
    this.animation.setSequence(this.anchors, (short) 7);
  }

  /**
   * Maps actions 1 to 4 onto consecutive effect ids 6003 to 6006; any other value gives 0.
   */
  private static short effectIdFor(int action) {
    short effectId;
    switch (action) {
      case 1:
        effectId = 6003;
        break;
      case 2:
        effectId = 6004;
        break;
      case 3:
        effectId = 6005;
        break;
      case 4:
        effectId = 6006;
        break;
      default:
        effectId = 0;
        break;
    }

    return effectId;
  }

  public final void draw() {
    // Off-screen NPCs are skipped before any drawing.
    if (GameCanvas.isVisible(this.posX, this.posY, 25, 40)) {
      int baseY = this.posY - 60;

      String label;
      if (this.name != null) {
        label = this.name;
        int screenX = this.posX - GameCanvas.cameraX;
        javax.microedition.ui.TextFont font = GameConstants.clearColor;
        // The label is offset from posX by half of the name width minus the width of a fixed
        // six-character string.
        int textX = screenX - (javax.microedition.ui.TextFont.stringWidth(this.name) - javax.microedition.ui.TextFont
            .stringWidth("|00|00") >> 1);
        font = GameConstants.clearColor;
        Painter.drawColoredText(label, textX, baseY - 20 - GameCanvas.cameraY,
            (byte) 1, 20);
      }

      // Actions 0 and 5 draw no marker. Action 6 draws a blinking icon cycle, and any other action
      // plays the effect animation chosen by effectIdFor.
      if (this.action != 5 && this.action != 0) {
        if (this.action == 6) {
          int iconBaseY = baseY - 20;
          int iconX = this.posX - GameCanvas.cameraX;
          int iconY = iconBaseY - GameCanvas.cameraY;
          // animFrame/2 mod 10 selects a phase. Phases 0 and 4 show one icon, 1 and 3 show
          // another, 2 layers two icons, and 5 to 9 draw nothing, which makes the marker blink.
          switch ((GameCanvas.animFrame / 2) % 10) {
            case 0:
            case 4:
              GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(615), iconX, iconY, 9);
              return;
            case 1:
            case 3:
              GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(625), iconX, iconY, 9);
              return;
            case 2:
              GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(635), iconX, iconY, 9);
              GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(625), iconX, iconY, 9);
            default:
              break;
          }
        } else {
          int effectY = baseY - 15;
          // The shared effect animation is driven with this NPC's own offsets array, so each NPC
          // keeps its own frame position.
          this.game.loadAnimation(effectIdFor(this.action)).setSequence(this.offsets, (short) 0);
          this.game.loadAnimation(effectIdFor(this.action)).drawFrame(this.posX - GameCanvas.cameraX,
              effectY - GameCanvas.cameraY, this.offsets, false);
          this.game.loadAnimation(effectIdFor(this.action)).advance(this.offsets);
        }

      }
    }
  }

  public final void handleMessage(Packet msg, byte subType) {
    switch (subType) {
      case 1: {
        if (msg.readBoolean()) {
          String text = msg.readString();
          this.game.messageBox.post(text, (byte) 0);
        }

        byte newMode = msg.readByte();
        String newName = msg.readString();
        String newTip = msg.readString();
        // count is a byte, and each option arrives as a label string followed by its level byte.
        byte count = msg.readByte();
        String[] labels = new String[count];
        byte[] levels = new byte[count];

        for (int i = 0; i < count; ++i) {
          labels[i] = msg.readString();
          levels[i] = msg.readByte();
        }

        // Fields are replaced only after the whole list has been read.
        this.mode = newMode;
        this.displayName = newName;
        this.tip = newTip;
        this.options = labels;
        this.optionLevels = levels;
        short actorData = GameCanvas.player.targetId;
        // While confirmed is set, the new options are still stored, but no dialog is built and
        // only a console line is printed.
        if (!GameCanvas.confirmed) {
          byte[] types = new byte[]{30};
          String[] names = new String[]{this.displayName};
          String[] tips = new String[]{this.tip};
          String[] commands = new String[1];
          String command;
          // Mode -1 makes the dialog's back command return to the default state; any other mode
          // builds a teleport command for this NPC's group.
          if (this.mode == -1) {
            command = ActionMenu.defaultStateCommand();
          } else {
            command = ActionMenu.teleportCommand(this.group, this.mode);
          }

          commands[0] = command;
          String[][] optionTable = new String[1][];
          int optionCount;
          String[] optionCopy = new String[optionCount = this.options.length];

          for (int j = 0; j < optionCount; ++j) {
            optionCopy[j] = this.options[j];
          }

          optionTable[0] = optionCopy;
          String[][] levelTable = new String[1][];
          String[] levelCommands = new String[this.optionLevels.length];

          // Each option becomes a T command carrying the player's targetId and that option's
          // level; for example, target 7 with level 2 gives T:7&2.
          for (int i = 0; i < this.optionLevels.length; ++i) {
            StringBuffer sb = new StringBuffer();
            String entry = sb.append("T:").append(actorData).append("&")
                .append(this.optionLevels[i]).toString();
            levelCommands[i] = entry;
          }

          levelTable[0] = levelCommands;
          this.game.animator.setMenuData(types, names, tips, commands, null, null, null, optionTable, levelTable,
              null, null);
          break;
        } else {
          System.out.println("\u6218\u6597\u4e2d\uff0c\u65e0\u6cd5NPC\u4ea4\u4e92");
          return;
        }
      }
      case 2:
      case 3:
        if (msg.readBoolean()) {
          String alert = msg.readString();
          this.game.messageBox.post(alert, (byte) 0);
        }

        // Both subtypes end in state 20 whether or not an alert was sent.
        this.game.setState((byte) 20);
        break;
      default:
    }
  }
}
