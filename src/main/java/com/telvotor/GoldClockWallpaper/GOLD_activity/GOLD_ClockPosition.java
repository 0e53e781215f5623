/*
 * Lets the user drag and resize a clock preview over the chosen wallpaper background, then stores
 * where it sits. drawClockPreview builds the preview from stored choices: the user's photo, ticks
 * and hands are layered into one bitmap, and the background is scaled to the screen and blurred if
 * set. Dragging, the reset button and the size dialog change the preview view. The done button
 * writes its X and Y to "MY_PREF", while each size change is stored at once under "speed" through
 * the prefs field, which onResume loads. Back closes the screen directly only while the preview is
 * still at its stored place.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import unnamed.ClockSizePrefs;
import unnamed.DefaultImages;
import unnamed.BlurHelper;

public class GOLD_ClockPosition extends Activity {
    public DisplayMetrics displayMetrics;
    public RelativeLayout root;
    public Button resetButton;
    public ImageView doneButton;
    public ImageView clockPreview;
    /**
     * Distance from the finger's raw screen point to the preview's corner at ACTION_DOWN, kept so
     * a drag moves the view without jumping it under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public LinearLayout bannerBottom;
    public SeekBar sizeBar;
    public SharedPreferences prefs;
    /**
     * Both statics are written by SizeListener; percent holds the last seek bar value, in pixels.
     */
    public static int percent = 0;
    public static int clockSize = 0;
    public int size;
    public int defaultSize;
    public StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Maps background ids 1 to 10 from the "previewBG" preference to drawables at index id minus
     * one; larger ids use DefaultImages.customBackground instead.
     */
    public int[] backgroundIds = new int[]
            {R.drawable.watch_bg_1,
                    R.drawable.watch_bg_2,
                    R.drawable.watch_bg_3,
                    R.drawable.watch_bg_4,
                    R.drawable.watch_bg_5,
                    R.drawable.watch_bg_6,
                    R.drawable.watch_bg_7,
                    R.drawable.watch_bg_8,
                    R.drawable.watch_bg_9,
                    R.drawable.watch_bg_10,

            };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_clock_position);


        bannerBottom =  findViewById(R.id.baannnerbottom);
        if (isOnline())
        {
            bannerBottom.setVisibility(View.VISIBLE);
        }
        else
        {

            bannerBottom.setVisibility(View.GONE);
        }


        // The screen metrics must be filled before drawClockPreview and every listener, since all
        // of them centre or bound the preview with widthPixels and heightPixels.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        root = findViewById(R.id.activity_clock_position);
        // The asset font is applied only to the reset button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        resetButton = findViewById(R.id.btnReset);
        resetButton.setTypeface(typeface);
        resetButton.setOnClickListener(new ResetListener());
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(new SaveListener());
        clockPreview = findViewById(R.id.imgClockPreview);
        drawClockPreview();
        clockPreview.setOnTouchListener(new TouchDragListener());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.clocksize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  v) {

                final Dialog dialog = new Dialog(GOLD_ClockPosition.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.gold_customseekbar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                // The seek bar value is used directly as the preview's width and height in pixels,
                // so the 600 maximum caps the clock at 600 by 600.
                sizeBar = dialog.findViewById(R.id.seekBar1);

                sizeBar.setProgress(size);
                Log.e("hello2", String.valueOf(size));

                TextView okaybtn = dialog.findViewById(R.id.okbtn);
                TextView cancelbtn =  dialog.findViewById(R.id.canclebtn);
                // This stored size replaces the value set from the size field just above, so the
                // bar opens at the ClockSizePrefs value.
                sizeBar.setProgress(ClockSizePrefs.getSize(getBaseContext()));
                sizeBar.setMax(600);
                sizeBar.setOnSeekBarChangeListener(new SizeListener());

                // SizeListener saves on every move, so both buttons only close the dialog and
                // neither one restores an earlier size.
                okaybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        dialog.cancel();
                    }
                });

                dialog.show();

            }
        });
    }

    public class SizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // prefs is the "mypref" file that onResume loads, so "speed" here is the same value
            // onResume reads back as the preview size.
            SharedPreferences.Editor editor = GOLD_ClockPosition.getPrefs(GOLD_ClockPosition.this).edit();
            editor.putInt("speed", progress);
            Log.e("hello1", String.valueOf(progress));

            editor.commit();
            // Every change is stored both under "speed" in the activity preferences and through
            // ClockSizePrefs.
            clockSize = 100;

            ClockSizePrefs.saveSize(getBaseContext(), progress);
            percent = progress;
            int handId = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));
            Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handId + "_custom", "drawable", getPackageName()));

            // Without a stored position the view is centred on the unscaled hand bitmap, e.g. a
            // 1080 wide screen and a 400 wide hand image give a left margin of 340.
            int xPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", displayMetrics.widthPixels / 2 - bm.getWidth() / 2);
            int yPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", displayMetrics.heightPixels / 2 - bm.getHeight() / 2);

            // A square of progress pixels, e.g. progress 300 gives a 300 by 300 view at the stored
            // margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(percent,percent);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }



    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }



    @Override
    public void onResume() {

        // The prefs field is set here, and getPrefs returns it for SizeListener; since onResume
        // follows onCreate, it is loaded before the size dialog can be opened.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        size = prefs.getInt("speed",defaultSize);
        Log.e("hello", String.valueOf(size));

        // defaultSize is never given a value, so it stays 0; with no stored size the wrap-content
        // layout from drawClockPreview is kept, and only a stored size overrides it with a square
        // of that many pixels.
        if (size != 0)
        {
            Log.e("hello", String.valueOf(size));

            int handId = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));
            Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handId + "_custom", "drawable", getPackageName()));

            int xPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", displayMetrics.widthPixels / 2 - bm.getWidth() / 2);
            int yPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", displayMetrics.heightPixels / 2 - bm.getHeight() / 2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);
        }
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Static access to an activity's prefs field; it returns whatever onResume or SaveListener
     * last stored there.
     */
    public static SharedPreferences getPrefs(GOLD_ClockPosition clockPosition) {
        return clockPosition.prefs;
    }

    public static SharedPreferences setPrefs(GOLD_ClockPosition clockPosition, SharedPreferences prefs) {
        clockPosition.prefs = prefs;
        return prefs;
    }

    // Scale factor for fitting the background image to the screen
    public final float fitScale(int bgWidth, int bgHeight, int deviceWidth, int deviceHeight) {
        if (bgWidth >= deviceWidth && bgHeight >= deviceHeight) {
            float ratioWidth = (float) deviceWidth / bgWidth;
            float ratioHeight = (float) deviceHeight / bgHeight;

            return Math.max(ratioWidth, ratioHeight);
        } else if (bgWidth <= deviceWidth && bgHeight <= deviceHeight) {
            float ratioWidth = (float) deviceWidth / bgWidth;
            float ratioHeight = (float) deviceHeight / bgHeight;

            return Math.max(ratioWidth, ratioHeight);
        } else if (bgWidth > deviceWidth && bgHeight <= deviceHeight) {
            float ratioHeight = (float) deviceHeight / bgHeight;
            return ratioHeight;
        } else if (bgHeight > deviceHeight && bgWidth <= deviceWidth) {
            float ratioWidth = (float) deviceWidth / bgWidth;
            return ratioWidth;
        }
        return 1.0f;
    }


    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("WrongConstant")
    public final void drawClockPreview() {

        try {

            // Ids are stored as strings and parsed; text that is not a number throws and reaches
            // the catch below, which closes the screen.
            int bgId = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
            int ticksId = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("gold_ticks", "1"));
            int handId = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));

            String imagePath = "noImage";
            Bitmap bitmap = null;
            // A filterPosition other than -1 means a filter was picked, so the filtered copy of
            // the photo is shown instead of the plain one.
            if (getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("filterPosition",-1) != -1) {
                imagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter","noImage");

            } else {


                imagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage","noImage");
            }
            // Without a saved photo the bundled first_image is shown, as on the other screens.
            bitmap = imagePath.equals("noImage") ? BitmapFactory.decodeResource(getResources(), R.drawable.first_image) : BitmapFactory.decodeFile(imagePath);
            // So is a stored photo that is gone or unreadable.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            }

            Bitmap bmpBG = null;
            // Ids of 1 to 10 index backgroundIds; an id of 0 or below throws and is handled by the
            // catch below.
            if (bgId <= 10)
                bmpBG = BitmapFactory.decodeResource(getResources(), backgroundIds[bgId - 1]);
            else {
                bmpBG = DefaultImages.customBackground;
            }

            Bitmap bmpTicks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksId, "drawable", getPackageName()));
            Bitmap bmpHands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handId + "_custom", "drawable", getPackageName()));
            // The photo is stretched to the hand bitmap's size so photo, ticks and hands all line
            // up at the same origin in the composite.
            bitmap = Bitmap.createScaledBitmap(bitmap, bmpHands.getWidth(), bmpHands.getHeight(), true);
            // One factor, taken from the background, scales every layer, so the clock keeps its
            // size relative to the background.
            float scale = fitScale(bmpBG.getWidth(), bmpBG.getHeight(), displayMetrics.widthPixels, displayMetrics.heightPixels);
            if (scale != 1.0f) {
                bmpBG = Bitmap.createScaledBitmap(bmpBG, (int) (bmpBG.getWidth() * scale), (int) (bmpBG.getHeight() * scale), true);
                bmpTicks = Bitmap.createScaledBitmap(bmpTicks, (int) (bmpTicks.getWidth() * scale), (int) (bmpTicks.getHeight() * scale), true);
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                bmpHands = Bitmap.createScaledBitmap(bmpHands, (int) (bmpHands.getWidth() * scale), (int) (bmpHands.getHeight() * scale), true);
            }

            // The blur amount chosen on the background screen is shared through a static; 0 means
            // the background is shown as is.
            if (GOLD_ChooseBackground.blurProgress != 0) {

                Bitmap bm =  blurBitmap(bmpBG, GOLD_ChooseBackground.blurProgress);
                Drawable br = new BitmapDrawable(bm);
                root.setBackground(br);
            }
            else {

                Drawable background = new BitmapDrawable(bmpBG);
                root.setBackground(background);
            }

            // The identity matrix draws each layer at the top left; the later layers cover the
            // earlier ones, so hands end up above ticks, which sit above the photo.
            Matrix m = new Matrix();
            Bitmap intermediateBitmap = Bitmap.createBitmap(bmpHands.getWidth(), bmpHands.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(intermediateBitmap);
            c.drawBitmap(bitmap, m, null);
            c.drawBitmap(bmpTicks, m, null);
            c.drawBitmap(bmpHands, m, null);
            clockPreview.setImageBitmap(intermediateBitmap);
            // Stored coordinates win; otherwise the composite is centred, e.g. a 1920 high screen
            // and a 500 high bitmap give a top margin of 710.
            int xPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", displayMetrics.widthPixels / 2 - intermediateBitmap.getWidth() / 2);
            int yPos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", displayMetrics.heightPixels / 2 - intermediateBitmap.getHeight() / 2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);
            // Only the source layers are recycled, after they have been drawn into the separate
            // composite that the view keeps.
            if (bitmap != null)
                bitmap.recycle();
            if (bmpHands != null)
                bmpHands.recycle();
            if (bmpTicks != null)
                bmpTicks.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GOLD_ClockPosition.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(GOLD_ClockPosition.this, "Something went wrong!", Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    public class ResetListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // setX and setY move the view without saving; the new place is only stored if the done
            // button is pressed.
            clockPreview.setX(displayMetrics.widthPixels / 2 - clockPreview.getWidth() / 2);
            clockPreview.setY(displayMetrics.heightPixels / 2 - clockPreview.getHeight() / 2);
        }
    }

    public class SaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads "mypref" so the write below goes to the same file onResume reads.
            prefs=getSharedPreferences("mypref", MODE_PRIVATE);
            SharedPreferences.Editor editor = GOLD_ClockPosition.getPrefs(GOLD_ClockPosition.this).edit();
            editor.putInt("gold_position", 20);
            editor.commit();
            // getX includes the drag translation, and the saved value comes back later as a
            // leftMargin with no translation, so the preview reopens where it was left.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("X", (int) clockPreview.getX()).apply();
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("Y", (int) clockPreview.getY()).apply();
            finish();

        }
    }


    public class TouchDragListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // E.g. a view at x 200 touched at raw x 250 gives an offset of -50, so moving
                    // the finger to 400 places the view at 350.
                    touchOffsetX = (int) (clockPreview.getX() - event.getRawX());
                    touchOffsetY = (int) (clockPreview.getY() - event.getRawY());
                    Log.e("TAG", clockPreview.getX() + " " + clockPreview.getY());

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Each axis is checked on its own and must stay strictly inside the screen, so
                    // at a left or right edge the view can still move up and down.
                    if ((event.getRawX() + touchOffsetX) < (displayMetrics.widthPixels - clockPreview.getWidth()) && (event.getRawX() + touchOffsetX) > 0)
                        clockPreview.setX(event.getRawX() + touchOffsetX);
                    if ((event.getRawY() + touchOffsetY) < (displayMetrics.heightPixels - clockPreview.getHeight()) && (event.getRawY() + touchOffsetY) >0)
                        clockPreview.setY(event.getRawY() + touchOffsetY);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning true consumes the gesture, so move events keep coming after ACTION_DOWN.
            return true;
        }
    }

    public Bitmap blurBitmap(Bitmap bm, int radius) {
        // The radius is the blur amount taken from the background screen.
        return BlurHelper.blur(bm, radius);
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; connecting already counts as
        // online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    public void onBackPressed() {

        // Stored X and Y, or the centred default, are compared with the view's current place; only
        // an exact match finishes at once, otherwise the press goes to the ad object.
        int xpos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", displayMetrics.widthPixels / 2 - clockPreview.getWidth() / 2);
        int ypos = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", displayMetrics.heightPixels / 2 - clockPreview.getHeight() / 2);

        if (xpos == clockPreview.getX() && ypos == clockPreview.getY())
        {
            finish();
        }
        else {
            startAppAd.onBackPressed();
        }
    }
}
