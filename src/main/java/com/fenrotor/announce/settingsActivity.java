/*
 * Provides a settings screen with a master switch and two toggles, one for announcing calls and
 * one for announcing messages. Two sets of boolean keys live in the default shared preferences.
 * KEY and KEYMSG remember each toggle's own choice, while callerId and message are the flags the
 * call and SMS receiver reads. The master switch, stored under KEYSettings, makes callerId and
 * message either follow KEY and KEYMSG or be forced to false. When it is off, the two toggles are
 * swapped for two plain buttons.
 */
package com.fenrotor.announce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class settingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	ToggleButton Caller, Msg, CallerUnknown, MesgUnknown, settings;

	/**
	 * prefs and pref both come from getDefaultSharedPreferences, one through the application
	 * context and one through the activity, so they name the same preference file and share all
	 * keys.
	 */
	SharedPreferences prefs;
	Button CallerOff,MsgOff;
	SharedPreferences pref;
	Intent msgIntent;
	Intent fullIntent;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.setngs);
		startAppAd.showAd();
		startAppAd.loadAd();
		StartAppAd.showSlider(this);
		adView = new AdView(this); 
		adView.setAdSize(AdSize.BANNER); 
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout)findViewById(R.id.AdMob);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		 this.pref = PreferenceManager.getDefaultSharedPreferences(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		CallerOff= (Button)findViewById(R.id.toggleButtonCaller2);
		MsgOff= (Button)findViewById(R.id.toggleButtonMSG2);
		Caller = (ToggleButton) findViewById(R.id.toggleButtonCaller);
		// A missing key reads as true, the same default the receiver uses for callerId.
		Caller.setChecked(prefs.getBoolean("KEY", true));
		
		Msg = (ToggleButton) findViewById(R.id.toggleButtonMSG);
		Msg.setChecked(prefs.getBoolean("KEYMSG", true));	
		
		// CallerOff and MsgOff take the place of the two toggles while the master switch is off.
		// Both sides are set here to match the saved state.
		val= pref.getBoolean("KEYSettings", true);
		
		if (val == true)
		{
			CallerOff.setVisibility(View.INVISIBLE);
			MsgOff.setVisibility(View.INVISIBLE);
			Caller.setVisibility(View.VISIBLE);
			Msg.setVisibility(View.VISIBLE);
		
		}
		else
		{
			Caller.setVisibility(View.GONE);
			Msg.setVisibility(View.GONE);
			CallerOff.setVisibility(View.VISIBLE);
			MsgOff.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached only after setChecked has loaded the saved states, so loading
		// them writes nothing back.
		Caller.setOnCheckedChangeListener(this);
		Msg.setOnCheckedChangeListener(this);
		settings = (ToggleButton) findViewById(R.id.toggleButtonSettings);
		settings.setChecked(prefs.getBoolean("KEYSettings", true));
		
		// As with the toggles, this listener is set after setChecked, so restoring the saved
		// master state does not rewrite callerId or message.
		settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b)
			{
				// KEYSettings is written through prefs here and again through pref in each branch;
				// both go to the same file.
				prefs.edit().putBoolean("KEYSettings", b).commit();
				if (b == true)
				{
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("KEYSettings", true);
					// Turning the switch on copies the remembered choices back. For example, with
					// KEY false and KEYMSG true, callerId becomes false and message becomes true.
					edit.putBoolean("callerId", prefs.getBoolean("KEY", true));
					edit.putBoolean("message", prefs.getBoolean("KEYMSG", true));
					edit.commit();
					
					Caller.setVisibility(View.VISIBLE);
					Msg.setVisibility(View.VISIBLE);
					CallerOff.setVisibility(View.INVISIBLE);
					MsgOff.setVisibility(View.INVISIBLE);
				}
				else
				{
					Caller.setVisibility(View.GONE);
					Msg.setVisibility(View.GONE);
					CallerOff.setVisibility(View.VISIBLE);
					MsgOff.setVisibility(View.VISIBLE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("KEYSettings", false);
					edit.commit();
					// Turning the master switch off clears callerId and message but leaves KEY and
					// KEYMSG alone. Turning it back on restores them from KEY and KEYMSG.
					edit.putBoolean("callerId", false);
					edit.putBoolean("message", false);
					edit.commit();
					
				}
			}
		});
	}

	boolean val;

	/**
	 * Records each toggle's own choice under KEY or KEYMSG and mirrors it into callerId or
	 * message. The toggles are hidden while the master switch is off, so this mirroring only
	 * happens while the master switch allows it. For example, switching Caller off writes
	 * KEY=false and callerId=false.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean b) {
		if (buttonView == Caller) {

			prefs.edit().putBoolean("KEY", b).commit();
			if (b == true)
			{
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("callerId", true);
				edit.commit();
				
			}
			else{
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("callerId", false);
				edit.commit();
			}
		} 
		if (buttonView == Msg) {
			prefs.edit().putBoolean("KEYMSG", b).commit();
			if (b == true) 
			{
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("message", true);
				edit.commit();
			
			}
			else{
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("message", false);
				edit.commit();
				
			}
		}

	}
	 private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";  
	 /**
	  * onResume and onPause pass the lifecycle on to startAppAd.
	  */
	 @Override
		public void onResume() {
			super.onResume();   
			startAppAd.onResume();
		}
		 AdView adView;
	 @Override
	 public void onPause() {  
		 super.onPause();   
		 startAppAd.onPause();
	 }
	
	   @Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) { 
	            // On back, MainActivity is started and the key then goes to the default handling.
	            if(keyCode == KeyEvent.KEYCODE_BACK ) 
	            {  
	           	   startAppAd.onBackPressed();
	           	  startActivity(new Intent(getApplicationContext(), MainActivity.class));
	            } 
	            return super.onKeyDown(keyCode, event); 
	    }
}
