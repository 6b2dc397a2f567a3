/*
 * Passes "{", "}" and "; " with a number format up to k88, and formats h78 objects by handing the
 * results of their j, k and l calls to c; the factories take the number format from wz0.c for a
 * locale.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Locale;

public class BracedListFormat extends k88 {
    public BracedListFormat(NumberFormat format) {
        super("{", "}", "; ", format);
    }

    @Override
    public StringBuffer b(j78 obj, StringBuffer toAppendTo, FieldPosition fp) {
        // Any j78 that is not an h78 fails here with ClassCastException.
        h78 arrayObj = (h78) obj;
        return c(toAppendTo, fp,
                arrayObj.j(),
                arrayObj.k(),
                arrayObj.l());
    }

    /** Creates a formatter with the default locale */
    public static BracedListFormat createDefault() {
        // The default locale is read on each call, so a later change to it affects only instances
        // built afterwards.
        return forLocale(Locale.getDefault());
    }

    /** Creates a formatter with a specific locale */
    public static BracedListFormat forLocale(Locale locale) {
        return new BracedListFormat(wz0.c(locale));
    }
}
