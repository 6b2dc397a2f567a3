/*
 * ViewModelProvider factory that passes the requested class as a Kotlin class, the creation extras
 * and a copy of its initializer array to ViewModelInitializers.
 */
package unnamed;

import java.util.Arrays;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.JvmClassMappingKt;

public final class MultiViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer[] initializers;

    public MultiViewModelFactory(ViewModelInitializer... initializerArr) {
        this.initializers = initializerArr;
    }

    @Override
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        return ViewModelInitializers.INSTANCE.createViewModel(JvmClassMappingKt.getKotlinClass(cls), creationExtras, Arrays.copyOf(this.initializers, this.initializers.length));
    }
}
