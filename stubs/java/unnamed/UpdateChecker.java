// Stand-in for the OPPO app-store update SDK (not served here): only the members the app calls.
// No OPPO store exists here, so no store version is ever found and the app's in-app download runs;
// openStorePage has no store to open.
package unnamed;

import android.content.Context;

public class UpdateChecker {
    public static class VersionInfo {
        private final Integer versionCode;

        public VersionInfo(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public Integer getVersionCode() {
            return versionCode;
        }
    }

    public static class Result {
        private final VersionInfo data;

        public Result(VersionInfo data) {
            this.data = data;
        }

        public VersionInfo getData() {
            return data;
        }
    }

    public Result checkForUpdate(Context context) {
        return null;
    }

    public static void openStorePage(Context context) {
    }
}
