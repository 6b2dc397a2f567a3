/*
 * Builds the root settings screen. It shows a list of action rows separated by dividers, and each
 * row navigates within the nav graph, opens a web page, or opens the system's details page for
 * this app. The logout button opens a confirm dialog, and confirming dismisses it, calls
 * viewModel.logout and then handleLogout. The back button and the system back press both finish
 * the hosting activity. The back callback is added in onStart and removed in onStop, so it only
 * intercepts while the fragment is started.
 */
package com.welvefen.safesky.feature.me.settings

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.OnBackPressedCallback
import unnamed.BaseFragment
import unnamed.ConfirmDialog
import unnamed.FragmentSettingsBinding
import unnamed.ItemAdapter
import unnamed.LayoutIds3
import unnamed.ListItem
import unnamed.ResourceIds3
import unnamed.ResourceKeys
import unnamed.SettingsItemIds
import unnamed.SettingsViewModel
import unnamed.WebLinkOpener
import unnamed.handleLogout
import androidx.fragment.app.createViewModelLazy

class SettingsFragment : BaseFragment() {

    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!
    // Scoped to the hosting activity
    private val viewModel by createViewModelLazy(SettingsViewModel::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

    // Back press closes the hosting activity
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = FragmentSettingsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuAdapter = ItemAdapter()

        // The item list is rebuilt each time the view is created, so every row's click lambda
        // refers to the current fragment.
        menuAdapter.setItems(buildMenuItems())
        binding.menuList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.menuList.setAdapter(menuAdapter)

        binding.logoutButton.setOnClickListener { this.showConfirmDialog(it) }

        binding.backButton.setOnClickListener { this.onBackClicked(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The callback is added without a lifecycle owner, so it must be removed by hand, and
        // onStop does that. Each new registration puts it in front of callbacks added earlier.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        super.onStop()
        // After removal, back presses fall through to other callbacks until the next onStart adds
        // it again.
        backPressedCallback.remove()
    }

    private fun onBackClicked(view: android.view.View) {
        // Finishes the activity rather than popping the fragment back stack, which matches the
        // system back behaviour above.
        requireActivity().finish()
    }

    private fun buildMenuItems(): MutableList<ListItem> {
        // The list holds five action rows with a divider between each pair, so it has four
        // dividers and none after the last row. Each row pairs a text key, an id from the
        // companion object and a click handler.
        return arrayListOf<ListItem>(ListItem.ActionItem(ResourceKeys.firstEntry, FirstItemId, onClick = { this.navigateToFirstScreen() }), ListItem.DividerItem, ListItem.ActionItem(ResourceKeys.secondEntry, SecondItemId, onClick = { this.navigateToSecondScreen() }), ListItem.DividerItem, ListItem.ActionItem(ResourceKeys.licenceEntry, ThirdItemId, onClick = { this.openLicence() }), ListItem.DividerItem, ListItem.ActionItem(ResourceKeys.privacyEntry, FourthItemId, onClick = { this.openPrivacyPolicy() }), ListItem.DividerItem, ListItem.ActionItem(ResourceKeys.appSettingsEntry, SixthItemId, onClick = { this.openAppSettings() }))
    }

    private fun navigateToFirstScreen() {
        findNavController().navigate(ResourceIds3.firstScreenDestination)
    }

    private fun navigateToSecondScreen() {
        findNavController().navigate(ResourceIds3.secondScreenDestination)
    }

    private fun openLicence() {
        val context = requireContext()
        val targetUrl: String = "https://app.host.example/protocol/licence"
        // WebLinkOpener receives the fragment's context along with the fixed address.
        WebLinkOpener.openUrl(context, targetUrl)
    }

    private fun openPrivacyPolicy() {
        val context = requireContext()
        val targetUrl: String = "https://app.host.example/protocol/privacy"
        WebLinkOpener.openUrl(context, targetUrl)
    }

    private fun openAppSettings() {
        // Produces a package-scheme Uri carrying this app's package name. The application-details
        // action uses it to pick which app's settings page to show.
        val packageUri = Uri.fromParts("package", requireContext().getPackageName(), null)
        val targetIntent = Intent()
        // This is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS. startActivity throws
        // ActivityNotFoundException if no activity handles it.
        targetIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        targetIntent.setData(packageUri)
        requireContext().startActivity(targetIntent)
    }

    private fun showConfirmDialog(unused: android.view.View) {
        // The dialog is shown through the parent fragment manager with no tag. Each callback
        // receives the dialog and dismisses it itself.
        ConfirmDialog.Builder().setContent(LayoutIds3.confirmDialog).setOnConfirm { dlg -> this.onConfirmLogout(dlg) }
            .setOnCancel { dlg -> this.onCancelDialog(dlg) }.build().show(parentFragmentManager, null)
    }

    private fun onCancelDialog(dlg: Dialog) {
        dlg.dismiss()
    }

    private fun onConfirmLogout(dlg: Dialog) {
        // The dialog is dismissed first, so it is closed before the view model logout and the
        // follow-up handleLogout run, in that order.
        dlg.dismiss()
        viewModel.logout()
        handleLogout()
    }

    companion object {
        
        private val TAG = SettingsFragment::class.java.simpleName
        /**
         * These ids tag the list rows. ThirdItemId is used for the licence row, FourthItemId for
         * the privacy row and SixthItemId for the app settings row.
         */
        private val FirstItemId = SettingsItemIds.firstItem
        private val SecondItemId = SettingsItemIds.secondItem
        private val ThirdItemId = SettingsItemIds.licenceItem
        private val FourthItemId = SettingsItemIds.privacyItem
        private val FifthItemId = SettingsItemIds.extraItem
        private val SixthItemId = SettingsItemIds.appSettingsItem
    }
}
