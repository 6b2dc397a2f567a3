/*
 * Picks the runtime platform once, at class initialisation, and answers platform questions for a
 * call-adapter setup: which callback executor to use, which adapter and converter factories come
 * by default, and how to invoke an interface default method reflectively. On a VM named Dalvik,
 * the PlatformAndroid subclass posts callbacks to the main thread; elsewhere callbackExecutor
 * returns null. Both paths construct with supportsDefaultMethods true, and that flag drives the
 * counts and lists below.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class PlatformSupport {
    public static final class PlatformAndroid extends PlatformSupport {
        public static final class MainThreadExecutor implements Executor {
            /**
             * Each executor owns a Handler on the main looper, so every posted Runnable runs on
             * the main thread.
             */
            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                this.handler.post(r);
            }
        }

        public PlatformAndroid() {
            super(true);
        }

        @Override
        public Executor callbackExecutor() {
            // A new executor, and with it a new Handler, is created on every call.
            return new MainThreadExecutor();
        }

        @Override
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object, Object... args) throws Throwable {
            return super.invokeDefaultMethod(method, declaringClass, object, args);
        }
    }

    public static final PlatformSupport instance = createPlatform();
    public final Constructor lookupConstructor;
    public final boolean supportsDefaultMethods;

    public PlatformSupport(boolean supportsDefaultMethods) {
        this.supportsDefaultMethods = supportsDefaultMethods;
        Constructor<MethodHandles.Lookup> declaredConstructor = null;
        // Reaches for the private Lookup(Class, int) constructor so that a lookup can be made for
        // the interface itself. If it is missing, the field stays null and invokeDefaultMethod
        // falls back to MethodHandles.lookup().
        if (this.supportsDefaultMethods) {
            try {
                declaredConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, Integer.TYPE);
                declaredConstructor.setAccessible(true);
            } catch (NoClassDefFoundError | NoSuchMethodException ignored) {
            }
        }
        this.lookupConstructor = declaredConstructor;
    }

    public static PlatformSupport createPlatform() {
        if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
            return new PlatformAndroid();
        }
        return new PlatformSupport(true);
    }

    public static PlatformSupport getInstance() {
        return instance;
    }

    public List defaultCallbackAdapters(Executor callbackExecutor) {
        ExecutorCallbackAdapterFactory callAdapterFactory = new ExecutorCallbackAdapterFactory(callbackExecutor);
        if (this.supportsDefaultMethods) {
            // The future adapter comes before the executor adapter; callAdapterCount reports 2 or
            // 1 to match the size of this list.
            return Arrays.asList(new CallAdapting.Factory[]{FutureCallAdapterFactory.INSTANCE, callAdapterFactory});
        }
        return Collections.singletonList(callAdapterFactory);
    }

    public int callAdapterCount() {
        return this.supportsDefaultMethods ? 2 : 1;
    }

    public Executor callbackExecutor() {
        return null;
    }

    public List defaultCallAdapters() {
        if (this.supportsDefaultMethods) {
            return Collections.singletonList(OptionalConverters.INSTANCE);
        }
        return Collections.emptyList();
    }

    public int defaultMethodFlag() {
        return this.supportsDefaultMethods ? 1 : 0;
    }

    public Object invokeDefaultMethod(Method method, Class<?> type, Object object, Object... args) throws Throwable {
        MethodHandles.Lookup lookup;
        Constructor constructor = this.lookupConstructor;
        if (constructor != null) {
            // unreflectSpecial needs a lookup for type, so the method is bound to object and
            // invoked as type's own implementation instead of being dispatched virtually.
            lookup = (MethodHandles.Lookup) constructor.newInstance(type, -1);
        } else {
            lookup = MethodHandles.lookup();
        }
        return lookup.unreflectSpecial(method, type).bindTo(object).invokeWithArguments(args);
    }

    public boolean isDefaultMethod(Method method) {
        return this.supportsDefaultMethods && method.isDefault();
    }
}
