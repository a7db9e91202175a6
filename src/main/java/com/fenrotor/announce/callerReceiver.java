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
		 pref = PreferenceManager.getDefaultSharedPreferences(context);
	    // callerId is written by settingsActivity, so turning the toggle off stops all ringer
	    // changes, not only the announcement.
	    if(callFlag == true)
	    {
			if (intent.getAction().equals(ACTION_PHONE))
	    {
	    	aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        // Every phone-state broadcast silences the ringer first, including the idle one. Only
	        // normal mode is recorded under RingerMode; vibrate is silenced without a record.
	        switch (aManager.getRingerMode()) {
	        case AudioManager.RINGER_MODE_SILENT:
	        	
	            break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	        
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
	            String Sname=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
	            //start service ,passing the number
	             context.startService(new Intent(context,CallerIdentityService.class)
	              .putExtra("number", Sname).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));      
	         }
	         //if incoming call is answered(off hook)
	        if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
	         {
	                 
			// Flags 6 is FLAG_ALLOW_RINGER_MODES (2) plus FLAG_PLAY_SOUND (4). Both off-hook and
			// idle end in RINGER_MODE_NORMAL whatever the mode was before the call.
			aManager.setStreamVolume(AudioManager.STREAM_RING, 0, 6);
			context.stopService(new Intent(context,CallerIdentityService.class));
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

	         }
	         //if the phone is idle again
	        if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
	         //stop service
				 aManager.setStreamVolume(AudioManager.STREAM_RING, 7, 6);
			context.stopService(new Intent(context,CallerIdentityService.class));
			
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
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
	                 // Only the first PDU is decoded, so a multipart message is passed on with its
	                 // first part alone.
	                 Object[] pdus = (Object[]) extras.get("pdus");
	                 SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
	                 number = smsMessage.getOriginatingAddress();
	                 message = smsMessage.getMessageBody();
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
}
