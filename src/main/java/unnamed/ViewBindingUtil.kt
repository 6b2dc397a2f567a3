/*
 * Creates a ViewBinding for an object by finding the binding class among the type arguments of its
 * generic superclasses. It then calls that class's static inflate(LayoutInflater, ViewGroup,
 * Boolean) through reflection. A type argument that is not a Class, or that has no such method, is
 * skipped. An exception thrown inside inflate is unwrapped and rethrown. When no level of the
 * superclass chain yields a binding, the failure is logged and null is returned.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import androidx.viewbinding.ViewBinding

object ViewBindingUtil {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflateWithGeneric(
        any: Any, inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean,
    ): VB? = c(any.withGenericBindingClass<VB> {
        it.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(null, inflater, parent, attach) as VB
    }, any)

    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> Any.withGenericBindingClass(block: (Class<VB>) -> VB): VB? {
        // The search starts at the direct superclass, so type arguments on the object's own class
        // declaration or its interfaces are not examined.
        var type: Type? = javaClass.genericSuperclass
        var clazz: Class<*>? = javaClass.superclass
        while (clazz != null) {
            if (type is ParameterizedType) {
                for (argument in type.actualTypeArguments) {
                    try {
                        // A type argument that is not a Class, such as a nested parameterized
                        // type, fails the cast here and the next argument is tried.
                        return block(argument as Class<VB>)
                    } catch (e: NoSuchMethodException) {
                        // not a binding class, try the next type argument
                    } catch (e: ClassCastException) {
                        // not a binding class, try the next type argument
                    } catch (e: InvocationTargetException) {
                        var cause: Throwable? = e
                        while (cause is InvocationTargetException) {
                            cause = e.cause
                        }
                        // This rethrows the error raised inside inflate, or an
                        // IllegalArgumentException when the wrapper carries no cause.
                        throw cause
                            ?: IllegalArgumentException("ViewBinding generic was found, but creation failed.")
                    }
                }
            }
            // Moves one level up the hierarchy, keeping the generic type and the raw class in
            // step.
            type = clazz.genericSuperclass
            clazz = clazz.superclass
        }
        // Reached only after every superclass level has been tried without producing a binding.
        Log2.e("ViewBindingUtil", "There is no generic of ViewBinding.")
        return null
    }

    /**
     * Returns the binding exactly as given.
     */
    fun <VB : ViewBinding> c(binding: VB?, owner: Any): VB? = binding
}
