/*
 * Keeps per-key chains of geometry callbacks plus a separate listener chain, and throttles how
 * often each one fires. Callers push new values through updateById, or store viewport changes with
 * updateViewport and then run updateAllRegistrations or updateListeners. Each registration then
 * either dispatches at once or records a deadline and may pull nextExpiry earlier. A later
 * refreshNextExpiry call flushes overdue registrations with their stored values. Offsets,
 * transform and packed size are shared state read at dispatch time, so updateViewport must run
 * before the passes that should see them.
 */
package unnamed

import androidx.collection.MutableIntObjectMap
import androidx.collection.mutableIntObjectMapOf

/**
 * A registry of rect-change callbacks, keyed by id, plus a separate chain of registrations
 * whose positions are refreshed in [updateListeners].
 * It also supports threshold and interval value to throttle down the callback rate.
 */
class GeometryRegistry {

    val registry: MutableIntObjectMap<GeometryRegistration> = mutableIntObjectMapOf()
    /**
     * Head of a chain kept apart from registry; updateListeners refreshes each entry's position
     * before updating it, and refreshNextExpiry also walks it.
     */
    private var head: GeometryRegistration? = null

    /**
     * width in the high and height in the low 32 bits, from the last [updateViewport]
     */
    var flags = 0L
        private set

    /**
     * transform from the last [updateViewport] call that passed one
     */
    private var transform: FloatArray? = null

    /**
     * time when an interval will expire, -1 if none
     */
    var nextExpiry = -1L
        private set

    /**
     * last packed offsets passed to [updateViewport]
     */
    private var offsetX = OffsetPacking.NaN

    private var offsetY = OffsetPacking.NaN

    /**
     * register a rect-change callback under [key]. registrations with the same key are chained;
     * a zero [interval] falls back to [threshold].
     */
    fun register(
        key: Int,
        threshold: Long,
        interval: Long,
        owner: KeyEventSource,
        callback: (GeometryEvent) -> Unit,
    ): KeyEventSource.Registration {

        // With interval 0 the threshold doubles as the interval, e.g. threshold 16 and interval 0
        // give interval 16; the interval stays 0 only when both are 0.
        val resolvedInterval = if (interval == 0L) threshold else interval
        return addRegistration(registry, key, GeometryRegistration(key, threshold, resolvedInterval, owner, callback))
    }

    fun addRegistration(
        map: MutableIntObjectMap<GeometryRegistration>,
        key: Int,
        registration: GeometryRegistration,
    ): GeometryRegistration {
        // For an unmapped key the new registration becomes the head; otherwise it is appended at
        // the tail, so chain walks reach earlier registrations first.
        var head: GeometryRegistration? = map[key] ?: registration.also { map[key] = registration }
        if (head !== registration) {
            while (head!!.next != null) {
                head = head.next
            }
            head.next = registration
        }
        return registration
    }

    /**
     * Returns false when reg is not in the chain for key, which lets unregister fall back to the
     * head list.
     */
    private fun removeRegistration(
        map: MutableIntObjectMap<GeometryRegistration>,
        key: Int,
        reg: GeometryRegistration,
    ): Boolean {

        // there's no mapping for this entity
        var head: GeometryRegistration? = map.remove(key) ?: return false

        // remove mapping entirely
        if (head == reg) {

            // if reg.next was null, unwatch the entity
            val next = reg.next
            reg.next = null
            // If reg had a successor, that successor becomes the new head; if reg was the only
            // one, the key stays unmapped and the owner's node is unwatched if it is still
            // attached.
            if (next != null) {
                map[key] = next
            } else {
                val item = NodeTraversal.nodeOf(reg.owner.node)
                if (item.isAttached) {
                    NodeOwnerLookup.ownerOf(item).rectManager.unwatch(item)
                }
            }
            return true

            // update head mapping
        } else {
            // Not the head: the mapping removed above is restored before the chain is searched for
            // reg's predecessor.
            map[key] = head
        }

        // remove register from linked list
        while (head != null) {
            val next = head.next
            if (next == reg) {
                head.next = reg.next
                reg.next = null
                return true
            }
            head = next
        }

        return false
    }

    private fun removeFromHeadList(registration: GeometryRegistration): Boolean {
        var prev: GeometryRegistration?
        var current: GeometryRegistration?

        if (head == registration) {
            head = head!!.next
            registration.next = null
            return true
        } else {
            prev = head
            current = head?.next
            while (current != null) {
                if (current == registration) {
                    prev?.next = current.next
                    registration.next = null
                    return true
                }
                prev = current
                current = current.next
            }

            return false
        }
    }

    /**
     * Flushes deferred dispatches once nextExpiry is reached and returns at once while it is still
     * in the future; with -1 (none pending), any call at a non-negative time walks every
     * registration.
     */
    fun refreshNextExpiry(simulationTime: Long) {
        if (this.nextExpiry > simulationTime) {
            return
        }

        val absoluteOffsetX = this.offsetX
        val absoluteOffsetY = this.offsetY
        val transform = this.transform
        // Collects the earliest deadline still waiting across both chains; if MAX_VALUE is left
        // over, none is waiting and -1 is stored.
        var nextExpiry = Long.MAX_VALUE
        registry.forEachValue { registrations ->
            var q: GeometryRegistration? = registrations
            while (q != null) {
                nextExpiry = dispatchOrSchedule(q, absoluteOffsetX, absoluteOffsetY, transform, simulationTime, nextExpiry)
                q = q.next
            }
        }
        var q = this.head
        while (q != null) {
            nextExpiry = dispatchOrSchedule(q, absoluteOffsetX, absoluteOffsetY, transform, simulationTime, nextExpiry)
            q = q.next
        }
        this.nextExpiry = if (nextExpiry == Long.MAX_VALUE) -1L else nextExpiry
    }

    /**
     * Only registrations with a positive interval and a recorded deadline take part. Example:
     * interval 100, deadline 1000: at 1050 it waits and offers 1100; at 1100 it dispatches its
     * stored lastTime and lastValue and clears the deadline.
     */
    fun dispatchOrSchedule(
        q: GeometryRegistration,
        absoluteOffsetX: Long,
        absoluteOffsetY: Long,
        transform: FloatArray?,
        simulationTime: Long,
        nextExpiry: Long,
    ): Long {
        var nextExpiry1 = nextExpiry
        if (q.interval > 0L && q.deadline > 0) {
            if (simulationTime - q.deadline < q.interval) {
                nextExpiry1 = minOf(nextExpiry1, q.deadline + q.interval)
            } else {
                q.startTime = simulationTime
                q.deadline = -1
                q.dispatch(q.lastTime, q.lastValue, absoluteOffsetX, absoluteOffsetY, transform)
            }
        }
        return nextExpiry1
    }

    /**
     * The Y offset comes first. Returns whether any input differs, and any non-null transform
     * counts as a change; the values are only stored here.
     */
    fun updateViewport(
        offsetYNew: Long,
        offsetXNew: Long,
        transform: FloatArray?,
        width: Int,
        height: Int,
    ): Boolean {
        var changed = false
        if (!OffsetPacking.areEqual(offsetXNew, offsetX)) {
            this.offsetX = offsetXNew
            changed = true
        }
        if (!OffsetPacking.areEqual(offsetYNew, offsetY)) {
            this.offsetY = offsetYNew
            changed = true
        }
        if (transform != null) {
            this.transform = transform
            changed = true
        }
        // Width goes into the high 32 bits and height into the low ones; masking height keeps a
        // negative value from sign-extending over width, e.g. 1080 x 1920 packs as 1080 shl 32 or
        // 1920.
        val flags = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)
        this.flags.let {
            if (flags != it) {
                this.flags = flags
                changed = true
            }
        }
        return changed
    }

    fun updateAllRegistrations(simulationTime: Long) {
        val absoluteLeftNew = this.offsetX
        val absoluteTopNew = this.offsetY
        val transform = this.transform
        registry.forEachValue { registrations ->
            var r: GeometryRegistration? = registrations

            while (r != null) {
                updateRegistration(r, absoluteLeftNew, absoluteTopNew, transform, simulationTime)
                r = r.next
            }
        }
    }

    fun updateListeners(simulationTime: Long) {
        val absoluteLeftNew = this.offsetX
        val absoluteTopNew = this.offsetY
        val transform = this.transform
        var listener: GeometryRegistration? = this.head

        while (listener != null) {
            val item = NodeTraversal.nodeOf(listener.owner)
            val config = NodeOwnerLookup.ownerOf(item)
            val pix = config.rectManager.positionOf(item)
            // lastTime receives the packed position from the rect manager, and lastValue that
            // position plus the item's size, with x plus width high and y plus height low.
            listener.lastTime = pix

            val offsetX = item.width + OffsetPacking.x(pix)
            val lastY = item.height + OffsetPacking.y(pix)

            listener.lastValue = (offsetX.toLong() shl 32) or (lastY.toLong() and 0xFFFFFFFFL)

            updateRegistration(listener, absoluteLeftNew, absoluteTopNew, transform, simulationTime)
            listener = listener.next
        }
    }

    /**
     * Viewport-driven update: with interval 0 it dispatches at once unless the last dispatch is
     * within threshold; with an interval it only records the deadline and leaves the dispatch to
     * refreshNextExpiry.
     */
    fun updateRegistration(
        registration: GeometryRegistration,
        absoluteLeftNew: Long,
        absoluteTopNew: Long,
        projection: FloatArray?,
        simulationTime: Long,
    ) {
        val lastStartDeadline = registration.startTime
        // startTime MIN_VALUE means never dispatched, so the first update is never held back by
        // the threshold.
        val withinThreshold = simulationTime - lastStartDeadline <= registration.threshold && lastStartDeadline != Long.MIN_VALUE
        val gracePeriod = registration.interval == 0L

        registration.deadline = simulationTime
        if (!withinThreshold && gracePeriod) {
            registration.startTime = simulationTime
            registration.dispatch(registration.lastTime, registration.lastValue, absoluteLeftNew, absoluteTopNew, projection)
        }

        if (!gracePeriod) {
            val oldExpiry = this.nextExpiry
            val newExpiry = registration.interval + simulationTime
            // Only lowers a pending expiry, e.g. pending 1200, time 1000 and interval 100 move it
            // to 1100.
            if (oldExpiry <= 0 || newExpiry >= oldExpiry) {
                return
            }
            this.nextExpiry = newExpiry
        }
    }

    /**
     * next is read before updateOne, so a callback that unregisters r, which clears r.next, does
     * not cut the walk short.
     */
    fun updateById(i: Int, lastTime: Long, lastValue: Long, simTime: Long) {
        var r = registry[i]
        while (r != null) {
            run {
                val next = r?.next
                updateOne(r!!, lastTime, lastValue, simTime)
                r = next
            }
        }
    }

    /**
     * Value-driven update; the new lastTime and lastValue are stored first, so a deferred dispatch
     * later sends the latest ones.
     */
    fun updateOne(registration: GeometryRegistration, lastTime: Long, lastValue: Long, simTime: Long) {
        val lastStartTime = registration.startTime
        val threshold = registration.threshold
        val interval = registration.interval

        val hasValidInterval = lastStartTime != Long.MIN_VALUE

        val change = simTime - lastStartTime >= threshold || !hasValidInterval

        val hasInterval = interval != 0L
        val hasThreshold = threshold != 0L

        registration.lastTime = lastTime
        registration.lastValue = lastValue

        // Immediate dispatch needs an elapsed threshold or no earlier dispatch, and either no
        // interval or a non-zero interval and threshold; with threshold 0 and an interval, every
        // update is deferred.
        if (change && (hasInterval && hasThreshold || !hasInterval)) {
            registration.deadline = -1
            registration.startTime = simTime
            registration.dispatch(lastTime, lastValue, offsetX, offsetY, this.transform,)
            return
        }
        // Example: threshold and interval 16, last start 100, update at 110: 10 < 16, so the
        // deadline becomes 110 and the update is due at 126, when refreshNextExpiry dispatches it.
        if (hasInterval) {
            registration.deadline = simTime
            val oldExpiry = nextExpiry
            val newExpiry = simTime + interval
            if (oldExpiry <= 0 || newExpiry >= oldExpiry) {
                return
            }
            this.nextExpiry = newExpiry
        }
    }

    /**
     * An inner class, so dispatch reads the registry's current flags and unregister edits this
     * registry's chains.
     */
    inner class GeometryRegistration(
        val key: Int,
        val threshold: Long,
        val interval: Long,
        val owner: KeyEventSource,
        val callback: (GeometryEvent) -> Unit,
    ) : KeyEventSource.Registration {

        var next: GeometryRegistration? = null
        var lastTime = 0L
        var lastValue = 0L
        var startTime: Long = Long.MIN_VALUE
        /**
         * -1 means nothing is deferred; startTime MIN_VALUE means no dispatch yet.
         */
        var deadline: Long = -1L

        fun dispatch(
            lastTime: Long,
            lastValue: Long,
            absoluteLeftNew: Long,
            absoluteTopNew: Long,
            transform: FloatArray?,
        ) {
            // No callback runs when eventFor returns null.
            GeometryDispatch.eventFor(owner, lastTime, lastValue, absoluteLeftNew, absoluteTopNew, flags, transform)
                ?.let(callback)
        }

        override fun unregister() {
            if (!removeRegistration(registry, key, this)) {
                removeFromHeadList(this)
            }
        }

    }
}
