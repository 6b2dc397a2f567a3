/*
 * Forwards playback commands to a PlayerSession, either requesting action 16 or storing and
 * applying the new state, and resets the stored state to IDLE on disconnect.
 */
package unnamed;

import android.os.Bundle;

public final class ControllerCallback extends ActionHandler {
	public final PlayerSession session;

	public ControllerCallback(PlayerSession session, int state, Bundle params) {
		super(session, state, null);
		this.session = session;
	}

	@Override
	public final void onCommand(PlaybackState newState) {
		// When the session is both ready and active, the incoming state is neither stored nor
		// applied.
		if (session.isReady() && PlayerSession.isActive(session)) {
			PlayerSession.requestAction(session, 16);
			return;
		}

		session.stateHolder.update(newState);
		session.applyState(newState);
	}

	@Override
	public final boolean onDisconnect() {
		session.stateHolder.update(PlaybackState.IDLE);
		return true;
	}
}
