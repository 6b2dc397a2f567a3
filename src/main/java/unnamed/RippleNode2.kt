/*
 * Adds or removes a delegated ripple node depending on whether a ripple configuration can be read
 * from the modifier locals. It repeats this check inside a snapshot observer on attach and on
 * stop. The ripple node asks for its indication through updateRipple, and createRipple keeps the
 * result keyed on the values it reads. Colors reach the indication as ColorProvider objects that
 * read the locals each time value() is called, so color changes apply without a rebuild.
 */
package unnamed

/**
 * Node that delegates to a ripple node while a ripple configuration is provided. The ripple
 * indication is built from the ripple configuration, the focus ripple theme and the icon button
 * colors, and is reused as long as none of them changes.
 *
 * @param interactionSource the [InteractionSource] passed to the ripple node.
 * @param bounded whether ripples are clipped to the component's bounds or not.
 * @param radius the [Dp] radius of the ripple.
 * @param color the [ColorProvider] preferred for the ripple color.
 */
class RippleNode2(
    private val interactionSource: InteractionSource,
    private val bounded: Boolean,
    private val radius: Dp,
    private val color: ColorProvider,
    private val shape: Shape,
    private val hoverEnabled: Boolean,
    private val focusEnabled: Boolean,
    private val pressedEnabled: Boolean,
    private val draggedEnabled: Boolean,
) : ChildNodesHolder(),
    ObserverNode,
    Stoppable {

    /**
     * This is non-null exactly while a ripple node is delegated to. createRippleNode and
     * removeRippleNode keep it in step.
     */
    private var ripple: KeyEventSource? = null
    /**
     * These fields hold the inputs of the last indication built. createRipple compares them with
     * equals to decide whether to reuse it.
     */
    private var lastConfig: RippleConfiguration? = null
    private var lastInteraction: FocusRippleTheme? = null
    private var lastColorScheme: IconButtonColors? = null
    private var cachedIndication: RippleIndication? = null

    // 16 marks an unspecified color; falls back to the configuration and then the content color.
    private val rippleColor = object : ColorProvider {
        override fun value(): Long {
            val specifiedColor = this@RippleNode2.color.value()
            val colorSet = specifiedColor != 16L
            return if (colorSet) {
                specifiedColor
            } else {
                val config = ModifierLocalReader.read(
                    this@RippleNode2,
                    ModifierLocals.rippleConfiguration()
                ) as RippleConfiguration?
                val configColor = config?.color() ?: 16L
                return if (configColor != 16L) {
                    configColor
                } else {
                    // LocalContentColor must resolve to a ColorScheme here, or the non-null cast
                    // throws.
                    val localColor = ModifierLocalReader.read(
                        this@RippleNode2,
                        LocalContentColor.key()
                    ) as ColorScheme
                    localColor.contentColor()
                }
            }
        }

    }

    /**
     * focusColor and hoverColor read IconButtonTheme again on every value() call, so theme changes
     * reach a cached indication.
     */
    private val focusColor = object : ColorProvider {
        override fun value(): Long {
            val config = ModifierLocalReader.read(
                this@RippleNode2,
                ModifierLocals.rippleConfiguration()
            ) as RippleConfiguration?
            config?.touch()

            val iconButtonTheme = ModifierLocalReader.read(
                this@RippleNode2,
                IconButtonTheme.Value.key()
            ) as IconButtonTheme.Value

            return iconButtonTheme.colors().focus()
        }

    }

    private val hoverColor = object : ColorProvider {
        override fun value(): Long {
            val config = ModifierLocalReader.read(
                this@RippleNode2,
                ModifierLocals.rippleConfiguration()
            ) as RippleConfiguration?
            config?.touch()

            val iconButtonTheme = ModifierLocalReader.read(
                this@RippleNode2,
                IconButtonTheme.Value.key()
            ) as IconButtonTheme.Value

            return iconButtonTheme.colors().hover()
        }

    }

    /** Supplies the ripple node with the indication built by [createRipple]. */
    private val updateRipple = { createRipple() }

    /**
     * onAttach and onStopped both start the observed check again, so the ripple node follows the
     * current configuration.
     */
    override fun onAttach() {
        invalidateRipple()
    }

    override fun onStopped() {
        invalidateRipple()
    }

    /**
     * This returns the cached indication when the focus theme, configuration and icon button
     * colors all equal those of the last build. Otherwise it builds a new indication and records
     * those inputs. A null configuration is a valid key.
     */
    private fun createRipple(): RippleIndication? {
        val iconButtonColors = (ModifierLocalReader.read(this, IconButtonTheme.Value.key()) as IconButtonTheme.Value).iconButtonColors()

        val focusRippleTheme = ModifierLocalReader.read(
            this,
            ModifierLocals.focusRippleTheme()
        ) as FocusRippleTheme
        val config = ModifierLocalReader.read(
            this,
            ModifierLocals.rippleConfiguration()
        ) as RippleConfiguration?
        val shouldSkipRecreate = cachedIndication != null &&
                lastInteraction == focusRippleTheme &&
                lastConfig == config &&
                lastColorScheme == iconButtonColors

        if (shouldSkipRecreate) {
            return cachedIndication
        }

        // When the configuration or its alphas are missing, the defaults are hover 0.10, focus
        // 0.1, pressed 0.08 and dragged 0.16. A disabled state becomes Unspecified.
        val hoverRadius =
            if (hoverEnabled) {
                RippleRadius.Fixed(content = config?.alphas()?.hoveredAlpha() ?: 0.10f)
            } else {
                RippleRadius.Unspecified
            }

        val focusStyle: FocusStyle =
            if (focusEnabled) {
                // Custom focus styles take the shape, radii and alphas from the theme and the live
                // colors from focusColor and hoverColor. The active ring colors are read from
                // iconButtonColors once, at build time.
                when (val focusStyle = focusRippleTheme.style()) {
                    is FocusRippleStyle.Default -> {
                        FocusStyle.Fixed(
                            content =
                                config?.alphas()?.focusedAlpha() ?: 0.1f,
                        )
                    }
                    is FocusRippleStyle.Custom -> {
                        FocusStyle.Custom(
                            shape = shape,
                            innerRadius = focusStyle.innerRadius(),
                            outerRadius = focusStyle.outerRadius(),
                            color = focusColor,
                            innerAlpha = focusStyle.innerAlpha(),
                            outerAlpha = focusStyle.outerAlpha(),
                            hoverColor = hoverColor,
                            activeFocusRingColor = iconButtonColors.focus(),
                            activeHoverRingColor = iconButtonColors.hover()
                        )
                    }
                    else -> {
                        Unreachable.fail(
                            "Unknown focus ripple theme configuration"
                        )
                        return null
                    }
                }
            } else {
                FocusStyle.Unspecified
            }

        val pressedAlpha =
            if (pressedEnabled) {
                PressedAlpha.Fixed(
                    content = config?.alphas()?.pressedAlpha() ?: 0.08f
                )
            } else {
                PressedAlpha.Unspecified
            }

        val dragAlpha =
            if (draggedEnabled) {
                DraggedAlpha.Fixed(
                    content = config?.alphas()?.draggedAlpha() ?: 0.16f
                )
            } else {
                DraggedAlpha.Unspecified
            }

        return RippleIndication(
            bounded,
            radius,
            rippleColor,
            hoverRadius,
            focusStyle,
            pressedAlpha,
            dragAlpha
        ).also {
            // Recording the inputs together with the result is what lets the next createRipple
            // return early.
            cachedIndication = it
            lastInteraction = focusRippleTheme
            lastConfig = config
            lastColorScheme = iconButtonColors
        }
    }

    private fun updateRippleIfNeeded() {
        // Only whether a configuration exists matters here; its contents are used in createRipple.
        val withinWindow = ModifierLocalReader.read(this, ModifierLocals.rippleConfiguration()) != null
        when {
            // Without a ripple configuration, remove the ripple node.
            !withinWindow -> removeRippleNode()
            // Otherwise add the ripple node if it hasn't been added yet.
            ripple == null -> createRippleNode()
        }
    }

    /**
     * Create a ripple node and delegate to it.
     */
    private fun createRippleNode() {
        // updateRipple is passed as a function, so the node requests the indication itself, and
        // each request goes through the createRipple cache.
        ripple = delegate(
            indicationNodeFactory(interactionSource, updateRipple)
        )
    }

    private fun removeRippleNode() {
        // Remove the previous delegate if it was added.
        ripple?.let { undelegate(it) }
        ripple = null
    }

    private fun invalidateRipple() {
        // Re-evaluated whenever the observed reads change.
        SnapshotHelper.attachSnapshotObserver(
            observerScope = this
        ) {
            updateRippleIfNeeded()
        }
    }

}
