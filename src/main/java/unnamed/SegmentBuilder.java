/*
 * Collects segments into rows for a grouped render path. finishRow and addPadding append the
 * inherited current segment to the current row, and startNewRow closes that row and opens another.
 * normalizeRows must run before toRenderPath: it closes any pending row and pads shorter rows to
 * equal length. toRenderPath then flattens the rows in order.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public class SegmentBuilder extends SegmentCollector {
    public int currentRow;
    public int maxSize;
    public LinkedList rows;

    public SegmentBuilder() {
        rows = new LinkedList();
        rows.add(new LinkedList());
        currentRow = 0;
    }

    public void finishRow() {
        ((LinkedList)rows.get(currentRow)).add(current);
        current = null;
    }

    public void addPadding(int padding) {
        ((LinkedList)rows.get(currentRow)).add(current);
        // Adds current plus padding - 2 null slots; for example, padding 4 gives three entries,
        // and padding 2 or less adds only current.
        for(int i = 1; i < padding - 1; i++)
            ((LinkedList)rows.get(currentRow)).add(null);

        current = null;
    }

    public void startNewRow() {
        finishRow();
        rows.add(new LinkedList());
        currentRow++;
    }

    public void normalizeRows() {
        // Closes the last row if it holds entries or a segment is pending, so a trailing empty row
        // always remains afterwards.
        if (((LinkedList)rows.getLast()).size() != 0)
            startNewRow();
        else
        if (current != null)
            startNewRow();
        // currentRow now indexes that trailing empty row, so both loops below stop before it.
        currentRow = rows.size() - 1;
        maxSize = ((LinkedList)rows.get(0)).size();
        for (int i = 1; i < currentRow; i++)
            if (((LinkedList)rows.get(i)).size() > maxSize)
                maxSize = ((LinkedList)rows.get(i)).size();

        // pad shorter rows with nulls, except rows starting with a segment of type 11
        for (int i = 0; i < currentRow; i++) {
            int j = ((LinkedList)rows.get(i)).size();
            // Rows whose first entry is null are also left unpadded.
            if (j != maxSize && ((LinkedList)rows.get(i)).get(0) != null && ((Segment)((LinkedList)rows.get(i)).get(0)).type != 11) {
                LinkedList l = (LinkedList)rows.get(i);
                for (; j < maxSize; j++)
                    l.add(null);

            }
        }

    }

    public RenderPath toRenderPath() {
        RenderPath path = new RenderPath();
        path.setGrouped(true);
        for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext();)
            for (Iterator itemIterator = ((LinkedList)rowIterator.next()).iterator(); itemIterator.hasNext(); path.add((Segment)itemIterator.next()));
        return path;
    }
}
