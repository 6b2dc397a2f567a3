package unnamed

typealias BackPressedCallback = androidx.activity.OnBackPressedCallback
