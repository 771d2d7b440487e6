/*
 * Robolectric tests of the picture selection screen, Puzzle360d: the launch from the manifest, the
 * completion percent and rating bars, the ad counted by launches, sharing, the about dialog,
 * thumbnail taps and back. Each test builds its own activities and reads the default shared
 * preferences those activities write. The tests rely on each one starting with empty preferences,
 * for example the launch count of 2.
 */
package com.blogspot.obvania.puzzles360lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blogspot.obvania.donate4stars.Puzzle360d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner runs the activities on the JVM, with shadow classes standing for the
 * Android framework.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPictureTest
{
  /**
   * The application context reaches the same default preferences that the screens read and write.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void turnAdsOn()
  {
    // AdManager.enabled is static, and any ad shown in an earlier test leaves it false; without
    // this reset, onlyTheSecondLaunchShowsAnAd would fail at its first assertion.
    AdManager.enabled = true;
  }

  /** The start: the manifest's launcher intent, through the activity's whole lifecycle. */
  @Test
  public void launchShowsPercentAndRatingBars() throws Exception
  {
    // Four pictures at the top rating of 11; every other picture reads 0.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("save_rating3", 11).putInt("save_rating4", 11)
        .putInt("save_rating5", 11).putInt("save_rating6", 11).commit();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The launcher class comes from the manifest's launch intent, so the test also checks that the
    // manifest starts this screen.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    assertEquals(Puzzle360d.class, launcher);
    // setup() takes the activity through create, start and resume until it is visible and laid
    // out.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
    Activity activity = controller.get();

    // (100 / 550) * 44 = 8
    assertEquals("8% of the game passed", ((TextView) activity.findViewById(R.id.tv_you_complet_game)).getText().toString());
    // Picture 4 is rated 11 of 11, so its bar is drawn across its full width.
    View fullBar = activity.findViewById(R.id.my_view_rating_progress__04);
    assertTrue(fullBar.getWidth() > 0);
    assertEquals(fullBar.getWidth(), drawnBarWidth(fullBar), 0);
    // Picture 0 has no saved rating, so its bar's right edge is 0.
    assertEquals(0, drawnBarWidth(activity.findViewById(R.id.my_view_rating_progress__00)), 0);
    // Ends the lifecycle to check that pausing, stopping and destroying the screen do not throw.
    controller.pause().stop().destroy();
  }

  /**
   * Draws the view onto a canvas that only records the right edge of the last rectangle drawn;
   * View.draw reaches onDraw with this canvas. A view that draws no rectangle gives 0.
   */
  private static float drawnBarWidth(View bar)
  {
    float[] right = new float[1];
    bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888))
    {
      @Override
      public void drawRect(float left, float top, float barRight, float bottom, Paint paint)
      {
        right[0] = barRight;
      }
    });
    return right[0];
  }

  @Test
  public void onlyTheSecondLaunchShowsAnAd()
  {
    // First launch: launch_count becomes 1 and no ad is shown, so the flag stays on.
    Robolectric.setupActivity(Puzzle360d.class);
    assertTrue(AdManager.enabled);
    // Second launch: the count is 2, showAd runs and turns the flag off.
    Robolectric.setupActivity(Puzzle360d.class);
    assertFalse(AdManager.enabled);
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("launch_count", 0));
  }

  @Test
  public void shareShowsWithANetworkAndStartsTheChooser()
  {
    Puzzle360d activity = Robolectric.setupActivity(Puzzle360d.class);
    View share = activity.findViewById(R.id.btn_share);
    assertEquals(View.VISIBLE, share.getVisibility());
    share.performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("I recommend this app: https://play.google.com/store/apps/details?id=com.blogspot.obvania.donate4stars",
        send.getStringExtra(Intent.EXTRA_TEXT));

    // With no activity to take the chooser, a short message says so.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    // With activity checking on, starting an intent that nothing resolves throws
    // ActivityNotFoundException, which the screen answers with this toast.
    share.performClick();
    assertEquals("There are no share clients installed.", ShadowToast.getTextOfLatestToast());

    // With no active network, a newly built screen hides the share button.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertEquals(View.GONE, Robolectric.setupActivity(Puzzle360d.class).findViewById(R.id.btn_share).getVisibility());
  }

  @Test
  public void aboutLinkOpensItsAddress()
  {
    Puzzle360d activity = Robolectric.setupActivity(Puzzle360d.class);
    activity.findViewById(R.id.btn_about).performClick();
    // The dialog's first child is the link that starts the ACTION_VIEW intent.
    View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    ((ViewGroup) dialog).getChildAt(0).performClick();
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=com.blogspot.obvania.coloracademy", view.getDataString());
  }

  @Test
  public void thumbnailOpensItsPicture()
  {
    Puzzle360d activity = Robolectric.setupActivity(Puzzle360d.class);
    activity.findViewById(R.id.iv_select_pic__07).performClick();
    assertEquals(ActivityPuzzles.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // The click stores the picture index and its resource id in static fields before the puzzle
    // screen starts.
    assertEquals(7, ActivityPuzzles.pictureIndex);
    assertEquals(ActivitySelectPicture.pictureIds[7], ActivitySelectPicture.selectedPictureId);

    View pastTheLast = new View(activity);
    // Tag "50" is one past the last index, 49; the click falls back to picture 0.
    pastTheLast.setTag("50");
    activity.click_onImage(pastTheLast);
    assertEquals(0, ActivityPuzzles.pictureIndex);
    assertEquals(ActivitySelectPicture.pictureIds[0], ActivitySelectPicture.selectedPictureId);
  }

  @Test
  public void backClosesTheScreen()
  {
    Puzzle360d activity = Robolectric.setupActivity(Puzzle360d.class);
    // Back finishes the screen.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
