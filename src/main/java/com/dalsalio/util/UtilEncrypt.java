/*
 * Every call throws UnsupportedOperationException whatever its arguments, and encrypt never reads
 * its salt, so a caller always gets an exception and never text.
 */
package com.dalsalio.util;

/**
 * The app's own encryption of its data. It is not written here and decodes nothing: the shipped
 * database is plain text and Constant lists no encrypted column, so nothing reaches these
 * methods. Each one refuses.
 */
public class UtilEncrypt {
    public static final String SALT = "";

    public static String encrypt(String text, String salt) {
        throw new UnsupportedOperationException("No column is encrypted");
    }

    public static String decrypt(String text) {
        throw new UnsupportedOperationException("No column is encrypted");
    }
}
