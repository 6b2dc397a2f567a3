// Stand-in for Mapbox Common (not served here): only the members this app calls. Holds the
// access token the app sets; nothing here sends it anywhere.
package com.mapbox.common;

public final class MapboxOptions {
    private static volatile String accessToken = "";

    private MapboxOptions() {}

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
