/*
 * Formats a log entry as its level label in square brackets, a space, and its epoch-millisecond
 * timestamp shown in the system default time zone to millisecond precision.
 */
package unnamed;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class LogTimestampFormatter {
    public static final LogTimestampFormatter INSTANCE = new LogTimestampFormatter();
    /**
     * Built once with the default locale; DateTimeFormatter is immutable, so this one shared
     * instance serves every call.
     */
    public static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public final String format(LogEntry entry) {
        LocalDateTime time = Instant.ofEpochMilli(entry.getTimestamp()).atZone(ZoneId.systemDefault()).toLocalDateTime();
        return "[" + entry.getLevel().getLabel() + "] " + FORMATTER.format(time);
    }
}
