/*
 * A Robolectric test of SecureStorage in the app's default shared preferences. A write must not
 * store the plain value under its key, and a fresh instance must read the value back. A second key
 * with the same value must store different text, and remove must make read return null.
 */
package account.Encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Test
    public void writesEncryptedReadsBackAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        new SecureStorage(context).write("GalritraToken", "geheim-123");

        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("GalritraToken", null);
        // This checks only that part of the plain value is absent from the stored text.
        assertFalse(stored.contains("geheim"));
        SecureStorage later = new SecureStorage(context);
        assertEquals("geheim-123", later.read("GalritraToken"));

        // Each value gets its own IV, so equal values are not stored alike.
        later.write("OtherToken", "geheim-123");
        assertNotEquals(stored, PreferenceManager.getDefaultSharedPreferences(context).getString("OtherToken", null));
        assertEquals("geheim-123", later.read("OtherToken"));

        later.remove("GalritraToken");
        assertNull(later.read("GalritraToken"));
    }
}
