/*
 * Finishes the profiler's two-step start: once the toggle has revealed the name field, Done sends
 * true and the typed name to the engine and swaps the views back.
 */
package com.bradeno.kotor;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Done in the profiler's library-name field hands the name to the engine, hides the field and
 * brings the toggle back, so the player can switch the profiler off again.
 */
final class ProfilerEditorListener implements TextView.OnEditorActionListener {
	private final KOTOR kotor;
	private final EditText libraryName;
	private final View toggle;

	ProfilerEditorListener(KOTOR kotor, EditText libraryName, View toggle) {
		this.kotor = kotor;
		this.libraryName = libraryName;
		this.toggle = toggle;
	}

	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			// Other actions are not consumed, so the editor handles them as usual.
			return false;
		}
		// The name is sent as typed, even when it is empty.
		kotor.nativeProfilerClicked(true, libraryName.getText().toString());
		libraryName.setVisibility(View.GONE);
		toggle.setVisibility(View.VISIBLE);
		return true;
	}
}
