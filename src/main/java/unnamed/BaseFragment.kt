package unnamed

import androidx.fragment.app.Fragment

/**
 * Common base of the app's fragments that build their own views.
 */
open class BaseFragment : Fragment()
