package com.app.utilities;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's envelope for login and money calls: AES-128-CBC with PKCS5 padding, as hex text.
 * The request goes out as {"data": encrypt(json), "ver": ver}; the reply body is decrypt()ed.
 */
public class MCrypt {

    public static String ver = "1";

    private static final String KEY = "n0rv1n3xK3y2017!";
    private static final String IV = "n0rv1n3x1V2017!!";
    private static MCrypt instance;

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

    public static MCrypt getInstance() {
        if (instance == null) {
            instance = new MCrypt();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return bytesToHex(cipher.doFinal(text.getBytes("UTF-8")));
    }

    public String decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return new String(cipher.doFinal(hexToBytes(code.trim())), "UTF-8");
    }

    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
