/*
 * Calls game.tick() about every 70 ms for as long as game.inputClosed stays true; an interrupted
 * sleep is logged and the loop goes on.
 */
package cn.alrinex.trade;

final class GameLoop implements Runnable {
	final GameCanvas game;

	GameLoop(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void run() {
		while (game.inputClosed) {
			game.tick();
			
			try {
				Thread.sleep(70L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
}
