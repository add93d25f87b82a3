/*
 * Builds the web service endpoint addresses when the class is first loaded. The base address comes
 * from the system property "fithealthy.baseUrl" or a built-in default, the service path is
 * appended, and each endpoint adds its method name.
 */
package com.pridevex.fithealthymagazine.utility;

public class Urls {

    public  static String BaseUrl = System.getProperty("fithealthy.baseUrl", "https://admin.backend.example/");
    /**
     * Fields are set in declaration order at class load, so reassigning BaseUrl or Url later does
     * not change the endpoint strings already built.
     */
    public  static String Url =BaseUrl+"webservice.asmx/";
    public static String Login = Url + "UserSignin";
    public static String Signup = Url + "UserSignup";
    public static String MagazineIssueList = Url + "MagazineIssueList";
    public static String Forgotpassword = Url+"UserForgotPassword";
    public static String UserNotificationList = Url + "UserNotificationList";
    public static String UserNotificationSetting = Url + "UserNotificationSetting";
    public static String UserSignout = Url + "UserSignout";
    public static String MagazineIssueListbyFilter = Url + "MagazineIssueListbyFilter";
    public static String UserConnectByFacebook = Url + "UserConnectByFacebook";
    public static String UserProfileUpdate = Url + "UserProfileUpdate";
    public static String UserInfo = Url + "UserInfo";
    public static String PurchaseIssue = Url + "PurchaseIssue";
    public static String SubscribeMagazine = Url + "SubscribeMagazine";
    public static String ReadAndroidReceiptData = Url + "ReadAndroidReceiptData";
}
