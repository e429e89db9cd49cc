package cn.alrinex.trade;

import com.alvito.libgame3.LoginCallback;

final class LoginListener implements LoginCallback {
	final GameCanvas game;

	LoginListener(GameCanvas game) {
		this.game = game;
	}

	@Override
	public final void onSuccess(final String profile, final String token) {
		// The callback is ignored while the effect layer is busy, when profile is null, or when
		// canLogin is false.
		if (!game.effectLayer.busy && profile != null && game.effectLayer.canLogin()) {
			game.markFinished();
			game.accountData.userId = profile;
			GameCanvas.netClient.sendLogin(game.accountData.userId, "1111111", GameClient.getDeviceInfo(), true);
		}
	}
}
