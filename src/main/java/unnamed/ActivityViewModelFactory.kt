package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider

/**
 * The Hilt view model factory of the activity, falling back to [delegateFactory] for view models
 * that are not Hilt's.
 */
fun activityViewModelFactory(
    activity: FragmentActivity,
    delegateFactory: ViewModelProvider.Factory
): ViewModelProvider.Factory = HiltViewModelFactory(activity, delegateFactory)

@JvmName("activityViewModelFactoryOf")
fun FragmentActivity.activityViewModelFactory(delegateFactory: ViewModelProvider.Factory): ViewModelProvider.Factory =
    activityViewModelFactory(this, delegateFactory)
