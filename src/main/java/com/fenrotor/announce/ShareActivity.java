/*
 * Shows a portrait-only screen with ad banners and four buttons. The buttons open the app's store
 * page, share a bundled image along with a store link, open the developer's store listing, or send
 * the link as plain text to one messaging app. onCreate decodes the same drawable into two
 * bitmaps, routes all four buttons to onTouch and keeps a JPEG byte copy in image. onTouch changes
 * a button's background on press and runs its action on release. Both bitmaps stay with the
 * activity until onDestroy recycles them.
 */
package com.fenrotor.announce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobmatrix.mmappwall.MM;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class ShareActivity extends Activity implements View.OnTouchListener {
	private Button rate;
	private Button share;
	private Button more;
	Button bt;
	Button wallp;
	private Button whatsApp;

	int score;
	 MM mm;
	private Bitmap bmImg,Sbitmap;
	private String extStorageDirectory;
	FileOutputStream fo;
	public Handler mRunOnUi = new Handler();
	public byte[] image;
	
	public ImageView imgmodify;
	public ProgressDialog mProgress;
	/**
	 * Built during field initialisation with this activity; onCreate calls StartAppSDK.init before
	 * the first showAd call.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	Button b1;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.share);
		startAppAd.showAd();
		startAppAd.loadAd();
		StartAppAd.showSlider(this);
		adView = new AdView(this); 
		adView.setAdSize(AdSize.BANNER); 
		adView.setAdUnitId(AD_UNIT_ID);
		// The banner goes into the container with id AdMob in the share layout; if that id were
		// missing, findViewById would return null and addView would throw.
		LinearLayout layout = (LinearLayout)findViewById(R.id.AdMob);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	  
		mm = new MM();
		
		if(Sbitmap != null)
	     {
	        Sbitmap.recycle();
	     }
		// Sbitmap is the bitmap that the share button compresses and writes to disk on every
		// release, so it has to stay unrecycled until onDestroy.
		Sbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.advpage);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Sbitmap.compress( Bitmap.CompressFormat.JPEG,100, bos);
		
		rate = (Button) findViewById(R.id.RatePoonam);
		more = (Button) findViewById(R.id.MorePoonam);
		share = (Button) findViewById(R.id.ShareMePoonam);
		whatsApp = (Button) findViewById(R.id.FaceBookPoonam);
		// All four buttons use this activity as their touch listener, and onTouch tells them apart
		// by reference.
		rate.setOnTouchListener(this);
		more.setOnTouchListener(this);
		share.setOnTouchListener(this);
		whatsApp.setOnTouchListener(this);

		extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		if(bmImg != null)
	     {
	        bmImg.recycle();
	     }
		// bmImg only feeds image below; it is compressed at JPEG quality 100 and the bytes are
		// kept.
		bmImg = BitmapFactory.decodeResource(getResources(), R.drawable.advpage);
		bos = new ByteArrayOutputStream();
		 bmImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		image = bos.toByteArray();
	}
	/**
	 * Writes fileContent to the given file, replacing what was there, and returns the writer. The
	 * finally block has already closed it, and it is null if the FileWriter constructor failed.
	 * IOExceptions are printed, not thrown.
	 */
	public static class GenerateCsv {
			public static FileWriter generateCsvFile(final File sFileName, final String fileContent) {
				FileWriter writer = null;
				try {
					writer = new FileWriter(sFileName);
					writer.append(fileContent);
					writer.flush();
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (writer != null) {
							writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return writer;
			}

			} 
	String nam;
	int is;

	int ss;
	String username;
	int b = 0;

	/**
	 * ACTION_DOWN only changes the touched button's background, and ACTION_UP launches its action;
	 * other actions such as moves or cancels do nothing. Returning true consumes every event, so
	 * these buttons get no click callbacks.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == rate) {
				rate.setBackgroundResource(R.drawable.ratenew);

			}

			if (v == share) {
				share.setBackgroundResource(R.drawable.sharenew);
				
			}
			if (v == more) {
				more.setBackgroundResource(R.drawable.more_apps);

			}
			

			if (v == whatsApp) {

			
				whatsApp.setBackgroundResource(R.drawable.whatsapp_btn);

			}

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == rate) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.fenrotor.announce"));
				startActivity(i);

			}

			if (v == share) {

				// This local Intent named share hides the share Button field, so inside this block
				// share means the Intent.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Sbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				// Uses a fixed name at the root of external storage, so each share overwrites the
				// last file. createNewFile's false result for an existing file is ignored, and
				// FileOutputStream truncates it anyway. If writing fails, the intent is still sent
				// with the file's URI.
				File f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "blink.jpg");
				try {
					f.createNewFile();
					fo = new FileOutputStream(f);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				share.putExtra(Intent.EXTRA_TITLE, "Speak Caller Name");
				share.putExtra(Intent.EXTRA_SUBJECT, "Speak Caller Name");
				// share text with the store link
				share.putExtra(
						Intent.EXTRA_TEXT,
						"Speak Caller Name"
								+ "\n"
								+ "https://play.google.com/store/apps/details?id=com.fenrotor.announce");
				// A chooser is shown, so the user picks the target app on every share.
				startActivity(Intent.createChooser(share, "share"));

			}
			if (v == more) {

				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
				startActivity(i);

			}

			if (v == whatsApp) {
				// Sends only the text and link, not the image that the share button uses.
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				// setPackage limits the send to that one app, so startActivity throws when it is
				// not installed.
				waIntent.setPackage("com.whatsapp");

				if (waIntent != null) {
					try {
						waIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"Speak Caller Name"
												+ "\n"
												+ "https://play.google.com/store/apps/details?id=com.fenrotor.announce");
						startActivity(waIntent);
					}

					catch (Exception e) {
						// Any exception from startActivity, including the one thrown when no
						// activity matches the set package, ends here with a toast.
						Toast.makeText(getApplicationContext(),
								"WhatsApp Not Installed", 3000).show();
					}
				}

			}

		}

		return true;
	}
	 private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	 AdView adView;
	 @Override 
	 protected void onDestroy() 

	 {   
		             // Both bitmaps are recycled here; nothing may draw or compress them after
		             // this.
		             super.onDestroy();

		
		 super.onDestroy();
		 if(bmImg != null)
	     {
	        bmImg.recycle();
	     }
	     if(Sbitmap != null)
	     {
	        Sbitmap.recycle();
	     }

	 }
	public void MessageBox(String message) {
		Toast.makeText(ShareActivity.this, message, Toast.LENGTH_SHORT).show();

	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		 // On back, the activity finishes, and the key is still passed on to the default handling.
		 if(keyCode == KeyEvent.KEYCODE_BACK ) {
		       mm.ShowAppWall(this);
		      finish();    
		     }    
		 return super.onKeyDown(keyCode, event); 
		 }
}
