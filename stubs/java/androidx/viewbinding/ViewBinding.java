// Stand-in for androidx.viewbinding (part of the Android Gradle plugin's libraries, not served here):
// the interface that every generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
