/*
 * Sends text written to it to Log.d under a fixed tag one line at a time. Characters are buffered
 * until a newline, flush or close.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {

    public final String tag;

    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    public final void flushLine() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override

    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override

    public void write(char[] cbuf, int off, int len) {
        // Newlines are never buffered; each one ends the current line. Because flushLine skips an
        // empty buffer, blank lines produce no log call.
        for (int i = 0; i < len; i++) {
            char c = cbuf[i + off];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }
}
