/*
 * Shows the current user's profile card: avatar, nickname, pricing plan chip and a list of
 * editable fields. On creation it asks the activity-scoped ProfileViewModel to load, then, while
 * the fragment is at least STARTED, collects uiState through UiStateCollector into renderUiState.
 * That function updates the card views and rewrites subtitles on the list items that onViewCreated
 * placed in an ItemAdapter. Tapping the avatar or badge opens a chooser for JPEG or PNG images;
 * the picked file is read off the main thread and its bytes go to uploadAvatar. The back button
 * and system back (while started) both finish the host activity.
 */
package com.welvefen.safesky.feature.me.profile

import com.welvefen.safesky.R
import com.welvefen.safesky.feature.me.ProfileViewModel
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import coil.imageLoader
import coil.request.ImageRequest
import com.welvefen.safesky.core.model.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import unnamed.BaseFragment
import unnamed.ItemAdapter
import unnamed.ItemCardBinding
import unnamed.ListItem
import unnamed.ProfileState

class ProfileFragment : BaseFragment() {
    companion object {
        private val TAG = ProfileFragment::class.java.simpleName

        /**
         * Row ids are string resource ids, and renderUiState matches ActionItem.id against these
         * values to decide which subtitle to write.
         */
        private val nicknameItemId = R.string.nickname
        private val genderItemId = R.string.gender
        private val birthdayItemId = R.string.birthday
        private var regionItemId = R.string.region
    }

    private var binding: ItemCardBinding? = null
    /**
     * activityViewModels gives every fragment in the same host activity the same ProfileViewModel
     * instance.
     */
    private val viewModel: ProfileViewModel by activityViewModels()
    private lateinit var pickPhotoLauncher: ActivityResultLauncher<Intent>

    /**
     * Added in onStart and removed in onStop, so it only intercepts system back while the fragment
     * is started.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Only the nickname and gender rows, separated by a divider, are built here. Their subtitles
     * are placeholders until renderUiState overwrites them in place.
     */
    private fun buildItems(): MutableList<ListItem> {
        return arrayListOf(
            ListItem.ActionItem(
                id = nicknameItemId,
                subtitle = "",
                onClick = ::openNicknameEditor
            ),
            ListItem.DividerItem,
            ListItem.ActionItem(
                id = genderItemId,
                subtitle = "未设置",
                onClick = ::openGenderEditor
            )
        )
    }

    private fun renderUiState(uiState: ProfileState) {
        // The error is shown once as a toast and then cleared through the view model.
        if (uiState.error != null) {
            Toast.makeText(requireContext(), uiState.error, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
        if (uiState.profile.avatarUrl.isNotEmpty()) {
            // The placeholder drawable is looked up by the name in avatarId. getIdentifier returns
            // 0 when no drawable matches, and the same id is used for both placeholder and error
            // while Coil loads avatarUrl into cardImage.
            val avatarRes = resources.getIdentifier(uiState.profile.avatarId, "drawable", requireContext().packageName)
            val request = ImageRequest.Builder(requireContext())
                .data(uiState.profile.avatarUrl)
                .placeholder(avatarRes)
                .error(avatarRes)
                .target(binding!!.cardImage)
                .crossfade(true)
                .build()
            val imageLoader = requireContext().imageLoader
            imageLoader.enqueue(request)
        }
        binding!!.subtitleView.text = uiState.profile.nickname
        binding!!.chip.text = when (uiState.profile.pricingPlan) {
            UserProfile.PricingPlan.Free -> requireContext().getString(R.string.free_pricing_plan)
            UserProfile.PricingPlan.AdFree -> requireContext().getString(R.string.ad_free_pricing_plan)
            UserProfile.PricingPlan.Pro -> requireContext().getString(R.string.pro_pricing_plan)
            else -> requireContext().getString(R.string.unknown_pricing_plan)
        }

        // Reuses the adapter set in onViewCreated and mutates its items in place, so the
        // notifyDataSetChanged at the end is what redraws the rows. Divider items and rows
        // matching no branch are left untouched.
        val adapter = binding!!.recyclerView.adapter as ItemAdapter
        val items = adapter.getItems()
        for (item in items) {
            if (item is ListItem.ActionItem) {
                when (item.id) {
                    nicknameItemId -> {
                        item.subtitle = uiState.profile.nickname
                    }

                    genderItemId -> {
                        item.subtitle = when (uiState.profile.gender) {
                            UserProfile.Gender.Unknown -> requireContext().getString(R.string.unknown)
                            UserProfile.Gender.Male -> requireContext().getString(R.string.male)
                            UserProfile.Gender.Female -> requireContext().getString(R.string.female)
                        }
                    }

                    // The region and birthday branches only take effect if rows with these ids
                    // exist in the adapter's list.
                    regionItemId -> {
                        item.subtitle = uiState.profile.region
                    }

                    birthdayItemId -> {
                        item.subtitle = uiState.profile.birthday
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun registerPhotoPicker(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            val data: Uri? = activityResult.data?.data
            // A cancelled pick, or a result without a URI, ends here with no message.
            if (data == null) return@registerForActivityResult

            // The application context is taken on the main thread before switching dispatchers;
            // the background read and the failure toast both use it.
            val appContext = requireContext().applicationContext
            // Dispatchers.Default keeps the file read off the main thread, and lifecycleScope
            // cancels the work if the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Default) {
                // A null descriptor from openFileDescriptor skips the block silently, with no
                // upload and no toast.
                try {
                    appContext.contentResolver.openFileDescriptor(data, "r")
                        ?.use { pfd ->
                            val output = ByteArrayOutputStream()
                            // Copies the file in 1024-byte chunks until read returns -1. A
                            // 2,500-byte image, for example, takes reads of 1024, 1024 and 452
                            // bytes before end of stream.
                            FileInputStream(pfd.fileDescriptor).use { fis ->
                                val buffer = ByteArray(1024)
                                while (true) {
                                    val read = fis.read(buffer)
                                    if (read == -1) break
                                    output.write(buffer, 0, read)
                                }
                            }
                            // The whole image is buffered in memory and passed as one array, and
                            // uploadAvatar is called from the background dispatcher.
                            viewModel.uploadAvatar(output.toByteArray())
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Switches to Main because the toast must be shown from the main thread.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(appContext, "图片读取失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun launchImagePicker() {
        // 使用 ACTION_GET_CONTENT
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf("image/jpeg", "image/png")
            )  // 限制 JPEG/PNG
        }

        // 创建选择器
        val chooser = Intent.createChooser(intent, "选择图片")
        // Relies on pickPhotoLauncher having been assigned in onCreate.
        pickPhotoLauncher.launch(chooser)
    }

    fun onAvatarClick(view: View) {
        launchImagePicker()
    }

    fun onChangeAvatarClick(view: View) {
        launchImagePicker()
    }

    fun openNicknameEditor() {
        findNavController().navigate(R.id.action_profile_to_nickname)
    }

    fun openGenderEditor() {
        findNavController().navigate(R.id.action_profile_to_gender)
    }

    fun onBackClick(view: View) {
        requireActivity().finish()
    }

    /**
     * Forwards each emitted state to renderUiState on the fragment it holds.
     */
    private class UiStateCollector(private val context: ProfileFragment) : FlowCollector<ProfileState> {
        override suspend fun emit(value: ProfileState) {
            context.renderUiState(value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // load runs before collection starts, so if it suspends, the first render waits for it
            // to return.
            viewModel.load()

            // Collection runs only between STARTED and STOPPED, which falls inside the view's
            // lifetime, so the binding!! calls in renderUiState have a live view. Collection
            // restarts with the latest state each time the fragment starts again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val context = this@ProfileFragment
                viewModel.uiState.collect(UiStateCollector(context))
            }
        }

        // registerForActivityResult has to be called before the fragment reaches STARTED, and
        // calling it in onCreate meets that.
        pickPhotoLauncher = registerPhotoPicker()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val payload = ItemCardBinding.inflate(inflater, container, false)
        binding = payload
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment instance lives
        // on, for example on the back stack.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        super.onStop()
        backPressedCallback.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.actionButton.setOnClickListener(::onBackClick)
        binding!!.badgeImage.setOnClickListener(::onChangeAvatarClick)
        binding!!.cardImage.setOnClickListener(::onAvatarClick)

        // A fresh adapter is built each time the view is created, so rows show placeholder
        // subtitles until the next state emission renders them.
        val adapter = ItemAdapter()
        val items = buildItems()
        adapter.setItems(items)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = adapter
    }
}
