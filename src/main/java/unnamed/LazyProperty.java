/*
 * Property provider that builds each ProvidedProperty from itself, the given object, whether that
 * object is null, and the scope fixed at construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyProperty extends PropertyProvider {
    public final PropertyScope scope;

    public LazyProperty(PropertyScope scope, Function0 function0) {
        super(function0);
        this.scope = scope;
    }

    @Override
    public ProvidedProperty createProperty(Object obj) {
        return new ProvidedProperty(this, obj, obj == null, scope, null, null, true);
    }
}
