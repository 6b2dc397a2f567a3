/*
 * Immutable row and column pair with value equality; toString renders it as row(column), for
 * example 3(5).
 */
package unnamed;

public class GridPosition {
    public final int row;
    public final int column;

    public GridPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public final int getColumn() {
        return this.column;
    }

    public final int getRow() {
        return this.row;
    }

    @Override
    public final String toString() {
        return this.row + "(" + this.column + ")";
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof GridPosition &&
               row == ((GridPosition)other).row &&
               column == ((GridPosition)other).column;
    }

    @Override
    public final int hashCode() {
        // Equal positions hash alike; swapped pairs such as (1,2) and (2,1) both hash to 3.
        return row ^ column;
    }
}
