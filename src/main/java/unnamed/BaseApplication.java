package unnamed;

import android.app.Application;

import androidx.annotation.CallSuper;

import com.welvefen.safesky.SsfApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the application, as Hilt's generated Hilt_ application: builds the graph on first need
 * and injects the application before the body of its onCreate runs. Activities and fragments
 * reach their components through {@link #generatedComponent()}.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return SafeSkyComponent.builder()
          .appModule(new ApplicationContextModule(BaseApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SingletonC) generatedComponent()).inject(UnsafeCasts.<SsfApplication>unsafeCast(this));
    }
  }
}
