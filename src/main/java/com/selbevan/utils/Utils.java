/*
 * Holds one public static, non-final string that other code can read or reassign.
 */
package com.selbevan.utils;

public class Utils {
    public static String APPROVAL_CODE = "May 2020 OPSUS20EBC0028";
}
