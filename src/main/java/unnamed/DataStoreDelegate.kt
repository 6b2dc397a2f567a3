/*
 * A Context property delegate that builds one vb1 from the serializer, optional k36 factory,
 * migrations and scope, then returns that same object on every later read. Reads use
 * double-checked locking: the volatile field is tested without the lock, and again under it before
 * building.
 */
package unnamed

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegate that creates one data store, kept in the file named [fileName], on first access
 * and returns the same instance afterwards.
 */
class DataStoreDelegate<T : Any>(
    private val fileName: String,
    private val serializer: bz4<T>,
    private val defaultScopeFactory: k36<T>?,
    private val migrations: (Context) -> List<pz4<T>>,
    private val scope: v81
) : ReadOnlyProperty<Context, vb1<T>> {

    @Volatile
    private var INSTANCE: vb1<T>? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): vb1<T> {
        return INSTANCE ?: synchronized(lock) {
            INSTANCE ?: run {
                // Building from the application context keeps the cached instance from holding
                // whichever Context first read the property, and the migrations receive that same
                // context.
                val applicationContext = thisRef.applicationContext
                INSTANCE = xb1.a.a(
                    dz4(v62.b, serializer) {
                        lb5.b.e(yb1.a(applicationContext, fileName).absolutePath, false)
                    },
                    defaultScopeFactory,
                    migrations(applicationContext),
                    scope
                )
                INSTANCE!!
            }
        }
    }
}
