/*
 * Holds app-wide state as public static fields that any class can read and overwrite: session and
 * profile values, screen flags, country arrays and the shared task reference. Static values last
 * only as long as the process. The nested Prefs interface holds preference key strings. The
 * endpoint URLs are built by joining BaseUrl with a script name. They are computed once, when the
 * class is initialised, so they keep the base they had at that moment.
 */
package com.pelvavan.Utils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings {
    /**
     * Because this field is static, the value survives an activity being recreated, but it starts
     * again at 0 in a new process.
     */
    public static int ContactPosition = 0;//Contact Scroll position


    /**
     * Holds the host name only, with no scheme or port; the port is kept separately, as a string,
     * in SIP_PORT.
     */
    public static final String DEFAULT_SERVER_ADDR = "api.callservice.example";
    //ServerAddress for pjsip
    public static final String SIP_PORT = "6087";
    /// Sip Port number for pjsip
    public static final String USER_AGENT = "Android V1.0";
    /// User Agent
    public static final String API_KEY = "YOUR_API_KEY";
    /// API Key for web call
    public static String deviceTokenID = "";
    /// Device Token ID

    /////**************** Photo **************************/////
    public static int IMAGE_SIZE = 600;
    /**
     * This field is not final, so the temporary photo file name can be replaced at runtime.
     */
    public static String TEMP_PHOTO_FILE_NAME = "PelvaVan_Photo.png";
    /**
     * Evaluated once at class load from the external storage directory. The path ends with
     * File.separator, so a file name such as TEMP_PHOTO_FILE_NAME can be appended directly to give
     * a full file path.
     */
    public static final String ImageFolderPath = Environment.getExternalStorageDirectory() + File.separator+"PelvaVan_/photo" + File.separator;

    /**
     * The session and profile strings start as empty strings rather than null, so string methods
     * can be called on them before they are filled in. CONTACTS is the exception and starts as
     * null.
     */
    public static String ISID = "";
    public static String ISUSERNAME ="";
    public static String ISSTATUS="";
    public static String UID ="";
    public static String IDUser ="";
    public static String check_support ="";
    public static String FIRST_NAME ="";
    public static String ADDRESS ="";
    public static String CITY ="";
    public static String PINCODE ="";
    public static String morepage ="";
    public static String Profile_PIC = "";
    public static String PHONE = "";
    public static String STATE = "";
    public static String PlanID = "";
    public static String LAST_NAME = "";
    public static String REFERRALCODE = "";
    /**
     * Alpha2Code, ALPHA2CODE and ALPHA2CODE11 are three separate fields; writing one does not
     * change the others.
     */
    public static String Alpha2Code ="";
    public static String THUMBNAILS ="";
    public static String ALPHA2CODE ="";
    public static String CREDIT ="";
    public static String profileupdated ="";
    public static String ImagePath ="";

    
    public static String classType ="";
    public static int PagerPosition = 0;
    public static String billingID ="";
    public static String ContactDetailSmsNumber ="";
    /**
     * This flag and the later flags of the same kind are boxed Boolean, not boolean. If one is
     * ever assigned null, using it in a condition throws NullPointerException on unboxing.
     */
    public static Boolean check_conference = false;

    public static String PREFIX_PHONE ="";
    public static String PREFIX ="";
    public static String C_name ="";
    public static String Registered ="";
    public static String SIP_USER_ID ="";
    public static String _number ="";
    public static String Credit_api ="";
    public static String callrate ="";
    public static String ALPHA2CODE11 ="";
    public static String dialCode ="";
    public static String sendno ="";
    /**
     * Starts as null, unlike the fields around it, so code reading it must check for null first.
     */
    public static String CONTACTS =null;

    public static String lcidSms ="";
    public static String lcidCall ="";
    public static Boolean Calldisconnect = false;
    public static Boolean SplashCall =  false;
    public static Boolean SplashSMS = false;

    public static String UniqueCode =  "";
    public static String GCM_REGISTRATION =  "";

    /**
     * INSTANCE_NAME and INSTANCE_NAMENEW hold equal text but are independent fields; changing one
     * does not change the other.
     */
    public static String INSTANCE_NAME =  "pelvavan";
    public static String INSTANCE_NAME1 =  "pelvavan1";
    public static String INSTANCE_NAMENEW =  "pelvavan";

    /**
     * The text ends with ": ", so a referral code can be appended directly after it.
     */
    public static String EarCredit_quote = "Hi, Please join me on PelvaVan, my referral code is : ";
    public static String EMAIL = "";
    public static String PASSWORD = "";
    public static String ReferralCode = "";
    public static String AccountType = "";
    public static String ProfilePic = "";
    public static String PhoneCode = "";

    public static boolean tempType = false;

    /**
     * Starts as "Online" before any network check has run, so readers see online until something
     * overwrites the value.
     */
    public static String NETWORK_STATUS = "Online";
    public static String NETWORK_TYPE = "";
    /**
     * A single shared slot, so it holds at most one task reference at a time. Being static, it
     * keeps that task reachable until the field is cleared.
     */
    public static AsyncTask<String, Void, String> mAsyncTask = null;

    public static List<HashMap<String, Object>> DrawerList = null;
    public static String ActionBar_title = "";
    /**
     * Fixed-size arrays: 5 slots here and 400 in each of the next two, all null until assigned.
     * Writing index 5 or 400 respectively throws ArrayIndexOutOfBoundsException. The ArrayLists
     * below grow as needed instead.
     */
    public static String[] countryNames=new String[5];
    public static String [] COUNTRY_CODE = new String[400];
    public static String [] COUNTRY_Prefix_db = new String[400];
    public static ArrayList<String> arr_CName = new ArrayList<String>();
    public static ArrayList<String> arr_CPrefix = new ArrayList<String>();
    public static String COUNTRY = "";
    public static String COUNTRY_FULL_NAME = "";

    public static String NumberWithPrefix = "";

    public static String Country_prefix ="";

    public static String CallStatus = "";

    /**
     * All three flags are false at every process start until something assigns them.
     */
    public static boolean isSettingsTravelMode = false;
    public static boolean isSettingsPreferWifi = false;
    public static boolean isSettingsMobileData = false;


    /****************************************
     *      Sharedpreference Constant
     * ************************************/
    public interface Prefs {

        /**
         * Interface fields are implicitly public static final. Some keys are bare names and others
         * carry a package-style prefix. Changing a key string means data saved under the old
         * string is not found under the new one.
         */
        String isTravelMode = "isTravelMode";

        String isPreferLocalAccess = "isPreferLocalAccess";

        String isPreferWifi = "isPreferWifi";

        String isMobileData = "isMobileData";

        String FavouriteList = "com.pelvavan.FavouriteList";
        String RecentCallList = "com.pelvavan.RecentCallList";
        String RecentSMSList = "com.pelvavan.RecentSMSList";

        String verifyList = "com.pelvavan.verifyList.verifyList";

        String CallForwardList = "com.pelvavan.CallForwardList";

        String Prefix = "com.pelvavan.Prefix";

        String PREFIXVAL = "com.pelvavan.PREFIXVAL";

        /**
         * These share names with the outer session fields but hold key strings. Settings.ISID is a
         * value, while Settings.Prefs.ISID is the key "ISID".
         */
        String ISID = "ISID";
        String ISUSERNAME = "ISUSERNAME";
        String ISSTATUS = "ISSTATUS";

        String PASSWORD = "com.pelvavan.PASSWORD";

        String SIP_USERID = "com.pelvavan.SIP_USERID";

        String Credit_api = "com.pelvavan.Credit_api";

        String Alpha2Code = "com.pelvavan.Alpha2Code";

        String CONTACT_LIST = "com.pelvavan.CONTACT.CONTACT_LIST";

        String CONTACT_OFFLINESTATE = "com.pelvavan.CONTACT._OFFLINE_STATE";

        String PhoneNumber = "com.pelvavan.PhoneNumber";

        String ReferalCode = "com.pelvavan.ReferalCode";

        String ProfilePic = "com.pelvavan.ProfilePic";

        String PhoneCode = "com.pelvavan.PhoneCode";

        String deviceTokenID = "com.pelvavan.deviceTokenID";

    }

    /****************************************
     *      API's Name
     * ************************************/

    public static String BaseUrl = "https://api.callservice.example/API-JSON/";
    /**
     * BaseUrl and URL_Register are not final, but every URL here is concatenated once during class
     * initialisation. Reassigning BaseUrl later therefore leaves all of these URLs on the original
     * base.
     */
    public static String URL_Register = BaseUrl+"register.php";

    /**
     * Each endpoint is BaseUrl plus a script name. BaseUrl already ends in "/", so appending
     * "profile.php" gives the base path followed directly by profile.php.
     */
    public static final String GET_MYPROFILE = BaseUrl+"profile.php";
    public static final String GET_UPDATEPROFILE = BaseUrl+"update_profile.php";
    public static final String Dialer_getContactRates = BaseUrl+"contact-rates.php";
    public static final String Send_Sms = BaseUrl+"send_apisms.php";
    public static final String Send_MMS = BaseUrl+"send_api_mms.php";
    public static final String MessageHistoryListAPI = BaseUrl+"mms_sms_chatlist.php";
    public static final String GET_RECENTSMS = BaseUrl+"mms_sms_list.php";
    public static final String GET_APPUSERSTATUS = BaseUrl+"contacts.php";
    public static final String GET_RECENTCALLS = BaseUrl+"calls.php";
    public static final String GET_Credits = BaseUrl+"credits.php";
    public static final String TransferCredit = BaseUrl+"balance_transfer_history.php";
    public static final String Balance_transfer = BaseUrl+"balance_transfer.php";
    public static final String GET_SUPPORT = BaseUrl+"create_ticket.php";
    public static final String GET_SUPPORT_History = BaseUrl+"support_ticket.php";
    public static final String GET_DID_History = BaseUrl+"did_history.php";
    public static final String Update_DID_Number = BaseUrl+"forwarding_number.php";
    public static final String Delete_DID_Number = BaseUrl+"diddelete.php";
    public static final String History_number = BaseUrl+"billing_history.php";
    public static final String GET_Country_rates = BaseUrl+"country_rates.php";

    public static final String UpdateProfile_API = BaseUrl+"upload_profile_image.php";
    public static final String UploadChatImage_API = BaseUrl+"upload_chat_image.php";
    public static final String GET_call_through_numbers_ = BaseUrl+"call-through-numbers.php";

    public static final String GET_PLANS = BaseUrl+"plans.php";
    public static final String MY_PLAN = BaseUrl+"my-plan.php";
    public static final String MY_PLAN_DeleteAPI = BaseUrl+"cancel_plan.php";

    public static final String NotificationsAPI = BaseUrl+"notifications.php";
    public static final String Conference_partiListAPI = BaseUrl+"conference_participants_autolist_api.php";
    public static final String DID_numberListAPI = BaseUrl+"did_number_list.php";
    public static final String Conference_callAPI = BaseUrl+"conference_call_api.php";

    public static final String Delete_callAPI = BaseUrl+"delete_call_api.php";
    public static final String AddCall_api = BaseUrl+"add_conference_participants_api.php";
    public static final String Conference_historyListAPI = BaseUrl+"conference_history_api.php";
    public static final String Conference_PartihistoryListAPI = BaseUrl+"conference_allhistory_api.php";

    public static final String CallerID_API = BaseUrl+"caller_id_api.php";
    public static final String CallVerification_API = BaseUrl+"call-verification.php";
    public static final String Verify_callCode_API = BaseUrl+"verify-call-code.php";
    public static final String Subscription_API = BaseUrl+"subscription.php";
    public static final String Voicemail_API = BaseUrl+"voicemail_setting.php";

}
