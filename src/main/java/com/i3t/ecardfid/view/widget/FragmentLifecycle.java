/*
 * Declares pause and resume callbacks for fragments implementing this interface.
 */
package com.i3t.ecardfid.view.widget;

public interface FragmentLifecycle {
	public void onPauseFragment();
	public void onResumeFragment();
}
