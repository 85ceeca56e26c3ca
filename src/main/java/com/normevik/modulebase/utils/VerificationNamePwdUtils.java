/*
 * Checks a trimmed email address: local part, "@", dot-separated domain labels, and a last label
 * of at least two letters; null fails.
 */
package com.normevik.modulebase.utils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class VerificationNamePwdUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmailOk(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
