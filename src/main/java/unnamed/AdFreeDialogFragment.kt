/*
 * Shows a dialog that offers the ad-free plan. create packs the plan's name, price and duration
 * into the fragment arguments, and onCreateDialog reads them back, so the message survives
 * recreation by the system. The positive button only opens the subscribe screen and does not pass
 * the plan on.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selsafen.feature.pay.subscribe.SubscribeVipActivity
import com.welvefen.safesky.R

/**
 * The "buy ad-free VIP" prompt: the ad-free plan with its price. Opening goes to the subscribe
 * screen, where the order is made.
 */
class AdFreeDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // For plan "VIP", price "12" and 30 days, this reads "VIP：¥12 / 30天"; a missing string
        // argument shows as "null".
        val message = "${args.getString(ARG_PLAN_NAME)}：¥${args.getString(ARG_PRICE)} / ${args.getInt(ARG_DURATION_DAYS)}天"
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ad_free_prompt_title)
            .setMessage(message)
            .setPositiveButton(R.string.ad_free_prompt_open) { _, _ ->
                startActivity(Intent(requireContext(), SubscribeVipActivity::class.java))
            }
            .setNegativeButton(R.string.ad_free_prompt_close, null)
            .create()
    }

    companion object {
        private const val ARG_PLAN_NAME = "plan_name"
        private const val ARG_PRICE = "price"
        private const val ARG_DURATION_DAYS = "duration_days"

        /**
         * Use this instead of the constructor, because a fragment built without arguments makes
         * requireArguments throw.
         */
        fun create(info: PromptInfo): AdFreeDialogFragment = AdFreeDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PLAN_NAME, info.planName)
                putString(ARG_PRICE, info.price)
                putInt(ARG_DURATION_DAYS, info.durationDays)
            }
        }
    }
}
