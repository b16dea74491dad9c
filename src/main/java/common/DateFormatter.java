/*
 * Builds a fresh SimpleDateFormat for each call, since its instances must not be shared between
 * threads; the US locale keeps day and month names in English.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates as HTTP dates (RFC 1123, GMT), as sent in If-Range.
 */
public class DateFormatter {

    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
