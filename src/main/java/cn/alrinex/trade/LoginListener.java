package cn.alrinex.trade;

import com.alvito.libgame3.LoginCallback;

final class LoginListener implements LoginCallback {
	final GameCanvas game;

	LoginListener(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void onSuccess(final String profile, final String token) {
		// The callback is ignored while a connection is being made, when profile is null, or when
		// checkConnection fails.
		if (!game.effectLayer.connecting && profile != null && game.effectLayer.checkConnection()) {
			game.markFinished();
			game.accountData.playerName = profile;
			GameCanvas.netClient.sendLogin(game.accountData.playerName, "1111111", GameClient.getDeviceInfo(), true);
		}
	}
}
