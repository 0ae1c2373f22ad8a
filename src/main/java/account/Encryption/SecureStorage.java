package account.Encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureStorage {
    private static final String CIPHER_ALGO = "AES/CBC/PKCS5Padding";

    private SharedPreferences preferences;
    // Only for values stored before each encryption got its own IV; those carry no IV.
    private IvParameterSpec legacyIv;
    private SecretKeySpec keyspec;

    public SecureStorage(Context c) {
        preferences = PreferenceManager.getDefaultSharedPreferences(c);
        legacyIv = new IvParameterSpec("F9SROSfckm2xdOI5".getBytes());
        keyspec = new SecretKeySpec(getKey(), "AES");
    }

    /**
     * @param key String key, for example "GalritraToken"
     * @return decrypted stored value that was saved with this key
     */
    public String read(String key) {
        String encryptedString = preferences.getString(key, null);
        String decrypted = null;
        if (encryptedString != null) {
            try {
                decrypted = decrypt(encryptedString);
            } catch (Exception e) {

            }
        }
        return decrypted;
    }


    /**
     * @param key         String (which is not encrypted) key, for example "GalritraToken"
     * @param encryptedMe String that will be encrypted
     */
    public boolean write(String key, String encryptedMe) {
        SharedPreferences.Editor editor = preferences.edit();
        boolean success = false;

        try {
            String encryptedValue = encrypt(encryptedMe);
            editor.putString(key, encryptedValue);
            editor.commit(); // wait for answer
            success = true;
        } catch (Exception e) {

        }
        return success;
    }

    private String encrypt(String value) {
        String encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGO);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(iv));
            byte[] encryptedBytes = cipher.doFinal(value.getBytes());
            encrypted = encodeBase64String(iv) + ":" + encodeBase64String(encryptedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encrypted;
    }

    private String decrypt(String value) {
        String decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGO);
            int separator = value.indexOf(':');
            cipher.init(Cipher.DECRYPT_MODE, keyspec, separator < 0 ? legacyIv : new IvParameterSpec(decodeBase64String(value.substring(0, separator))));
            byte[] encryptedBytes = cipher.doFinal(decodeBase64String(value.substring(separator + 1)));
            decrypted = new String(encryptedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypted;
    }

    private String encodeBase64String(byte[] bytesToConvert) {
        return Base64.encodeToString(bytesToConvert, Base64.DEFAULT);
    }

    private byte[] decodeBase64String(String stringToConvert) {
        return Base64.decode(stringToConvert, Base64.DEFAULT);
    }

    /**
     * @return Key with which encryption will be done
     */
    private byte[] getKey() {
        String storedKey = preferences.getString("Encryption.Secure.KEY", null);
        byte[] returnKey;
        if (storedKey == null) {
            try {
                returnKey = createKey();
                saveKey(returnKey);
            } catch (NoSuchAlgorithmException e) {
                returnKey = null;
            }
        } else {
            returnKey = Base64.decode(storedKey, Base64.DEFAULT);
        }
        return returnKey;
    }

    /**
     * @return byte array key that will be used for future encryption/decryption
     */
    private byte[] createKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] key = skey.getEncoded();
        return key;
    }

    /**
     * @param key Save key with which future encryptions will be made
     */
    private void saveKey(byte[] key) {
        SharedPreferences.Editor e = preferences.edit();
        String keyBase64 = Base64.encodeToString(key, Base64.DEFAULT);
        e.putString("Encryption.Secure.KEY", keyBase64);
        e.commit(); // wait for answer
    }


    /**
     * @param key TokenName that will be deleted
     */
    public void remove(String key) {
        SharedPreferences.Editor e = preferences.edit();
        e.remove(key).commit();
    }
}
