/*
 * Supplies one preference store per delegate instance: the first read builds it through
 * PreferenceStoreFactory from the application context, and later reads return the cached one.
 * DataFileProvider reads back this delegate's name to resolve the file.
 */
package unnamed

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate on [Context] that lazily builds and caches a store for
 * [name]. Access is thread-safe via double-checked locking.
 */
class ContextLazyProperty internal constructor(
    internal val name: String,
    private val corruptionHandler: StoreCorruptionHandler?,
    private val factory: Context.() -> List<*>,
    private val scope: StoreScope,
) : ReadOnlyProperty<Context, PreferenceStore> {
    /**
     * Volatile so the unlocked first read sees a store published by another thread.
     */
    @Volatile
    private var cached: PreferenceStore? = null
    private val lock = Any()

    override fun getValue(
        thisRef: Context,
        property: KProperty<*>,
    ): PreferenceStore =
        cached ?: synchronized(lock) {
            cached ?: run {
                // Migrations and the file location both come from the application context, not
                // thisRef.
                val applicationContext = thisRef.applicationContext
                PreferenceStoreFactory
                    .create(
                        corruptionHandler = corruptionHandler,
                        migrations = factory(applicationContext),
                        scope = scope,
                        produceFile = DataFileProvider(applicationContext, this@ContextLazyProperty),
                    ).also { cached = it }
            }
        }
}
