/*
 * Callback for session updates and session end, extending KeyEventSource.
 */
package unnamed;

public interface SessionCallback extends KeyEventSource {
    void onSessionUpdate(SessionEvent event, SessionState state);

    void onSessionEnd();
}
