/*
 * Checks the input validation rules by giving each rule a list of strings it must accept and a
 * list it must reject. One helper tests every string against the rule and asserts the expected
 * outcome. The rules covered are postal codes, phone numbers, email, digit presence, numeric
 * parsing limits and the null-or-empty check.
 */
package nl.galritra.wonen.woontodo.Helpers.Validators;

import static org.junit.Assert.assertEquals;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputValidationHelperTest {

    @Test
    public void dutchPostalCodesAndPhoneNumbersEmailAndNumbers() {
        check(true, InputValidationHelper::isValidPostalcode, "1234 AB", "1234ab", "9999ZZ");
        // The rejected forms are a leading zero, three or five digits, a double space, too few or
        // too many letters, and a hyphen instead of a space.
        check(false, InputValidationHelper::isValidPostalcode, "0123 AB", "123 AB", "12345 AB", "1234  AB", "1234 A", "1234 ABC", "1234-AB");
        check(true, InputValidationHelper::isValidPhonenumber, "0612345678", "06-12345678", "020 123 4567", "+31 6 12345678");
        // "+31 6 12345678" is accepted above, but "+3161234567" is one digit short and is
        // rejected. The "0031" prefix and a letter in the number are rejected as well.
        check(false, InputValidationHelper::isValidPhonenumber, "061234567", "06123456789", "+3161234567", "0031612345678", "06-1234567a");
        check(true, InputValidationHelper::isValidEmail, "jan@example.nl");
        check(false, InputValidationHelper::isValidEmail, "jan@", "jan example.nl");
        check(true, InputValidationHelper::containsNumber, "A12");
        check(false, InputValidationHelper::containsNumber, "abc");
        check(true, InputValidationHelper::isNumeric, "2147483647");
        // "2147483647" passes and "2147483648" fails, so isNumeric rejects anything above the int
        // maximum. Signs, decimals, inner spaces and the empty string fail too.
        check(false, InputValidationHelper::isNumeric, "2147483648", "-5", "12.5", "1 000", "");
        // Null counts as empty but a single space does not, so isNullOrEmpty does not trim its
        // input.
        check(true, InputValidationHelper::isNullOrEmpty, null, "");
        check(false, InputValidationHelper::isNullOrEmpty, " ");
    }

    private static void check(boolean valid, Predicate<String> rule, String... texts) {
        for (String text : texts) {
            // The input string is the assertion message, so a failure names the exact string that
            // broke the rule.
            assertEquals(text, valid, rule.test(text));
        }
    }
}
