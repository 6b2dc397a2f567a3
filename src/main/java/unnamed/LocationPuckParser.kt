/*
 * Builds LocationSettings from XML attributes in two stages: first it picks a location puck by an
 * integer puck type, then it passes that puck and the remaining attributes to the settings
 * builder. Type 0 yields an image-based puck. Type 1 yields a 3D model puck whose properties all
 * come from attributes with fixed defaults. Any other value, including the unset default of -1,
 * yields the default puck. The TypedArray is read in both stages and recycled in finally, so it is
 * released even when the model puck's required URI is missing and an exception escapes.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.mapbox.maps.ImageHolder

object LocationPuckParser {

    fun parse(context: Context, attrs: AttributeSet?, scaleFactor: Float): LocationSettings {
        val typedArray = context.obtainStyledAttributes(attrs, LocationAttrs.attributes, 0, 0)
        try {
            // Read before the puck is chosen because it feeds both the default puck and the
            // builder's pulsingEnabled option.
            val pulsingEnabled = typedArray.getBoolean(LocationAttrs.pulsingEnabled, false)

            val locationPuck = when (typedArray.getInt(LocationAttrs.puckType, -1)) {
                0 -> {
                    // An unset image resource stays -1 and maps to null instead of an ImageHolder,
                    // so the puck receives null for each missing image.
                    val bearing = typedArray.getResourceId(LocationAttrs.bearingImage, -1).let {
                        if (it != -1) ImageHolder.from(it) else null
                    }
                    val topImage = typedArray.getResourceId(LocationAttrs.topImage, -1).let {
                        if (it != -1) ImageHolder.from(it) else null
                    }
                    val shadowImage = typedArray.getResourceId(LocationAttrs.shadowImage, -1).let {
                        if (it != -1) ImageHolder.from(it) else null
                    }
                    // Null when the attribute is unset.
                    val bearingImageUri = typedArray.getString(LocationAttrs.bearingImageUri)
                    val scale = typedArray.getFloat(LocationAttrs.scale, 1.0f)

                    ImageLocationPuck(
                        bearingImage = bearing,
                        topImage = topImage,
                        shadowImage = shadowImage,
                        bearingImageUri = bearingImageUri,
                        scale = scale,
                    )
                }

                1 -> {
                    // A 3D puck without a model URI is rejected here, before any other model
                    // attribute is read.
                    val modelUri = typedArray.getString(LocationAttrs.modelUri)
                        ?: throw IllegalArgumentException(
                            "model-uri must be specified in order to use 3d location puck."
                        )
                    // Vector attributes are assembled in a fixed order: position has two entries
                    // (X, Y), while rotation, translation and orientation have three (X, Y, Z).
                    // Unset rotation components default to 1.0, and orientation defaults to 0, 0,
                    // 90. The perspective mode and the anchor are enum constants looked up by the
                    // stored ordinal, so an integer outside the enum's range throws
                    // ArrayIndexOutOfBoundsException. The identifier falls back to "default",
                    // while the other optional strings stay null.
                    ModelLocationPuck(
                        modelUri = modelUri,
                        modelPosition = listOf(
                            typedArray.getFloat(LocationAttrs.modelPositionX, 0.0f),
                            typedArray.getFloat(LocationAttrs.modelPositionY, 0.0f),
                        ),
                        modelScale = typedArray.getFloat(LocationAttrs.modelScale, 1.0f),
                        modelRotation = listOf(
                            typedArray.getFloat(LocationAttrs.modelRotationX, 1.0f),
                            typedArray.getFloat(LocationAttrs.modelRotationY, 1.0f),
                            typedArray.getFloat(LocationAttrs.modelRotationZ, 1.0f),
                        ),
                        modelTextureUri = typedArray.getString(LocationAttrs.modelTextureUri),
                        modelTranslation = listOf(
                            typedArray.getFloat(LocationAttrs.modelTranslationX, 0.0f),
                            typedArray.getFloat(LocationAttrs.modelTranslationY, 0.0f),
                            typedArray.getFloat(LocationAttrs.modelTranslationZ, 0.0f),
                        ),
                        modelOrientation = listOf(
                            typedArray.getFloat(LocationAttrs.modelOrientationX, 0.0f),
                            typedArray.getFloat(LocationAttrs.modelOrientationY, 0.0f),
                            typedArray.getFloat(LocationAttrs.modelOrientationZ, 90.0f),
                        ),
                        modelCastShadows = typedArray.getBoolean(LocationAttrs.modelCastShadows, true),
                        modelReceiveShadows = typedArray.getBoolean(LocationAttrs.modelReceiveShadows, true),
                        modelPerspectiveMode = ScaleMode.values()[
                            typedArray.getInt(LocationAttrs.modelPerspectiveMode, ScaleMode.VIEWPORT.ordinal)
                        ],
                        modelRoughness = typedArray.getFloat(LocationAttrs.modelRoughness, 1.0f),
                        modelAmbientOcclusionUri = typedArray.getString(LocationAttrs.modelAmbientOcclusionUri),
                        modelNormalUri = typedArray.getString(LocationAttrs.modelNormalUri),
                        modelEmissionUri = typedArray.getString(LocationAttrs.modelEmissionUri),
                        emissionColor = typedArray.getColor(
                            LocationAttrs.emissionColor, Color.parseColor("#ffffff")
                        ),
                        modelEmissionTextureUri = typedArray.getString(LocationAttrs.modelEmissionTextureUri),
                        modelEmissionStrength = typedArray.getFloat(LocationAttrs.modelEmissionStrength, 0.0f),
                        roughnessTextureUri = typedArray.getString(LocationAttrs.roughnessTextureUri),
                        materialTextures = try {
                            // With the attribute unset, getResourceId returns 0 and
                            // getStringArray(0) throws, which the catch turns into an empty list;
                            // any other failure while loading the array also yields an empty list.
                            typedArray.resources
                                .getStringArray(
                                    typedArray.getResourceId(LocationAttrs.materialTextures, 0)
                                ).toList()
                        } catch (_: Exception) {
                            emptyList()
                        },
                        materialTexturesKeys = try {
                            // Read independently of materialTextures, so the two lists can differ
                            // in length if the resources do.
                            typedArray.resources
                                .getStringArray(
                                    typedArray.getResourceId(LocationAttrs.materialTexturesKeys, 0)
                                ).toList()
                        } catch (_: Exception) {
                            emptyList()
                        },
                        anchor = ElevationReference.values()[
                            typedArray.getInt(LocationAttrs.anchor, ElevationReference.GROUND.ordinal)
                        ],
                        identifier = typedArray.getString(LocationAttrs.identifier) ?: "default",
                        transitionLayerName = typedArray.getString(LocationAttrs.transitionLayerName),
                    )
                }

                else -> DefaultPuckFactory.create(pulsingEnabled)
            }

            // The chosen puck is passed in alongside a builder block that sets every other option
            // from attributes.
            return LocationSettingsFactory.create(locationPuck) {
                shadowEnabled(typedArray.getBoolean(LocationAttrs.shadowEnabled, false))
                showsAccuracyRing(typedArray.getBoolean(LocationAttrs.showsAccuracyRing, false))
                accuracyRingBorderColor(
                    typedArray.getColor(LocationAttrs.accuracyRingBorderColor, Color.parseColor("#4A90E2")),
                )
                // The radius defaults to ten times scaleFactor, so a scaleFactor of 3.0 gives 30.0
                // when the attribute is unset.
                accuracyRingRadius(
                    typedArray.getDimension(LocationAttrs.accuracyRingRadius, scaleFactor * 10.0f),
                )
                puckBearingEnabled(typedArray.getBoolean(LocationAttrs.puckBearingEnabled, false))
                pulsingColor(
                    typedArray.getColor(LocationAttrs.pulsingColor, Color.parseColor("#4d89cff0"))
                )
                pulsingMaxRadius(
                    typedArray.getColor(LocationAttrs.pulsingMaxRadius, Color.parseColor("#4d89cff0"))
                )
                // These string options, including slot, stay null when their attributes are unset.
                layerAbove(typedArray.getString(LocationAttrs.layerAbove))
                layerBelow(typedArray.getString(LocationAttrs.layerBelow))
                pulsingEnabled(pulsingEnabled)
                // The bearing source is also chosen by ordinal; an unset attribute selects the
                // first BearingSource constant, and an out-of-range value throws.
                puckBearing(BearingSource.values()[typedArray.getInt(LocationAttrs.puckBearing, 0)])
                slot(typedArray.getString(LocationAttrs.slot))
            }
        } finally {
            // Runs on success and on any exception, including the one for a missing model URI.
            typedArray.recycle()
        }
    }
}
