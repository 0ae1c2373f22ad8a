package nl.galritra.wonen.woontodo.Helpers.Validators;

import android.util.Patterns;

/**
 * Checks for the fields of the valuation request. Each check except isNullOrEmpty expects a
 * non-null text.
 */
public class InputValidationHelper {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isValidEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * A Dutch postal code: four digits, the first not 0, an optional space and two letters, e.g.
     * "1234 AB" or "1234ab".
     */
    public static boolean isValidPostalcode(String text) {
        return text.matches("[1-9][0-9]{3} ?[a-zA-Z]{2}");
    }

    /**
     * A Dutch number: 10 digits starting with 0, or +31 and 9 digits. Spaces and dashes are
     * ignored, e.g. "06-12345678" and "+31 6 12345678".
     */
    public static boolean isValidPhonenumber(String text) {
        String number = text.replaceAll("[ -]", "");
        return number.matches("0[0-9]{9}") || number.matches("\\+31[0-9]{9}");
    }

    public static boolean containsNumber(String text) {
        return text.matches(".*[0-9].*");
    }

    /**
     * Only digits, and few enough that Integer.parseInt takes them.
     */
    public static boolean isNumeric(String text) {
        if (!text.matches("[0-9]+")) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
