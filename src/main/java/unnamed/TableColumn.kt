/*
 * Pairs a column header with that column's width.
 */
package unnamed

data class TableColumn(
  val header: ColumnHeader,
  val widthDp: Float
)
