/*
 * Launcher screen whose two buttons share one click listener; each click starts either the
 * settings screen or the share screen.
 */
package com.fenrotor.announce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The launcher screen: opens the settings screen and the share screen. */
public class MainActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.settings).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two registered views reach this listener; any id other than settings falls
		// through to ShareActivity.
		startActivity(new Intent(this, v.getId() == R.id.settings ? settingsActivity.class : ShareActivity.class));
	}
}
