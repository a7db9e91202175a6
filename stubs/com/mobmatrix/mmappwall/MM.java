// Stand-in for the MobMatrix app wall: shows no wall, nothing goes to a network.
package com.mobmatrix.mmappwall;

import android.app.Activity;

public class MM {
	public void ShowAppWall(Activity activity) {
	}
}
