/*
 * Signs request text with RSA over SHA-1, using a private key given as Base64 PKCS8 text, and
 * returns the signature as one-line Base64 for the sign parameter.
 */
package com.lorraria.epark.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 请求参数签名：SHA1withRSA，私钥为 Base64 编码的 PKCS8
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 返回 Base64 签名；私钥无效时返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The text is signed as its UTF-8 bytes, so non-ASCII values such as a Chinese plate
            // are signed in that encoding.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
