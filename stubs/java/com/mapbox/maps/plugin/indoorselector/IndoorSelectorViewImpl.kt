// Stand-in for the Mapbox Maps SDK indoor selector plugin (not served here): the app only builds
// the view. It shows nothing.
package com.mapbox.maps.plugin.indoorselector

import android.content.Context
import android.widget.FrameLayout

open class IndoorSelectorViewImpl(context: Context) : FrameLayout(context)
