/*
 * Stateless singleton whose only method passes a maximum text length to the given ViewStructure.
 */
package unnamed;

import android.view.ViewStructure;

public final class StructureHelper {

    public static final StructureHelper INSTANCE = new StructureHelper();

    public final void setMaxTextLength(ViewStructure structure, int maxLength) {
        structure.setMaxTextLength(maxLength);
    }
}
