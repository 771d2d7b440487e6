/*
 * Draws a green bar whose width shows the saved rating of one picture on the selection screen, and
 * holds two static tables that map a picture's index to its rating view and to its thumbnail. Each
 * bar finds its picture by looking up its own view id in progressViewIds. It then reads
 * "save_rating" plus that index from the default shared preferences on every draw, so a redraw
 * picks up a newly saved rating.
 */
package com.blogspot.obvania.puzzles360lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

/** The bar under a thumbnail that shows the saved rating of its picture. */
public class MySumbnailRaiting extends View
{
  /** The rating views, in picture order. */
  public static int[] progressViewIds = {
      R.id.my_view_rating_progress__00, R.id.my_view_rating_progress__01, R.id.my_view_rating_progress__02,
      R.id.my_view_rating_progress__03, R.id.my_view_rating_progress__04, R.id.my_view_rating_progress__05,
      R.id.my_view_rating_progress__06, R.id.my_view_rating_progress__07, R.id.my_view_rating_progress__08,
      R.id.my_view_rating_progress__09, R.id.my_view_rating_progress__10, R.id.my_view_rating_progress__11,
      R.id.my_view_rating_progress__12, R.id.my_view_rating_progress__13, R.id.my_view_rating_progress__14,
      R.id.my_view_rating_progress__15, R.id.my_view_rating_progress__16, R.id.my_view_rating_progress__17,
      R.id.my_view_rating_progress__18, R.id.my_view_rating_progress__19, R.id.my_view_rating_progress__20,
      R.id.my_view_rating_progress__21, R.id.my_view_rating_progress__22, R.id.my_view_rating_progress__23,
      R.id.my_view_rating_progress__24, R.id.my_view_rating_progress__25, R.id.my_view_rating_progress__26,
      R.id.my_view_rating_progress__27, R.id.my_view_rating_progress__28, R.id.my_view_rating_progress__29,
      R.id.my_view_rating_progress__30, R.id.my_view_rating_progress__31, R.id.my_view_rating_progress__32,
      R.id.my_view_rating_progress__33, R.id.my_view_rating_progress__34, R.id.my_view_rating_progress__35,
      R.id.my_view_rating_progress__36, R.id.my_view_rating_progress__37, R.id.my_view_rating_progress__38,
      R.id.my_view_rating_progress__39, R.id.my_view_rating_progress__40, R.id.my_view_rating_progress__41,
      R.id.my_view_rating_progress__42, R.id.my_view_rating_progress__43, R.id.my_view_rating_progress__44,
      R.id.my_view_rating_progress__45, R.id.my_view_rating_progress__46, R.id.my_view_rating_progress__47,
      R.id.my_view_rating_progress__48, R.id.my_view_rating_progress__49 };
  /** The thumbnails, in picture order. */
  public static int[] selectPicIds = {
      R.id.iv_select_pic__00, R.id.iv_select_pic__01, R.id.iv_select_pic__02, R.id.iv_select_pic__03,
      R.id.iv_select_pic__04, R.id.iv_select_pic__05, R.id.iv_select_pic__06, R.id.iv_select_pic__07,
      R.id.iv_select_pic__08, R.id.iv_select_pic__09, R.id.iv_select_pic__10, R.id.iv_select_pic__11,
      R.id.iv_select_pic__12, R.id.iv_select_pic__13, R.id.iv_select_pic__14, R.id.iv_select_pic__15,
      R.id.iv_select_pic__16, R.id.iv_select_pic__17, R.id.iv_select_pic__18, R.id.iv_select_pic__19,
      R.id.iv_select_pic__20, R.id.iv_select_pic__21, R.id.iv_select_pic__22, R.id.iv_select_pic__23,
      R.id.iv_select_pic__24, R.id.iv_select_pic__25, R.id.iv_select_pic__26, R.id.iv_select_pic__27,
      R.id.iv_select_pic__28, R.id.iv_select_pic__29, R.id.iv_select_pic__30, R.id.iv_select_pic__31,
      R.id.iv_select_pic__32, R.id.iv_select_pic__33, R.id.iv_select_pic__34, R.id.iv_select_pic__35,
      R.id.iv_select_pic__36, R.id.iv_select_pic__37, R.id.iv_select_pic__38, R.id.iv_select_pic__39,
      R.id.iv_select_pic__40, R.id.iv_select_pic__41, R.id.iv_select_pic__42, R.id.iv_select_pic__43,
      R.id.iv_select_pic__44, R.id.iv_select_pic__45, R.id.iv_select_pic__46, R.id.iv_select_pic__47,
      R.id.iv_select_pic__48, R.id.iv_select_pic__49 };

  /**
   * One paint per bar, made green once in the constructor so onDraw allocates nothing.
   */
  private final Paint barPaint = new Paint();

  /**
   * The two-argument constructor is the one the layout inflater calls when this view is declared
   * in XML.
   */
  public MySumbnailRaiting(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    barPaint.setColor(Color.GREEN);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // The picture index is the position of this view's id in progressViewIds, so bar __04 reads
    // save_rating4. The id must be in the table; otherwise the search runs past the end and throws
    // ArrayIndexOutOfBoundsException.
    int index = 0;
    while (progressViewIds[index] != getId())
    {
      index++;
    }
    // An unsaved rating reads 0 and draws a bar of no width. With pieceCount 12 and a 220-pixel
    // view, rating 5 gives 220 * 5 / 11 = 100 pixels. The product is taken before the integer
    // division, so rating 11 gives exactly 220.
    int rating = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("save_rating" + index, 0);
    // The top rating, pieceCount - 1, fills the whole width.
    canvas.drawRect(0, 0, getWidth() * rating / (ActivityPuzzles.pieceCount - 1), getHeight(), barPaint);
  }
}
