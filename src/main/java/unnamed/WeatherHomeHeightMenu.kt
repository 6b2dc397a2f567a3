/*
 * Shows a chip that opens a menu for picking the height of weather data, with options built from a
 * threshold item. The accessibility state is kept in remembered Compose state, and a system
 * listener updates it while this composable is in composition. That state, together with the input
 * mode, decides whether the popup takes focus. The option list, the selected height and the focus
 * flag all go to HeightSelectionMenu, whose chip is a View inflated through AndroidView.
 */
package unnamed

import android.view.accessibility.AccessibilityManager
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.PopupProperties
import com.welvefen.safesky.core.model.weather.WeatherHeight

@Composable
fun WeatherHomeHeightMenu(
    threshold: ThresholdItem?,
    enabled: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onHeightSelected: (Int) -> Unit
) {
    val context = LocalContext.current
    val accessibilityManager = remember(context) {
        context.getSystemService(AccessibilityManager::class.java)
    }
    val accessibilityEnabled = remember(accessibilityManager) {
        // Defaults to true when there is no manager, so the popup stays focusable.
        mutableStateOf(accessibilityManager?.isEnabled ?: true)
    }
    DisposableEffect(accessibilityManager) {
        val listener = AccessibilityManager.AccessibilityStateChangeListener { enabled ->
            accessibilityEnabled.value = enabled
        }
        accessibilityManager?.addAccessibilityStateChangeListener(listener)
        // Re-read after the listener is registered, so a change made before registration is not
        // missed.
        accessibilityEnabled.value = accessibilityManager?.isEnabled ?: true
        onDispose {
            // Runs when the manager changes or the composable leaves composition, so the listener
            // does not outlive it.
            accessibilityManager?.removeAccessibilityStateChangeListener(listener)
        }
    }
    // Keyed on true, false or null, so it runs on first composition and on every membership
    // change, closing the menu so stale enabled flags are not shown.
    LaunchedEffect(threshold?.hasMembership()) {
        onExpandedChange(false)
    }
    // The popup takes focus when accessibility services or keyboard navigation are in use.
    val popupFocusable = if (accessibilityEnabled.value) {
        true
    } else {
        LocalInputModeManager.current.inputMode == InputMode.Keyboard
    }
    // With no threshold, the selection falls back to the meters of M30.
    val selectedMeters = threshold?.meters() ?: WeatherHeight.M30.meters
    val heightOptions = (threshold?.heights() ?: WeatherHeight.entries.map { it.meters })
        .map { meters ->
            val height = WeatherHeight.fromPreference(meters)
            // For example, a height that requires membership with a null threshold gives false, so
            // its option is disabled and shows the minus icon.
            val allowed = !height.requiresMembership || (threshold?.hasMembership() == true)
            HeightOption(
                meters = meters,
                label = height.displayName,
                enabled = allowed,
                iconRes = if (allowed) null else R.drawable.ic_summary_minus_small
            )
        }
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF4D81EF))
    ) {
        HeightSelectionMenu(
            heights = heightOptions,
            selectedMeters = selectedMeters,
            enabled = enabled,
            onExpandedChange = onExpandedChange,
            onHeightSelected = onHeightSelected,
            config = PopupProperties(focusable = popupFocusable),
            chipContent = { menuExpanded, onChipClick ->
                AndroidView(
                    factory = { ctx ->
                        val binding = ChipBinding.inflate(android.view.LayoutInflater.from(ctx))
                        binding.root
                    },
                    update = { chip ->
                        chip.text = WeatherHeight.fromPreference(selectedMeters).displayName
                        chip.contentDescription = "高空飞行数据请求高度，${chip.text}"
                        chip.setOnClickListener { onChipClick() }
                    }
                )
            }
        )
    }
}
