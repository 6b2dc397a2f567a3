/*
 * Produces the store file on demand by resolving the owning delegate's name against the context.
 */
package unnamed

import android.content.Context
import java.io.File

class DataFileProvider(
    private val context: Context,
    private val delegate: ContextLazyProperty
) : Function0<File> {
    override fun invoke(): File {
        return PreferencesFileResolver.resolve(context, delegate.name)
    }
}
