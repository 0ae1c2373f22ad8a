package nl.galritra.wonen.woontodo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The date in Dutch, day month year, e.g. "15 maart 2024".
     */
    public static String toDateString(Date date) {
        return new SimpleDateFormat("d MMMM yyyy", new Locale("nl")).format(date);
    }
}
