/*
 * Static helpers that write and read string values in named SharedPreferences files opened with
 * mode 0 (private). Writes use commit, so they are synchronous.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public abstract class SharedPrefs {
    public static void putString(Context context, String name, String key, String input){
        // A null input writes nothing, so any stored value stays in place rather than being
        // removed.
        if (input != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name,0).edit();
            if(editor != null){
                editor.putString(key, input);
                editor.commit();
            }
        }
    }

    public static void putStrings(Context context, String name, Map inputs) {
        if (inputs != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name,0).edit();
            if(editor != null){
                // Each key and value is cast to String. A non-String entry throws
                // ClassCastException before commit, so none of the batch is saved.
                for (Object key : inputs.keySet()) {
                    editor.putString((String) key, (String) inputs.get(key));
                }
                editor.commit();
            }
        }
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        // Returns defValue when the key is absent from the file.
        return context.getSharedPreferences(fileName,0).getString(key, defValue);
    }
}
