/*
 * Builds this activity's dependency component lazily and injects the instance as an
 * AccountSecurityActivity once a context is available. getComponentManager creates the manager on
 * first use with double-checked locking. The injection listener is registered in the constructor.
 * The manager is initialized in onCreate and cleared in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvefen.safesky.feature.me.account.AccountSecurityActivity;

public abstract class AccountSecurityBaseActivity extends ComponentActivity
    implements GeneratedComponentHolder {
  /**
   * Volatile so the unlocked null check in getComponentManager sees a fully published manager
   * written by another thread.
   */
  public volatile ComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set to true before the component call, so any later inject call skips injection.
   */
  public boolean injected = false;

  public AccountSecurityBaseActivity() {
    // Runs during construction, so injection is triggered by the context-available callback rather
    // than by onCreate.
    setupInjectionListener();
  }

  private void injectOnCreate() {
    getComponentManager().initialize();
  }

  private void setupInjectionListener() {
    addOnContextAvailableListener(
        new ContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  public ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((ActivityComponent) generatedComponent())
          .injectAccountSecurityActivity((AccountSecurityActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory, so view models fall back to the default creation path when the
    // helper does not supply one.
    return ViewModelFactoryHelper.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the context-available listener has already had its chance to
    // inject.
    injectOnCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getComponentManager().clear();
  }
}
