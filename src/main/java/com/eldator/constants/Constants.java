package com.eldator.constants;

/**
 * Constants shared by the screens. Configuration keys are stored per user as "<userId>_<KEY>",
 * and their values equal their names.
 */
public class Constants {

    // base URL of the school server, kept in the configuration table
    public static final String SERVER_URL = "SERVER_URL";

    // per-user configuration keys
    public static final String SCHOOL_ID = "SCHOOL_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String SCHOOL_URL_KEY_INFO = "SCHOOL_URL_KEY_INFO";
    public static final String CLASS_DIV_ID = "CLASS_DIV_ID";
    public static final String USER_CURRUNT_ACADEMIC_YEAR = "USER_CURRUNT_ACADEMIC_YEAR";
    public static final String FEES_PACKAGE_DETAILS = "FEES_PACKAGE_DETAILS";
    public static final String PAID_RECEIPT_NO = "PAID_RECEIPT_NO";
    public static final String HOLIDAY_DETAILS = "HOLIDAY_DETAILS";
    public static final String DAYS_BEFORE_REMIND = "DAYS_BEFORE_REMIND";
    public static final String REMINDER_TIME = "REMINDER_TIME";
    public static final String GALLERY_INFO = "GALLERY_INFO";
    public static final String GALLERY_ALBUM_IMAGES_COUNT = "GALLERY_ALBUM_IMAGES_COUNT";
    public static final String USER_IMAGE_COUNT = "USER_IMAGE_COUNT";

    // album names with their own handling in the gallery grid
    public static final String STUDENT_IMAGES = "STUDENT_IMAGES";
    public static final String ATTACHMENT_IMAGES = "ATTACHMENT_IMAGES";

    // report functions of the school server and the ids of its terms
    public static final String SCHOLASTIC_REPORT_FUN = "getScholasticReport";
    public static final String CO_SCHOLASTIC_REPORT_FUN = "getCoScholasticReport";
    public static final String SCHOLASTIC_TERM_1_ID = "1001";
    public static final String SCHOLASTIC_TERM_2_ID = "1002";
    public static final String SCHOLASTIC_ANNUAL_ID = "1003";
    public static final String CO_SCHOLASTIC_TERM_1_ID = "2001";
    public static final String CO_SCHOLASTIC_TERM_2_ID = "2002";
    public static final String CO_SCHOLASTIC_ANNUAL_ID = "2003";

    // TopSchoolToast types
    public static final int SUCESS = 1;
    public static final int FAILURE = 0;

    // row types of the notification lists
    public static final int VIEW_TYPE_NOTIFICATION = 1;
    public static final int VIEW_TYPE_DATE_HEADER = 2;

    public static final String patternYyyyMmDdHhMm = "yyyy-MM-dd HH:mm";
    public static final String patternDdMmmYyyy = "dd MMM yyyy";
    public static final String patternMmmDYyHhMm = "MMM d, yy hh:mm a";

    // folder under external storage for downloaded attachments
    public static final String appDir = "/TopSchool";

    public static final long ONE_DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000L;

    public enum NOTIFICATION_STATUS_TYPE {
        DELIVERED, READ
    }
}
