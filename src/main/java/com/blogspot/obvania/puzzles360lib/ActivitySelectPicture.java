/*
 * Shows the grid of picture thumbnails, sizes texts and thumbnail frames from the screen height,
 * and starts the puzzle activity for a tapped picture. Choosing a picture sets selectedPictureId
 * and ActivityPuzzles.pictureIndex as static values before the start, because the puzzle activity
 * reads them in its onCreate. On each resume it redraws the thumbnail progress views and
 * recomputes the overall completion percentage from the per-picture ratings in default shared
 * preferences. Other buttons open store or video pages, share a link to this app, or show an about
 * dialog.
 */
package com.blogspot.obvania.puzzles360lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivitySelectPicture extends Activity
{
  /**
   * Fifty drawables; the position in this array is the picture number used in view tags, rating
   * keys and ActivityPuzzles.pictureIndex.
   */
  public static int[] pictureIds = { R.drawable.image__000, R.drawable.image__001, R.drawable.image__002, R.drawable.image__003,
      R.drawable.image__004, R.drawable.image__005, R.drawable.image__006, R.drawable.image__007, R.drawable.image__008,
      R.drawable.image__009, R.drawable.image__010, R.drawable.image__011, R.drawable.image__012, R.drawable.image__013,
      R.drawable.image__014, R.drawable.image__015, R.drawable.image__016, R.drawable.image__017, R.drawable.image__018,
      R.drawable.image__019, R.drawable.image__020, R.drawable.image__021, R.drawable.image__022, R.drawable.image__023,
      R.drawable.image__024, R.drawable.image__025, R.drawable.image__026, R.drawable.image__027, R.drawable.image__028,
      R.drawable.image__029, R.drawable.image__030, R.drawable.image__031, R.drawable.image__032, R.drawable.image__033,
      R.drawable.image__034, R.drawable.image__035, R.drawable.image__036, R.drawable.image__037, R.drawable.image__038,
      R.drawable.image__039, R.drawable.image__040, R.drawable.image__041, R.drawable.image__042, R.drawable.image__043,
      R.drawable.image__044, R.drawable.image__045, R.drawable.image__046, R.drawable.image__047, R.drawable.image__048,
      R.drawable.image__049 };

  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  private AdManager adManager;
  /**
   * Resource id that ActivityPuzzles.loadScaledPicture decodes, so it must be set before that
   * activity starts.
   */
  public static int selectedPictureId;

  /**
   * Sums the stored ratings of all pictures, each missing rating counting as 0, against a maximum
   * of 11 per picture, which matches the pieceCount - 1 threshold in ActivityPuzzles.onGameWon.
   * With fifty pictures the maximum is 550, so a total of 55 gives (100 / 550) * 55 = 10.0, cut to
   * "10% " followed by the localized text.
   */
  private String getPercentPassedText()
  {
    int totalLevel, partPassed;
    String screenString = getResources().getString(R.string.percent_game_passed);
    int rating;
    int total = 0;
    for (int i = 0; i < pictureIds.length; i++)
    {
      rating = prefs.getInt("save_rating" + i, 0);
      total += rating;
    }

    totalLevel = pictureIds.length * 11;
    partPassed = (int) ((100f / totalLevel) * total);
    return partPassed + "% " + screenString;
  }

  /**
   * For each thumbnail view it pads the parent frame by screen height / 150 and sets its margins
   * to screen height / 600, so a 1920 px tall screen gives 12 px padding and 3 px margins. The
   * cast requires each parent to sit inside a LinearLayout.
   */
  private void layoutThumbnails()
  {
    LinearLayout.LayoutParams lp;
    int margin;
    int padding;
    for (int i = 0; i < MySumbnailRaiting.progressViewIds.length; i++)
    {
      View mView = findViewById(MySumbnailRaiting.progressViewIds[i]);
      View parent = (View) mView.getParent();
      padding = ScreenMetrics.getScreenHeight(this) / 150;
      parent.setPadding(padding, padding, padding, padding);
      lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
      margin = ScreenMetrics.getScreenHeight(this) / 600;
      lp.setMargins(margin, margin, margin, margin);
      parent.setLayoutParams(lp);
    }
  }

  /**
   * Checked only in onCreate, so the share button reflects connectivity at the time the screen was
   * created.
   */
  private void updateShareButton()
  {
    TextView btn_share = findViewById(R.id.btn_share);
    btn_share.setVisibility(isNetworkConnected() ? View.VISIBLE : View.GONE);
  }

  /**
   * getActiveNetworkInfo returns null when there is no default network, which counts as not
   * connected.
   */
  private boolean isNetworkConnected()
  {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni == null)
    {
      return false;
    }
    else
      return ni.isConnected();
  }

  /**
   * Opens the store page of another app with a view intent; the next four handlers do the same for
   * other pages.
   */
  public void clickGoToColorQuiz(View v)
  {
    Intent goToMarketColorQuiz = new Intent(Intent.ACTION_VIEW);
    goToMarketColorQuiz.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.blogspot.obvania.coloracademy"));
    startActivity(goToMarketColorQuiz);
  }

  public void clickGoToDesignerFee(View v)
  {
    Intent goToMarketDesignerFee = new Intent(Intent.ACTION_VIEW);
    goToMarketDesignerFee.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.blogspot.obvania.designerfee"));
    startActivity(goToMarketDesignerFee);
  }

  public void clickGoToMagmaCalc(View v)
  {
    Intent goToMarketMagmaCalc = new Intent(Intent.ACTION_VIEW);
    goToMarketMagmaCalc.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.blogspot.obvania.magma_calc"));
    startActivity(goToMarketMagmaCalc);
  }

  public void clickGoToRalFree(View v)
  {
    Intent goToMarketRalFree = new Intent(Intent.ACTION_VIEW);
    goToMarketRalFree.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.blogspot.obvania.ral_classic_colors_free"));
    startActivity(goToMarketRalFree);
  }

  public void clickGoToRalSimple(View v)
  {
    Intent goToMarketRalSimple = new Intent(Intent.ACTION_VIEW);
    goToMarketRalSimple.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.blogspot.obvania.ral_simple_catalog"));
    startActivity(goToMarketRalSimple);
  }

  /**
   * Opens a video channel page with a view intent.
   */
  public void clickGoToYouTube(View v)
  {
    Intent goToYouTube = new Intent(Intent.ACTION_VIEW);
    goToYouTube.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/feed"));
    startActivity(goToYouTube);
  }

  /**
   * The tapped view's tag holds the picture number as text, so a tag of "7" selects pictureIds[7]
   * and sets pictureIndex to 7. A number past the end falls back to picture 0. No extra is put on
   * the intent, so the puzzle activity uses the static pictureIndex set here.
   */
  public void click_onImage(View v)
  {
    int pictureNumber = Integer.parseInt(v.getTag().toString());
    if (pictureNumber >= pictureIds.length)
    {
      pictureNumber = 0;
    }

    ActivitySelectPicture.selectedPictureId = pictureIds[pictureNumber];
    ActivityPuzzles.pictureIndex = pictureNumber;
    Intent mIntent = new Intent(getApplicationContext(), ActivityPuzzles.class);
    startActivity(mIntent);
  }

  /**
   * Builds a plain-text message ending with the store link of this app's own package and offers it
   * through a chooser; if starting the chooser throws, a short toast is shown instead.
   */
  public void click_share(View v)
  {
    String exelent_app = getResources().getString(R.string.exelent_app);
    String app_name = getResources().getString(R.string.app_name);
    String i_recomend_this_app = getResources().getString(R.string.i_recomend_this_app);
    String hov_to_send_this_link = getResources().getString(R.string.hov_to_send_this_link);
    String appLink = "https://play.google.com/store/apps/details?id=" + this.getPackageName();

    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, exelent_app);
    sharingIntent.putExtra(Intent.EXTRA_TITLE, app_name);
    sharingIntent.putExtra(Intent.EXTRA_TEXT, i_recomend_this_app + appLink);

    try
    {
      startActivity(Intent.createChooser(sharingIntent, hov_to_send_this_link));
    }
    catch (Exception ex)
    {
      Toast.makeText(this, "There are no share clients installed.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Inflates the about layout into an alert dialog whose only button just closes it.
   */
  public void click_showAboutDialog(View v)
  {
    View aboutView = getLayoutInflater().inflate(R.layout.dialog_about, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setPositiveButton("Ok", null);
    builder.setView(aboutView);
    builder.show();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    this.finish();
  }

  /**
   * Counts this launch with the ad manager before the preferences are read.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.lay_select_picture);
    adManager = new AdManager(this, R.id.fl_ad_view_select);
    adManager.countLaunch();

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditor = prefs.edit();

    updateShareButton();

    TextView tv_you_complet_game = findViewById(R.id.tv_you_complet_game);
    TextView tv_select_pic_info = findViewById(R.id.tv_select_pic_info);
    TextView btn_about = findViewById(R.id.btn_about);
    TextView btn_share = findViewById(R.id.btn_share);

    // The integer division happens before the conversion to float, so a 1920 px tall screen gives
    // 1920 / 45 = 42, not 42.67.
    float defTextSize = ScreenMetrics.getScreenHeight(this) / 45;
    tv_you_complet_game.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
    tv_select_pic_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
    btn_about.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
    btn_share.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_you_complet_game.getLayoutParams();
    // Only the horizontal margins are set, using the same height / 600 as the thumbnails.
    int margin = ScreenMetrics.getScreenHeight(this) / 600;
    lp.setMargins(margin, 0, margin, 0);
    tv_you_complet_game.setLayoutParams(lp);

    layoutThumbnails();

  }

  /**
   * Runs again after returning from a puzzle, so the thumbnails are redrawn and the percentage is
   * recomputed with any ratings saved during play.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    for (int i = 0; i < MySumbnailRaiting.selectPicIds.length; i++)
    {
      MySumbnailRaiting mView = findViewById(MySumbnailRaiting.progressViewIds[i]);
      mView.invalidate();
    }
    TextView tv_you_complet_game = findViewById(R.id.tv_you_complet_game);
    tv_you_complet_game.setText(getPercentPassedText());
  }
}
