/*
 * Lets the user pick clock hands from a horizontal list and shows a live preview built from saved
 * preferences. Taps go from RecyclerItemTouchListener through HandsClickListener to selectHands,
 * which stores a 1-based hands number, rebuilds the preview and moves the adapter highlight.
 * refreshPreview sets the background image (blurred when GOLD_ChooseBackground.blurProgress is
 * non-zero) and stacks the user photo, tick marks and hands into one composite bitmap. StartAppAd
 * receives the resume, pause and back events, and the bottom banner is shown only while a network
 * is up.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.app.Activity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import unnamed.BlurHelper;
import unnamed.DefaultImages;
import unnamed.HandsAdapter;

public class GOLD_ChooseHands extends Activity {

    /**
     * List slot treated as the ad row while the "ADH" flag is "1": taps on it are ignored and
     * later slots shift down by one; nothing shown here changes it from 0.
     */
    public int nativeAdPosition = 0;
    public LinearLayout bannerLayout;
    public HandsAdapter handsAdapter;
    /**
     * Ten built-in backgrounds, indexed by the stored BG number minus one.
     */
    public int[] backgroundIds = {R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3, R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10};

    public RecyclerView recyclerView;

    /**
     * Holds the most recent composite from refreshPreview.
     */
    public Bitmap previewBitmap;

    public ImageView backgroundImage;

    public ImageView previewImage;

    public ImageView doneButton;

    public StartAppAd startAppAd = new StartAppAd(this);

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }



    /**
     * Turns raw RecyclerView touches into item clicks through a GestureDetector, while returning
     * false from interception so that scrolling and the item views still get the events.
     * Exceptions thrown by the listener are printed rather than passed on.
     */
    public static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        public OnItemClickListener listener;
        public GestureDetector gestureDetector;

        public RecyclerItemTouchListener(
                Context context, final RecyclerView recyclerView,
                final OnItemClickListener listener
        ) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    // Null when the press lands between items, in which case nothing is reported.
                    View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (child != null && listener != null) {
                        try {
                            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    // Returning true makes the detector report the finger-up of a tap, which is
                    // what lets onInterceptTouchEvent fire onItemClick.
                    return true;
                }
            });
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv,
                                             MotionEvent e)
        {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, the detector only sees events that land on a child
            // while a listener is set.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                try {
                    listener.onItemClick(child,rv.getChildAdapterPosition(child));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(
                boolean disallowIntercept)
        {
        }
    }



    /**
     * Maps tapped adapter positions to hands indexes, skipping the ad row when the "ADH" flag is
     * on.
     */
    public class HandsClickListener implements OnItemClickListener {

        public final GOLD_ChooseHands activity;
        public HandsClickListener(GOLD_ChooseHands activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The flag is parsed as an int, so any value other than "1" (default "0") selects the
            // tapped position directly.
            if (Integer.parseInt(activity.getSharedPreferences("native", MODE_PRIVATE).getString("ADH", "0")) != 1) {
                try {
                    GOLD_ChooseHands.selectHandsFromActivity(activity, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position != activity.nativeAdPosition) {
                // With the native ad flag set, items after nativeAdPosition are offset by one
                try {
                    Log.e("TAG", String.valueOf(position) + " HANDS");
                    // Example with nativeAdPosition 3: a tap on 2 selects index 2, a tap on 3 is
                    // ignored, and a tap on 5 selects index 4.
                    if (position < activity.nativeAdPosition) {
                        try {
                            GOLD_ChooseHands.selectHandsFromActivity(activity, position);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    try {
                        GOLD_ChooseHands.selectHandsFromActivity(activity, position - 1);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }

    public static void selectHandsFromActivity(GOLD_ChooseHands goldActivityChooseHands, int position) {
        goldActivityChooseHands.selectHands(position);
    }

    /**
     * Stores position + 1 because the drawables are named from 1, so position 0 becomes "1" and
     * loads hands_1_custom. The write must come before refreshPreview, which reads the value back.
     * apply() updates the in-memory preferences at once, so that read sees the new value.
     */
    public final void selectHands(int position) {
        getSharedPreferences("previewHands", MODE_PRIVATE).edit()
                .putString("gold_hands", String.valueOf(position + 1)).apply();
        refreshPreview();
        // The adapter highlight uses the 0-based position, not the stored number.
        handsAdapter.setSelectedPosition(position);
    }

    /**
     * Reads the photo path, background number, blur level, ticks number and hands number from
     * preferences, then decodes and draws them.
     */
    public final void refreshPreview() {
        String myImagePath;
        // A filterPosition of -1 means no filter was chosen, so the unfiltered photo path is used;
        // any other value picks the filtered copy.
        if(getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1) == -1){
            try {
                myImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
                myImagePath = null;
            }
        }else {
            try {
                myImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
                myImagePath = null;
            }
        }
        Bitmap imageBitmap = null;
        if (myImagePath.equals("noImage")) {
            try {
                imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                imageBitmap = BitmapFactory.decodeFile(myImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A stored photo that is gone or unreadable falls back to first_image too.
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
        }
        int bgNumber = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
        // Stored BG values 1..10 pick backgroundIds[bgNumber - 1], so "2" selects watch_bg_2; any value
        // above 10 uses DefaultImages.customBackground, while 0 or below would index out of range.
        Bitmap bitmap = (bgNumber > 10 ? DefaultImages.customBackground : BitmapFactory.decodeResource(getResources(), backgroundIds[bgNumber - 1]));
        // Blur level comes from a static field on the background chooser; 0 shows the background
        // unblurred.
        int blur = GOLD_ChooseBackground.blurProgress;
        if (blur != 0) {
            bitmap = blurBitmap(bitmap, blur);
            this.backgroundImage.setImageBitmap(bitmap);
        } else {
            this.backgroundImage.setImageBitmap(bitmap);
        }
        // Both numbers default to "1" and are joined into drawable names, such as ticks_c1 and
        // hands_1_custom, which getIdentifier looks up.
        int ticksNumber = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("gold_ticks", "1"));
        int handsNumber = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));
        BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bgNumber, "drawable", getPackageName()));
        Bitmap ticks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksNumber, "drawable", getPackageName()));
        Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsNumber + "_custom", "drawable", getPackageName()));
        // The photo is scaled to the ticks bitmap, and the composite takes the ticks size and
        // config, so photo and ticks line up from the top-left corner.
        Bitmap scaledImage = Bitmap.createScaledBitmap(imageBitmap, ticks.getWidth(), ticks.getHeight(), true);
        Bitmap compositeBitmap = Bitmap.createBitmap(ticks.getWidth(), ticks.getHeight(), ticks.getConfig());
        Canvas canvas = new Canvas(compositeBitmap);
        // Drawn bottom to top (photo, ticks, hands), each with an identity matrix, so every layer
        // sits at the origin at its own size.
        canvas.drawBitmap(scaledImage, new Matrix(), null);
        canvas.drawBitmap(ticks, new Matrix(), null);
        canvas.drawBitmap(hands, new Matrix(), null);
        previewBitmap = compositeBitmap;
        previewImage.setImageBitmap(compositeBitmap);
        // Only the intermediate layers are recycled; compositeBitmap stays alive because
        // previewImage and previewBitmap still hold it.
        scaledImage.recycle();
        ticks.recycle();
        hands.recycle();
    }

    public Bitmap blurBitmap(Bitmap source, int blurProgress) {
        return BlurHelper.blur(source, blurProgress);
    }


    @Override
    public void onResume() {
        super.onResume();
        this.startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity, runs the default back handling, then tells the ad SDK.
        finish();
        super.onBackPressed();
        this.startAppAd.onBackPressed();
    }

    /**
     * A network that is still connecting also counts as connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_choose_hands);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner area is hidden while there is no network.
        if (isNetworkConnected()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        backgroundImage = findViewById(R.id.imghands);
        SharedPreferences.Editor edit = getSharedPreferences("native", MODE_PRIVATE).edit();
        // Resets the ad flag on every creation, so the offset branch in HandsClickListener is only
        // taken if the flag is later set to "1".
        edit.putString("ADH", "0").apply();
        handsAdapter = new HandsAdapter(this);
        recyclerView = findViewById(R.id.recyclerChooseHands);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(handsAdapter);
        // The gesture detector gets the application context, and taps go to HandsClickListener
        // bound to this activity.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new HandsClickListener(this)));
        previewImage = findViewById(R.id.imgPreviewHands);
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener());
        // Called last because refreshPreview writes into backgroundImage and previewImage, which
        // must already be looked up.
        refreshPreview();
    }
}
