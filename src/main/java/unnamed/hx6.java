/*
 * Declares D0, which takes a source and a byte count, plus S(). flush and close are redeclared
 * without throws IOException, so callers need not catch that exception.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface hx6 extends Closeable, Flushable {
  void D0(o80 source, long byteCount);

  @Override void flush();

  nt7 S();

  @Override void close();
}
