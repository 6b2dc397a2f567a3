/*
 * Builds a "$"-prefixed path from parallel arrays, reading entry i of each for every i below
 * pathLen.
 */
package unnamed;

public abstract class PathFormatter {

    public static String format(int pathLen, int[] type, String[] field, int[] index) {
        StringBuilder builder = new StringBuilder();
        builder.append("$");
        for (int i = 0; i < pathLen; i++) {
            // Types 1–2 add "[index]", 3–5 add "." plus any non-null field, others nothing; type
            // {3,1}, field {"a",null}, index {0,4} gives "$.a[4]".
            switch (type[i]) {
                case 1:
                case 2:
                    builder.append("[").append(index[i]).append("]");
                    break;
                case 3:
                case 4:
                case 5:
                    builder.append(".");
                    if (field[i] != null) {
                        builder.append(field[i]);
                    }
                    break;
                default:
                    break;
            }
        }
        return builder.toString();
    }
}
