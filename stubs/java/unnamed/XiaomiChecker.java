// Stand-in for the Xiaomi app-store update SDK (not served here): only the members the app calls.
// No Xiaomi store exists here, so no store version is ever found and the app's in-app download runs.
package unnamed;

import android.content.Context;

public class XiaomiChecker {
    public static class VersionInfo {
        private final Long versionCode;

        public VersionInfo(Long versionCode) {
            this.versionCode = versionCode;
        }

        public Long getVersionCode() {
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

    public Result fetchLatestVersion(Context context) {
        return null;
    }
}
