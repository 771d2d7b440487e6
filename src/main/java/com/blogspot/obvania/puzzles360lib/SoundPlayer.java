package com.blogspot.obvania.puzzles360lib;

import android.content.Context;
import android.media.SoundPool;

/** Plays the puzzle's sounds: 0 the touch of a join, 1 the fanfare of a win. */
public class SoundPlayer
{
  /**
   * Two streams let a join's touch and the win fanfare overlap.
   */
  private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
  private final int[] soundIds;

  public SoundPlayer(Context context)
  {
    // Loading is asynchronous; a sound played before it is ready stays silent.
    soundIds = new int[] { soundPool.load(context, R.raw.tw_touch, 1), soundPool.load(context, R.raw.jazz_drums, 1) };
  }

  public void playSound(int sound)
  {
    if (ActivityPuzzles.soundEnabled)
    {
      soundPool.play(soundIds[sound], 1, 1, 1, 0, 1);
    }
  }
}
