/*
 * Declares four View operations, none implemented here: two fill a caller's Rect, one takes x and
 * y, and one passes a View and LayoutParams with a WindowManager.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public interface WindowViewHelper {

    void getLocalRect(@NonNull View view, @NonNull Rect rect);

    void setPosition(@NonNull View view, int x, int y);

    void updateWindowView(@NonNull WindowManager entryMenuService,
                          @NonNull View view,
                          @NonNull ViewGroup.LayoutParams params);

    void getGlobalRect(@NonNull View view, @NonNull Rect rect);
}
