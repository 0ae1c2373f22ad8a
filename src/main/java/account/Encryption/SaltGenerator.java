/*
 * Builds a byte array by joining the device's Build board, brand, device, hardware, manufacturer,
 * model, product and serial strings, encoded with the platform default charset.
 */
package account.Encryption;

import android.os.Build;

class SaltGenerator {

    static byte[] getSalt() {
        StringBuilder salt = new StringBuilder();
        salt
                .append(Build.BOARD)
                .append(Build.BRAND)
                .append(Build.DEVICE)
                .append(Build.HARDWARE)
                .append(Build.MANUFACTURER)
                .append(Build.MODEL)
                .append(Build.PRODUCT)
                .append(Build.SERIAL);

        return salt.toString().getBytes();
    }

}
