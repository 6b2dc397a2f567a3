/*
 * Creates a WorkManager InputMerger from a class name by reflection through the class's
 * no-argument constructor.
 */
package unnamed;

import java.lang.reflect.Constructor;

import androidx.work.InputMerger;
import androidx.work.Logger;

public abstract class InputMergers {

    public static final String TAG;

    static {
        String tag = Logger.tagWithPrefix("InputMerger");
        TAG = tag;
    }

    public static final InputMerger createInputMerger(String inputMergerClassName) {
        InputMerger instance;
        try {
            Class<?> cls = Class.forName(inputMergerClassName);
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(new Class[0]);
            instance = (InputMerger) declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e) {
            Logger.get().debug(TAG, "Trouble instantiating " + inputMergerClassName, e);
            instance = null;
        }
        return instance;
    }
}
