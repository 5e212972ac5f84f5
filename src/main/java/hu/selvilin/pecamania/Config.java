/*
 * Process-wide mutable static settings: server base URL, login fields, preferences name, user id
 * and privilege levels that other classes read.
 */
package hu.selvilin.pecamania;

public class Config {
    public static String BaseURL = "http://catchlog.example/";

    public static String auth_user = "";
    public static String auth_pass = "";
    public static String PREFS_NAME = "UserData";

    public static int UserId = 0;
    public static int PrivEvents = 0;
    public static int PrivCatch = 0;

    public static Boolean isRefreshing = false;
}
