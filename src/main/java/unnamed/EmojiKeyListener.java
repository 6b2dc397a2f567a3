/*
 * KeyListener wrapper that gives key-down events to an EmojiKeyHandler first. Every other event,
 * and any key-down the handler does not consume, goes to the wrapped listener. Subclasses can
 * override the handler's method, and the one-argument constructor supplies the default handler.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final EmojiKeyHandler emojiHandler;

    public EmojiKeyListener(KeyListener delegate, EmojiKeyHandler emojiHandler) {
        this.delegate = delegate;
        this.emojiHandler = emojiHandler;
    }

    /**
     * Default handler; a subclass may override handleKey to change which key-downs are
     * intercepted.
     */
    public static class EmojiKeyHandler {
        public boolean handleKey(Editable editable, int keyCode, KeyEvent event) {
            return androidx.emoji2.text.c.g(editable, keyCode, event);
        }
    }


    public EmojiKeyListener(KeyListener keyListener) {
        this(keyListener, new EmojiKeyHandler());
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int i) {
        delegate.clearMetaKeyState(view, editable, i);
    }

    @Override
    public int getInputType() {
        return delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        // Short-circuit: the delegate sees the key-down only when the handler returns false, so a
        // consumed key is never handled twice.
        return (emojiHandler.handleKey(editable, i, keyEvent)) || delegate.onKeyDown(view, editable, i, keyEvent);
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return delegate.onKeyUp(view, editable, i, keyEvent);
    }
}
