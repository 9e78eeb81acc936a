/*
 * Both AES methods get the same key through localKey, which reads it from private
 * SharedPreferences and creates and saves it on first use. Text stored by setEncrpty can therefore
 * be read back only while those preferences keep that key. Failures in the AES methods are printed
 * and turned into an empty string, while rsaSegmentDecrypt passes its exceptions to the caller.
 */
package com.zalmevel.app.util.encrpty;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.zalmevel.app.util.UtilContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of secrets the app stores (passwords) and decryption of RSA-encrypted server answers.
 * Stored secrets use AES-GCM with a random key made once per installation; the result is base64 of
 * IV followed by cipher text.
 */
public class AppEncrptyUtils {

    private static final String PREFS = "app_encrypt";
    private static final String KEY_NAME = "local_key";
    /**
     * A 12-byte IV, the size GCM is designed for; every stored value starts with this many bytes.
     */
    private static final int IV_LENGTH = 12;

    /**
     * Returns a 16-byte key, so AES-128, decoding the stored base64 when present. Otherwise it
     * draws new random bytes, and commit writes them synchronously before the key is returned.
     */
    private static byte[] localKey() {
        Context context = UtilContext.getApp();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        if (stored != null) return Base64.decode(stored, Base64.NO_WRAP);
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }

    /** The text encrypted for storage; "" for empty text or on failure. */
    public static String setEncrpty(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call, so the same text stored twice gives different
            // results.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit authentication tag; doFinal appends it to the cipher text, so the output
            // is 16 bytes longer than the UTF-8 input.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(localKey(), "AES"), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is IV, then cipher text and tag; for example, 5 UTF-8 bytes give 12 + 5 +
            // 16 = 33 bytes before base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text setEncrpty stored; "" for empty input or when it cannot be decrypted. */
    public static String getDecrypty(String stored) {
        if (TextUtils.isEmpty(stored)) return "";
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV comes from the first 12 bytes. If the data was altered or the key is
            // different, the tag check makes doFinal throw and the method returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey(), "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decrypts base64 RSA cipher text made of key-sized blocks with the base64 PKCS#8 private key.
     */
    public static String rsaSegmentDecrypt(String data, String privateKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        // The block size is the modulus length in bytes. A 2048-bit key gives 256-byte blocks, so
        // 512 bytes of input are decrypted as two blocks.
        int block = ((RSAPrivateKey) key).getModulus().bitLength() / 8;
        byte[] input = Base64.decode(data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            // Each block is decrypted on its own; the last one takes whatever bytes remain.
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        // The joined bytes are decoded as UTF-8 only after every block is done, so a character
        // split across two blocks still decodes.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
