package unnamed

import android.app.Activity

/**
 * The Activity of one activity component, for the screens injected under it that start other
 * activities.
 */
class ActivityNavigator(val activity: Activity)
