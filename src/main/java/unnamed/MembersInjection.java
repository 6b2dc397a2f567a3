package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls the component's inject method for an activity or fragment, as each Hilt_ base class does
 * for its own class. The shared bases (BaseActivity, BaseFragment, BaseBindingFragment) cannot name
 * the class, so the method is chosen by its parameter: the first class up the instance's
 * superclasses that the component has an inject method for. A class the graph does not list is
 * left as it is.
 */
public final class MembersInjection {
  private MembersInjection() {}

  public static void inject(Object component, Object instance) {
    // Methods are taken from the public component base class, since the graph's implementations
    // are private classes.
    Class<?> type = component.getClass();
    while (!Modifier.isPublic(type.getModifiers())) {
      type = type.getSuperclass();
    }
    Method[] methods = type.getMethods();
    for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
      for (Method method : methods) {
        if (method.getName().startsWith("inject") && method.getParameterCount() == 1
            && method.getParameterTypes()[0] == c) {
          try {
            method.invoke(component, instance);
          } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
          }
          return;
        }
      }
    }
  }
}
