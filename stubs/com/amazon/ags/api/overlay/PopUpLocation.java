package com.amazon.ags.api.overlay;

/** Stand-in for where Amazon GameCircle shows its pop-ups. */
public enum PopUpLocation {
	TOP_CENTER,
	BOTTOM_CENTER
}
