package com.blogspot.obvania.puzzles360lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

/** Shows the interstitial ad of a screen, once per game. */
public class AdManager
{
  /**
   * Static, so one showAd turns ads off for every screen and every AdManager until something sets
   * this back to true.
   */
  public static boolean enabled = true;

  private final Activity activity;
  private final View adFrame;

  public AdManager(Activity activity, int adFrameId)
  {
    this.activity = activity;
    this.adFrame = activity.findViewById(adFrameId);
  }

  public void showAd()
  {
    if (!enabled)
    {
      return;
    }
    h interstitial = new h(activity);
    interstitial.a(activity.getString(R.string.ad_app_code));
    interstitial.a(new c_2());
    interstitial.a();
    // Off until saveAndExit turns ads back on, so one game shows one ad.
    enabled = false;
  }

  public void countLaunch()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // No saved count reads as 0, so the first launch stores 1; commit writes it before the check
    // below.
    int launches = prefs.getInt("launch_count", 0) + 1;
    prefs.edit().putInt("launch_count", launches).commit();
    // The first launch shows no ad.
    if (launches > 1)
    {
      showAd();
    }
  }
}
