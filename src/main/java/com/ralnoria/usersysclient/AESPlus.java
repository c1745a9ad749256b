/*
 * AES helpers whose key is the MD5 digest of a string, giving a 16-byte AES-128 key. The
 * byte-array encrypt uses ECB with no padding, so its input length must be a multiple of 16 bytes
 * or doFinal throws IllegalBlockSizeException. The string pair uses CBC with PKCS5 padding and a
 * fixed IV, and exchanges ciphertext as Base64 text.
 */
package com.ralnoria.usersysclient;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESPlus {

	public static byte[] encrypt(String key, byte[] content) throws Exception {  
        SecretKeySpec skeySpec = getKey(key);  
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrtypted = cipher.doFinal(content); 
        return encrtypted;  
    } 
	
	/**
	 * The first parameter, content, is hashed into the key and the second, key, is the plaintext.
	 * Its bytes use the platform default charset, and Base64 flag 0 is DEFAULT, which wraps long
	 * output with line breaks.
	 */
	public static String encrypt(String content, String key) throws Exception{
        SecretKeySpec skeySpec = getKey(content);  
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        String iv = "0102030405060708";
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,ivParameterSpec);
        byte[] encrtypted = cipher.doFinal(key.getBytes());  
        return new String(Base64.encode(encrtypted,0));
        
	}
	/**
	 * Reverses the string encrypt when given the same first argument. The second argument is the
	 * Base64 ciphertext, and the result is decoded with the default charset.
	 */
	public static String decrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException{
		SecretKeySpec skeySpec = getKey(content);  
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        String iv = "0102030405060708";
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParameterSpec);
        byte[] key1 = Base64.decode(key,0);
        byte[] encrtypted = cipher.doFinal(key1);
		return new String(encrtypted);
        
	}
	
	
	private static SecretKeySpec getKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {  
       
        MessageDigest md5 = MessageDigest.getInstance("MD5");  
        md5.update(key.getBytes("utf-8"));
        byte[] encryptionKey = md5.digest();
      
        SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey, "AES");
        
        return skeySpec;
    }

}
