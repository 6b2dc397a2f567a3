package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** Closes the login screen after a successful login; the caller sees the new session. */
fun Fragment.finishLogin() {
    activity?.let {
        it.setResult(Activity.RESULT_OK)
        it.finish()
    }
}

/** Same as [finishLogin], for the password login. */
fun Fragment.navigateOnLoginSuccess() = finishLogin()

/** A view model of [viewModelClass] held by the store that [storeProducer] gives. */
fun <VM : ViewModel> Fragment.fragmentViewModels(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    extrasProducer: () -> CreationExtras,
    factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = createViewModelLazy(viewModelClass, storeProducer, extrasProducer, factoryProducer)
