package com.blogspot.obvania.puzzles360lib;

import android.content.Context;

/** The display's size in pixels, by which both screens size text, margins and the picture. */
public class ScreenMetrics
{
  public static int getScreenWidth(Context context)
  {
    // Physical pixels, not density-independent units.
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context)
  {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
