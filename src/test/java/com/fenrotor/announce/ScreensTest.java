/*
 * Opens each screen fully set up through Robolectric and works it as a person would, with clicks,
 * raw touch events and the back key, then checks the next started activity, saved preferences,
 * view visibility, toasts and written files. next() consumes the queue of started activities, so
 * each check must follow its action in the order the intents were fired. Two tests call static
 * helpers of ShareActivity directly.
 */
package com.fenrotor.announce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the settings screen and the share screen, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Store page address that the rate view and the shared texts are expected to carry.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.fenrotor.announce";

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	static <T extends Activity> T open(Class<T> type) {
		// setup() runs the activity through create, start and resume, so listeners and
		// preference-driven state are in place before the test touches it.
		return Robolectric.buildActivity(type).setup().get();
	}

	static void touch(View v, int action) {
		// A bare event at time 0 and position 0,0; only its action matters to the views' touch
		// listeners.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	static Intent next(Activity a) {
		// Each call removes the intent it returns, so a second call yields the next activity
		// started, or null when there is none.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Calls onKeyDown directly, so the tests reach whatever back handling each screen does there.
	 */
	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theLauncherOpensBothScreens() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.settings).performClick();
		assertEquals(settingsActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.share).performClick();
		assertEquals(ShareActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void settingsTogglesKeepBothKeysInStepAndTheMasterSwitchClearsAndRestoresThem() {
		settingsActivity s = open(settingsActivity.class);
		assertTrue(((LinearLayout) s.findViewById(R.id.AdMob)).getChildAt(0) instanceof AdView);
		// Each assert reads the key with the opposite default, so a key that was never written
		// also fails the check; both the KEY and callerId keys must change together.
		s.Caller.setChecked(false);
		assertFalse(prefs.getBoolean("KEY", true) || prefs.getBoolean("callerId", true));
		s.Caller.setChecked(true);
		assertTrue(prefs.getBoolean("KEY", false) && prefs.getBoolean("callerId", false));
		s.Msg.setChecked(false);
		assertFalse(prefs.getBoolean("KEYMSG", true) || prefs.getBoolean("message", true));

		s.settings.setChecked(false);
		assertEquals(View.GONE, s.Caller.getVisibility());
		assertEquals(View.GONE, s.Msg.getVisibility());
		assertEquals(View.VISIBLE, s.CallerOff.getVisibility());
		assertEquals(View.VISIBLE, s.MsgOff.getVisibility());
		assertFalse(prefs.getBoolean("KEYSettings", true) || prefs.getBoolean("callerId", true));
		assertTrue(prefs.getBoolean("KEY", false));

		// A fresh instance has to rebuild its state from the preferences alone.
		settingsActivity again = open(settingsActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.toggleButtonSettings)).isChecked());
		assertEquals(View.VISIBLE, again.CallerOff.getVisibility());
		// Turning the master back on copies the saved choices back: callerId returns to true,
		// message stays false because Msg was switched off earlier.
		again.settings.setChecked(true);
		assertTrue(prefs.getBoolean("callerId", false));
		assertFalse(prefs.getBoolean("message", true));
	}

	@Test
	public void backOnSettingsOpensTheLauncher() {
		settingsActivity s = open(settingsActivity.class);
		back(s);
		assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void rateAndMoreOpenTheirStorePagesWithThePressedLookWhileDown() {
		ShareActivity a = open(ShareActivity.class);
		View rate = a.findViewById(R.id.RatePoonam);
		// While pressed the view's background is expected to be the ratenew drawable.
		touch(rate, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.ratenew, shadowOf(rate.getBackground()).getCreatedFromResId());
		// Release, not press, is what starts the store intent.
		touch(rate, MotionEvent.ACTION_UP);
		assertEquals(STORE, next(a).getDataString());
		touch(a.findViewById(R.id.MorePoonam), MotionEvent.ACTION_UP);
		assertTrue(next(a).getDataString().startsWith("https://play.google.com/store/apps/developer"));
	}

	@Test
	public void shareWritesTheImageAndOffersItWithTheStoreLink() throws Exception {
		ShareActivity a = open(ShareActivity.class);
		touch(a.findViewById(R.id.ShareMePoonam), MotionEvent.ACTION_UP);
		// External storage is Robolectric's temporary directory, and a JPEG always begins with the
		// bytes 0xFF 0xD8.
		byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "blink.jpg").toPath());
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent under EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
	}

	@Test
	public void whatsAppGetsTheTextOrTheUserIsToldItIsMissing() {
		ShareActivity a = open(ShareActivity.class);
		// This view is expected to send plain text straight to one messaging app by package name.
		View wa = a.findViewById(R.id.FaceBookPoonam);
		touch(wa, MotionEvent.ACTION_UP);
		Intent send = next(a);
		assertEquals("com.whatsapp", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

		// From here an intent no installed activity handles throws, so the second touch takes the
		// not-installed path and shows a toast.
		shadowOf(app).checkActivities(true);
		touch(wa, MotionEvent.ACTION_UP);
		assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnShareFinishes() {
		ShareActivity a = open(ShareActivity.class);
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void generateCsvWritesTheContentOrGivesNull() throws Exception {
		File f = new File(app.getCacheDir(), "out.csv");
		// A non-null result means the file was written; its bytes must equal the string exactly.
		assertNotNull(ShareActivity.GenerateCsv.generateCsvFile(f, "a,b\n"));
		assertArrayEquals("a,b\n".getBytes(), Files.readAllBytes(f.toPath()));
		// A directory cannot be opened as a file, so the write fails and null comes back.
		assertNull(ShareActivity.GenerateCsv.generateCsvFile(f.getParentFile(), "x"));
	}

	@Test
	public void messageBoxShowsAToast() {
		open(ShareActivity.class).MessageBox("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
