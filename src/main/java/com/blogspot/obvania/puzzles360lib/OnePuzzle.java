package com.blogspot.obvania.puzzles360lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * One of the twelve tiles. It shows the picture shifted by its offsets; tiles of one group (equal
 * entries in ActivityPuzzles.syncTable) move together.
 */
public class OnePuzzle extends SurfaceView
{
  /**
   * The picture's shift inside the tile; moveGroup keeps each in [0, scaledWidth) and [0,
   * scaledHeight).
   */
  public int offsetX, offsetY;
  /** The place in ActivityPuzzles.puzzles, known once laid out. */
  private int slot = -1;
  private int lastX, lastY;

  public OnePuzzle(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // SurfaceView skips onDraw by default; without this the tile draws nothing.
    setWillNotDraw(false);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Layout runs again and again; only the first pass sets slot and offsets, so later passes
    // don't reroll them or undo a drag.
    if (slot >= 0)
    {
      return;
    }
    slot = Arrays.asList(ActivityPuzzles.puzzles).indexOf(this);
    int[] location = new int[2];
    // Screen positions tie neighbouring tiles to one picture: equal offsets show it seamlessly
    // across them.
    getLocationOnScreen(location);
    ActivityPuzzles.tileX[slot] = location[0];
    ActivityPuzzles.tileY[slot] = location[1];
    // A picture never saved starts with each tile's picture shifted at random.
    String key = "_puzzle_pozition_" + slot + "_" + ActivityPuzzles.pictureIndex;
    // The "_" keeps slot 1 of picture 12 apart from slot 11 of picture 2, which would both read
    // "112" without it.
    offsetX = ActivityPuzzles.prefs.getInt("save_x" + key, ActivityPuzzles.random.nextInt(ActivityPuzzles.scaledWidth));
    offsetY = ActivityPuzzles.prefs.getInt("save_y" + key, ActivityPuzzles.random.nextInt(ActivityPuzzles.scaledHeight));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    int width = ActivityPuzzles.scaledWidth;
    int height = ActivityPuzzles.scaledHeight;
    // Example: tileX 100 and offsetX 30 on a 360-wide picture give startX 130, so the first copy
    // is drawn at x = -130.
    int startX = (ActivityPuzzles.tileX[slot] + offsetX) % width;
    int startY = (ActivityPuzzles.tileY[slot] + offsetY) % height;
    // The picture wraps round its edges: what leaves one side comes in at the other.
    for (int x = -startX; x < getWidth(); x += width)
    {
      for (int y = -startY; y < getHeight(); y += height)
      {
        canvas.drawBitmap(ActivityPuzzles.backgroundBitmap, x, y, null);
      }
    }
    if (ActivityPuzzles.showHints)
    {
      Paint border = groupSize(slot) > 1 ? ActivityPuzzles.greenPaint : ActivityPuzzles.redPaint;
      int right = getWidth() - 1;
      int bottom = getHeight() - 1;
      canvas.drawLine(0, 0, right, 0, border);
      canvas.drawLine(right, 0, right, bottom, border);
      canvas.drawLine(right, bottom, 0, bottom, border);
      canvas.drawLine(0, bottom, 0, 0, border);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Once the game is won, a touch opens the picture dialog instead of dragging.
    if (ActivityPuzzles.isActive)
    {
      // Only ACTION_DOWN opens the dialog, so one tap opens it once; returning true keeps the rest
      // of the gesture from dragging.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        ((ActivityPuzzles) getContext()).showPictureDialog();
      }
      return true;
    }
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (event.getAction())
    {
      case MotionEvent.ACTION_MOVE:
        // Offsets fall as the finger moves right, so the picture follows the finger.
        moveGroup(x - lastX, y - lastY);
        break;
      case MotionEvent.ACTION_UP:
        moveGroup(x - lastX, y - lastY);
        // Joining waits for the release, so a tile passed over mid-drag is not joined.
        joinNeighbours();
        break;
    }
    lastX = x;
    lastY = y;
    return true;
  }

  /** Moves the picture inside this tile and every tile of its group. */
  private void moveGroup(int dx, int dy)
  {
    for (int j = 0; j < ActivityPuzzles.pieceCount; j++)
    {
      if (ActivityPuzzles.syncTable[j] == ActivityPuzzles.syncTable[slot])
      {
        OnePuzzle tile = ActivityPuzzles.puzzles[j];
        // floorMod wraps negatives: offset 0 dragged by 5 becomes scaledWidth - 5.
        tile.offsetX = Math.floorMod(tile.offsetX - dx, ActivityPuzzles.scaledWidth);
        tile.offsetY = Math.floorMod(tile.offsetY - dy, ActivityPuzzles.scaledHeight);
        tile.invalidate();
      }
    }
  }

  /** Joins this tile's group to the first neighbour in another group whose picture is close enough. */
  private void joinNeighbours()
  {
    int[] syncTable = ActivityPuzzles.syncTable;
    for (int j = 0; j < ActivityPuzzles.pieceCount; j++)
    {
      if (syncTable[j] != syncTable[slot])
      {
        continue;
      }
      // Slot j sits at column j % 3, row j / 3 of the grid.
      int[] neighbours = { j % 3 > 0 ? j - 1 : -1, j % 3 < 2 ? j + 1 : -1, j - 3, j + 3 };
      for (int n : neighbours)
      {
        if (n >= 0 && n < ActivityPuzzles.pieceCount && syncTable[n] != syncTable[j] && isClose(ActivityPuzzles.puzzles[n]))
        {
          OnePuzzle neighbour = ActivityPuzzles.puzzles[n];
          // Subtracting the difference gives this tile exactly the neighbour's offsets.
          moveGroup(offsetX - neighbour.offsetX, offsetY - neighbour.offsetY);
          // Read once: slot's own entry changes inside the loop, and rereading it would stop
          // matching the rest of the group.
          int joined = syncTable[slot];
          for (int k = 0; k < syncTable.length; k++)
          {
            if (syncTable[k] == joined)
            {
              syncTable[k] = syncTable[n];
            }
          }
          ActivityPuzzles.soundPlayer.playSound(0);
          refreshProgress();
          // The group has moved onto the neighbour's picture, which may bring others close too.
          joinNeighbours();
          // The neighbour list was built for the old groups, so the search starts over.
          return;
        }
      }
    }
  }

  private boolean isClose(OnePuzzle other)
  {
    // Close means within tileSize on both axes, measured the short way round.
    return wrappedDistance(offsetX - other.offsetX, ActivityPuzzles.scaledWidth) <= ActivityPuzzles.tileSize
        && wrappedDistance(offsetY - other.offsetY, ActivityPuzzles.scaledHeight) <= ActivityPuzzles.tileSize;
  }

  private static int wrappedDistance(int difference, int size)
  {
    // Example: size 360 and a difference of -10 or 350 both give min(350, 10) = 10.
    int distance = Math.floorMod(difference, size);
    return Math.min(distance, size - distance);
  }

  private static int groupSize(int slot)
  {
    int size = 0;
    for (int group : ActivityPuzzles.syncTable)
    {
      if (group == ActivityPuzzles.syncTable[slot])
      {
        size++;
      }
    }
    return size;
  }

  /** Lights the lamps of joined tiles and saves the rating, the number of joins. */
  public void refreshProgress()
  {
    Activity activity = (Activity) getContext();
    int groups = 0;
    for (int i = 0; i < ActivityPuzzles.pieceCount; i++)
    {
      ImageView lamp = activity.findViewById(ActivityPuzzles.progressIconIds[i]);
      lamp.setImageResource(groupSize(i) > 1 ? R.drawable.puzzle_lamp_1 : R.drawable.puzzle_lamp_0);
      // A group is numbered by one of its tiles, which keeps that number.
      if (ActivityPuzzles.syncTable[i] == i)
      {
        groups++;
      }
    }
    // Each join removes one group: 11 groups give rating 1, one group gives 11, the top for 12
    // tiles.
    int rating = ActivityPuzzles.pieceCount - groups;
    if (groups == 1)
    {
      // onGameWon reads the old rating, so it runs before the new one is saved.
      ActivityPuzzles.onGameWon();
    }
    ActivityPuzzles.saveRating(rating);
  }
}
