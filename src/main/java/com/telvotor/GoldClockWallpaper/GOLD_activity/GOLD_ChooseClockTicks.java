/*
 * Lets the user choose the clock's tick marks and shows them over the chosen background and hands.
 * A tap in the horizontal list passes through TicksTouchListener and TicksItemListener to
 * applyTick, which stores gold_ticks in the previewTicks preferences and redraws through
 * loadPreview. loadPreview reads the same preference keys as GOLD_ChooseBackground, including BG
 * above 10 for the cropped picture and the static blur level set on that screen.
 * ItemClickListener, declared here, is the callback type that the touch listeners of both screens
 * use.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.BlurHelper;
import unnamed.DefaultImages;
import unnamed.TicksAdapter;

public class GOLD_ChooseClockTicks extends AppCompatActivity {

    public ImageView previewView, ticksImageView;
    /**
     * previewBitmap holds the layered photo, ticks and hands shown in previewView. selectedBitmap
     * holds the background chosen on the other screen, before any blur.
     */
    public Bitmap previewBitmap, selectedBitmap;
    /**
     * This is the same table as in GOLD_ChooseBackground: BG n uses index n minus 1.
     */
    public int[] backgroundResIds = {
            R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,
            R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6,
            R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9,
            R.drawable.watch_bg_10
    };
    public StartAppAd startAppAd = new StartAppAd(this);
    public TicksAdapter adapter;
    public RecyclerView ticksList;
    public ImageView doneButton;

    // banner
    public LinearLayout bannerBottom;
    /**
     * Consulted only by TicksItemListener when ADT is 1.
     */
    public int lastSelected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_choose_clock_ticks);

        // banner start

        bannerBottom = findViewById(R.id.baannnerbottom);
        if (isNetworkConnected()) {
            bannerBottom.setVisibility(View.VISIBLE);

        } else {
            bannerBottom.setVisibility(View.GONE);

        }

        // banner end

        getSupportActionBar().hide();

        ticksImageView = findViewById(R.id.imgticks);
        // ADT is reset to 0 each time this screen opens, so from then on both item listeners apply
        // taps directly, without the lastSelected shift.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADT", String.valueOf(0)).apply();

        adapter = new TicksAdapter(this);

        ticksList = findViewById(R.id.recyclerChooseTicks);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        ticksList.setLayoutManager(layoutManager);
        ticksList.setAdapter(adapter);
        // Item taps reach TicksItemListener through the gesture-based TicksTouchListener.
        ticksList.addOnItemTouchListener(new TicksTouchListener(getApplicationContext(), ticksList, new TicksItemListener()));


        previewView = findViewById(R.id.imgPreviewTicks);

        doneButton = findViewById(R.id.iv_done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs after ticksImageView and previewView are found, because loadPreview writes into
        // both.
        loadPreview();

        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Any Exception or OutOfMemoryError while reading preferences, decoding or drawing shows a
     * toast and finishes the activity rather than crashing it. For example, a stored BG of 0 gives
     * pos -1, and the resulting array index error ends the screen this way.
     */
    @SuppressLint("WrongConstant")
    public final void loadPreview() {
        try {
            String imgLocation = "";
            int filterPosition = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
            if (filterPosition != -1) {
                imgLocation = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage");
            } else {
                imgLocation = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");
            }
            Bitmap bitmap;
            // A noImage path loads the first_image drawable.
            if (imgLocation.equals("noImage")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {
                bitmap = BitmapFactory.decodeFile(imgLocation);
            }
            // A stored photo that is gone or unreadable falls back to first_image too.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            }
            int ticks_number = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("gold_ticks", "1"));
            String bg_number = getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2");
            int pos = Integer.parseInt(bg_number) - 1;

            Log.e("data", String.valueOf(Integer.parseInt(bg_number)));

            // Numbers above 10 mean the user's own cropped picture
            if (Integer.parseInt(bg_number) > 10) {
                selectedBitmap = DefaultImages.customBackground;
            } else {
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundResIds[pos]);
            }

            // The blur level comes from the static field on GOLD_ChooseBackground. It is whatever
            // the slider last set in this process, and 0 before any drag.
            if (GOLD_ChooseBackground.blurProgress != 0) {
                ticksImageView.setImageBitmap(blurBitmap(selectedBitmap, GOLD_ChooseBackground.blurProgress));
            } else {
                ticksImageView.setImageBitmap(selectedBitmap);
            }

            int bgPos = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
            int hands_number = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));

            int backgroundId = getResources().getIdentifier("watch_bg_" + bgPos, "drawable", getPackageName());
            Bitmap background = BitmapFactory.decodeResource(getResources(), backgroundId);

            // Names are built from the stored numbers: gold_ticks 4 selects ticks_c4.
            int resID = getResources().getIdentifier("ticks_c" + ticks_number, "drawable", getPackageName());
            Bitmap ticksBitmap = BitmapFactory.decodeResource(getResources(), resID);

            resID = getResources().getIdentifier("hands_" + hands_number + "_custom", "drawable", getPackageName());
            Bitmap handsBitmap = BitmapFactory.decodeResource(getResources(), resID);

            // The canvas takes the ticks image's own size and the background's config. The layers
            // are drawn at the origin with the photo first and the hands last, so the hands sit on
            // top.
            Bitmap scaledPhoto = Bitmap.createScaledBitmap(bitmap, ticksBitmap.getWidth(), ticksBitmap.getHeight(), true);
            previewBitmap = Bitmap.createBitmap(ticksBitmap.getWidth(), ticksBitmap.getHeight(), selectedBitmap.getConfig());
            Canvas canvas = new Canvas(previewBitmap);
            canvas.drawBitmap(scaledPhoto, new Matrix(), null);
            canvas.drawBitmap(ticksBitmap, new Matrix(), null);
            canvas.drawBitmap(handsBitmap, new Matrix(), null);
            previewView.setImageBitmap(previewBitmap);

            // Only the intermediates are recycled; previewBitmap is kept because previewView shows
            // it.
            if (background != null)
                background.recycle();
            if (scaledPhoto != null)
                scaledPhoto.recycle();
            if (ticksBitmap != null)
                ticksBitmap.recycle();
            if (handsBitmap != null)
                handsBitmap.recycle();

        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(GOLD_ChooseClockTicks.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            Toast.makeText(GOLD_ChooseClockTicks.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public Bitmap blurBitmap(Bitmap blurBg, int progress) {
        return BlurHelper.blur(blurBg, progress);
    }

    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * Applies the same rule as the background list. When ADT is not 1, each tap applies directly.
     * When ADT is 1, a tap on lastSelected is ignored and later positions shift down by one; with
     * lastSelected 0, tapping 4 applies 3.
     */
    public class TicksItemListener implements GOLD_ChooseClockTicks.ItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            SharedPreferences sharedPreferences = getSharedPreferences("native", MODE_PRIVATE);
            String adType = sharedPreferences.getString("ADT", "0");

            if (Integer.parseInt(adType) != 1) {

                GOLD_ChooseClockTicks.this.applyTick(position);

            } else if (position != lastSelected) {

                Log.e("TAG", String.valueOf(position) + " TICK");


                if (position < lastSelected) {

                    GOLD_ChooseClockTicks.this.applyTick(position);


                } else {

                    GOLD_ChooseClockTicks.this.applyTick(position - 1);

                }
            }


        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * Adapter position p is stored as gold_ticks p plus 1, so position 0 selects ticks_c1. The
     * preview is redrawn before the adapter marks the item.
     */
    public final void applyTick(int pos) {

        getSharedPreferences("previewTicks", MODE_PRIVATE).edit().putString("gold_ticks", String.valueOf(pos + 1)).apply();
        loadPreview();
        adapter.setSelectedPosition(pos);
    }

    /**
     * Handles gestures the same way as BackgroundTouchListener: it returns false from
     * onInterceptTouchEvent so the list keeps scrolling, and it reports a click only on the up
     * event of a single tap.
     */
    public static class TicksTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public ItemClickListener clicklistener;

        public TicksTouchListener(Context context, final RecyclerView recycleView, final ItemClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onItemLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {

                clicklistener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    @Override
    public void onBackPressed() {
        // The ad is notified before super.onBackPressed closes the screen.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * The list-tap callback shared by both screens' touch listeners. Both implementations leave
     * onItemLongClick empty, so a long press has no effect.
     */
    public interface ItemClickListener {

        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}
