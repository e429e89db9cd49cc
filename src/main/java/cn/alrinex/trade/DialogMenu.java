/*
 * Drives a full-screen dialog screen for script type 30 that shows a title, a wrapped description
 * and a three-row choice list with up and down arrows. open loads parallel per-page arrays and
 * switches the game to state 19. paint then draws the page at index each frame, and handleTouch
 * maps taps to the back button, the arrows or a row. Choice entries are text commands that
 * runCommand dispatches on their first letter: F opens a sub-dialog from arrays stored earlier by
 * setLists, L changes game state, and S sends a two-byte packet.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;

public final class DialogMenu implements GameConstants {
    GameCanvas game;
  byte[] script;
  String[] titles;
  String[] descriptions;
  int[][] optionValues;
  String[] options;
  String[][] optionLists;
  String[][] optionDescs;
  String[] headers;
  String[] footers;
  String[][] bodyLists;
  String[][] leftLists;
  String[][] rightLists;
  String[][] choices;
  String[][] choiceScripts;
  String[][] extraRows;
  String[][] extraLists;
  byte[][] flagLists;
  /**
   * index picks the page in every parallel array; selected is the highlighted choice row on that
   * page.
   */
  byte index;
  byte page;
  byte selected;

  public DialogMenu(GameCanvas game) {
    this.game = game;
  }

  /**
   * Commands are '&'-separated; for example S&12&3&4 sends opcode 12 followed by bytes 3 and 4.
   * Any other first letter is ignored.
   */
  private void runCommand(String command) {
    switch (command.charAt(0)) {
      case 'F': {
        // F reuses headers and footers from setLists and takes entry listIndex of rightLists and
        // extraRows as the single page's choices and their scripts.
        byte listIndex = (byte) Integer.parseInt(Painter.splitString(command, "&")[1]);
        this.open(new byte[]{30}, this.headers, this.footers, new String[][]{this.rightLists[listIndex]},
            new String[][]{this.extraRows[listIndex]});
        break;
      }
      case 'L':
        // The state number starts at character 3 and runs to the first '&', or to the end when
        // there is none.
        int amp = command.indexOf('&');

        byte state;
        if (amp != -1) {
          state = (byte) Integer.parseInt(command.substring(3, amp));
        } else {
          state = (byte) Integer.parseInt(command.substring(3));
        }

        this.game.setState(state);
        break;
      case 'S':
        String[] parts = Painter.splitString(command, "&");
        int opcode = Integer.parseInt(parts[1]);
        byte firstValue = (byte) Integer.parseInt(parts[2]);
        byte secondValue = (byte) Integer.parseInt(parts[3]);
        // The dialog is marked finished before the packet goes out.
        this.game.markFinished();
        Packet packet = new Packet(opcode);
        packet.writeByte(firstValue);
        packet.writeByte(secondValue);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

  }

  /**
   * Hit tests run in a fixed order and the first match wins: back button at the bottom right, then
   * the up arrow, then the down arrow, then the visible rows.
   */
  public final void handleTouch(int touchX, int touchY) {
    int first = 0;
    int buttonWidth;
    int buttonHeight;
    switch (this.script[this.index]) {
      case 30: {
        javax.microedition.ui.Image arrow = GameCanvas.loadIcon(905);
        buttonWidth = GameCanvas.loadIcon(815).getWidth();
        buttonHeight = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(touchX, touchY, GameCanvas.screenWidth - 5 - buttonWidth,
            GameCanvas.screenHeight - buttonHeight, buttonWidth, buttonHeight)) {
          // open stores a single back command in options, so this guard passes only while index is
          // 0.
          if (this.options != null && this.index < this.options.length) {
            this.runCommand(this.options[this.index]);
          }
          break;
        }

        if (GameUtil.isInsideInclusive(touchX, touchY, GameCanvas.screenWidth - arrow.getWidth() >> 1,
            (GameCanvas.screenHeight >> 1) + 20 - (arrow.getHeight() >> 1), arrow
                .getWidth(), arrow.getHeight())) {
          // The up arrow wraps, so from row 0 the selection moves to the last choice.
          if (--this.selected < 0) {
            this.selected = (byte) (this.choices[this.index].length - 1);
          }
          break;
        }

        if (GameUtil.isInsideInclusive(touchX, touchY, GameCanvas.screenWidth - arrow.getWidth() >> 1,
            (GameCanvas.screenHeight >> 1) + 120 + arrow.getHeight(), arrow.getWidth(),
            arrow.getHeight())) {
          // The down arrow wraps from the last choice back to row 0.
          if (++this.selected > this.choices[this.index].length - 1) {
            this.selected = 0;
          }
          break;
        }

        int listTop = (GameCanvas.screenHeight >> 1) + 40;
        if (this.choices[this.index].length > 3) {
          // The window keeps the selected row as the last of three. For example, selected 5 gives
          // first 3, showing rows 3 to 5; paint uses the same formula.
          first = Math.max(0, this.selected - 3 + 1);
        }
        for (int row = first; row < first + 3 && row < this.choices[this.index].length; ++row) {
          // Each row is 30 pixels high, starts 5 pixels above listTop and spans the screen width
          // minus 18-pixel margins on both sides.
          if (GameUtil.isInsideInclusive(touchX, touchY, 18, (row - first)
              * 30 + listTop - 5, GameCanvas.screenWidth - 36, 30)) {
            // A tap on the already highlighted row runs that row's script; a tap on another
            // visible row only highlights it.
            if (this.selected == row) {
              if (this.choiceScripts != null && this.index < this.choiceScripts.length &&
                  this.choiceScripts[this.index] != null && this.selected < this.choiceScripts[this.index].length) {
                this.game.markFinished();
                this.runCommand(this.choiceScripts[this.index][this.selected]);
              }
            } else if (this.selected != row - first) {
              this.selected = (byte) row;
            }
            break;
          }
        }
      }
      default:
    }
  }

  /**
   * Resets page and selection, installs the default back command, clears the option tables and
   * enters state 19. The given arrays are stored as references, not copied.
   */
  public final void open(byte[] script, String[] titles, String[] descriptions, String[][] menuOptions,
                         String[][] scripts) {
    String[] backOptions = new String[]{ActionMenu.defaultStateCommand()};
    this.index = 0;
    this.page = 0;
    this.selected = 0;
    this.script = script;
    this.titles = titles;
    this.descriptions = descriptions;
    this.options = backOptions;
    this.optionLists = null;
    this.optionDescs = null;
    this.optionValues = null;
    this.choices = menuOptions;
    this.choiceScripts = scripts;
    this.extraLists = null;
    this.flagLists = null;
    this.game.setState((byte) 19);
  }

  /**
   * Fields are filled by position: the third and fourth arrays go to bodyLists and leftLists, and
   * the fifth and sixth go to rightLists and extraRows, which the F command reads.
   */
  public final void setLists(String[] headers, String[] footers, String[][] leftLists, String[][] rightLists,
                             String[][] leftExtra, String[][] rightExtra) {
    this.headers = headers;
    this.footers = footers;
    this.bodyLists = leftLists;
    this.leftLists = rightLists;
    this.rightLists = leftExtra;
    this.extraRows = rightExtra;
  }

  /**
   * Always returns false. The layout runs top-down, with y advanced after each band.
   */
  public final boolean paint() {
    int y = 0;
    int count;
    switch (this.script[this.index]) {
      case 30: {
        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image divider = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image arrow = GameCanvas.loadIcon(905);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        byte top = 0;
        y = top + 0;
        // The tile count rounds up. For example, width 240 with a 100-pixel tile gives 2 full
        // tiles plus 1 partial tile, 3 in all.
        count = GameCanvas.screenWidth / background.getWidth();
        int end;
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
          ++count;
        }

        // tile the header background across the screen width
        for (end = 0; end < count; ++end) {
          GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(), 3,
              background.getWidth() * end + 0, y, 20);
        }

        Painter.drawTextColored("\u0110\u1ed1i tho\u1ea1",
            GameCanvas.screenWidth - 36 >> 1, y + (background.getHeight() - 20 >> 1), (byte) 1, 20);
        y += background.getHeight() + 10;
        Painter.drawRichText(this.titles[this.index], 18, y, (byte) -1, (byte) 1);
        y += 30;
        // The description scrolls within the space from the current y down to mid-screen.
        count = GameCanvas.screenHeight >> 1;
        Painter.drawScrollableList(18, y, count - y,
            Painter.wrapText(this.descriptions[this.index], GameCanvas.screenWidth - 36), 0, (byte) -1);
        y = GameCanvas.screenHeight >> 1;
        GameUtil.drawImage(GameCanvas.graphics2, divider, GameCanvas.screenWidth - divider.getWidth() >> 1,
            (divider.getHeight() >> 1) + y, 20);
        y += 20;
        if (this.choices != null && this.choices[this.index] != null && this.choices[this.index].length > 0) {
          // The arrow bobs by one pixel as animFrame/4 alternates between even and odd.
          GameUtil.drawImageRegion(GameCanvas.graphics2, arrow, 0, 0, arrow
                  .getWidth(), arrow.getHeight(), 0,
              GameCanvas.screenWidth - arrow.getWidth() >> 1, y - (arrow
                  .getHeight() >> 1) + GameCanvas.animFrame / 4 % 2, 20);
        }

        y += 20;
        String[] visible = new String[3];
        // Only three slots are shown; unused slots stay null when fewer choices remain.
        int first = Math.max(0, this.selected - 3 + 1);
        end = first + 3;
        if (this.choices == null || this.choices[this.index] == null) {
          end = first;
        } else if (end > this.choices[this.index].length) {
          end = this.choices[this.index].length;
        }

        for (int row = first; row < end; ++row) {
          visible[row - first] = this.choices[this.index][row];
        }

        int listWidth = GameCanvas.screenWidth - 36;
        byte selectedRow = this.selected;
        String[][] allChoices = this.choices;
        byte currentIndex = this.index;
        // The list height of 90 equals three 30-pixel rows, matching the hit boxes in handleTouch.
        Painter.drawMenuList(visible, 18, y, listWidth, 90, selectedRow, (byte) first);
        if (this.choices != null && this.choices[this.index] != null && this.choices[this.index].length > 0) {
          GameUtil.drawImageRegion(GameCanvas.graphics2, arrow, 0, 0, arrow
                  .getWidth(), arrow.getHeight(), 3,
              GameCanvas.screenWidth - arrow.getWidth() >> 1, y + 120 - arrow
                  .getHeight() - GameCanvas.animFrame / 4
                  % 2, 20);
        }
      }
      default:
    }

    // Status icons are drawn after the switch, so they appear for every script type.
    Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
        GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    return false;
  }
}
