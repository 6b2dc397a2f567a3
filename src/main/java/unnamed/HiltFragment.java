/*
 * Builds a wrapper around the fragment's context through ni2.b on first attach or the first
 * getContext call. It serves that wrapper from getContext and through the cloned layout inflater.
 * Each onAttach makes sure the wrapper exists and then injects, but injectionDone lets injection
 * run only once per instance. The ni2 manager behind d() is created on first use under
 * double-checked locking.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class HiltFragment<VB extends wa8> extends BaseBindingFragment<VB> implements mo2 {

  public HiltFragment() {
    super();
  }

  public ContextWrapper componentContext;
  public volatile ni2 componentManager;
  public boolean injected = false;
  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = ni2.b(super.getContext(), this);
      injected = aj2.a(super.getContext());
    }
  }

  @Override
  public final Object d() {
    return getComponentManager().d();
  }

  @Override public Context getContext() {
    // Returns null only when the base context is null and injected is false; otherwise the wrapper
    // is built if needed and returned.
    if (super.getContext() == null && !injected) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.c0.c getDefaultViewModelProviderFactory() {
    return og1.b(this, super.getDefaultViewModelProviderFactory());
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A wrapper left from an earlier attach must unwrap, via ni2.e, to this same activity, or
    // qk5.c receives false together with this message.
    qk5.c(wrappedContext == null || ni2.e(wrappedContext) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments "
        + "should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(ni2.c(inflater, this));
  }


  public final Object lock = new Object();
  public final ni2 getComponentManager() {
    // The volatile field and the second null check inside lock keep two threads from each creating
    // a manager.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ni2 createComponentManager() {
    return new ni2(this);
  }

  public void inject() {
    if (!injectionDone) {
      injectionDone = true;
      ((FragmentInjector) d()).injectFragment((InjectedFragment) q38.a(this));
    }
  }

  public boolean injectionDone = false;
}
