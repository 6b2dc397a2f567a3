/*
 * Installs named content read from an InputStream; canInstall reports whether installing is
 * possible.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamInstallable {
   boolean canInstall();

   void install(InputStream input, String name) throws IOException;
}
