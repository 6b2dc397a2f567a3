/*
 * Returns the file for a named store under the application files directory; for example, "a.pb"
 * maps to filesDir/datastore/a.pb.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public abstract class DataStoreFiles {
    public static final File getDataStoreFile(Context context, String fileName) {
        File file = new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
        return file;
    }
}
