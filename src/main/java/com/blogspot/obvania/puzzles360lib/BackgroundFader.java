/*
 * Sets a layout's background from a drawable resource and, when animation is on, fades it in from
 * alpha 0 to 255 over 1.5 seconds; one static animator serves all instances, so a new fade or
 * stop() cancels the running one.
 */
package com.blogspot.obvania.puzzles360lib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/** Fades a background into a layout. */
public class BackgroundFader
{
  private static ObjectAnimator fade;
  private final Context context;

  public BackgroundFader(Context context)
  {
    this.context = context;
  }

  public void fadeIn(FrameLayout layout, int drawableId)
  {
    // mutate() keeps the alpha animation off other drawables loaded from the same resource.
    Drawable background = context.getDrawable(drawableId).mutate();
    layout.setBackground(background);
    if (ActivityPuzzles.animationEnabled)
    {
      stop();
      fade = ObjectAnimator.ofInt(background, "alpha", 0, 255);
      fade.setDuration(1500);
      fade.start();
    }
  }

  public static void stop()
  {
    if (fade != null)
    {
      fade.cancel();
      fade = null;
    }
  }
}
