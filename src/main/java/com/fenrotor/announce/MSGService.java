package com.fenrotor.announce;

import android.content.Intent;
import android.speech.tts.UtteranceProgressListener;

/**
 * Started by callerReceiver for an incoming SMS. Speaks the sender's name, then the message when
 * withMessage is true, and stops itself once that is spoken.
 */
public class MSGService extends CallerIdentityService {
	@Override
	public void onCreate() {
		super.onCreate();
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				stopSelf();
			}

			@Override
			public void onError(String utteranceId) {
				stopSelf();
			}
		});
	}

	@Override
	String announcement(Intent intent) {
		String name = super.announcement(intent);
		return intent.getBooleanExtra("withMessage", false) ? name + ". " + intent.getStringExtra("message") : name;
	}
}
