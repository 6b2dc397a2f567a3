// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls. A Style is
// a view of the map's current style contents.
package com.mapbox.maps;

import androidx.annotation.NonNull;

public final class Style extends MapboxStyleManager {

    Style(StyleState state) {
        super(state);
    }

    /** Called once a style has finished loading. */
    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
