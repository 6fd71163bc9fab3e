package cn.mellelio.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request and device-id cipher, named by a key version ("1.0.0", sent as p_encid).
 * AES in counter mode with key and counter taken from the SHA-256 of the key version: the same
 * version decrypts what it encrypted, and the output is as long as the input, so a reader that
 * decrypts a fixed-size buffer (the 96-byte device-id read) still gets the text's start back.
 */
public class CipherUtils {

    public static byte[] encrypt(byte[] data, String keyVersion) {
        return run(Cipher.ENCRYPT_MODE, data, keyVersion);
    }

    public static byte[] decrypt(byte[] data, String keyVersion) {
        return run(Cipher.DECRYPT_MODE, data, keyVersion);
    }

    private static byte[] run(int mode, byte[] data, String keyVersion) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyVersion.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
