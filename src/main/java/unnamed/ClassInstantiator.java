/*
 * Creates a BaseViewModel reflectively through the class's no-argument constructor. A non-public
 * constructor raises a RuntimeException. A missing constructor or a failed reflective call is
 * reported to ErrorLog and yields null. An InvocationTargetException from the constructor is
 * rethrown unwrapped, without being declared.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public final class ClassInstantiator {
   public static final ClassInstantiator INSTANCE = new ClassInstantiator();

   public final BaseViewModel createInstance(Class modelClass) {
      Object instance;
      try {
         // getDeclaredConstructor also finds non-public constructors, so the public check below is
         // what limits which classes can be created.
         Constructor constructor = modelClass.getDeclaredConstructor();
         if (Modifier.isPublic(constructor.getModifiers())) {
            instance = constructor.newInstance();
         } else {
            StringBuilder message = new StringBuilder();
            message.append("Cannot create an instance of ");
            message.append(modelClass);
            throw new RuntimeException(message.toString());
         }
      } catch (InstantiationException e) {
         ErrorLog.report("Cannot create an instance of ", modelClass, e);
         return null;
      } catch (IllegalAccessException e) {
         ErrorLog.report("Cannot create an instance of ", modelClass, e);
         return null;
      } catch (NoSuchMethodException e) {
         ErrorLog.report("Cannot create an instance of ", modelClass, e);
         return null;
      } catch (InvocationTargetException e) {
         // rethrow throws the InvocationTargetException itself, not its cause; writing it as a
         // throw only satisfies the compiler.
         throw rethrow(e);
      }

      // A class that is not a BaseViewModel fails here with ClassCastException.
      return (BaseViewModel)instance;
   }

   // passes the checked exception on unchanged without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
