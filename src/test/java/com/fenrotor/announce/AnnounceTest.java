/*
 * Drives the announcement flow end to end under Robolectric: each test sends a phone-state or SMS
 * broadcast as the system would, idles the main looper so the receiver runs, then checks the
 * ringer mode, saved preferences and which service was started or stopped. A fake contacts
 * provider answers the services' name lookups. started() pops the start request the receiver
 * queued, runs that service with the same intent, then reports TextToSpeech ready so something is
 * spoken.
 */
package com.fenrotor.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** From the broadcasts as the phone sends them, through the manifest's receiver and the services. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {
	static final String ALICE = "+15551234567";
	/** A GSM SMS-DELIVER from ALICE with the 7-bit text "Hi". */
	static final String PDU = "00040B915155214365F700006221612143650002C834";

	/**
	 * Answers every contacts query with a cursor holding at most one row, the name for ALICE and
	 * nothing for any other number.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns come from the caller's projection, so the single value added below lines
			// up with the one DISPLAY_NAME column the service asks for and reads as column 0.
			MatrixCursor c = new MatrixCursor(projection);
			// The service appends Uri.encode(number), which turns "+15551234567" into
			// "%2B15551234567"; getLastPathSegment decodes it back, so the plus sign still
			// matches. An empty cursor makes moveToFirst false and the service speaks the number
			// instead.
			if (ALICE.equals(uri.getLastPathSegment())) {
				c.addRow(new Object[] { "Alice" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Runs before each test so every lookup goes to the fake provider rather than real contacts.
	 */
	@Before
	public void contacts() {
		// The authority the ContactsContract URIs point at, so PhoneLookup queries resolve to
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper lets the posted broadcast be delivered and its receiver finish
		// before the test asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void phone(String state, String number) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	void sms() {
		// SMS_RECEIVED carries its message as an array of raw PDU byte arrays under "pdus".
		send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { hex(PDU) }));
	}

	/**
	 * Two hex characters make one byte, e.g. "FF" parses to 255 and the cast gives -1; an odd
	 * trailing character is dropped.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Runs the service that the receiver started, as the system would, with TextToSpeech ready. */
	<T extends CallerIdentityService> ServiceController<T> started(Class<T> type) {
		// Pops the next queued start request; asserting its class first catches a receiver that
		// started the wrong service.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the receiver's own intent passes its extras to onStartCommand; at that
		// point TextToSpeech is not ready, so speak() does nothing yet.
		ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		// Reporting SUCCESS sets ready and calls speak() again, which now finds the text set by
		// onStartCommand and speaks it.
		shadowOf(service.get().tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return service;
	}

	String spoken(ServiceController<? extends CallerIdentityService> service) {
		return shadowOf(service.get().tts).getLastSpokenText();
	}

	@Test
	public void ringingSilencesTheRingerAndSpeaksTheCallersName() {
		// Set explicitly so the mode saved before silencing is known.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// The mode that was replaced is expected to be saved as text under "RingerMode".
		assertEquals("normal", prefs.getString("RingerMode", null));
		assertEquals("Alice", spoken(started(CallerIdentityService.class)));
	}

	@Test
	public void anUnknownCallerIsSpokenAsTheNumber() {
		// No contact row matches this number, so contactName falls back to the raw number.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
		assertEquals("5550000", spoken(started(CallerIdentityService.class)));
	}

	@Test
	public void vibrateAndSilentAreWhatTheRingerGoesBackToAfterTheCall() {
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phone(TelephonyManager.EXTRA_STATE_IDLE, ALICE);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		// Answering between ringing and idle must not change which mode is restored.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, ALICE);
		phone(TelephonyManager.EXTRA_STATE_IDLE, ALICE);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void answeringOrEndingTheCallStopsTheAnnouncementAndRestoresTheRinger() {
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		ServiceController<CallerIdentityService> service = started(CallerIdentityService.class);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, ALICE);
		assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Answering is expected to bring the mode back but keep the ring volume at 0 until the
		// call ends.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
		// Kept before destroy so the stopped and shut-down engine can still be checked afterwards.
		TextToSpeech tts = service.get().tts;
		service.destroy();
		assertTrue(shadowOf(tts).isStopped());
		assertTrue(shadowOf(tts).isShutdown());

		phone(TelephonyManager.EXTRA_STATE_IDLE, ALICE);
		assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// After the call ends the ring volume is expected at 7.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void anSmsIsSpokenAsTheSendersNameAndTheTextThenTheServiceStops() {
		sms();
		ServiceController<MSGService> service = started(MSGService.class);
		assertEquals("Alice. Hi", spoken(service));
		// A second idle lets queued main-thread work run, which the test relies on for the
		// utterance listener that MSGService installs to report completion and call stopSelf.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void withoutFullMessageOnlyTheSenderIsSpoken() {
		// With "fullMessage" off the receiver is expected to leave the message text out, so only
		// the looked-up name is spoken.
		prefs.edit().putBoolean("fullMessage", false).commit();
		sms();
		assertEquals("Alice", spoken(started(MSGService.class)));
	}

	@Test
	public void switchedOffAnnouncementsStartNothing() {
		prefs.edit().putBoolean("callerId", false).putBoolean("message", false).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		sms();
		// Neither broadcast may start a service, and the ringer must be left as it was.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
