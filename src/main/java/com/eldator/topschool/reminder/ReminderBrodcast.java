/*
 * Turns one fired alarm into one notification. onReceive picks the text from the intent's extras:
 * it checks NotesId first, then DUE_AMOUNT, and otherwise treats the alarm as a holiday. It then
 * makes sure the reminder channel exists and posts an auto-cancelling notification whose id is the
 * text's hash.
 */
package com.eldator.topschool.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.eldator.topschool.R;
import com.eldator.topschool.notes.NotesBean;
import com.eldator.topschool.notes.NotesDBHelper;

/**
 * Fired by the alarms of WriteNewNotes (NotesId), HolidayReminderSettings (USER_ID, DATE) and
 * PaidFeesDetailScreen (DUE_AMOUNT, DUE_DATE); posts one system notification for the alarm.
 */
public class ReminderBrodcast extends BroadcastReceiver {

	static final String CHANNEL_ID = "topschool_reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		String text;
		if (intent.hasExtra("NotesId")) {
			// The note is read when the alarm fires, so the notification shows the topic as stored
			// at that moment, not as it was when the alarm was set.
			NotesBean notesBean = new NotesDBHelper(context).fetchNoteById(intent.getIntExtra("NotesId", 0));
			text = notesBean.getNotesTopic();
		} else if (intent.hasExtra("DUE_AMOUNT")) {
			text = "Fees due " + intent.getFloatExtra("DUE_AMOUNT", 0) + " on " + intent.getStringExtra("DUE_DATE");
		} else {
			text = "Holiday on " + intent.getStringExtra("DATE");
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android O on; creating a channel that already exists is
			// allowed, so this can run on every alarm.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.detailschool)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true);
		// The id is the text's hash, so two alarms with the same text replace one another.
		// Different texts, e.g. holidays on two dates, stay as separate notifications.
		manager.notify(text.hashCode(), builder.build());
	}
}
