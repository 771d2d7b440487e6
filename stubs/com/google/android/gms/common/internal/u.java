// Plain stand-in for the mobile ads SDK: its argument checks.
package com.google.android.gms.common.internal;

public final class u
{
	/** Returns reference, or throws with errorMessage when it is null. */
	public static <T> T a(T reference, Object errorMessage)
	{
		if (reference == null)
		{
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}
}
