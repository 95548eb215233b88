package com.amazon.ags.html5.overlay;

import standin.Calls;

/** Stand-in for Amazon GameCircle's pop-up settings. */
public enum PopUpPrefs {
	INSTANCE;

	public void disable() {
		Calls.log("PopUpPrefs.disable");
	}
}
