/*
 * Forwards each call, including listeners, request data, the unit id and two flags, to one held
 * anc object built from the context.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.akl;
import com.google.android.gms.internal.anc;

public final class h
{
	private final anc a;

	public h(Context context)
	{
		this.a = new anc(context);
		u.a(context, "Context cannot be null");
	}

	public final void a()
	{
		this.a.a();
	}

	public final void a(a_2 paramAdListener)
	{
		this.a.a(paramAdListener);
		if (paramAdListener == null)
		{
			this.a.a((akl) null);
			return;
		}
		// Listeners that also handle internal events are registered a second time
		if ((paramAdListener instanceof akl))
		{
			this.a.a((akl)paramAdListener);
			return;
		}
	}

	public final void a(c_2 adRequest)
	{
		this.a.a(adRequest.a());
	}

	public final void a(b Listener)
	{
		this.a.a(Listener);
	}

	public final void a(String adUnitId)
	{
		this.a.a(adUnitId);
	}

	public final void a(boolean immersiveMode)
	{
		this.a.a(immersiveMode);
	}

	public final void b(boolean manualImpressionsEnabled)
	{
		this.a.b(manualImpressionsEnabled);
	}
}
