/*
 * Checks AESPlus against ciphertext built directly with the Java crypto API, then checks the round
 * trip. The AES key is the MD5 digest of the key string, which is 16 bytes and so gives AES-128.
 * The cipher is AES in CBC mode with PKCS5 padding. The IV is the 16 ASCII bytes of the literal
 * "0102030405060708", and the result is encoded with Android Base64 flag 0, the default.
 */
package com.ralnoria.usersysclient;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESPlusTest {
    @Test
    public void passwordIsSealedWithAesCbcUnderTheMd5OfTheKeyAndOpensWithIt() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("MD5").digest("session-key".getBytes("utf-8")), "AES"),
                new IvParameterSpec("0102030405060708".getBytes()));
        // With flag 0, Base64 is the default encoding, which ends in a newline. The sealed text
        // must match it character for character.
        String expected = new String(Base64.encode(cipher.doFinal("secret pass".getBytes()), 0));

        String sealed = AESPlus.encrypt("session-key", "secret pass");
        assertEquals(expected, sealed);
        assertEquals("secret pass", AESPlus.decrypt("session-key", sealed));
    }
}
