/*
 * Base for formatters that write numbers as a prefix, then the values joined by a separator, then
 * a suffix. Subclasses implement appendTo for a Vector; format calls it with a fresh buffer and a
 * FieldPosition for field 0. formatValues does the joining, passing each value to
 * CompositeFormat.formatDouble with the shared NumberFormat.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.NumberFormat;

public abstract class DelimitedNumberFormatter {

   public final String                            prefix;
   public final String                            trimmedPrefix;
   public final String                            suffix;
   public final String                            trimmedSuffix;
   public final String                            separator;
   public final String                            trimmedSeparator;
   public final NumberFormat                      numberFormat;


   public DelimitedNumberFormatter(String prefix, String suffix, String separator, NumberFormat numberFormat)
   {
      this.prefix = prefix;
      this.suffix = suffix;
      this.separator = separator;

      // trim() throws NullPointerException on a null prefix, suffix or separator, so all three
      // must be non-null.
      trimmedPrefix = prefix.trim();
      trimmedSuffix = suffix.trim();
      trimmedSeparator = separator.trim();

      this.numberFormat = numberFormat;
   }


   public abstract StringBuffer appendTo(Vector value, StringBuffer target, FieldPosition position);

   public String format(Vector value)
   {
      return appendTo(value, new StringBuffer(), new FieldPosition(0)).toString();
   }


   public StringBuffer formatValues(StringBuffer target, FieldPosition p, double... values)
   {
      // Values {1, 2} append prefix, the formatted 1, separator, the formatted 2, then suffix; an
      // empty array yields only prefix and suffix.
      p.setBeginIndex(0);
      p.setEndIndex(0);

      target.append(prefix);
      for (int i = 0; i < values.length; i++) {
         if (i > 0) {
            target.append(separator);
         }
         CompositeFormat.formatDouble(values[i], numberFormat, target, p);
      }
      target.append(suffix);

      return target;
   }
}
