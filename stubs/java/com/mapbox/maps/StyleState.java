// Stand-in for the Mapbox Maps SDK (not served here): the contents of one loaded style, shared
// by the map and the Style handed to callbacks. Nothing is drawn from it.
package com.mapbox.maps;

import com.mapbox.bindgen.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class StyleState {
    final String uri;
    boolean loaded;
    /** Source id to its properties (a Value map) or its custom source options. */
    final LinkedHashMap<String, Object> sources = new LinkedHashMap<>();
    /** Layers bottom to top; each is the property map the layer was added with. */
    final List<HashMap<String, Value>> layers = new ArrayList<>();

    StyleState(String uri) {
        this.uri = uri;
    }

    int indexOfLayer(String layerId) {
        for (int i = 0; i < layers.size(); i++) {
            Value id = layers.get(i).get("id");
            if (id != null && layerId.equals(id.getContents())) {
                return i;
            }
        }
        return -1;
    }
}
