package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Common base of the app's bottom sheets. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment()
