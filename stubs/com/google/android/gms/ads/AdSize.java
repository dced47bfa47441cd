// Stand-in for Google Play services' ad sizes: a is the phone banner, b the one for large screens.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize a = new AdSize();
	public static final AdSize b = new AdSize();

	private AdSize() {
	}
}
