package com.telbelor;

/**
 * The activity that PlacementController tells when placement content is loaded or closed.
 */
public interface IPlacementActivity {
	/**
	 * NeActivity only logs this.
	 */
	void onPlacementContentLoaded();

	/**
	 * NeActivity passes this on to its ExternalTools.
	 */
	void onPlacementContentClosed();
}
