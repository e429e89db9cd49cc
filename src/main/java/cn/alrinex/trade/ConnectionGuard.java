/*
 * Tracks a single login attempt and rebuilds the game's UI state when the connection has to be
 * reset. beginConnect records the start time and calls the static login. checkConnection then
 * reports the result, showing a reconnect prompt on failure. restartGame tears the session down
 * and clears connected, which is the only way shown to allow a new beginConnect.
 */
package cn.alrinex.trade;

public final class ConnectionGuard {
    public GameCanvas game;
  public long startTime;
  public int timeout = 10000;
  public boolean connecting;
  public boolean connected;

  public ConnectionGuard(GameCanvas game) {
    this.game = game;
  }

  /**
   * Does nothing while connected is true, so repeated calls after a successful login have no
   * effect.
   */
  public final void beginConnect() {
    if (!this.connected) {
      this.connecting = true;
      this.startTime = System.currentTimeMillis();
      this.connected = GameCanvas.login();
      // ready is the inverse of the login result, so it is set only when login failed.
      GameCanvas.ready = !this.connected;
    }
  }

  /**
   * The handler is stopped and running cleared before every panel is replaced. initObjects and
   * clearChannels then run on the fresh objects, and state 4 is entered last so the message with
   * errorCode appended shows on the rebuilt screen.
   */
  public final void restartGame(int errorCode) {
    this.game.resetHandler();
    this.game.setRunning(false);
    this.game.blocked = false;
    if (GameMenu.menuActive) {
      this.game.startTask((byte) 0);
    }

    this.game.chatPanel = new TextPageScreen(this.game);
    this.game.itemGrid = new ItemGridPanel2(this.game);
    this.game.bagPanel = new OptionListPanel(this.game);
    this.game.dialogBox = new ListPanel(this.game);
    this.game.dialogs = new TooltipPanel(this.game);
    this.game.messageBox = new MessageBox2(this.game);
    this.game.confirmDialog = new ActionMenu2(this.game);
    this.game.choiceDialog = new ItemActionMenu(this.game);
    this.game.buttonBar = new PageMenu(this.game);
    this.game.particles = new MessageBox(this.game);
    this.game.session = null;
    GameCanvas.confirmed = false;
    if (this.game.camera != null) {
      this.game.camera.value = 0;
      this.game.camera = null;
    }

    this.game.isRewardClaimed = true;
    this.game.cooldown = 0;
    this.game.remainingMinutes = 0;
    this.game.isConnected = false;
    this.game.canSwipe = false;
    // Clearing connected is what lets beginConnect attempt a login again.
    this.connected = false;
    this.game.initObjects();
    this.game.menuPanel.clearChannels();
    System.gc();
    this.game.setState((byte) 4);
    this.game.messageBox.post("\u0110\u1ed5i nh\u00e2n v\u1eadt m\u00e1y b\u1ecb treo. L\u1ed7i d\u1ecbch thu\u1eadt v\u1eabn hi\u1ec3n th\u1ecb ti\u1ebfng trung.!"
        + errorCode, (byte) 0);
    // Menu music restarts only when the state at index 1 is enabled and the stored setting at
    // primaryBuffers[1][6] is zero.
    if (GameConstants.enabledStates[1] && GameConstants.primaryBuffers[1][6] == 0) {
      this.game.musicPlayer.stop();
      this.game.musicPlayer.load("music/1.mid");
      this.game.musicPlayer.play();
    }
  }

  /**
   * Always ends the connecting phase. On failure it shows a reconnect prompt and returns false;
   * otherwise it returns true.
   */
  public final boolean checkConnection() {
    this.connecting = false;
    if (!this.connected) {
      this.game.messageBox.setContent("Ko th\u1ec3 k\u1ebft n\u1ed1i,c\u00f3 k\u1ebft n\u1ed1i l\u1ea1i ko?",
          (byte) 2, (byte) 7);
      return false;
    } else {
      GameClient client = GameCanvas.netClient;
      return true;
    }
  }
}
