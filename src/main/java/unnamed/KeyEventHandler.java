/*
 * Declares key-down and key-up callbacks, each taking a KeyEvent and returning a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler extends KeyEventSource {
	boolean onKeyDown(KeyEvent event);
	
	boolean onKeyUp(KeyEvent event);
}
