/*
 * Application subclass that runs once per process. onCreate first publishes the instance through
 * the static appContext, then starts Stetho, Koin with the network and data modules, WorkManager,
 * Crashlytics and ACRA, in that order. The rest of the class is a process-wide holder: callers
 * store and read lists, maps, counters, flags and Button references through plain getters and
 * setters, so data set in one place is seen everywhere until the process ends. These fields live
 * only in memory, and each starts null or at its initialiser. WorkManager takes its settings from
 * getWorkManagerConfiguration, and getTracker builds Analytics trackers on first use.
 */
package com.eldator.topschool.context;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.eldator.notifications.di.DataModuleKt;
import com.eldator.notifications.di.NetworkModuleKt;
import com.eldator.topschool.ACRAReportSender;
import com.eldator.topschool.R;
import com.eldator.topschool.attendence.AttendenceBean;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.StudentBean;
import com.eldator.topschool.fees.FeesDeatilBean;
import com.eldator.topschool.fees.FeesReminderBean;
import com.eldator.topschool.fees.PaidDetailsBean;
import com.eldator.topschool.menu.MessageBean;
import com.eldator.topschool.results.ResultDetailBean;
import com.eldator.topschool.results.UserExampBean;
import com.eldator.topschool.timetable.TimetableBean;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.logger.Level;

@ReportsCrashes(formKey = "")
public class TopSchoolAppContext extends Application implements Configuration.Provider {


    private static final String TAG = "MyApp";

    private String schoolName;

    /**
     * Message lists split by kind. getMessageList and setMessageList are backed by
     * homeworkMessageList.
     */
    private ArrayList<MessageBean> homeworkMessageList, announcementMessageList

            ,specificMessageList;

    ArrayList<MessageBean> allMessageBean;

    private ArrayList<FeesDeatilBean> feesDetailsList;

    private String reminderDate, reminderTime, gcmId;
    /**
     * Button instances passed in by callers; each setter keeps the exact object it is given.
     */
    private Button reminderDateButton, reminderTimeButton,newReminderDateButton,newReminderTimeButton
            ,notes_reminderDateButton,notes_reminderTimeButton;

    ArrayList<StudentBean> studentDetails;

    ArrayList<ResultDetailBean> resultDetailBean;

    ArrayList<UserExampBean> userExampBean;

    private ArrayList<AttendenceBean> attendenceDetails;

    private ArrayList<Bitmap> bitMapList;

    /**
     * Map-valued fields start null, and their getters return null until the matching setter runs,
     * so readers must check before use.
     */
    private HashMap<String, ArrayList<Bitmap>> userSpecificPhotoDetails;

    private HashMap<String, HashMap<String, ArrayList<Bitmap>>> userSpecificAlbumhashmap;

    private HashMap<String, Bitmap> userprofilePichashmap;
    private HashMap<String, Bitmap> userSpecificSchoolIconDetails;

    private ArrayList<Bitmap> sdCardBitMapList;

    private HashMap<String, HashMap<String, ArrayList<TimetableBean>>>  userSpecificTimeTable;

    private HashMap<String, ArrayList<TimetableBean>> timetablehashMap;


    private HashMap<String, ArrayList<FeesDeatilBean>> userSpecificFeesDetails;

    private HashMap<String, HashMap<String, FeesReminderBean>> userwiseFeesReminderHashMap;

    private HashMap<String, HashMap<String, ArrayList<PaidDetailsBean>>> userWisepaidFeesHashMap;

    /**
     * These counters start at 1, not 0, and change only through their setters.
     */
    private int countAnnValue = 1,countHWValue = 1,countSMValue=1;

    public static int GENERAL_TRACKER = 0;


    /**
     * Starts as an empty list rather than null, so getSchoolnameList can be iterated before any
     * setter runs.
     */
    private ArrayList<ConfigBean> schoolnameList = new ArrayList<ConfigBean>();

    public ArrayList<ConfigBean> selectedCalenderList;

    private boolean otpScreenFlag = false;

    public ArrayList<ConfigBean> attendancerecord;

    public ArrayList<String> weeklyHolidayRecord,attendDateList;

    /**
     * Defaults to 0.0f until set.
     */
    public float totalAssignFees ;

    /**
     * Assigned in onCreate; it is null before the framework calls onCreate.
     */
    public static TopSchoolAppContext appContext = null;

    /**
     * Returns the instance stored by onCreate, or null if called earlier in the process.
     */
    public static TopSchoolAppContext getApplication() {

        return appContext;
    }
    /**
     * Throws NullPointerException if called before onCreate, because getApplication returns null
     * then.
     */
    public static Context getContext() {
        return getApplication().getApplicationContext();
    }
    /**
     * Keys for getTracker's cache; each name maps to at most one Tracker.
     */
    public  enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the set-up below, so anything started there that calls getApplication or
        // getContext sees this instance.
        appContext = this;
        System.out.println("Application created");
        // Enables inspection of the app's databases and network traffic through Chrome DevTools,
        // using Stetho's default settings.
        Stetho.initializeWithDefaults(this);
        // Koin must be started with the network and data modules before any component resolves
        // injected dependencies. Starting it in onCreate puts it ahead of every activity.
        // Koin's own activity is logged at ERROR level: at INFO, Koin 2.1.6 times modules() with
        // kotlin.time.TimeMark, a class in its old stdlib but an interface in the current one.
        KoinApplication application = KoinAndroidApplication.create(this, Level.ERROR)
                .printLogger(Level.ERROR)
                .modules(Arrays.asList(NetworkModuleKt.getNetworkModule(), DataModuleKt.getDataModule()));
        // startKoin installs the application built above into this GlobalContext; the stopKoin
        // call in onTerminate undoes it.
        GlobalContext globalContext = new GlobalContext();
        ContextFunctionsKt.startKoin(globalContext, application);
        // WorkManager initialises on demand from getWorkManagerConfiguration, ready before any
        // activity is built.
        WorkManager.getInstance(this);
        // Registers Crashlytics through Fabric for crash reporting.
        Fabric.with(this, new Crashlytics());
        // ACRA set-up is wrapped so that an exception there is printed and onCreate still
        // completes.
        try {
            ACRA.init(this);
            ACRAReportSender sender = new
                    ACRAReportSender("crash-reports@mail.example", "<password>",getApplicationContext());
            // Routes ACRA reports to ACRAReportSender instead of ACRA's default sender.
            ACRA.getErrorReporter().setReportSender(sender);

        }catch (Exception exp){
            exp.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Uses the builder defaults only: no custom worker factory, executor or logging level.
        return new Configuration.Builder().build();
    }

    /**
     * Never called on a device. Test hosts call it after each test, so Koin's static context
     * is stopped before the next application starts it again.
     */
    @Override
    public void onTerminate() {
        ContextFunctionsKt.stopKoin();
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files. attachBaseContext runs before onCreate,
        // so classes from those files are available to onCreate's set-up.
        MultiDex.install(base);
    }

    /**
     * attendDateList is also public, so it can be changed without going through this setter.
     */
    public ArrayList<String> getAttendDateList() {
        return attendDateList;
    }

    public void setAttendDateList(ArrayList<String> attendDateList) {
        this.attendDateList = attendDateList;
    }

    /**
     * Cache holding one Tracker per TrackerName, filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Analytics property id, used only when building GLOBAL_TRACKER.
     */
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * synchronized keeps two threads from each building a Tracker for the same name. Example: the
     * first call with APP_TRACKER builds a tracker from R.xml.app_tracker and caches it, and later
     * calls return that same object. ECOMMERCE_TRACKER takes the else branch and gets its own
     * tracker, also built from R.xml.app_tracker.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else {
                t = analytics.newTracker(R.xml.app_tracker);
            }

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }






    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Backed by homeworkMessageList.
     */
    public ArrayList<MessageBean> getMessageList() {
        return homeworkMessageList;
    }

    public void setMessageList(ArrayList<MessageBean> messageList) {
        this.homeworkMessageList = messageList;
    }

    public ArrayList<MessageBean> getSpecificMessageList() {
        return specificMessageList;
    }

    public void setSpecificMessageList(ArrayList<MessageBean> messageList) {
        this.specificMessageList = messageList;
    }

    public ArrayList<MessageBean> getAnnouncementMessageList() {
        return announcementMessageList;
    }

    public void setAnnouncementMessageList(ArrayList<MessageBean> messageList) {
        this.announcementMessageList = messageList;
    }

    public ArrayList<FeesDeatilBean> getFeesDetailsList() {
        return feesDetailsList;
    }

    public void setFeesDetailsList(ArrayList<FeesDeatilBean> feesDetailsList) {
        this.feesDetailsList = feesDetailsList;
    }

    /**
     * Backed by reminderDateButton.
     */
    public Button getReminderButton() {
        return reminderDateButton;
    }

    public void setReminderButton(Button reminderButton) {
        this.reminderDateButton = reminderButton;
    }

    public Button getReminderTimeButton() {
        return reminderTimeButton;
    }

    public void setReminderTimeButton(Button reminderTimeButton) {
        this.reminderTimeButton = reminderTimeButton;
    }



    public Button getNotes_reminderDateButton() {
        return notes_reminderDateButton;
    }

    public void setNotes_reminderDateButton(Button notes_reminderDateButton) {
        this.notes_reminderDateButton = notes_reminderDateButton;
    }

    public Button getNotes_reminderTimeButton() {
        return notes_reminderTimeButton;
    }

    public void setNotes_reminderTimeButton(Button notes_reminderTimeButton) {
        this.notes_reminderTimeButton = notes_reminderTimeButton;
    }

    /**
     * Setters in this class store the caller's reference without copying, so later changes to a
     * stored list or map are visible to every reader.
     */
    public ArrayList<StudentBean> getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(ArrayList<StudentBean> studentDetails) {
        this.studentDetails = studentDetails;
    }


    public ArrayList<MessageBean> getAllMessageBean() {
        return allMessageBean;
    }

    public void setAllMessageBean(ArrayList<MessageBean> allMessageBean) {
        this.allMessageBean = allMessageBean;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public ArrayList<AttendenceBean> getAttendenceDetails() {
        return attendenceDetails;
    }

    public void setAttendenceDetails(ArrayList<AttendenceBean> attendenceDetails) {
        this.attendenceDetails = attendenceDetails;
    }

    public ArrayList<Bitmap> getBitMapList() {
        return bitMapList;
    }

    public void setBitMapList(ArrayList<Bitmap> bitMapList) {
        this.bitMapList = bitMapList;
    }

    public HashMap<String, ArrayList<Bitmap>> getUserSpecificPhotoDetails() {
        return userSpecificPhotoDetails;
    }

    public void setUserSpecificPhotoDetails(HashMap<String, ArrayList<Bitmap>> userSpecificPhotoDetails) {
        this.userSpecificPhotoDetails = userSpecificPhotoDetails;
    }

    public HashMap<String, HashMap<String, ArrayList<Bitmap>>> getUserSpecificAlbumhashmap() {
        return userSpecificAlbumhashmap;
    }

    public void setUserSpecificAlbumhashmap(HashMap<String, HashMap<String, ArrayList<Bitmap>>> userSpecificAlbumhashmap) {
        this.userSpecificAlbumhashmap = userSpecificAlbumhashmap;
    }

    public HashMap<String, Bitmap> getUserprofilePichashmap() {
        return userprofilePichashmap;
    }

    public void setUserprofilePichashmap(HashMap<String, Bitmap> userprofilePichashmap) {
        this.userprofilePichashmap = userprofilePichashmap;
    }

    public ArrayList<Bitmap> getSdCardBitMapList() {
        return sdCardBitMapList;
    }

    public void setSdCardBitMapList(ArrayList<Bitmap> sdCardBitMapList) {
        this.sdCardBitMapList = sdCardBitMapList;
    }

    public Button getNewReminderDateButton() {
        return newReminderDateButton;
    }

    public void setNewReminderDateButton(Button newReminderDateButton) {
        this.newReminderDateButton = newReminderDateButton;
    }

    public Button getNewReminderTimeButton() {
        return newReminderTimeButton;
    }

    public void setNewReminderTimeButton(Button newReminderTimeButton) {
        this.newReminderTimeButton = newReminderTimeButton;
    }

    public HashMap<String, Bitmap> getUserSpecificSchoolIconDetails() {
        return userSpecificSchoolIconDetails;
    }

    public void setUserSpecificSchoolIconDetails(HashMap<String, Bitmap> userSpecificSchoolIconDetails) {
        this.userSpecificSchoolIconDetails = userSpecificSchoolIconDetails;
    }

    public HashMap<String, ArrayList<TimetableBean>> getTimetablehashMap() {
        return timetablehashMap;
    }

    public void setTimetablehashMap(HashMap<String, ArrayList<TimetableBean>> timetablehashMap) {
        this.timetablehashMap = timetablehashMap;
    }

    /**
     * Returns 1 until setCountAnnValue changes it.
     */
    public int getCountAnnValue() {
        return countAnnValue;
    }

    public void setCountAnnValue(int countValue) {
        this.countAnnValue = countValue;
    }

    public int getCountHWValue() {
        return countHWValue;
    }

    public void setCountHWValue(int countHWValue) {
        this.countHWValue = countHWValue;
    }

    public int getCountSMValue() {
        return countSMValue;
    }

    public void setCountSMValue(int countSMValue) {
        this.countSMValue = countSMValue;
    }

    /**
     * Not null unless a caller stores null through setSchoolnameList.
     */
    public ArrayList<ConfigBean> getSchoolnameList() {
        return schoolnameList;
    }

    public void setSchoolnameList(ArrayList<ConfigBean> schoolnameList) {
        this.schoolnameList = schoolnameList;
    }

    public HashMap<String, HashMap<String, ArrayList<TimetableBean>>> getUserSpecificTimeTable() {
        return userSpecificTimeTable;
    }

    public void setUserSpecificTimeTable(HashMap<String, HashMap<String, ArrayList<TimetableBean>>> userSpecificTimeTable) {
        this.userSpecificTimeTable = userSpecificTimeTable;
    }

    public HashMap<String, ArrayList<FeesDeatilBean>> getUserSpecificFeesDetails() {
        return userSpecificFeesDetails;
    }

    public void setUserSpecificFeesDetails(HashMap<String, ArrayList<FeesDeatilBean>> userSpecificFeesDetails) {
        this.userSpecificFeesDetails = userSpecificFeesDetails;
    }

    public HashMap<String, HashMap<String, ArrayList<PaidDetailsBean>>> getUserWisepaidFeesHashMap() {
        return userWisepaidFeesHashMap;
    }

    public void setUserWisepaidFeesHashMap(HashMap<String, HashMap<String, ArrayList<PaidDetailsBean>>> userWisepaidFeesHashMap) {
        this.userWisepaidFeesHashMap = userWisepaidFeesHashMap;
    }

    public HashMap<String, HashMap<String, FeesReminderBean>> getUserwiseFeesReminderHashMap() {
        return userwiseFeesReminderHashMap;
    }

    public void setUserwiseFeesReminderHashMap(HashMap<String, HashMap<String, FeesReminderBean>> userwiseFeesReminderHashMap) {
        this.userwiseFeesReminderHashMap = userwiseFeesReminderHashMap;
    }

    /**
     * False until a caller sets it; like every field here, it resets when the process restarts.
     */
    public boolean isOtpScreenFlag() {
        return otpScreenFlag;
    }

    public void setOtpScreenFlag(boolean otpScreenFlag) {
        this.otpScreenFlag = otpScreenFlag;
    }

    public ArrayList<UserExampBean> getUserExampBean() {
        return userExampBean;
    }

    public void setUserExampBean(ArrayList<UserExampBean> userExampBean) {
        this.userExampBean = userExampBean;
    }

    public ArrayList<ResultDetailBean> getResultDetailBean() {
        return resultDetailBean;
    }

    public void setResultDetailBean(ArrayList<ResultDetailBean> resultDetailBean) {
        this.resultDetailBean = resultDetailBean;
    }

    /**
     * selectedCalenderList is also public, so it can be read or replaced directly as well as
     * through these accessors.
     */
    public ArrayList<ConfigBean> getSelectedCalenderList() {
        return selectedCalenderList;
    }

    public void setSelectedCalenderList(ArrayList<ConfigBean> selectedCalenderList) {
        this.selectedCalenderList = selectedCalenderList;
    }

    public ArrayList<ConfigBean> getAttendancerecord() {
        return attendancerecord;
    }

    public void setAttendancerecord(ArrayList<ConfigBean> attendancerecord) {
        this.attendancerecord = attendancerecord;
    }

    public ArrayList<String> getWeeklyHolidayRecord() {
        return weeklyHolidayRecord;
    }

    public void setWeeklyHolidayRecord(ArrayList<String> weeklyHolidayRecord) {
        this.weeklyHolidayRecord = weeklyHolidayRecord;
    }

    /**
     * Returns 0.0f until setTotalAssignFees runs.
     */
    public float getTotalAssignFees() {
        return totalAssignFees;
    }

    public void setTotalAssignFees(float totalAssignFees) {
        this.totalAssignFees = totalAssignFees;
    }


}
