// Plain stand-in for the mobile ads SDK: the interstitial's core. It keeps what it is given and
// logs the unit id, each load and each show; it makes no network call and shows no ad content.
package com.google.android.gms.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.reward.b;

public final class anc
{
	private static final String TAG = "AdsStandIn";

	private final Context context;
	private a_2 adListener;
	private akl eventListener;
	private b rewardListener;
	private String adUnitId;
	private c_2 request;
	private boolean immersiveMode;
	private boolean manualImpressionsEnabled;

	public anc(Context context)
	{
		this.context = context;
	}

	/** Shows the loaded interstitial. */
	public final void a()
	{
		Log.i(TAG, "show " + adUnitId + " in " + context.getPackageName() + (request == null ? " (not loaded)" : ""));
	}

	public final void a(a_2 adListener)
	{
		this.adListener = adListener;
	}

	public final void a(akl eventListener)
	{
		this.eventListener = eventListener;
	}

	/** Loads an interstitial for the request. */
	public final void a(c_2 request)
	{
		this.request = request;
		Log.i(TAG, "load " + adUnitId);
	}

	public final void a(b rewardListener)
	{
		this.rewardListener = rewardListener;
	}

	public final void a(String adUnitId)
	{
		this.adUnitId = adUnitId;
		Log.i(TAG, "ad unit " + adUnitId);
	}

	public final void a(boolean immersiveMode)
	{
		this.immersiveMode = immersiveMode;
	}

	public final void b(boolean manualImpressionsEnabled)
	{
		this.manualImpressionsEnabled = manualImpressionsEnabled;
	}
}
