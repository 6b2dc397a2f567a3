/*
 * Item holding a label and a start and end integer in final fields; only end has a getter.
 */
package unnamed;

public final class RangeItem extends ItemModel.Item {

    public final String label;
    public final int start;
    public final int end;

    public RangeItem(final String label, final int start, final int end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return end;
    }
}
