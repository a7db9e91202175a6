package com.fenrotor.announce;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;

/**
 * Started by callerReceiver when the phone rings, with the caller's number. Speaks the contact's
 * name, or the number when no contact matches, once TextToSpeech is ready. callerReceiver stops it
 * when the call is answered or ends.
 */
public class CallerIdentityService extends Service implements TextToSpeech.OnInitListener {
	TextToSpeech tts;
	String text;
	boolean ready;

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		text = announcement(intent);
		speak();
		return START_NOT_STICKY;
	}

	String announcement(Intent intent) {
		return contactName(intent.getStringExtra("number"));
	}

	String contactName(String number) {
		Cursor c = getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c == null) {
			return number;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : number;
		} finally {
			c.close();
		}
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		speak();
	}

	void speak() {
		if (ready && text != null) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, "announce");
		}
	}

	@Override
	public void onDestroy() {
		tts.stop();
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
