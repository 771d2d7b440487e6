package com.blogspot.obvania.puzzles360lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blogspot.obvania.donate4stars.Puzzle360d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest
{
  /**
   * The same default preferences the game saves to.
   */
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  private ActivityController<Puzzle360d> selection;

  @Before
  public void startSelection()
  {
    // Statics outlive a test, so each test resets them first.
    AdManager.enabled = true;
    ActivityPuzzles.isActive = false;
    selection = Robolectric.buildActivity(Puzzle360d.class).setup();
  }

  /** Taps thumbnail picture on the selection screen and starts the puzzle screen it asks for. */
  private ActivityPuzzles open(int picture)
  {
    selection.get().findViewById(MySumbnailRaiting.selectPicIds[picture]).performClick();
    // Under Robolectric the click only records the intent; start runs it.
    return start(shadowOf(selection.get()).getNextStartedActivity());
  }

  private static ActivityPuzzles start(Intent intent)
  {
    ActivityPuzzles activity = Robolectric.buildActivity(ActivityPuzzles.class, intent).setup().get();
    // Runs posted work so the tiles are laid out and their slots and offsets set.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static void drag(OnePuzzle tile, int dx, int dy)
  {
    long now = SystemClock.uptimeMillis();
    // The press sets the start at (50, 50); the move goes half way and the release the rest, so
    // the total is (dx, dy) even when dx is odd, and only the release joins.
    tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
    tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50 + dx / 2, 50 + dy / 2, 0));
    tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
  }

  /** Gives tile i the offsets (i * 25, i * 35) plus the given ones: no two tiles are close. */
  private static void spreadTiles(int x, int y)
  {
    for (int i = 0; i < ActivityPuzzles.pieceCount; i++)
    {
      ActivityPuzzles.puzzles[i].offsetX = i * 25 + x;
      ActivityPuzzles.puzzles[i].offsetY = i * 35 + y;
    }
  }

  private static boolean played(int sound)
  {
    // Reads SoundPlayer's private pool by its field name, which must stay "soundPool".
    return shadowOf((SoundPool) ReflectionHelpers.getField(ActivityPuzzles.soundPlayer, "soundPool")).wasResourcePlayed(sound);
  }

  private static int lamp(ActivityPuzzles activity, int i)
  {
    return shadowOf(((ImageView) activity.findViewById(ActivityPuzzles.progressIconIds[i])).getDrawable()).getCreatedFromResId();
  }

  /** Where on the screen tile i draws the left edge of the picture, round the picture's width. */
  private static int pictureOriginX(int i)
  {
    OnePuzzle tile = ActivityPuzzles.puzzles[i];
    // Starts above any x so the first copy drawn lowers it.
    float[] left = { Float.MAX_VALUE };
    tile.draw(new Canvas(Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888))
    {
      @Override
      public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint)
      {
        left[0] = Math.min(left[0], x);
      }
    });
    // tileX minus startX reduces to -offsetX round the width, so tiles with equal offsets give
    // equal origins.
    return Math.floorMod(ActivityPuzzles.tileX[i] + (int) left[0], ActivityPuzzles.scaledWidth);
  }

  @Test
  public void dragJoinsCloseNeighboursOnly()
  {
    ActivityPuzzles activity = open(2);
    int screenHeight = ScreenMetrics.getScreenHeight(activity);
    // The 60 x 80 picture covers the 320 x 470 screen: full height, wider than the screen.
    assertEquals(screenHeight, ActivityPuzzles.scaledHeight);
    assertEquals(screenHeight * 60 / 80, ActivityPuzzles.scaledWidth);
    for (OnePuzzle tile : ActivityPuzzles.puzzles)
    {
      assertTrue(tile.isShown() && tile.getWidth() > 0);
    }
    spreadTiles(0, 0);

    // Dragging by (x, y) takes x and y from the offsets, wrapping round the picture; a release 30
    // pixels from tile 1's picture joins nothing.
    drag(ActivityPuzzles.puzzles[0], 5, 15);
    assertEquals(ActivityPuzzles.scaledWidth - 5, ActivityPuzzles.puzzles[0].offsetX);
    assertEquals(ActivityPuzzles.scaledHeight - 15, ActivityPuzzles.puzzles[0].offsetY);
    // No join yet: each tile is still its own group.
    assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, ActivityPuzzles.syncTable);

    // A release within tileSize of tile 1's picture (25, 35) joins the two onto it.
    drag(ActivityPuzzles.puzzles[0], -27, -48);
    assertEquals(ActivityPuzzles.syncTable[1], ActivityPuzzles.syncTable[0]);
    assertEquals(25, ActivityPuzzles.puzzles[0].offsetX);
    assertEquals(35, ActivityPuzzles.puzzles[0].offsetY);
    // Eleven groups left means exactly one join.
    assertEquals(11, Arrays.stream(ActivityPuzzles.syncTable).distinct().count());
    assertTrue(played(R.raw.tw_touch));
    assertEquals(R.drawable.puzzle_lamp_1, lamp(activity, 0));
    assertEquals(R.drawable.puzzle_lamp_1, lamp(activity, 1));
    assertEquals(R.drawable.puzzle_lamp_0, lamp(activity, 2));
    assertEquals(1, prefs.getInt("save_rating2", 0));
    // Joined tiles show one seamless picture: its origin is at the same place on the screen.
    assertEquals(pictureOriginX(0), pictureOriginX(1));
    assertNotEquals(pictureOriginX(0), pictureOriginX(3));

    // The joined tiles now move together.
    drag(ActivityPuzzles.puzzles[1], -7, -9);
    // Dragging tile 1 by (-7, -9) raises tile 0's offsets too: 25 + 7 = 32, 35 + 9 = 44.
    assertEquals(32, ActivityPuzzles.puzzles[0].offsetX);
    assertEquals(44, ActivityPuzzles.puzzles[0].offsetY);
  }

  @Test
  public void backSavesAndReopeningRestores()
  {
    ActivityPuzzles first = open(2);
    spreadTiles(0, 0);
    drag(ActivityPuzzles.puzzles[0], -25, -35);
    // Cloned so later games can't change the copy.
    int[] joins = ActivityPuzzles.syncTable.clone();
    first.onBackPressed();
    assertTrue(first.isFinishing());

    // Slot 1 of picture 12 has a key of its own, apart from slot 11 of picture 2.
    ActivityPuzzles second = open(12);
    // Picture 12's tile 1 gets (32, 44); if its key matched picture 2's tile 11, the asserts below
    // would read that instead of (275, 385).
    spreadTiles(7, 9);
    second.onBackPressed();

    open(2);
    assertArrayEquals(joins, ActivityPuzzles.syncTable);
    assertEquals(25, ActivityPuzzles.puzzles[0].offsetX);
    assertEquals(11 * 25, ActivityPuzzles.puzzles[11].offsetX);
    assertEquals(11 * 35, ActivityPuzzles.puzzles[11].offsetY);
  }

  @Test
  public void lastJoinWinsOnlyTheFirstTime()
  {
    ActivityPuzzles activity = open(4);
    // All tiles but tile 0 show the same picture: joining tile 0 to tile 1 joins them all.
    for (OnePuzzle tile : ActivityPuzzles.puzzles)
    {
      tile.offsetX = 100;
      tile.offsetY = 100;
    }
    ActivityPuzzles.puzzles[0].offsetX = 50;
    // Dragging by -50 takes tile 0 from 50 to 100, onto the others; each join recurses until all
    // twelve tiles are one group.
    drag(ActivityPuzzles.puzzles[0], -50, 0);

    for (int group : ActivityPuzzles.syncTable)
    {
      assertEquals(ActivityPuzzles.syncTable[0], group);
    }
    assertTrue(played(R.raw.jazz_drums));
    FrameLayout main = (FrameLayout) activity.findViewById(R.id.fl_main);
    assertEquals(R.drawable.puzzle_back_blue, shadowOf(main.getBackground()).getCreatedFromResId());
    // 11 joins of 12 tiles is the top rating.
    assertEquals(11, prefs.getInt("save_rating4", 0));
    assertTrue(ActivityPuzzles.isActive);

    // Resumed at the top rating, the game is won again, with no fanfare.
    activity.onBackPressed();
    assertFalse(ActivityPuzzles.isActive);
    open(4);
    assertTrue(ActivityPuzzles.isActive);
    assertFalse(played(R.raw.jazz_drums));

    // The selection screen shows the new rating in its percent.
    selection.pause().resume();
    // One picture at rating 11: (100 / 550) * 11 = 2.
    assertEquals("2% of the game passed",
        ((TextView) selection.get().findViewById(R.id.tv_you_complet_game)).getText().toString());
  }

  /** Opens picture 5, already won, and taps a tile to open the picture dialog. */
  private ViewGroup openDialog()
  {
    // Rating 11 and every tile in group 0 make picture 5 open already won.
    prefs.edit().putInt("save_rating5", 11).commit();
    for (int i = 0; i < ActivityPuzzles.pieceCount; i++)
    {
      prefs.edit().putInt("save_sinchro_table_5_" + i, 0).commit();
    }
    ActivityPuzzles activity = open(5);
    // A won game opens the dialog on the drag's ACTION_DOWN; the move and release don't drag.
    drag(ActivityPuzzles.puzzles[3], 10, 10);
    ViewGroup dialogFrame = (ViewGroup) activity.findViewById(R.id.fl_dialog_near_ad);
    assertEquals(1, dialogFrame.getChildCount());
    return (ViewGroup) dialogFrame.getChildAt(0);
  }

  @Test
  public void pictureDialogButtons()
  {
    ViewGroup dialog = openDialog();
    ActivityPuzzles won = (ActivityPuzzles) dialog.getContext();
    // Random picture: this game ends and a new one starts under the random picture's number.
    dialog.getChildAt(1).performClick();
    assertTrue(won.isFinishing());
    start(shadowOf(won).getNextStartedActivity());
    assertEquals(ActivitySelectPicture.pictureIds[ActivityPuzzles.pictureIndex], ActivitySelectPicture.selectedPictureId);

    dialog = openDialog();
    // Child 0 closes the game.
    dialog.getChildAt(0).performClick();
    assertTrue(((ActivityPuzzles) dialog.getContext()).isFinishing());

    dialog = openDialog();
    // Child 2 holds the save buttons: its child 1 stores the picture number, its child 2 clears it
    // to -1.
    ViewGroup save = (ViewGroup) dialog.getChildAt(2);
    save.getChildAt(1).performClick();
    assertEquals(5, prefs.getInt("save_current_picture_number", 0));
    assertTrue(((ActivityPuzzles) dialog.getContext()).isFinishing());

    dialog = openDialog();
    ((ViewGroup) dialog.getChildAt(2)).getChildAt(2).performClick();
    assertEquals(-1, prefs.getInt("save_current_picture_number", 0));
  }

  @Test
  public void oneAdEachGame()
  {
    ActivityPuzzles activity = open(0);
    // Opening a game shows its one ad; going back turns ads on again.
    assertFalse(AdManager.enabled);
    activity.onBackPressed();
    assertTrue(AdManager.enabled);
  }
}
