/*
 * Builds the layer, source and renderer objects for the location puck from option objects.
 * createModelLayer copies each numeric option list into a new list of doubles and parses each
 * optional JSON expression string into a Value, throwing MapboxLocationComponentException on bad
 * input. createModelSource applies the same list conversion to orientation and requires a
 * non-empty model URL. The model layer is given the same source id that createModelSource assigns,
 * which pairs the two.
 */
package unnamed;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.Value;
import com.mapbox.maps.MapboxLocationComponentException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Factory class for all layers used for location component indication.
 */
public final class LocationLayerFactory {

  /**
   * Location layer factory instance initialized as a static field.
   */
  public static final LocationLayerFactory INSTANCE = new LocationLayerFactory();

  /**
   * Creates the location indicator layer.
   *
   * <p>
   * Provides a layer with an id of `mapbox-location-indicator-layer`.
   *
   * @return The location indicator layer
   */
  public final LocationIndicatorLayer createIndicatorLayer() {
    return new LocationIndicatorLayer("mapbox-location-indicator-layer");
  }

  /**
   * Creates a new {@link LocationIndicatorRenderer}
   *
   * @param renderer The options handed to the renderer
   * @param handler  A weak reference handed to the renderer
   * @return A location indicator renderer
   */
  public final LocationIndicatorRenderer createLocationProvider(LocationIndicatorOptions renderer, WeakReference handler) {
    return new LocationIndicatorRenderer(renderer, handler, null, 4, null);
  }

  /**
   * Creates the location model layer.
   *
   * @param options The model options
   * @return the model layer
   */
  public final ModelLayer createModelLayer(ModelPuckOptions options) {
    final Iterable backgroundEmissiveColor = options.getBackgroundEmissiveColor();
    // collectionSizeOrDefault presizes the list to the source's size when it is a Collection, and
    // to 10 otherwise.
    final Collection destination$ = new ArrayList(CollectionsKt.collectionSizeOrDefault(backgroundEmissiveColor, 10));
    final Iterator iterator = backgroundEmissiveColor.iterator();
    while (iterator.hasNext()) {
      final Number it = (Number) iterator.next();
      // Each number passes through floatValue before widening, so double inputs lose precision:
      // 0.1 becomes 0.10000000149011612.
      final double item$ = (double) it.floatValue();
      destination$.add(item$);
    }
    final List mutDoubles1 = (List) destination$;
    final Iterable backgroundOpacity = options.getBackgroundOpacity();
    final Collection destination$b = new ArrayList(CollectionsKt.collectionSizeOrDefault(backgroundOpacity, 10));
    final Iterator iterator2 = backgroundOpacity.iterator();
    while (iterator2.hasNext()) {
      final Number it2 = (Number) iterator2.next();
      final double item$b = (double) it2.floatValue();
      destination$b.add(item$b);
    }
    final List mutDoubles2 = (List) destination$b;
    final String backgroundEmissiveColorExpression = options.getBackgroundEmissiveColorExpression();
    Value mbxEmissiveColorExp = null;
    // A null string means no expression and leaves the Value null. A non-null string must parse,
    // or creation stops with an exception carrying the parser's error text.
    if (backgroundEmissiveColorExpression != null) {
      final Expected<String, Value> fromJson = Value.fromJson(backgroundEmissiveColorExpression);
      final String error$ = fromJson.getError();
      if (error$ != null) {
        final String aMsg = error$;
        throw new MapboxLocationComponentException(aMsg);
      }
      mbxEmissiveColorExp = fromJson.getValue();
      // Parsing can report neither an error nor a value. That case is also treated as a failure,
      // with a fixed message.
      if (mbxEmissiveColorExp == null) {
        throw new MapboxLocationComponentException("Error in parsing expression.");
      }
    }
    // Translation gets the same float-then-double conversion as the two background lists.
    final Iterable modelTranslation = options.getModelTranslation();
    final Collection destination$c = new ArrayList(CollectionsKt.collectionSizeOrDefault(modelTranslation, 10));
    final Iterator iterator3 = modelTranslation.iterator();
    while (iterator3.hasNext()) {
      final Number it3 = (Number) iterator3.next();
      final double item$c = (double) it3.floatValue();
      destination$c.add(item$c);
    }
    final List mutDoubles3 = (List) destination$c;
    // The shadow flags, opacity, emissive strength, scale factor and reference are read and passed
    // through unchanged.
    final boolean modelCastShadows = options.getModelCastShadows();
    final boolean modelReceiveShadows = options.getModelReceiveShadows();
    final double modelOpacity = options.getModelOpacity();
    // Same parse rules as the background expression: a null string is skipped, while an error or a
    // missing value throws.
    final String mbxEmissiveColorExpressionJson = options.getEmissiveColorExpression();
    Value mbxEmissiveColorExpression = null;
    if (mbxEmissiveColorExpressionJson != null) {
      final Expected<String, Value> fromJson = Value.fromJson(mbxEmissiveColorExpressionJson);
      final String error$ = fromJson.getError();
      if (error$ != null) {
        final String aMsg = error$;
        throw new MapboxLocationComponentException(aMsg);
      }
      mbxEmissiveColorExpression = fromJson.getValue();
      if (mbxEmissiveColorExpression == null) {
        throw new MapboxLocationComponentException("Error in parsing expression.");
      }
    }
    final ModelLayerMode modelEmissiveStrength = options.getModelEmissiveStrength();
    final double modelScaleFactor = options.getModelScaleFactor();
    // Emissive background follows the same rules, so malformed JSON here also aborts the whole
    // layer creation.
    final String mbxEmissiveBackground = options.getEmissiveBackground();
    Value mbxEmissiveBackgroundExpression = null;
    if (mbxEmissiveBackground != null) {
      final Expected<String, Value> fromJson = Value.fromJson(mbxEmissiveBackground);
      final String error$ = fromJson.getError();
      if (error$ != null) {
        final String aMsg = error$;
        throw new MapboxLocationComponentException(aMsg);
      }
      mbxEmissiveBackgroundExpression = fromJson.getValue();
      if (mbxEmissiveBackgroundExpression == null) {
        throw new MapboxLocationComponentException("Error in parsing expression.");
      }
    }
    final int modelColor = options.getModelColor();
    // Both the plain colour int and its optional expression are passed on; the expression is
    // parsed only when present.
    final String modelColorJson = options.getModelColorExpression();
    Value modelColorExpression = null;
    if (modelColorJson != null) {
      final Expected<String, Value> fromJson = Value.fromJson(modelColorJson);
      final String error$ = fromJson.getError();
      if (error$ != null) {
        final String aMsg = error$;
        throw new MapboxLocationComponentException(aMsg);
      }
      modelColorExpression = fromJson.getValue();
      if (modelColorExpression == null) {
        throw new MapboxLocationComponentException("Error in parsing expression.");
      }
    }
    final double modelColorIntensity = options.getModelColorIntensity();
    // Intensity also has a plain number and an optional parsed expression, and the expression
    // follows the same failure rules.
    final String modelColorIntensityJson = options.getModelColorIntensityExpression();
    Value modelColorIntensityExpression = null;
    if (modelColorIntensityJson != null) {
      final Expected<String, Value> fromJson = Value.fromJson(modelColorIntensityJson);
      final String error$ = fromJson.getError();
      if (error$ != null) {
        final String aMsg = error$;
        throw new MapboxLocationComponentException(aMsg);
      }
      modelColorIntensityExpression = fromJson.getValue();
      if (modelColorIntensityExpression == null) {
        throw new MapboxLocationComponentException("Error in parsing expression.");
      }
    }
    final ModelLayerReference modelReference = options.getModelReference();
    // The source id here equals the id createModelSource gives its ModelSource, which is what
    // links this layer to that source.
    return new ModelLayer("mapbox-location-model-layer", "mapbox-location-model-source",
        mutDoubles1, mutDoubles2, mbxEmissiveColorExp, mutDoubles3, modelCastShadows, modelReceiveShadows,
        modelOpacity, mbxEmissiveColorExpression, modelEmissiveStrength, modelScaleFactor, mbxEmissiveBackgroundExpression,
        modelColor, modelColorExpression,
        modelColorIntensity, modelColorIntensityExpression, modelReference);
  }

  /**
   * Creates location model3D renderer
   */
  public final ModelLayerRenderer createModelRenderer(ModelPuckOptions opts) {
    // The renderer receives this factory along with the options.
    return new ModelLayerRenderer(this, opts);
  }

  /**
   * Creates location model3D source
   */
  public final ModelSource createModelSource(ModelPuckOptions options) {
    // An empty URL is reported through ErrorLogger and yields null instead of a source, so callers
    // must handle a null return.
    if (options.getModelUrl().length() != 0) {
      final String modelUrl = options.getModelUrl();
      final Iterable modelOrientation = options.getModelOrientation();
      final Collection destination$w = new ArrayList(CollectionsKt.collectionSizeOrDefault(modelOrientation, 10));
      final Iterator iterator = modelOrientation.iterator();
      while (iterator.hasNext()) {
        final Number it = (Number) iterator.next();
        final double item$ = (double) it.floatValue();
        destination$w.add(item$);
      }
      final List modelOrientation1 = (List) destination$w;
      // Texture and rotation lists are passed through as returned, without the float conversion
      // applied to orientation.
      final List modelTexture = options.getModelTexture();
      final List modelRotation = options.getModelRotation();
      return new ModelSource("mapbox-location-model-source", modelUrl,
          modelOrientation1, modelTexture, modelRotation);
    }
    ErrorLogger.report("Model Url must not be empty!");
    return null;
  }

}
