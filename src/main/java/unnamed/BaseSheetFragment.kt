package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

/**
 * Base of the pay sheets; shares the CallbackStore with SubscribeVipActivity and WXPayEntryActivity.
 */
open class BaseSheetFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var callbackStore: CallbackStore
}
