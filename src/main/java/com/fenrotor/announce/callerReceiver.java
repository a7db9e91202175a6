package com.fenrotor.announce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

/**
 * Handles both phone-state and incoming-SMS broadcasts. The flags are re-read on every broadcast,
 * and each one is true when its key is missing.
 */
public class callerReceiver extends BroadcastReceiver {
	String ACTION_PHONE = "android.intent.action.PHONE_STATE";
	String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	String number = null;
	String message = null;
	public boolean wasRinging = true;
	int i = 0;
	
	AudioManager aManager;
	SharedPreferences pref;
	Boolean callFlag;
	Boolean msgFlag; 
	Boolean MsgFullflag;
	@Override
	public void onReceive(Context context, Intent intent)
    {
		 pref = PreferenceManager.getDefaultSharedPreferences(context);
		 callFlag = pref.getBoolean("callerId", true);
		 msgFlag = pref.getBoolean("message", true);
		 MsgFullflag = pref.getBoolean("fullMessage", true);
	    // callerId is written by settingsActivity, so turning the toggle off stops all ringer
	    // changes, not only the announcement.
	    if(callFlag == true)
	    {
			if (intent.getAction().equals(ACTION_PHONE))
	    {
	    	aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        // Every phone-state broadcast silences the ringer first, including the idle one. Normal
	        // and vibrate are recorded under RingerMode, so that off-hook and idle can put them back.
	        switch (aManager.getRingerMode()) {
	        case AudioManager.RINGER_MODE_SILENT:
	        	
	            break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	        	pref.edit().putString("RingerMode", "vibrate").commit();
	            aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	        case AudioManager.RINGER_MODE_NORMAL:
	           	SharedPreferences.Editor edit = pref.edit();
				edit.putString("RingerMode", "normal");
				edit.commit();
	            aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            break;
	        }
	        String state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);

	         //if the state is ringing for incoming call.
	        if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
	        { //getting the number of incoming call
	            String incomingNumber=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
	            //start service ,passing the number
	             context.startService(new Intent(context,CallerIdentityService.class)
	              .putExtra("number", incomingNumber).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));      
	         }
	         //if incoming call is answered(off hook)
	        if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
	         {
	                 
			restoreRingerMode(0);
			context.stopService(new Intent(context,CallerIdentityService.class));

	         }
	         //if the phone is idle again
	        if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
	         //stop service
			restoreRingerMode(7);
			context.stopService(new Intent(context,CallerIdentityService.class));
	         }
	    }
		
	    }
		if(msgFlag == true)
	    {
			//Intent to get incoming message
	         if (intent.getAction().equals(ACTION))
	         {
	        	 Bundle extras = intent.getExtras();
	             if (extras != null) {
	                 // A multipart message comes as several PDUs; their bodies are joined in order.
	                 Object[] pdus = (Object[]) extras.get("pdus");
	                 SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
	                 number = smsMessage.getOriginatingAddress();
	                 message = smsMessage.getMessageBody();
	                 for (int p = 1; p < pdus.length; p++)
	                	 message += SmsMessage.createFromPdu((byte[]) pdus[p]).getMessageBody();
	                 // With fullMessage off, the service gets the sender and an empty body, and
	                 // withMessage is false.
	                 if(MsgFullflag==false)
	         	        {
	                     context.startService(new Intent(context,MSGService.class)
	                	    .putExtra("number", number)
	                	    .putExtra("message", "")
	                	    .putExtra("withMessage", false)
	                	    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));   
	         	        }
	         	        else if(MsgFullflag==true)
	                     {	 
	         //calling service when message is recieved  
	                     context.startService(new Intent(context,MSGService.class)
	                				    .putExtra("number", number)
	                				    .putExtra("message", message)
	                				    .putExtra("withMessage", true)
	                				    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); 
	         }
	            }
	         }
			}
	}

	// Off-hook and idle put back the mode recorded under RingerMode and clear the record; with no
	// record the ringer stays silent. Only a normal ringer gets ringVolume.
	void restoreRingerMode(int ringVolume) {
		String ringerMode = pref.getString("RingerMode", "");
		pref.edit().remove("RingerMode").commit();
		if (ringerMode.equals("normal")) {
			aManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume,
					AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (ringerMode.equals("vibrate"))
			aManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}
}
