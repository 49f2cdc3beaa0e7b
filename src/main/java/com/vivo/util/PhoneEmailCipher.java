package com.vivo.util;

import android.text.TextUtils;

/**
 * Masked phone numbers and e-mail addresses, for when the account app stored no masked form.
 * Null or empty input is returned as it is.
 */
public final class PhoneEmailCipher {

    private static final String MASK = "****";

    private PhoneEmailCipher() {
    }

    /** "13812345678" gives "138****5678". */
    public static String encryptPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        return mask(phone, 3, 4);
    }

    /** "alice@mail.example" gives "a****@mail.example". */
    public static String encryptEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return mask(email, 1, 0);
        }
        return mask(email.substring(0, at), 1, 0) + email.substring(at);
    }

    private static String mask(String text, int head, int tail) {
        if (text.length() <= head + tail) {
            return MASK;
        }
        return text.substring(0, head) + MASK + text.substring(text.length() - tail);
    }
}
