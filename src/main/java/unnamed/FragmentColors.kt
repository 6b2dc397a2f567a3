package unnamed

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)
