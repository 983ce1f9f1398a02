package com.telbelor;

/**
 * A loading indicator that Progressor shows and hides.
 */
public interface IProgress
{
	/**
	 * hide undoes this, and show may then be called again.
	 */
	void show();

	void hide();
}
