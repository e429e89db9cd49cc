/*
 * A logout callback that holds the game canvas; both success and error do nothing.
 */
package cn.alrinex.trade;

import com.alvito.libgame3.LogoutCallback;

final class LogoutListener implements LogoutCallback {
	final GameCanvas game;

	LogoutListener(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onError() {
	}
}
