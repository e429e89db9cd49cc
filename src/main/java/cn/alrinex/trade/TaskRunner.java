/*
 * Acts on GameCanvas.bgTheme: 0 closes the battle menu, 1 and 2 create a new MenuScreen as
 * game.audio in mode 17 or 22, and other values do nothing.
 */
package cn.alrinex.trade;

import cn.alrinex.game.trade.MenuScreen;

final class TaskRunner implements Runnable {
	final GameCanvas game;

	TaskRunner(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void run() {
		switch (GameCanvas.bgTheme) {
		case 0:
			game.battleState.closeMenu();
			break;
		case 1:
			game.audio = new MenuScreen(game.getInstance());
			game.audio.setMode((byte) 17);
			break;
		case 2:
			game.audio = new MenuScreen(game.getInstance());
			game.audio.setMode((byte) 22);
		}

	}
}
