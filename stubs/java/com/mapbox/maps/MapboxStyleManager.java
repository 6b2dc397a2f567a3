// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls, plus the
// few that the style DSL stand-in uses to add sources and layers. It keeps the sources and layers
// of the current style in lists; nothing is drawn.
package com.mapbox.maps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.ExpectedFactory;
import com.mapbox.bindgen.None;
import com.mapbox.bindgen.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapboxStyleManager {
    /** Replaced by the map when a new style starts loading. */
    StyleState state;

    MapboxStyleManager(StyleState state) {
        this.state = state;
    }

    @NonNull
    public String getStyleURI() {
        return state.uri;
    }

    public boolean isStyleLoaded() {
        return state.loaded;
    }

    @NonNull
    public Expected<String, None> addStyleSource(@NonNull String sourceId, @NonNull Value properties) {
        // Only checks that the properties form a map, whereas the SDK also rejects a source whose
        // type is missing or unknown.
        if (!(properties.getContents() instanceof Map)) {
            return ExpectedFactory.createError("Source properties must be a map");
        }
        return putSource(sourceId, properties);
    }

    @NonNull
    public Expected<String, None> addStyleCustomGeometrySource(@NonNull String sourceId,
            @NonNull CustomGeometrySourceOptions options) {
        // The options are only stored, and nothing here ever asks them for tile data, whereas the
        // SDK calls the source's fetch function for each tile it needs.
        return putSource(sourceId, options);
    }

    @NonNull
    public Expected<String, None> addStyleCustomRasterSource(@NonNull String sourceId,
            @NonNull CustomRasterSourceOptions options) {
        return putSource(sourceId, options);
    }

    public boolean styleSourceExists(@NonNull String sourceId) {
        return state.sources.containsKey(sourceId);
    }

    /**
     * Adds a layer from its property map, which must hold a string "id". Without a position the
     * layer goes on top.
     */
    @NonNull
    public Expected<String, None> addStyleLayer(@NonNull Value parameters, @Nullable LayerPosition position) {
        if (!(parameters.getContents() instanceof Map)) {
            return ExpectedFactory.createError("Layer parameters must be a map");
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Value> properties = new HashMap<>((Map<String, Value>) parameters.getContents());
        Value id = properties.get("id");
        // Only the id is checked here, whereas the SDK also rejects a layer without a valid type.
        if (id == null || !(id.getContents() instanceof String)) {
            return ExpectedFactory.createError("Layer is missing a string id");
        }
        String layerId = (String) id.getContents();
        if (state.indexOfLayer(layerId) >= 0) {
            return ExpectedFactory.createError("Layer " + layerId + " already exists");
        }
        int index = state.layers.size();
        if (position != null) {
            if (position.getAbove() != null) {
                int above = state.indexOfLayer(position.getAbove());
                if (above < 0) return ExpectedFactory.createError("Layer " + position.getAbove() + " does not exist");
                index = above + 1;
            } else if (position.getBelow() != null) {
                int below = state.indexOfLayer(position.getBelow());
                if (below < 0) return ExpectedFactory.createError("Layer " + position.getBelow() + " does not exist");
                index = below;
            } else if (position.getAt() != null) {
                index = Math.max(0, Math.min(position.getAt(), state.layers.size()));
            }
        }
        state.layers.add(index, properties);
        return ExpectedFactory.createNone();
    }

    public boolean styleLayerExists(@NonNull String layerId) {
        return state.indexOfLayer(layerId) >= 0;
    }

    /** The layers bottom to top. */
    @NonNull
    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> result = new ArrayList<>();
        for (HashMap<String, Value> layer : state.layers) {
            Value type = layer.get("type");
            result.add(new StyleObjectInfo(String.valueOf(layer.get("id").getContents()),
                    type == null ? "" : String.valueOf(type.getContents())));
        }
        return result;
    }

    @NonNull
    public Expected<String, Value> getStyleLayerProperties(@NonNull String layerId) {
        int index = state.indexOfLayer(layerId);
        if (index < 0) return ExpectedFactory.createError("Layer " + layerId + " does not exist");
        return ExpectedFactory.createValue(new Value(new HashMap<>(state.layers.get(index))));
    }

    @NonNull
    public Expected<String, None> setStyleLayerProperty(@NonNull String layerId, @NonNull String property,
            @NonNull Value value) {
        int index = state.indexOfLayer(layerId);
        if (index < 0) return ExpectedFactory.createError("Layer " + layerId + " does not exist");
        if (property.equals("id") || property.equals("type")) {
            return ExpectedFactory.createError("Property " + property + " cannot be changed");
        }
        state.layers.get(index).put(property, value);
        return ExpectedFactory.createNone();
    }

    private Expected<String, None> putSource(String sourceId, Object source) {
        if (state.sources.containsKey(sourceId)) {
            return ExpectedFactory.createError("Source " + sourceId + " already exists");
        }
        state.sources.put(sourceId, source);
        return ExpectedFactory.createNone();
    }
}
