package unnamed

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Common base of the app's fragments that build their own views. As Hilt's generated Hilt_ bases
 * do, it injects the fragment from its fragment component when attached, and gives
 * `by viewModels()` the graph's ViewModel factory. In an activity without a component, nothing is
 * injected and the default factory is kept.
 */
open class BaseFragment : Fragment(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    private fun hasComponent(): Boolean {
        val activity = host as? Activity ?: return false
        return activity is GeneratedComponentManager<*> &&
            activity.application is GeneratedComponentManager<*>
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    protected open fun inject() {
        if (!injected && hasComponent()) {
            injected = true
            MembersInjection.inject(generatedComponent(), this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = if (hasComponent()) {
            DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
        } else {
            super.defaultViewModelProviderFactory
        }
}
