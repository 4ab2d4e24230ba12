/*
 * Static checks for form input that return 0 when a value is acceptable and a fixed negative error
 * code otherwise. Most checks first reject null or empty input with one code, then test length or
 * format with a second code, so callers can tell a missing value from a bad one. Lengths come from
 * String.length, which counts UTF-16 units, so a surrogate pair counts as two.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import java.util.regex.Pattern;

public class InputValidator {
    public static final int MIN_NAME_LENGTH = 2;
    public static final int MAX_CODE_LENGTH = 10;
    public static final int MAX_PASSWORD_LENGTH = 16;
    public static final int MAX_TEXT_LENGTH = 50;
    public static final int MAX_NAME_LENGTH = 20;
    public static final int MAX_SHORT_NAME_LENGTH = 15;
    public static final int MAX_NICKNAME_LENGTH = 20;
    public static final int MAX_LONG_TEXT_LENGTH = 50;
    public static final int PHONE_NUMBER_LENGTH = 11;
    public static final int MAX_REMARK_LENGTH = 20;
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int MAX_USERNAME_LENGTH = 16;
    public static final int FOUR_DIGIT_LENGTH = 4;

    public static final String ALNUM_CHINESE_PATTERN = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";

    /**
     * @return 验证码错误返回错误码
     */
    public static int checkCodeLength(String value) {
        // Empty gives -91004, an 11-character code gives -91005, and 1 to 10 characters give 0.
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91004;
        } else if (value.length() > MAX_CODE_LENGTH) {
            errorCode = -91005;
        }
        return errorCode;
    }

    /**
     * @return 密码长度错误返回错误码
     */
    public static int checkPasswordMaxLength(String value) {
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91000;
        } else if (value.length() > MAX_PASSWORD_LENGTH) {
            errorCode = -91001;
        }
        return errorCode;
    }

    /**
     * @return 两个密码相同时返回错误码
     */
    public static int checkPasswordsMatch(String firstPassword, String secondPassword) {
        // Returns -91020 when the two strings are equal and 0 when they differ; firstPassword must
        // not be null or equals throws, while a null secondPassword just counts as different.
        int errorCode = 0;
        if (firstPassword.equals(secondPassword)) {
            errorCode = -91020;
        }
        return errorCode;
    }

    /**
     * @return 密码长度错误返回错误码
     */
    public static int checkPasswordLength(String value) {
        // Accepts 6 to 16 characters: "12345" gives -91007, "123456" gives 0.
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91006;
        } else if (value.length() < 6 || value.length() > MAX_PASSWORD_LENGTH) {
            errorCode = -91007;
        }
        return errorCode;
    }

    /**
     * @return 手机号长度错误返回错误码
     */
    public static int checkPhoneLength(String value) {
        // Only the length is tested; any 11 characters pass.
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91023;
        } else if (value.length() != PHONE_NUMBER_LENGTH) {
            errorCode = -91024;
        }
        return errorCode;
    }

    /**
     * @return 文本长度错误返回错误码
     */
    public static int checkTextMaxLength(String value) {
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91002;
        } else if (value.length() > MAX_TEXT_LENGTH) {
            errorCode = -91003;
        }
        return errorCode;
    }

    /**
     * @return 文本长度错误返回错误码
     */
    public static int checkNullableLength(String value) {
        // Unlike the other checks, an empty string is accepted here; only null is an error, and
        // anything up to MAX_REMARK_LENGTH passes.
        int errorCode = 0;
        if (value == null) {
            errorCode = -91012;
        } else if (value.length() > MAX_REMARK_LENGTH) {
            errorCode = -91013;
        }
        return errorCode;
    }

    public static int checkNameLength(String name) {
        int errorCode = 0;
        if (name == null || name.equals("")) {
            errorCode = -91008;
        } else if (name.length() > MAX_NAME_LENGTH) {
            errorCode = -91009;
        }
        return errorCode;
    }

    public static int checkShortNameLength(String name) {
        int errorCode = 0;
        if (name == null || name.equals("")) {
            errorCode = -91016;
        } else if (name.length() > MAX_SHORT_NAME_LENGTH) {
            errorCode = -91017;
        }
        return errorCode;
    }

    /**
     * A single character gives -91028; two or more pass, with no upper bound.
     */
    public static int checkMinNameLength(String name) {
        int errorCode = 0;
        if (name == null || name.equals("")) {
            errorCode = -91027;
        } else if (name.length() < MIN_NAME_LENGTH) {
            errorCode = -91028;
        }
        return errorCode;
    }

    public static int checkDescriptionLength(String description) {
        int errorCode = 0;
        if (description == null || description.equals("")) {
            errorCode = -91018;
        } else if (description.length() > MAX_LONG_TEXT_LENGTH) {
            errorCode = -91019;
        }
        return errorCode;
    }

    public static int checkRemarkLength(String remark) {
        int errorCode = 0;
        if (remark == null || remark.equals("")) {
            errorCode = -91014;
        } else if (remark.length() > MAX_REMARK_LENGTH) {
            errorCode = -91015;
        }
        return errorCode;
    }

    /**
     * @return 长度不为4时返回错误码
     */
    public static int checkFourDigitCode(String code) {
        // Only the length is tested; the characters themselves are not inspected.
        int errorCode = 0;
        if (code == null || code.equals("")) {
            errorCode = -91025;
        } else if (code.length() != FOUR_DIGIT_LENGTH) {
            errorCode = -91026;
        }
        return errorCode;
    }

    /**
     * @return 密码格式错误返回错误码
     */
    public static int checkPasswordFormat(String value) {
        // The lookaheads require at least one ASCII letter and one digit, then the whole value
        // must be 6 to 16 characters of the class: "abc123" passes, "abcdef" gives -91032.
        int errorCode = 0;
        if (value == null || value.equals("")) {
            errorCode = -91031;
        } else if (!Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z`~!@#$%^&*()-_=+\\\\|[{]};:'\",<.>/?]{6,16}$", value)) {
            errorCode = -91032;
        }
        return errorCode;
    }

    public static int checkEmailFormat(String email) {
        int errorCode = 0;
        if (email == null || email.equals("")) {
            errorCode = -91029;
        } else if (!Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email)) {
            errorCode = -91030;
        }
        return errorCode;
    }

}
