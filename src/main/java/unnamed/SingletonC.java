/*
 * The root Hilt component of the application: it extends SingletonComponent plus the entry points
 * Hilt uses for fragment context handling and for building activity-retained components.
 */
package unnamed;

import com.welvefen.safesky.SsfApplication;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application's component: the root of the graph.
 */
public abstract class SingletonC implements SingletonComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    GeneratedComponent {
  /**
   * Sets the injected fields of the application object.
   */
  public abstract void inject(SsfApplication ssfApplication);
}
