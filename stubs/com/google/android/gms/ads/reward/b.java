// Plain stand-in for the mobile ads SDK: the reward listener. No ads are fetched.
package com.google.android.gms.ads.reward;

public interface b
{
}
