package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for SDL's Java glue, which is not in this repository: an Activity that keeps the
 * running instance for the static getContext() that the engine's callbacks use.
 */
public class SDLActivity extends Activity {
	private static SDLActivity singleton;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = this;
	}

	public static Context getContext() {
		return singleton;
	}
}
