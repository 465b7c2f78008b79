/*
 * Drives user 101's Main screen and the feature screens it opens under Robolectric: timetable,
 * results, paid fees, holiday reminders, notes, gallery and the reminder broadcast. Test data is
 * written straight into the config store through put and into the fee and notes helpers; screens
 * are reached by clicking tiles of the home grids. Screens that fetch data use a local
 * SchoolServer, which startServer starts and stopServer stops after each test. AsyncTasks either
 * run freely while waitFor idles the main looper, or are held in a PausedExecutorService and run
 * at chosen moments by runTasks. Alarms and notifications are read back from Robolectric's
 * shadows.
 */
package com.eldator.topschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldator.constants.Constants;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.fees.PaidDetailsBean;
import com.eldator.topschool.fees.PaidFeesDBHelper;
import com.eldator.topschool.gallery_webview.Gallery_webview;
import com.eldator.topschool.notes.NotesBean;
import com.eldator.topschool.notes.NotesDBHelper;
import com.eldator.topschool.reminder.ReminderBrodcast;
import com.eldator.topschool.timetable.TimeTableDbHelper;
import com.eldator.topschool.timetable.TimeTableclass;
import com.eldator.topschool.timetable.TimetableBean;
import com.eldator.topschool.timetable.TimetableListAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // SchoolServer (stubs/server) is in the default package, which Java code can only reach by reflection
    private Object server;

    @After
    public void stopServer() throws Exception {
        // The server was made by reflection, so stop is also called that way, and only if the test
        // started one.
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }

    // timetable
    @Test
    public void timetableTileShowsTheDaysSlotsSplitWithJoinButton() {
        TimetableBean slot = new TimetableBean();
        slot.setUserID("101");
        slot.setTimeTableDay("Monday");
        slot.setTimeValue("09:00-09:45");
        // Subject and teacher share one string, which the screen splits.
        slot.setSubjectValu("Maths(T-1)");
        slot.setMeeting_id("http://meet.example/maths");
        new TimeTableDbHelper(app).addTimeTableDetails(slot);

        // Tile 3 of the academic grid starts the timetable. Robolectric only records that intent,
        // so the test builds the activity from it.
        Main main = startMain("101");
        clickTile(main, R.id.academicRecyclerView, 3);
        TimeTableclass timetable = Robolectric.buildActivity(TimeTableclass.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) timetable.findViewById(R.id.timetable_day_spinner)).setSelection(0);
        // Idling lets the spinner's selection listener load the chosen day.
        idle();
        ListView list = timetable.findViewById(R.id.timetable_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Worked: "09:00-09:45" is shown on three lines around "To". "Maths(T-1)" becomes subject
        // "Maths" and teacher " T 1 ", with the brackets and dash turned into spaces.
        assertEquals("09:00\n  To\n 09:45", text(row, R.id.timetabel_time_value));
        assertEquals("Maths", text(row, R.id.timetabel_subject_value));
        assertEquals(" T 1 ", text(row, R.id.timetabel_subject_teacher_value));
        // The join button shows because the slot has a meeting id.
        assertEquals(View.VISIBLE, row.findViewById(R.id.timetabelJoinClassBtn).getVisibility());
    }

    // timetable: a day without slots
    @Test
    public void timetableListTakesTheAdapterOfADayWithoutSlots() {
        Intent intent = new Intent(app, TimeTableclass.class).putExtra("USER_ID", "101");
        TimeTableclass timetable = Robolectric.buildActivity(TimeTableclass.class, intent).setup().get();
        ListView list = timetable.findViewById(R.id.timetable_list);
        // A day with no stored slots gives an empty list, and the adapter must accept it and show
        // no rows.
        list.setAdapter(new TimetableListAdapter(timetable, new TimeTableDbHelper(app).fetchTimeTableDetailsForDay("101", "Monday")));
        assertEquals(0, list.getCount());
    }

    // results
    @Test
    public void publishedReportReachesTheWebViewAndUnpublishedOneIsRefused() throws Exception {
        startServer();
        // Per-user settings are keyed with the user id and an underscore in front.
        put("101_" + Constants.SCHOOL_ID, "7");
        put("101_" + Constants.CLASS_DIV_ID, "31");
        Main main = startMain("101");
        clickTile(main, R.id.academicRecyclerView, 4);
        final Spinner years = main.findViewById(R.id.scholasticSpinnerAcademicId);
        final Spinner exams = main.findViewById(R.id.exam_spinner);
        // the year spinner's first selection may bind the exam list before the exams arrive
        waitFor(() -> years.getAdapter() != null && exams.getAdapter() != null && exams.getAdapter().getCount() > 1);
        // Position 1 holds the first exam of the list.
        assertEquals("Unit Test 1", text(exams.getAdapter().getView(1, null, exams), R.id.spiner_listitem_textview));

        // The current adapter is kept so that the wait can see the exam list being replaced after
        // the year changes.
        final Adapter before = exams.getAdapter();
        years.setSelection(2); // 2024-2025, acadid 2
        waitFor(() -> exams.getAdapter() != before);
        exams.setSelection(1); // Unit Test 1: published
        WebView web = main.findViewById(R.id.result_display_webview);
        // A published report goes through loadDataWithBaseURL and holds the heading for the exam.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Asha Patil - Unit Test 1"));

        exams.setSelection(2); // Half Yearly: not published
        // An unpublished report goes through plain loadData with the refusal text, so the two
        // shadow getters tell the paths apart.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals("Report not published yet.", shadowOf(web).getLastLoadData().data);
    }

    // results: back to exam-wise when the server has no exams, no term is left to pick
    @Test
    public void examwiseWithoutExamsLeavesNoTermToPick() throws Exception {
        // The paused executor holds every AsyncTask until runTasks runs them.
        PausedExecutorService tasks = new PausedExecutorService();
        Main main = openResults("99", tasks); // a class division without exams
        // Going to term-wise and back to exam-wise reloads the exams. Division 99 has none, so the
        // exam spinner must end with an empty adapter.
        main.findViewById(R.id.termwise_check).performClick();
        main.findViewById(R.id.examwise_check).performClick();
        runTasks(tasks);
        assertEquals(0, ((Spinner) main.findViewById(R.id.exam_spinner)).getAdapter().getCount());
    }

    // results: a publish check that answers after the user left the results
    @Test
    public void publishCheckAnsweringAfterTheResultsWereLeftIsDropped() throws Exception {
        // No assertion follows: the test passes if a publish answer that arrives after the results
        // were left throws nothing.
        PausedExecutorService tasks = new PausedExecutorService();
        Main main = openResults("31", tasks);
        leaveDuringPublishCheck(main, tasks);
        // The results are opened again from the tile, then the same departure is repeated from the
        // co-scholastic view.
        clickTile(main, R.id.academicRecyclerView, 4);
        runTasks(tasks);
        main.findViewById(R.id.co_scholastic_button).performClick();
        runTasks(tasks);
        leaveDuringPublishCheck(main, tasks);
    }

    /** Opens the results of user 101 in the given class division; AsyncTasks wait for tasks. */
    private Main openResults(String divId, PausedExecutorService tasks) throws Exception {
        startServer();
        put("101_" + Constants.SCHOOL_ID, "7");
        put("101_" + Constants.CLASS_DIV_ID, divId);
        // Every AsyncTask started from here on queues on tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Main main = startMain("101");
        clickTile(main, R.id.academicRecyclerView, 4);
        // Runs the loads started by opening the results.
        runTasks(tasks);
        return main;
    }

    /** Picks 2024-2025 and the first exam, then goes back before the publish check answers. */
    private static void leaveDuringPublishCheck(Main main, PausedExecutorService tasks) {
        ((Spinner) main.findViewById(R.id.scholasticSpinnerAcademicId)).setSelection(2);
        idle();
        ((Spinner) main.findViewById(R.id.exam_spinner)).setSelection(1);
        idle();
        // Back is pressed before runTasks, so the publish check answers only after the results
        // were left.
        main.onBackPressed();
        runTasks(tasks);
    }

    /** Runs the AsyncTasks started so far, then their results on the main thread. */
    private static void runTasks(PausedExecutorService tasks) {
        // Idling first lets queued execute calls reach the executor; idling afterwards delivers
        // their results on the main looper.
        idle();
        tasks.runAll();
        idle();
    }

    // paid fees
    @Test
    public void paidFeesShowReceiptsGroupedWithPaidTotalAndDueAndSetTheDueAlarm() {
        // Year 2 as the current academic year makes the "101_2_" keys below the ones read.
        put("101_" + Constants.USER_CURRUNT_ACADEMIC_YEAR, "2");
        // Each package is "name,period,amount", with an optional due date; only Transport has one.
        put("101_2_fee1", "101_2_" + Constants.FEES_PACKAGE_DETAILS, "Tuition,Annual,5000");
        put("101_2_fee2", "101_2_" + Constants.FEES_PACKAGE_DETAILS, "Transport,Term,1000,2099-12-30");
        put("101_2_r1", "101_2_" + Constants.PAID_RECEIPT_NO, "R1");
        put("101_2_r2", "101_2_" + Constants.PAID_RECEIPT_NO, "R2");
        // Worked: 3000 of Tuition's 5000 and 500 of Transport's 1000 are paid, under receipts R1
        // and R2.
        pay("R1", "Tuition", 3000, "2024-06-01");
        pay("R2", "Transport", 500, "2024-07-01");

        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        // Tile 1 of the admin grid opens fees, with one row per package.
        clickTile(main, R.id.adminRecyclerView, 1);
        assertEquals(2, ((ListView) main.findViewById(R.id.fees_package_list)).getAdapter().getCount());
        main.findViewById(R.id.paid_fees_button).performClick();
        idle();

        ExpandableListView list = main.findViewById(R.id.paid_fees_detail_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // One group per receipt, and group 1 is R2; the stored yyyy-MM-dd paid date is shown as
        // dd-MM-yyyy.
        assertEquals(2, groups.getGroupCount());
        View r2 = groups.getGroupView(1, true, null, list);
        assertEquals("Receipt No :- R2", text(r2, R.id.paid_fees_category_title));
        assertEquals("Paid Date :- 01-07-2024", text(r2, R.id.paid_fees_date));
        assertEquals("Rs. 500.0", text(groups.getChildView(1, 0, true, null, list), R.id.paid_fees_receiptNo_Main_text));
        // The footer is the last item of the list adapter. Worked: paid 3000 + 500 = 3500, due
        // 6000 - 3500 = 2500.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Rs. 3500.0", text(footer, R.id.footer_total_amount_text));
        assertEquals("Rs. 2500.0", text(footer, R.id.footer_total_deu_text));
        // Transport (1000, due 2099-12-30) has 500 left: one fee-due alarm
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Intent due = shadowOf(alarms.get(0).operation).getSavedIntent();
        // The due is Transport's 1000 - 500 = 500.
        assertEquals(500f, due.getFloatExtra("DUE_AMOUNT", 0), 0);
        assertEquals("2099-12-30", due.getStringExtra("DUE_DATE"));
    }

    // paid fees: each category with an amount due gets its own alarm, however many receipts were paid
    @Test
    public void eachCategoryWithAnAmountDueGetsItsOwnFeeDueAlarm() {
        // Both packages have due dates, and only Tuition is partly paid.
        putFeePackages("Tuition,Annual,5000,2099-11-30", "Transport,Term,1000,2099-12-30");
        put("101_2_r1", "101_2_" + Constants.PAID_RECEIPT_NO, "R1");
        pay("R1", "Tuition", 3000, "2024-06-01");

        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        clickTile(main, R.id.adminRecyclerView, 1);
        main.findViewById(R.id.paid_fees_button).performClick();
        idle();
        List<String> alarms = alarms();
        assertEquals(2, alarms.size());
        // Worked: Tuition is due 5000 - 3000 = 2000 and Transport an unpaid 1000. Each alarm fires
        // three days before its due date at 14:17.
        assertTrue(alarms.toString(), alarms.contains("27-11-2099 14:17 2000.0 2099-11-30")
                && alarms.contains("27-12-2099 14:17 1000.0 2099-12-30"));
    }

    // holiday reminders
    @Test
    public void savingHolidayReminderSchedulesOneAlarmPerFutureHoliday() {
        // Two holidays lie in the future and one in the past; the past one must get no alarm.
        put("101_2099-12-25", "101_" + Constants.HOLIDAY_DETAILS, "Christmas");
        put("101_2000-01-26", "101_" + Constants.HOLIDAY_DETAILS, "Republic Day");
        put("101_2099-08-15", "101_" + Constants.HOLIDAY_DETAILS, "Independence Day");

        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        clickTile(main, R.id.adminRecyclerView, 8);
        assertEquals(3, ((ListView) main.findViewById(R.id.holiday_list)).getAdapter().getCount());
        // The time is written as hour:minute:AM/PM, the form the time button shows.
        setHolidayReminder(main, "2", "3:5:PM");

        assertEquals(2, alarms().size());
        assertEquals("Alarm Set successfully", ShadowToast.getTextOfLatestToast());
    }

    // holiday reminders: a reminder picked at noon fires at noon; saving again after the holidays changed dates the alarm anew
    @Test
    public void holidayReminderAtNoonFiresAtNoonForTheHolidaysStoredNow() {
        Main main = openHolidayReminderSettings("2099-12-25");
        ((EditText) main.findViewById(R.id.days_before_text)).setText("1");
        main.findViewById(R.id.select_reminder_date).performClick();
        // Noon must read as "12:0:PM" and fire at 12:00, not at midnight.
        pickTime(12, 0);
        assertEquals("12:0:PM", ((Button) main.findViewById(R.id.select_reminder_date)).getText().toString());
        main.findViewById(R.id.set_reminder_button).performClick();
        // One day before the holiday, at 12:00.
        assertEquals(Arrays.asList("24-12-2099 12:00 25-12-2099"), alarms());

        // The stored holiday is swapped for another. Pressing set again must leave only one alarm,
        // for the new holiday.
        new ConfigHelper(app).deleteRecord("101_2099-12-25");
        put("101_2099-08-15", "101_" + Constants.HOLIDAY_DETAILS, "Independence Day");
        main.findViewById(R.id.set_reminder_button).performClick();
        assertEquals(Arrays.asList("14-08-2099 12:00 15-08-2099"), alarms());
    }

    // holiday reminders: an empty form is refused, and a reminder that could not be set is not reported as set
    @Test
    public void holidayReminderWithoutDaysOrTimeIsNotReportedAsSet() {
        Main main = openHolidayReminderSettings("2099-12-25");
        // With both fields empty the form is refused. With days but no time, the failure message
        // must show and no alarm may be scheduled.
        main.findViewById(R.id.set_reminder_button).performClick();
        assertEquals("Enter All The Details", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.days_before_text)).setText("2");
        main.findViewById(R.id.set_reminder_button).performClick();
        assertEquals("Alarm not set: check the days and the time", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarms().size());
    }

    // notes
    @Test
    public void notesAreStoredAndUpdatedAndTheEmptyFormIsRefused() {
        Main main = startMain("101");
        openNewNote(main);
        ((EditText) main.findViewById(R.id.topic_editText)).setText("Science project");
        ((EditText) main.findViewById(R.id.notes_detail_Text)).setText("Volcano model");
        main.findViewById(R.id.save_notes_button).performClick();
        idle();
        assertEquals("Notes Saved Succesfully", toastText());

        ListView notes = main.findViewById(R.id.notes_list);
        assertEquals(1, notes.getAdapter().getCount());
        // Clicking the row loads the note into the form. Saving it with a new topic must update
        // it, so exactly one note stays stored.
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        idle();
        assertEquals("Volcano model", ((EditText) main.findViewById(R.id.notes_detail_Text)).getText().toString());
        ((EditText) main.findViewById(R.id.topic_editText)).setText("Science fair");
        main.findViewById(R.id.save_notes_button).performClick();
        idle();
        List<NotesBean> stored = new NotesDBHelper(app).fetchAllNotes();
        assertEquals(1, stored.size());
        assertEquals("Science fair", stored.get(0).getNotesTopic());

        // The new-note button clears the form; saving it empty must be refused and leave one note.
        main.findViewById(R.id.new_note_button).performClick();
        idle();
        main.findViewById(R.id.save_notes_button).performClick();
        assertEquals("All Fields are Compulsery", toastText());
        assertEquals(1, new NotesDBHelper(app).fetchAllNotes().size());
    }

    // holiday reminders and notes: one kind's alarm must not take the place of another's
    @Test
    public void noteReminderDoesNotReplaceAHolidayReminder() {
        // AlarmManager replaces an alarm whose PendingIntent matches, so the counts below show
        // that the note's alarm kept both holiday alarms.
        put("101_2099-03-08", "101_" + Constants.HOLIDAY_DETAILS, "Holi");
        put("101_2099-11-12", "101_" + Constants.HOLIDAY_DETAILS, "Diwali");
        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        clickTile(main, R.id.adminRecyclerView, 8);
        // One day before each holiday, at 9:00 AM.
        setHolidayReminder(main, "1", "9:0:AM");

        openNewNote(main);
        ((EditText) main.findViewById(R.id.topic_editText)).setText("Pay bus fee");
        ((CheckBox) main.findViewById(R.id.reminder_checkbox)).setChecked(true);
        ((Button) main.findViewById(R.id.reminder_date_button)).setText("1-4-2099");
        ((Button) main.findViewById(R.id.reminder_time_button)).setText("5:30 PM");
        // The reminder date and time are written straight into the buttons instead of going
        // through pickers.
        main.findViewById(R.id.save_notes_button).performClick();
        idle();

        int holidays = 0, notes = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // A holiday alarm carries DATE and a note alarm carries NotesId.
            if (intent.hasExtra("DATE")) holidays++;
            if (intent.hasExtra("NotesId")) notes++;
        }
        assertEquals(2, holidays);
        assertEquals(1, notes);
    }

    // gallery
    @Test
    public void galleryShowsStoredImagesAndFetchesTheMissingOnes() throws Exception {
        // Two images are counted and one is stored, so the gallery must fetch the other from the
        // server.
        String base = startServer();
        put("101_" + Constants.SCHOOL_ID, "7");
        put("101_" + Constants.USER_IMAGE_COUNT, "2");
        put("0Image_Url101photo1", "101_" + Constants.GALLERY_INFO, base + "files/photo1.png");

        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        // Tile 3 of the admin grid starts Gallery_webview, which is then built from the recorded
        // intent.
        clickTile(main, R.id.adminRecyclerView, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery_webview.class.getName(), intent.getComponent().getClassName());
        Gallery_webview gallery = Robolectric.buildActivity(Gallery_webview.class, intent).setup().get();
        final GridView grid = gallery.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null);

        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) shown.add(grid.getAdapter().getItem(i));
        assertEquals(2, shown.size());
        assertTrue(shown.contains(base + "files/photo1.png") && shown.contains(base + "files/photo2.png"));
        // The request asks for one image from start 1, the one missing of the two counted.
        assertTrue(server.getClass().getMethod("requests").invoke(server).toString().contains("fun_name=getStudentImages&user_id=101&school_id=7&start=1&limit=1"));
        // The fetched URL must be stored as well, making two gallery records.
        assertEquals(2, new ConfigHelper(app).fetchAllRecordsFromPropertType("101_" + Constants.GALLERY_INFO).size());
    }

    // gallery: the server has none of the missing images, the stored ones still show
    @Test
    public void galleryShowsTheStoredImagesWhenTheServerHasNoMore() throws Exception {
        String base = startServer();
        put("101_" + Constants.SCHOOL_ID, "7");
        put("101_" + Constants.USER_IMAGE_COUNT, "3"); // two stored, the server has no third
        for (int i = 1; i <= 2; i++) put(i + "Image_Url101", "101_" + Constants.GALLERY_INFO, base + "files/photo" + i + ".png");
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent intent = new Intent(app, Gallery_webview.class).putExtra("USER_ID", "101");
        GridView grid = Robolectric.buildActivity(Gallery_webview.class, intent).setup().get().findViewById(R.id.grid);
        // After the tasks run, the grid shows the two stored images even though the fetch brought
        // none.
        runTasks(tasks);
        assertEquals(2, grid.getAdapter().getCount());
    }

    // gallery: a cell reused while its earlier image still loads shows the image of its new position
    @Test
    public void reusedGalleryCellKeepsTheImageOfItsNewPosition() throws Exception {
        String base = startServer();
        put("101_" + Constants.USER_IMAGE_COUNT, "1");
        put("1Image_Url101", "101_" + Constants.GALLERY_INFO, base + "files/photo2.png");
        Intent intent = new Intent(app, Gallery_webview.class).putExtra("USER_ID", "101");
        // The first activity is fully set up so that it loads photo2 and saves it; the wait ends
        // when the saved file appears.
        Robolectric.buildActivity(Gallery_webview.class, intent).setup(); // photo2 comes into memory
        waitFor(() -> saved("photo2").exists());
        // The count rises to 2 and photo1 is added, so the second activity has two cells.
        put("101_" + Constants.USER_IMAGE_COUNT, "2");
        put("2Image_Url101", "101_" + Constants.GALLERY_INFO, base + "files/photo1.png");
        // not made visible, so the grid itself loads no image
        GridView grid = Robolectric.buildActivity(Gallery_webview.class, intent).create().start().resume().get().findViewById(R.id.grid);
        Adapter images = grid.getAdapter();
        images.getView(0, null, grid); // Glide starts with the screen
        idle();
        // A new cell for position 1 starts loading photo1.
        ImageView cell = (ImageView) images.getView(1, null, grid); // photo1 starts loading
        // Reused for position 0, the cell takes photo2 at once.
        images.getView(0, cell, grid); // the cell shows photo2 at once, from memory
        Object photo2 = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        waitFor(() -> saved("photo1").exists());
        // assertSame checks identity: when photo1 finishes, it must not replace photo2 in the
        // reused cell.
        assertSame(photo2, ((BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    private File saved(String image) {
        // Downloaded images are saved under the app's external files dir, then the user id, then
        // STUDENT_IMAGES.
        return new File(app.getExternalFilesDir(null), "101/" + Constants.STUDENT_IMAGES + "/" + image + ".png");
    }

    // reminder alarm
    @Test
    public void eachReminderBroadcastPostsItsNotification() {
        NotesBean note = new NotesBean();
        note.setNotesTopic("Bring art file");
        // The note is stored first so that the broadcast can look it up by its id.
        int noteId = new NotesDBHelper(app).addNewNotes(note);

        ReminderBrodcast receiver = new ReminderBrodcast();
        // One broadcast per kind, told apart by their extras: NotesId, DATE with USER_ID, and
        // DUE_AMOUNT with DUE_DATE.
        receiver.onReceive(app, new Intent(app, ReminderBrodcast.class).putExtra("NotesId", noteId));
        receiver.onReceive(app, new Intent(app, ReminderBrodcast.class).putExtra("USER_ID", "101")
                .putExtra("DATE", "25-12-2099"));
        receiver.onReceive(app, new Intent(app, ReminderBrodcast.class).putExtra("DUE_AMOUNT", Float.valueOf(2500f))
                .putExtra("DUE_DATE", "2099-12-30"));

        List<String> texts = new ArrayList<String>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // All three texts must be present, so no kind's notification replaces another's.
        assertTrue(texts.toString(), texts.contains("Bring art file"));
        assertTrue(texts.toString(), texts.contains("Holiday on 25-12-2099"));
        assertTrue(texts.toString(), texts.contains("Fees due 2500.0 on 2099-12-30"));
    }

    /** Starts the stub school server and points the server setting at it; returns its base URL. */
    private String startServer() throws Exception {
        // SchoolServer is in the default package, so it is loaded by name. Port 0 picks a free
        // port, and SERVER_URL is pointed at the result.
        server = Class.forName("SchoolServer").getMethod("start", int.class, Path.class)
                .invoke(null, 0, Paths.get("stubs/server/school-data.json"));
        String base = "http://127.0.0.1:" + server.getClass().getMethod("port").invoke(server) + "/";
        put(Constants.SERVER_URL, base);
        return base;
    }

    private void pay(String receipt, String category, float amount, String date) {
        PaidDetailsBean bean = new PaidDetailsBean();
        bean.setUserId("101");
        bean.setAcadId("2");
        bean.setReceiptNo(receipt);
        bean.setCategory(category);
        bean.setPaidAmount(amount);
        bean.setPaidDate(date);
        bean.setPaidType("Cash");
        // Every receipt is for user 101, year 2, paid in cash.
        new PaidFeesDBHelper(app).addPaidDetails(bean);
    }

    /** Makes 2 user 101's academic year and stores these fee packages for it. */
    private static void putFeePackages(String... packages) {
        put("101_" + Constants.USER_CURRUNT_ACADEMIC_YEAR, "2");
        // Each package gets its own property key, so packages do not overwrite each other.
        for (String fees : packages) put("101_2_" + fees, "101_2_" + Constants.FEES_PACKAGE_DETAILS, fees);
    }

    private static void put(String key, String value) {
        // The key serves as both property and type.
        put(key, key, value);
    }

    private static void put(String property, String type, String value) {
        ConfigBean bean = new ConfigBean();
        bean.setProperty(property);
        bean.setPropertyType(type);
        bean.setValue(value);
        new ConfigHelper(RuntimeEnvironment.getApplication()).addConfiguration(bean);
    }

    private static Main startMain(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("USER_ID", userId);
        // setup() creates, starts, resumes and shows the activity; idle then runs the work it
        // posted.
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        idle();
        return main;
    }

    private static void showTab(Main main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    /**
     * The RecyclerView adapter is used raw, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private static void clickTile(Main main, int gridId, int position) {
        RecyclerView grid = main.findViewById(gridId);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The tile's holder is created and bound by hand with view type 0, so the click works even
        // when the grid has laid out no rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        idle();
    }

    /** From the holiday list: Reminder Settings, then sets the days before and the time. */
    private static void setHolidayReminder(Main main, String daysBefore, String time) {
        main.findViewById(R.id.holiday_reminder_button).performClick();
        idle();
        ((EditText) main.findViewById(R.id.days_before_text)).setText(daysBefore);
        ((Button) main.findViewById(R.id.select_reminder_date)).setText(time);
        // Days and time are written straight into the fields instead of going through the time
        // picker.
        main.findViewById(R.id.set_reminder_button).performClick();
    }

    /** Stores a holiday on the date (yyyy-MM-dd) for user 101 and opens the holiday reminder settings. */
    private static Main openHolidayReminderSettings(String date) {
        put("101_" + date, "101_" + Constants.HOLIDAY_DETAILS, "Holiday");
        Main main = startMain("101");
        showTab(main, R.id.navigation_admin);
        clickTile(main, R.id.adminRecyclerView, 8);
        main.findViewById(R.id.holiday_reminder_button).performClick();
        idle();
        return main;
    }

    /** Sets the time dialog opened last to the time and presses its OK. */
    private static void pickTime(int hourOfDay, int minute) {
        // The latest dialog must be the TimePickerDialog that the time button opened.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        // Pressing the positive button hands the picked time to the dialog's listener.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Each scheduled alarm as "dd-MM-yyyy HH:mm" when it fires, then its holiday DATE or its DUE_AMOUNT and DUE_DATE. */
    private List<String> alarms() {
        List<String> alarms = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Formats the trigger time in the default time zone with Locale.US, then adds the DATE
            // or DUE_AMOUNT and DUE_DATE extras.
            alarms.add(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date(alarm.triggerAtTime))
                    + (intent.hasExtra("DATE") ? " " + intent.getStringExtra("DATE") : "")
                    + (intent.hasExtra("DUE_AMOUNT") ? " " + intent.getFloatExtra("DUE_AMOUNT", 0) + " " + intent.getStringExtra("DUE_DATE") : ""));
        }
        return alarms;
    }

    /** Opens Notes from the options menu, then its new-note form. */
    private static void openNewNote(Main main) {
        Menu menu = new RoboMenu(main);
        // onCreateOptionsMenu fills the RoboMenu, so that findItem can return the notes item.
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_notes));
        idle();
        main.findViewById(R.id.new_note_button).performClick();
        idle();
    }

    private static void idle() {
        // idleFor also moves the looper clock forward, so work posted with up to 50 ms delay runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until the condition holds, while AsyncTasks run; at most 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each idling the looper and then sleeping 50 ms so AsyncTask threads
        // can finish. The condition is checked once more after the loop, and a false result fails
        // with "timed out".
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    private static String toastText() {
        // Reads the text from the toast's view, which must be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String text(View parent, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
