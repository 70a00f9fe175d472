package com.pelvavan.Firebase_Chat;

/** The signed-in chat user's name and password. */
public class UserDetails {
    /**
     * Starts as "" rather than null. Static, so the whole process shares one value.
     */
    public static String username = "";
    public static String password = "";
}
