/*
 * Turns interaction events into a ripple circle and a two-circle press highlight drawn over a
 * node's content. startCollecting collects the interaction source. Ripple Press/Release/Cancel
 * events are queued until the first animation frame, then passed to the abstract
 * startRipple/endRipple. Hover, focus and press events drive the showRipple alpha and the
 * focus-driven isPressed scale. draw paints content, then the subclass background, then the
 * ripple, which reads the cached configuration and progress radius. onReset returns the node to
 * its state before any frame, and onStopped forces the configuration to be read again.
 */
package unnamed

import unnamed.RippleConfiguration.Alpha
import unnamed.RippleConfiguration.Shape.Circle
import unnamed.RippleConfiguration.Shape.Rounded
import unnamed.RippleConfiguration.Size.Fixed
import unnamed.RippleInteraction.Cancel
import unnamed.RippleInteraction.Press
import unnamed.RippleInteraction.Release

/**
 * Subclasses supply drawBackground, startRipple and endRipple; the configuration lambda is read
 * only inside getOrUpdateConfiguration.
 */
abstract class RippleNode(
    private val scope: InteractionSource,
    val configuration: () -> RippleConfiguration,
) : Graph.NodeVisitor(),
    Stoppable,
    DrawNode,
    ResettableNode {
    override val shouldAutoInvalidate: Boolean = false
    /**
     * Created on the first draw where isPressed is above zero, and dropped by onReset after its
     * layer is released.
     */
    var layerHolder: RippleLayerHolder? = null
    /**
     * Null means the next getOrUpdateConfiguration call invokes the configuration lambda instead
     * of returning the cache.
     */
    private var cachedConfiguration: RippleConfiguration? = null
    /**
     * Replaced on every animation frame and handed to startRipple and calculateRippleRadius.
     */
    var rippleAnimationTime = Timing.currentTimeNanos()
        private set
    /**
     * Ripple circle radius in pixels; it stays 0 until the first frame because updateProgress
     * returns early before then.
     */
    var progress = 0f
        private set
    /**
     * Stays false until onAnimationFrame runs; it gates both updateProgress and whether ripple
     * interactions run at once or wait.
     */
    private var hasAnimated = false

    private val pendingInteractions = MutableObjectBuffer<Interaction>()

    /**
     * Ripple alpha; a value of 0 hides the ripple circle entirely.
     */
    private val showRipple = FloatRangeDefaults.createRangeDefault(0f)
    /**
     * Scale factor applied to the inner and outer circle radius and centre offset; it animates
     * toward 0 or 1.
     */
    private val isPressed = FloatRangeDefaults.createRangeDefault(0f)

    override fun draw(contentDrawScope: ContentDrawScope) {
        contentDrawScope.apply {
            drawContent()
            // Order matters: the background sits above the content and the ripple sits above both.
            drawBackground(this)
            drawRipple(contentDrawScope)
        }
    }

    /**
     * Returns true only when progress actually changed, so callers can skip invalidateDraw. A
     * non-NaN config.radius wins over the time-based radius.
     */
    fun updateProgress(config: RippleConfiguration): Boolean {
        if (!hasAnimated) return false

        val targetProgress = if (!config.radius.isNaN()) {
            requireDensity().dpToPx(config.radius)
        } else {
            requireDensity().calculateRippleRadius(config.bounded, rippleAnimationTime)
        }

        if (progress != targetProgress) {
            progress = targetProgress
            return true
        }
        return false
    }

    fun drawRipple(drawScope: DrawScope) {
        // The ripple circle is drawn only while the showRipple animation is above zero.
        val alpha = showRipple.value
        if (alpha > 0f) {
            val configuration = getOrUpdateConfiguration()
            val color = configuration.color.value.copy(alpha = alpha)
            if (configuration.bounded) {
                // Clip the circle to the node bounds while drawing it
                val width = drawScope.size.width
                val height = drawScope.size.height
                val clipOp = ClipOp.INTERSECT
                with(drawScope.drawContext) {
                    val previousSize = this.size
                    // Save and restore are paired in finally, so the clip and the size are put
                    // back even if drawCircle throws. Without this, the clip would apply to later
                    // drawing.
                    canvas.save()
                    try {
                        transform.clipRect(0f, 0f, width, height, clipOp)
                        drawScope.drawCircle(color = color, radius = progress)
                    } finally {
                        canvas.restore()
                        this.size = previousSize
                    }
                }
            } else {
                drawScope.drawCircle(color = color, radius = progress)
            }
        }
        if (isPressed.value > 0f) {
            val holder = layerHolder ?: RippleLayerHolder().apply { layerHolder = this }
            // Only a Circle shape draws the press layers; any other shape skips them.
            val circle = getOrUpdateConfiguration().shape as? Circle
            if (circle != null) {
                val outline = circle.outlineShape.createOutline(
                    drawScope.size,
                    drawScope.layoutDirection,
                    drawScope
                )
                // The lambdas read isPressed.value each time they run. For example, an innerRadius
                // of 8 with isPressed at 0.5 yields Dp(4).
                holder.drawLayer(
                    drawScope = drawScope,
                    scaledRadius = { Dp(circle.innerRadius * isPressed.value) },
                    scaledCenterOffset = { Dp(circle.innerCenterOffset * isPressed.value) },
                    color = SolidBrush(circle.innerColor.value),
                    outline = outline
                )
                holder.drawLayer(
                    drawScope = drawScope,
                    scaledRadius = { Dp(circle.outerRadius * isPressed.value) },
                    scaledCenterOffset = { Dp(circle.outerCenterOffset * isPressed.value) },
                    color = SolidBrush(circle.outerColor.value),
                    outline = outline
                )
            }
        }
    }

    override fun startCollecting() {
        getOrUpdateConfiguration()
        // The configuration is read first so the cache is filled before events arrive; each
        // animation is launched as a child so collection keeps running.
        coroutineScope.launch {
            // Active hover, focus and press events in arrival order; the last entry decides the
            // ripple target.
            val interactions = mutableListOf<Interaction>()
            // pressed is true while any Focus is active; wasPressed keeps its value before this
            // event.
            var pressed = false
            var lastInteraction: Interaction? = null
            scope.interactions.collect { interaction ->
                val wasPressed = pressed
                if (interaction is RippleInteraction) {
                    // Ripple interactions wait in the queue until hasAnimated is set
                    if (hasAnimated) handleInteraction(interaction)
                    else {
                        pendingInteractions.add(interaction)
                    }
                }
                // Events of other kinds return here and leave the animations untouched.
                when (interaction) {
                    is HoverInteraction.Enter -> interactions.add(interaction)
                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                    is FocusInteraction.Focus -> {
                        interactions.add(interaction)
                        pressed = true
                    }

                    is FocusInteraction.Unfocus -> {
                        interactions.remove(interaction.focus)
                        // With two focuses active, one Unfocus leaves pressed true.
                        if (interactions.none { it is FocusInteraction.Focus }) pressed = false
                    }

                    is PressInteraction.Press -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                    else -> return@collect
                }
                val newInteraction = interactions.lastOrNull()
                val config = getOrUpdateConfiguration()
                // Animations start only when the newest active event changes. For example, hover
                // then press animates to the Alpha.Pressed value, and releasing animates back to
                // the Fixed value.
                if (newInteraction != lastInteraction) {
                    if (newInteraction != null) {
                        // If the configuration variant does not match the event kind, the target
                        // is 0, so the ripple fades out.
                        val targetRadius = when (newInteraction) {
                            is HoverInteraction.Enter -> {
                                (config.size as? Fixed)?.value ?: 0f
                            }

                            is FocusInteraction.Focus -> {
                                (config.shape as? Rounded)?.value ?: 0f
                            }

                            is PressInteraction.Press -> {
                                (config.alpha as? Alpha.Pressed)?.value ?: 0f
                            }

                            else -> 0f
                        }
                        val spec = getEnterSpec(newInteraction)
                        launch { showRipple.animateTo(targetRadius, spec) }
                    } else {
                        // With no active events left, the ripple fades to 0 using the exit spec of
                        // the last event.
                        val spec = getExitSpec(lastInteraction)
                        launch { showRipple.animateTo(0f, spec) }
                    }
                    // isPressed reacts only to focus events that also changed the newest event,
                    // and only when pressed flipped.
                    if (interaction is FocusInteraction) {
                        val shape = config.shape
                        if (shape is Circle) {
                            if (wasPressed != pressed) {
                                val targetValue = if (pressed) 1f else 0f
                                launch {
                                    val spec = if (pressed) shape.pressedSpec else shape.unpressedSpec
                                    isPressed.animateTo(targetValue, spec)
                                }
                            }
                        } else launch { isPressed.snapTo(0f) }
                    }
                    lastInteraction = newInteraction
                }
            }
        }
    }

    /**
     * Releases the layer before dropping the holder. Clearing the cache and hasAnimated makes the
     * next read and frame behave like the first ones.
     */
    override fun onReset() {
        layerHolder?.releaseLayer()
        layerHolder = null
        cachedConfiguration = null
        hasAnimated = false
        rippleAnimationTime = Timing.currentTimeNanos()
        progress = 0f
        pendingInteractions.clear()
    }

    override fun onAnimationFrame(frameTimeMillis: Long) {
        // Set before draining, so events collected afterwards bypass the queue.
        hasAnimated = true
        rippleAnimationTime = toSize(frameTimeMillis)
        if (updateProgress(getOrUpdateConfiguration())) invalidateDraw()
        // Handle the ripple interactions queued before hasAnimated was set
        val content = pendingInteractions.content
        val count = pendingInteractions.size
        for (i in 0 until count) {
            handleInteraction(content[i] as RippleInteraction)
        }
        pendingInteractions.clear()
    }

    override fun onStopped() {
        // Forces the configuration lambda to run again so a changed configuration is picked up.
        getOrUpdateConfiguration(forceConfigurationRead = true)
    }

    /**
     * Reads the lambda inside doWithObservables only when forced or when nothing is cached. The
     * first read always counts as a change, because the previous value is null. A change
     * recomputes progress and invalidates drawing.
     */
    fun getOrUpdateConfiguration(forceConfigurationRead: Boolean = false): RippleConfiguration {
        val previousConfig = cachedConfiguration
        lateinit var resolvedConfiguration: RippleConfiguration
        var configChanged = false
        if (forceConfigurationRead || previousConfig == null) {
            doWithObservables { resolvedConfiguration = configuration() }
            configChanged = resolvedConfiguration != previousConfig
        } else {
            resolvedConfiguration = previousConfig
        }
        cachedConfiguration = resolvedConfiguration
        if (configChanged) {
            updateProgress(resolvedConfiguration)
            invalidateDraw()
        }
        return resolvedConfiguration
    }

    abstract fun drawBackground(drawScope: DrawScope)

    /**
     * Press starts a ripple from the current frame time and radius; Release and Cancel end the
     * press they carry.
     */
    private fun handleInteraction(interaction: RippleInteraction) {
        when (interaction) {
            is Press -> startRipple(interaction, rippleAnimationTime, progress)
            is Release -> endRipple(interaction.press)
            is Cancel -> endRipple(interaction.press)
        }
    }

    abstract fun startRipple(press: Press, animationTime: Long, progress: Float)
    abstract fun endRipple(press: Press)

    /**
     * Holds one graphics layer that is reused across draws until releaseLayer runs.
     */
    inner class RippleLayerHolder {
        var cachedLayer: RippleLayer? = null
        val bufferHolder = LayerBufferHolder()

        fun drawLayer(
            drawScope: DrawScope,
            scaledRadius: () -> Dp,
            scaledCenterOffset: () -> Dp,
            color: Brush,
            outline: Outline
        ) {
            // The layer factory creates the layer on first use and caches it for later calls.
            bufferHolder.draw(
                drawScope,
                scaledRadius,
                scaledCenterOffset,
                color,
                { cachedLayer ?: createLayer().also { cachedLayer = it } },
                outline
            )
        }

        fun createLayer(): RippleLayer = requireGraphicsContext().createGraphicsLayer()

        // cachedLayer is not cleared here; onReset discards the whole holder right after calling
        // this.
        fun releaseLayer() {
            cachedLayer?.let { layer ->
                requireGraphicsContext().releaseGraphicsLayer(layer)
            }
        }
    }
}
