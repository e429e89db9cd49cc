/*
 * A thread whose run posts game.updateTask to game.uiHandler once and then ends.
 */
package cn.alrinex.trade;

final class PostThread extends Thread {
	final GameCanvas game;

	PostThread(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void run() {
		game.uiHandler.post(game.updateTask);
	}
}
