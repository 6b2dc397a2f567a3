/*
 * Keeps a value with its resolver and, between onStart and onStop, registers a supplier for it in
 * registry under key. The supplier calls resolveValue, which passes this holder and its current
 * value to the resolver. update swaps in new inputs and re-registers only when the registry or key
 * changed while a registration exists. valueFor returns the cached value only for matching args.
 */
package unnamed

/**
 * 持有一个值及其解析器，并在 [registry] 中以 [key] 登记该值的提供者。
 * [args] 用于判断缓存的 [value] 是否仍然适用。
 */
class ObservedValue(
    @JvmField
    var resolver: ValueResolver,
    @JvmField
    var registry: ValueRegistry?,
    @JvmField
    var key: String?,
    @JvmField
    var value: Any?,
    @JvmField
    var args: Array<Any?>?,
) : LifecycleAware, Bindable {

    @JvmField
    var registration: ValueRegistry.Registration? = null

    val valueSupplier: () -> Any? = { resolveValue(this) }

    private fun register() {
        val reg = this.registry
        val reg0 = this.registration
        if (reg0 == null) {
            if (reg != null) {
                // Hands the registry the supplier's current result through ValueSetter.set before
                // registering; a second call while registered only reports an assertion.
                ValueSetter.set(reg, valueSupplier.invoke())
                this.registration = reg.register(key, valueSupplier)
            }
        } else {
            AssertionReporter.report("entry(", reg0, ") is not null")
        }
    }

    override fun onStart() {
        register()
    }

    override fun onStop() {
        this.registration?.unregister()
        this.registration = null
    }

    override fun onDestroy() {
        this.registration?.unregister()
    }

    /**
     * Arrays are compared element by element and two null arrays match, so a stored [1, "a"]
     * returns value for [1, "a"] but null for [2].
     */
    fun valueFor(args: Array<Any?>?): Any? =
        if (args.contentEquals(this.args)) {
            this.value
        } else {
            null
        }

    /**
     * 写入新的输入；当 [registry] 或 [key] 变化且已登记时，重新登记。
     */
    fun update(resolver: ValueResolver, registry: ValueRegistry?, key: String?, value: Any?, args: Array<Any?>?) {
        // The registry is compared by identity and the key with equals.
        val registryChanged = this.registry !== registry
        if (registryChanged) {
            this.registry = registry
        }
        val keyChanged = this.key != key
        if (keyChanged) {
            this.key = key
        }
        // The resolution inputs are refreshed on every update.
        this.resolver = resolver
        this.value = value
        this.args = args
        if ((keyChanged || registryChanged) && this.registration != null) {
            this.registration?.unregister()
            this.registration = null
            register()
        }
    }

    companion object {
        fun resolveValue(observed: ObservedValue): Any? {
            val resolver = observed.resolver
            val value = observed.value
            if (value != null) {
                return resolver.resolve(observed, value)
            } else {
                ErrorLogger.log("Value should be initialized")
                return null
            }
        }
    }
}
