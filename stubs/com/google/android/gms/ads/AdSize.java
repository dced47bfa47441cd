// Stand-in for Google Play services' ad sizes: BANNER for phones, FULL_BANNER for large screens.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * These constants carry no width or height, unlike the library's sizes.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize FULL_BANNER = new AdSize();

	private AdSize() {
	}
}
