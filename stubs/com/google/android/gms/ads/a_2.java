// Plain stand-in for the mobile ads SDK: the ad listener that h.a(a_2) takes. No ads are fetched.
package com.google.android.gms.ads;

public abstract class a_2
{
}
