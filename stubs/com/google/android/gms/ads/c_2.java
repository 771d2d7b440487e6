// Plain stand-in for the mobile ads SDK: an ad request. No ads are fetched.
package com.google.android.gms.ads;

public final class c_2
{
	/** The request as the interstitial's core takes it. */
	public final c_2 a()
	{
		return this;
	}
}
