/*
 * Checks CipherUtils, whose encrypt and decrypt take a version string that acts as the key. A
 * gzipped JSON request body survives the round trip, and decrypting with another version gives
 * different bytes. A zero-padded device-id buffer still yields the id field.
 */
package cn.mellelio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void requestBodyRoundTrips() throws Exception {
        byte[] json = "{\"params\":{\"page\":1},\"public\":{}}".getBytes(StandardCharsets.UTF_8);
        // The body is gzip-compressed first and encrypted second, so decrypting gives back a gzip
        // stream.
        byte[] body = CipherUtils.encrypt(GzipUtils.gzipCompress(json), "1.0.0");
        byte[] gzip = CipherUtils.decrypt(body, "1.0.0");
        // Decrypting with version "2.0.0" must not give the same bytes as decrypting with "1.0.0".
        assertFalse(Arrays.equals(gzip, CipherUtils.decrypt(body, "2.0.0")));
        assertArrayEquals(json, new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes());
    }

    @Test
    public void deviceIdReadFromZeroFilledBufferKeepsTheId() {
        // DeviceIdFileTask decrypts its whole 96-byte read buffer, also when the file is shorter.
        String text = "0123456789abcdef:::1700000000::::::android-id:::02:00:00:00:00:00";
        // Arrays.copyOf pads the ciphertext with zero bytes up to 96.
        byte[] buffer = Arrays.copyOf(CipherUtils.encrypt(text.getBytes(), "1.0.0"), 96);
        // Only the part before the first ":::" is compared, so whatever the padding decrypts to
        // after the text does not matter.
        assertEquals("0123456789abcdef", new String(CipherUtils.decrypt(buffer, "1.0.0")).split(":::")[0]);
    }
}
