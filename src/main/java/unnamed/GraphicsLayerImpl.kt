/*
 * Holds a drawing layer's properties (scale, alpha, translation, rotation, shadow, shape, clip,
 * blending, color filter) and records which of them changed in the bit set dirtyFlags. Each
 * tracked setter sets its own bit only when the new value differs from the stored one, so
 * assigning an equal value leaves the flags unchanged. A consumer can read dirtyFlags to apply
 * only the changed properties, and reset() puts every property back to its default and clears the
 * flags. Density values come from densityConverter, and updateOutline turns the shape into a
 * cached outline.
 */
package unnamed

internal class GraphicsLayerImpl : GraphicsLayer {

    // Bit set of the properties changed since the last reset
    internal var dirtyFlags = 0

    override var scaleX: Float = 1f
        set(value) {
            // The comparison keeps the bit clear when a value is set to what it already holds:
            // scaleX = 1f on a fresh layer leaves dirtyFlags at 0, while scaleX = 2f sets 0x0001.
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0001
                field = value
            }
        }

    override var scaleY: Float = 1f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0002
                field = value
            }
        }

    override var alpha: Float = 1f
        set(value) {
            if (field != value) {
                // Bits accumulate until reset: after scaleX goes from 1f to 2f and alpha from 1f
                // to 0.5f, dirtyFlags is 0x0001 or 0x0004 = 0x0005.
                dirtyFlags = dirtyFlags or 0x0004
                field = value
            }
        }

    override var translationX: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0008
                field = value
            }
        }

    override var translationY: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0010
                field = value
            }
        }

    override var shadowElevation: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0020
                field = value
            }
        }

    override var pivotOffset: Offset = UnspecifiedOffset
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0040
                field = value
            }
        }

    override var size: Offset = UnspecifiedOffset
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0080
                field = value
            }
        }

    override var rotationZ: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0100
                field = value
            }
        }

    override var rotationX: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0200
                field = value
            }
        }

    override var rotationY: Float = 0f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0400
                field = value
            }
        }

    /**
     * Defaults to 8f, the same value reset() restores.
     */
    override var cameraDistance: Float = 8f
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x0800
                field = value
            }
        }

    override var transformOrigin: TransformOrigin = TransformOrigin.Center
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x1000
                field = value
            }
        }

    override var shape: Shape = RectangleShape
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x2000
                field = value
            }
        }

    override var clip: Boolean = false
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x4000
                field = value
            }
        }

    override var compositingStrategy: CompositingStrategy = CompositingStrategy.Auto
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x8000
                field = value
            }
        }

    override var ambientShadowColor: Color = Color.Black
        set(value) {
            if (field != value) {
                // The color, blend mode, color filter and render-effect bits sit above the sixteen
                // low bits, from 0x20000 up to 0x100000.
                dirtyFlags = dirtyFlags or 0x100000
                field = value
            }
        }

    /**
     * Supplies density and fontScale and is passed to createOutline; it has no flag bit, so
     * replacing it marks nothing as changed.
     */
    internal var densityConverter: Density = Density(1f)

    /**
     * Not flag-tracked either; it is read only when updateOutline builds the outline.
     */
    internal var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    override var blendMode: BlendMode = BlendMode.SrcOver
        set(value) {
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x80000
                field = value
            }
        }

    override var colorFilter: ColorFilter? = null
        set(value) {
            // Since != also compares with null, going from null to a filter and back both set
            // 0x40000.
            if (field != value) {
                dirtyFlags = dirtyFlags or 0x40000
                field = value
            }
        }

    // The value is not kept; a non-null one only marks the property as changed
    override var renderEffect: RenderEffect?
        get() = null
        set(value) {
            // No value is stored and the getter returns null, so assigning null never flags, and
            // assigning the same non-null effect twice sets the bit both times.
            if (null != value) {
                dirtyFlags = dirtyFlags or 0x20000
            }
        }

    override val density: Float
        get() = densityConverter.density

    override val fontScale: Float
        get() = densityConverter.fontScale

    /**
     * Assigns defaults through the setters, so any property that differed sets its bit for a
     * moment before the last step clears them all.
     */
    internal fun reset() {
        scaleX = 1f
        scaleY = 1f
        alpha = 1f
        translationX = 0f
        translationY = 0f
        shadowElevation = 0f
        pivotOffset = UnspecifiedOffset
        size = UnspecifiedOffset
        rotationZ = 0f
        rotationX = 0f
        rotationY = 0f
        cameraDistance = 8f
        transformOrigin = TransformOrigin.Center
        shape = RectangleShape
        clip = false
        renderEffect = null
        colorFilter = null
        blendMode = BlendMode.SrcOver
        compositingStrategy = CompositingStrategy.Auto
        ambientShadowColor = Color.Black
        // These two have no tracking setters and are assigned directly; dropping the cache means
        // updateOutline must run again before outlineCache holds an outline.
        outlineSize = Size.Unspecified
        outlineCache = null
        // Must stay last; clearing earlier would leave the bits set by the default assignments
        // above.
        dirtyFlags = 0
    }

    /**
     * Filled only by updateOutline and cleared by reset; changing shape or outlineSize does not
     * refresh it.
     */
    internal var outlineCache: Outline? = null

    /**
     * The size handed to createOutline, kept apart from the dirty-tracked size property.
     */
    internal var outlineSize: Size = Size.Unspecified

    internal fun updateOutline() {
        // Reads the current shape, outlineSize, layoutDirection and densityConverter, so it must
        // be called again after any of them changes or the cache is stale.
        outlineCache = shape.createOutline(outlineSize, layoutDirection, densityConverter)
    }
}
