/*
 * NullPointerException whose message is built on each call from a Localizable pattern and the
 * stored arguments through MessageFormat, in the US locale for getMessage and the default locale
 * for getLocalizedMessage.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;

public class FormattedNullPointerException extends NullPointerException {
    public final Localizable messageKey;
    public final Object[] args;

    public FormattedNullPointerException() {
        this(FractionErrorType.NULL_NOT_ALLOWED);
    }

    public FormattedNullPointerException(Localizable errorCode, Object... arguments) {
        messageKey = errorCode;
        // Cloning keeps later changes to the caller's array out of the message; null arguments
        // become an empty array.
        this.args = arguments == null ? new Object[0] : arguments.clone();
    }

    public static String format2(Locale locale, Localizable errorCode, Object... arguments) {
        // A null key yields an empty message instead of failing.
        return errorCode == null ? "" : new MessageFormat(errorCode.getLocalizedString(locale), locale).format(arguments);
    }

    public String formatMessage(Locale locale) {
        return format2(locale, messageKey, args);
    }

    @Override // java.lang.Throwable
    public String getLocalizedMessage() {
        return formatMessage(Locale.getDefault());
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return formatMessage(Locale.US);
    }
}
