/*
 * Runs one puzzle game for a chosen picture and keeps nearly all game state in public static
 * fields that other classes, such as the picture-selection screen, read and write directly.
 * onCreate scales the selected picture to cover the screen, builds the shared paints, inflates the
 * layout, binds the twelve puzzle views and restores this picture's sync table from default shared
 * preferences. Every stored key ends in or contains pictureIndex, so that index must be set before
 * any save or load. Back, pause, destroy and the dialog buttons all go through saveAndExit, which
 * writes tile offsets and the sync table and then finishes the activity.
 */
package com.blogspot.obvania.puzzles360lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

public class ActivityPuzzles extends Activity
{
  /**
   * Screen width is divided by this to get tileSize, so a 1080 px wide screen gives 1080 / 35 = 30
   * px after integer truncation.
   */
  private int sizeDivisor = 35;

  public static SoundPlayer soundPlayer;
  public static BackgroundFader backgroundFader;
  public static Random random;

  /**
   * Pixel size of the picture after loadScaledPicture has fitted it to the screen.
   */
  public static int scaledWidth, scaledHeight;
  /**
   * Index into ActivitySelectPicture.pictureIds and the suffix of every per-picture preference
   * key; onCreate takes it from the intent extra and keeps the current static value when the extra
   * is absent.
   */
  public static int pictureIndex;
  private static AdManager adManager;
  private static String defaultName = "robin";
  public static boolean pictureChanged;

  public static boolean showHints = true;
  public static boolean soundEnabled = true;
  public static boolean animationEnabled = true;
  public static int tileSize;

  public static int pendingPicture;
  public static boolean paused;
  public static Bitmap backgroundBitmap;

  public static Paint whitePaint, redPaint, greenPaint, bluePaint, redThickPaint, yellowPaint;
  public static int score;
  /**
   * Sizes tileX, tileY and puzzles once at class load, while findPuzzleViews, saveTilePositions,
   * progressIconIds and syncTable are each written out for exactly twelve pieces, so all of them
   * must change together.
   */
  public static int pieceCount = 12;
  public static int currentStep;
  static FrameLayout mainLayout;
  static Context appContext;
  /**
   * Set true by onGameWon and false by saveAndExit.
   */
  public static boolean isActive;
  public static SharedPreferences prefs;
  public static SharedPreferences.Editor prefsEditor;

  public static int[] tileX = new int[pieceCount];
  public static int[] tileY = new int[pieceCount];
  /**
   * One progress icon view id per piece, in piece order.
   */
  public static int[] progressIconIds = { R.id.iv_score_progress__00, R.id.iv_score_progress__01, R.id.iv_score_progress__02,
      R.id.iv_score_progress__03, R.id.iv_score_progress__04, R.id.iv_score_progress__05, R.id.iv_score_progress__06,
      R.id.iv_score_progress__07, R.id.iv_score_progress__08, R.id.iv_score_progress__09, R.id.iv_score_progress__10,
      R.id.iv_score_progress__11 };
  /**
   * Starts as the identity 0..11 and is saved and restored per picture, one preference key per
   * entry.
   */
  public static int[] syncTable = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

  /**
   * Filled by findPuzzleViews only after the layout and its view stub are inflated.
   */
  public static OnePuzzle puzzles[] = new OnePuzzle[pieceCount];

  /**
   * Reads the stored rating of the current picture, 0 when none is saved; while it is below
   * pieceCount - 1 = 11 it plays sound 1 and fades the main layout to the blue background, so a
   * rating of 10 triggers both and a rating of 11 or more triggers neither.
   */
  public static void onGameWon()
  {
    isActive = true;
    int rating = prefs.getInt("save_rating" + pictureIndex, 0);
    if (rating < pieceCount - 1)
    {
      soundPlayer.playSound(1);
      backgroundFader.fadeIn(mainLayout, R.drawable.puzzle_back_blue);
    }
    else
    {
      noop();
    }
  }

  /**
   * Uses the same key that onGameWon reads and that ActivitySelectPicture sums into its completion
   * percentage.
   */
  public static void saveRating(int rating)
  {
    prefsEditor.putInt("save_rating" + pictureIndex, rating);
    prefsEditor.commit();
  }

  /**
   * Each entry i goes under "save_sinchro_table_<picture>_<i>", with the picture number before the
   * entry number.
   */
  public static void saveSyncTable()
  {
    for (int i = 0; i < syncTable.length; i++)
    {
      prefsEditor.putInt("save_sinchro_table_" + pictureIndex + "_" + i, syncTable[i]);
      prefsEditor.commit();
    }
  }

  /**
   * A missing key falls back to i, so a picture with no saved table comes back as the identity
   * order.
   */
  public static void loadSyncTable()
  {
    for (int i = 0; i < syncTable.length; i++)
    {
      syncTable[i] = prefs.getInt("save_sinchro_table_" + pictureIndex + "_" + i, i);
    }
  }

  /**
   * Scales the picture chosen on the selection screen so it covers the whole screen with its
   * aspect ratio kept, letting one side overhang. A 1000x500 picture (ratio 2.0) on a 1080x1920
   * screen (ratio 0.5625) takes the first branch: height 1920, width 1920 * 2.0 = 3840. A taller
   * picture takes the second branch, with width equal to screen width and height = width / ratio.
   * Passing false to createScaledBitmap turns off bilinear filtering.
   */
  private Bitmap loadScaledPicture()
  {
    int width, height;

    Bitmap source = BitmapFactory.decodeResource(getResources(), ActivitySelectPicture.selectedPictureId);
    float pictureAspectRatio = (float) source.getWidth() / source.getHeight();
    float displayAspectRatio = (float) ScreenMetrics.getScreenWidth(this) / ScreenMetrics.getScreenHeight(this);
    if (pictureAspectRatio > displayAspectRatio)
    {
      width = (int) ((ScreenMetrics.getScreenHeight(this)) * pictureAspectRatio);
      height = ScreenMetrics.getScreenHeight(this);
    }
    else
    {
      width = ScreenMetrics.getScreenWidth(this);
      height = (int) ((ScreenMetrics.getScreenWidth(this)) / pictureAspectRatio);
    }
    Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false);
    scaledWidth = bitmap.getWidth();
    scaledHeight = bitmap.getHeight();
    return bitmap;
  }

  private void computeTileSize()
  {
    tileSize = ScreenMetrics.getScreenWidth(this) / sizeDivisor;
  }

  /**
   * Stores both offsets of each of the twelve views under
   * "save_x_puzzle_pozition_<piece>_<picture>" and the matching y key, with the piece number
   * before the picture number, and commits once after all 24 puts.
   */
  private void saveTilePositions()
  {
    OnePuzzle sv0 = findViewById(R.id.SurfaceView0);
    OnePuzzle sv1 = findViewById(R.id.SurfaceView1);
    OnePuzzle sv2 = findViewById(R.id.SurfaceView2);
    OnePuzzle sv3 = findViewById(R.id.SurfaceView3);
    OnePuzzle sv4 = findViewById(R.id.SurfaceView4);
    OnePuzzle sv5 = findViewById(R.id.SurfaceView5);
    OnePuzzle sv6 = findViewById(R.id.SurfaceView6);
    OnePuzzle sv7 = findViewById(R.id.SurfaceView7);
    OnePuzzle sv8 = findViewById(R.id.SurfaceView8);
    OnePuzzle sv9 = findViewById(R.id.SurfaceView9);
    OnePuzzle sv10 = findViewById(R.id.SurfaceView10);
    OnePuzzle sv11 = findViewById(R.id.SurfaceView11);

    prefsEditor.putInt("save_x_puzzle_pozition_" + 0 + "_" + pictureIndex, sv0.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 1 + "_" + pictureIndex, sv1.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 2 + "_" + pictureIndex, sv2.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 3 + "_" + pictureIndex, sv3.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 4 + "_" + pictureIndex, sv4.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 5 + "_" + pictureIndex, sv5.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 6 + "_" + pictureIndex, sv6.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 7 + "_" + pictureIndex, sv7.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 8 + "_" + pictureIndex, sv8.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 9 + "_" + pictureIndex, sv9.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 10 + "_" + pictureIndex, sv10.offsetX);
    prefsEditor.putInt("save_x_puzzle_pozition_" + 11 + "_" + pictureIndex, sv11.offsetX);

    prefsEditor.putInt("save_y_puzzle_pozition_" + 0 + "_" + pictureIndex, sv0.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 1 + "_" + pictureIndex, sv1.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 2 + "_" + pictureIndex, sv2.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 3 + "_" + pictureIndex, sv3.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 4 + "_" + pictureIndex, sv4.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 5 + "_" + pictureIndex, sv5.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 6 + "_" + pictureIndex, sv6.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 7 + "_" + pictureIndex, sv7.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 8 + "_" + pictureIndex, sv8.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 9 + "_" + pictureIndex, sv9.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 10 + "_" + pictureIndex, sv10.offsetY);
    prefsEditor.putInt("save_y_puzzle_pozition_" + 11 + "_" + pictureIndex, sv11.offsetY);
    prefsEditor.commit();
  }

  private static void noop()
  {
  }

  /**
   * onCreate runs this before loadSyncTable, so the static table restarts from identity before the
   * stored values for this picture overwrite it.
   */
  private void resetSyncTable()
  {
    for (int i = 0; i < syncTable.length; i++)
    {
      syncTable[i] = i;
    }
  }

  /**
   * Inflates the picture dialog without a parent and adds it into the frame beside the ad, instead
   * of showing a separate dialog window.
   */
  public void showPictureDialog()
  {
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_get_picture, null);
    FrameLayout dialogFrame = findViewById(R.id.fl_dialog_near_ad);
    dialogFrame.addView(dialogView);
  }

  /**
   * Uses a single key shared by all pictures; the "No" button stores -1 and the "Yes" button
   * stores the current pictureIndex.
   */
  void saveCurrentPicture(int positionNumber)
  {
    prefsEditor.putInt("save_current_picture_number", positionNumber);
    prefsEditor.commit();
  }

  /**
   * Positions and the sync table are written first, while the views and pictureIndex still belong
   * to this game. The static fields are then reset by hand because they outlive the finished
   * activity and would otherwise carry over into the next instance.
   */
  void saveAndExit()
  {
    saveTilePositions();
    saveSyncTable();
    BackgroundFader.stop();
    currentStep = 0;
    isActive = false;
    AdManager.enabled = true;
    finish();
  }

  /**
   * Goes through onBackPressed, so progress is saved just as with the back key.
   */
  public void click_getAnotherPicture(View v)
  {
    ActivityPuzzles.this.onBackPressed();
  }

  public void click_randomPicture(View v)
  {
    // Picks an index in 0 to pictureIds.length - 1, for example 0..49 with fifty pictures.
    // pictureIndex is left unchanged here, so saveAndExit still writes under the old picture's
    // keys.
    int randomNumber = ActivityPuzzles.random.nextInt(ActivitySelectPicture.pictureIds.length);
    ActivitySelectPicture.selectedPictureId = ActivitySelectPicture.pictureIds[randomNumber];
    ActivityPuzzles.pendingPicture = -1;
    // The current puzzle is saved and finished before a new instance starts with the random
    // picture, whose number the new instance takes from the intent in onCreate.
    saveAndExit();
    Intent sIntent = new Intent(ActivityPuzzles.this, ActivityPuzzles.class);
    sIntent.putExtra("pictureIndex", randomNumber);
    startActivity(sIntent);
  }

  public void click_savePozitionNo(View v)
  {
    saveCurrentPicture(-1);
    saveAndExit();
  }

  public void click_savePozitionYes(View v)
  {
    saveCurrentPicture(ActivityPuzzles.pictureIndex);
    saveAndExit();
  }

  /**
   * Must run after setContentView and the view stub inflation, since the puzzle views are looked
   * up in the inflated hierarchy.
   */
  public void findPuzzleViews()
  {
    puzzles[0] = findViewById(R.id.SurfaceView0);
    puzzles[1] = findViewById(R.id.SurfaceView1);
    puzzles[2] = findViewById(R.id.SurfaceView2);
    puzzles[3] = findViewById(R.id.SurfaceView3);
    puzzles[4] = findViewById(R.id.SurfaceView4);
    puzzles[5] = findViewById(R.id.SurfaceView5);
    puzzles[6] = findViewById(R.id.SurfaceView6);
    puzzles[7] = findViewById(R.id.SurfaceView7);
    puzzles[8] = findViewById(R.id.SurfaceView8);
    puzzles[9] = findViewById(R.id.SurfaceView9);
    puzzles[10] = findViewById(R.id.SurfaceView10);
    puzzles[11] = findViewById(R.id.SurfaceView11);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    saveAndExit();
  }

  /**
   * requestWindowFeature has to come before setContentView, as the platform requires. The
   * preferences are loaded before anything that reads or writes them. Views are looked up only
   * after the stub is inflated.
   */
  @Override
  protected void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditor = prefs.edit();
    // When no extra is given, the value ActivitySelectPicture.click_onImage set statically is
    // kept.
    pictureIndex = getIntent().getIntExtra("pictureIndex", pictureIndex);

    backgroundBitmap = loadScaledPicture();
    whitePaint = new Paint();
    whitePaint.setColor(Color.WHITE);
    whitePaint.setStrokeWidth(1);

    yellowPaint = new Paint();
    yellowPaint.setColor(Color.YELLOW);
    yellowPaint.setStrokeWidth(1);

    redPaint = new Paint();
    redPaint.setColor(Color.RED);
    redPaint.setStrokeWidth(3);

    redThickPaint = new Paint();
    redThickPaint.setColor(Color.RED);
    redThickPaint.setStrokeWidth(3);

    greenPaint = new Paint();
    greenPaint.setColor(Color.GREEN);
    greenPaint.setStrokeWidth(1);

    bluePaint = new Paint();
    bluePaint.setColor(0xFF55AAFF);
    bluePaint.setStrokeWidth(1);

    setContentView(R.layout.lay_puzzles);
    ViewStub stub = findViewById(R.id.viewStub);
    stub.inflate();

    findPuzzleViews();
    random = new Random();

    mainLayout = findViewById(R.id.fl_main);

    resetSyncTable();
    soundPlayer = new SoundPlayer(this);
    backgroundFader = new BackgroundFader(this);
    computeTileSize();
    adManager = new AdManager(this, R.id.fl_ad_view_game);
    adManager.showAd();

    TextView tv_game_pic_info = findViewById(R.id.tv_game_pic_info);
    // Text size is one fortieth of screen width in pixels, e.g. 1080 / 40 = 27 px.
    int defTextSize = ScreenMetrics.getScreenWidth(this) / 40;
    tv_game_pic_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);

    loadSyncTable();
    // A detached OnePuzzle, built with no attributes and never added to the layout, used only to
    // call refreshProgress.
    OnePuzzle opz = new OnePuzzle(this, null);
    opz.refreshProgress();
    appContext = getApplicationContext();
  }

  /**
   * Saves once more on destruction.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    saveAndExit();
  }

  /**
   * Any pause, such as leaving the app, saves and finishes this game, so the next start restores
   * the game from preferences.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    saveAndExit();
  }
}
