/*
 * Reuses the picture-selection screen unchanged as this app's own activity class.
 */
package com.blogspot.obvania.donate4stars;

import com.blogspot.obvania.puzzles360lib.ActivitySelectPicture;

public class Puzzle360d extends ActivitySelectPicture
{
}
