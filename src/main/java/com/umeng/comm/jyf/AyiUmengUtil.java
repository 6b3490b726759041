/*
 * Holds a mobile number string in one mutable static, empty until assigned.
 */
package com.umeng.comm.jyf;

public class AyiUmengUtil {

    public static String mobile = "";
}
