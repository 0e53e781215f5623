/*
 * Lets the user choose the clock face background, either one of ten bundled watch_bg drawables or
 * a gallery picture cropped in GOLD_CropActivity. The choice is shown full size and in a small
 * layered clock preview. It is kept in the previewBG preferences under BG: values 1 to 10 index
 * backgroundResIds, and any value above 10 means the cropped bitmap held in
 * DefaultImages.customBackground. Taps on the list pass through BackgroundTouchListener and
 * BackgroundItemListener to applyBackground, which writes BG and calls loadPreview to redraw from
 * preferences. The seek bar blurs the selected background and keeps its level in the static
 * blurProgress, which GOLD_ChooseClockTicks reads.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BackgroundAdapter;
import unnamed.BlurHelper;
import unnamed.DefaultImages;

public class GOLD_ChooseBackground extends Activity {

    public ImageView bgImageView, bgPreviewView;
    /**
     * A gallery pick is copied here before cropping, and its absolute path is handed to the
     * cropper.
     */
    public File tempPhotoFile;
    public StartAppAd startAppAd = new StartAppAd(this);
    public Bitmap previewBitmap;
    /**
     * This is the unblurred background currently chosen. The seek bar always blurs from this
     * bitmap, not from the image on screen, so the blur levels never stack.
     */
    public Bitmap selectedBitmap;

    public ImageView doneButton;

    /**
     * loadPreview indexes this array with BG minus 1, so BG 1 to 10 select watch_bg_1 to
     * watch_bg_10.
     */
    public int[] backgroundResIds = {
            R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,
            R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6,
            R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9,
            R.drawable.watch_bg_10
    };
    public SeekBar blurSeekBar;
    /**
     * Static so that GOLD_ChooseClockTicks can read the last slider level within the same process.
     * That screen treats 0 as no blur.
     */
    public static int blurProgress = 0;
    public BackgroundAdapter adapter;
    public RecyclerView backgroundList;
    /**
     * Used only when the ADT preference is 1, to skip or shift tapped positions.
     */
    public int lastSelected = 0;
    public ImageView backButton;

    // banner
    public LinearLayout bannerBottom;

    /**
     * bgImageView and bgPreviewView are looked up before loadPreview, which writes into both. The
     * seek bar listener is attached after loadPreview, so selectedBitmap is already set when the
     * first drag fires it.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_choose_background);

        // banner start

        bannerBottom = findViewById(R.id.baannnerbottom);
        // The banner row shows only when a network is active or connecting, and is removed from
        // the layout otherwise.
        if (isNetworkConnected()) {
            bannerBottom.setVisibility(View.VISIBLE);

        } else {
            bannerBottom.setVisibility(View.GONE);

        }

        // banner end

        if ("mounted".equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        bgPreviewView = findViewById(R.id.imgPreviewBG);
        adapter = new BackgroundAdapter(this);
        backgroundList = findViewById(R.id.background);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager);
        backgroundList.setAdapter(adapter);
        // Item taps reach BackgroundItemListener through the gesture-based
        // BackgroundTouchListener.
        backgroundList.addOnItemTouchListener(new BackgroundTouchListener(getApplicationContext(),
                backgroundList, new BackgroundItemListener()));

        bgImageView = findViewById(R.id.imgBG);

        doneButton = findViewById(R.id.iv_done);
        // Done and back both just close the screen, because every background choice is written to
        // preferences as soon as it is made.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        loadPreview();

        blurSeekBar = findViewById(R.id.seek_blurbg);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The blur is recomputed from selectedBitmap at each change, so moving the slider
                // back down lowers the blur again.
                blurProgress = progress;
                Bitmap bmpClone;
                bmpClone = blurBitmap(selectedBitmap, progress);
                bgImageView.setImageBitmap(bmpClone);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Rebuilds both images from preferences alone, so it can be called after any change. The photo
     * path comes from myImageFilter when a filterPosition is stored, otherwise from myImage. A
     * missing key yields noImage, which loads the first_image drawable.
     */
    public final void loadPreview() {
        String imgLocation = "";
        int filterPosition = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
        if (filterPosition != -1) {
            try {
                imgLocation = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                imgLocation = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = null;
        if (imgLocation.equals("noImage")) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(imgLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A stored photo that is gone or unreadable falls back to first_image too.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
        }
        // BG defaults to 2. For example, BG 3 gives pos 2 and watch_bg_3, while BG 11 skips the
        // array. A BG below 1 or a non-numeric value throws here, and nothing in this method
        // catches it.
        String bg_number = getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2");
        int pos = Integer.parseInt(bg_number) - 1;
        Bitmap background;
        // Numbers above 10 mean the user's own cropped picture
        if (Integer.parseInt(bg_number) > 10) {
            background = DefaultImages.customBackground;
            selectedBitmap = background;
        } else {
            background = BitmapFactory.decodeResource(getResources(), backgroundResIds[pos]);
            selectedBitmap = background;
        }

        bgImageView.setImageBitmap(selectedBitmap);

        int ticks_number = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("gold_ticks", "1"));
        int hands_number = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));

        // Drawables are looked up by name: gold_ticks 2 and gold_hands 3 select ticks_c2 and
        // hands_3_custom.
        int resID = getResources().getIdentifier("ticks_c" + ticks_number, "drawable", getPackageName());
        Bitmap ticksBitmap = BitmapFactory.decodeResource(getResources(), resID);

        resID = getResources().getIdentifier("hands_" + hands_number + "_custom", "drawable", getPackageName());
        Bitmap handsBitmap = BitmapFactory.decodeResource(getResources(), resID);

        // The photo is scaled to the ticks image size so that all three layers line up at the
        // top-left of the 500 by 500 canvas. They are drawn bottom to top: photo, ticks, hands.
        Bitmap scaledPhoto = Bitmap.createScaledBitmap(bitmap, ticksBitmap.getWidth(), ticksBitmap.getHeight(), true);
        previewBitmap = Bitmap.createBitmap(500, 500, ticksBitmap.getConfig());

        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawBitmap(scaledPhoto, new Matrix(), null);
        canvas.drawBitmap(ticksBitmap, new Matrix(), null);
        canvas.drawBitmap(handsBitmap, new Matrix(), null);
        bgPreviewView.setImageBitmap(previewBitmap);

        // Only the intermediate bitmaps are recycled; previewBitmap stays alive because
        // bgPreviewView displays it.
        scaledPhoto.recycle();
        ticksBitmap.recycle();
        handsBitmap.recycle();
    }

    /**
     * Position 0 is the gallery entry. Any other position p is stored as BG p plus 2; for example,
     * p 1 becomes BG 3, which loadPreview turns into index 2 and watch_bg_3. The adapter marks the
     * item only after the preview has been redrawn.
     */
    public final void applyBackground(int pos) {
        // The first item opens the gallery picker
        if (pos == 0) {
            pickImage();
        } else {
            getSharedPreferences("previewBG", MODE_PRIVATE).edit().putString("BG", String.valueOf(pos + 2)).apply();
            loadPreview();
            adapter.setSelectedPosition(pos);
        }
    }

    /**
     * Request code 2 is answered in onActivityResult, which copies the picked image and then opens
     * the cropper.
     */
    public final void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 2);
    }

    public Bitmap blurBitmap(Bitmap bitmap, int progress) {
        return BlurHelper.blur(bitmap, progress);
    }

    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * When the ADT preference in native is anything but 1, each tap goes straight to
     * applyBackground. With ADT 1, a tap on lastSelected is ignored, earlier positions pass
     * unchanged and later ones shift down by one; with lastSelected 0, tapping 3 applies 2.
     * GOLD_ChooseClockTicks writes ADT 0 whenever it opens.
     */
    public class BackgroundItemListener implements GOLD_ChooseClockTicks.ItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            SharedPreferences sharedPreferences = getSharedPreferences("native", MODE_PRIVATE);
            String adType = sharedPreferences.getString("ADT", "0");

            if (Integer.parseInt(adType) != 1) {

                GOLD_ChooseBackground.this.applyBackground(position);

            } else if (position != lastSelected) {

                Log.e("TAG", String.valueOf(position) + " TICK");


                if (position < lastSelected) {

                    GOLD_ChooseBackground.this.applyBackground(position);


                } else {

                    GOLD_ChooseBackground.this.applyBackground(position - 1);

                }
            }



        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * GOLD_CropActivity receives the temp file path as image-path and replies with request code 9.
     * The cropped bitmap itself is read back from its static croppedResult.
     */
    public final void openCropper() {

        Intent intent = new Intent(GOLD_ChooseBackground.this, GOLD_CropActivity.class);
        intent.putExtra("image-path", tempPhotoFile.getAbsolutePath());
        startActivityForResult(intent, 9);
    }

    /**
     * Copies in 1 KB chunks until read returns -1, so empty input writes nothing. It leaves both
     * streams open for the caller to close.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. For code 2 the cropper opens only after the picked
     * content has been fully copied into tempPhotoFile. An IO failure is only logged, and the
     * screen stays as it was.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 2: {
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        openCropper();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 9: {
                    // Writing BG 11 makes every later loadPreview, here and in
                    // GOLD_ChooseClockTicks, take the cropped bitmap from
                    // DefaultImages.customBackground.
                    selectedBitmap = DefaultImages.customBackground = GOLD_CropActivity.croppedResult;
                    getSharedPreferences("previewBG", MODE_PRIVATE).edit().putString("BG", String.valueOf(11)).apply();

                    Bitmap bitmap1 = GOLD_CropActivity.croppedResult;
                    // The crop is also saved in the default preferences under image_data as a
                    // quality-100 JPEG in Base64. commit writes it synchronously before the view
                    // is updated.
                    ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bAOS);
                    byte[] byteArray = bAOS.toByteArray();
                    String encodeImg = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("image_data", encodeImg);
                    editor.commit();
                    bgImageView.setImageBitmap(selectedBitmap);
                }
                break;
            }
        }
    }

    /**
     * Turns raw touches on the list into item callbacks without consuming them:
     * onInterceptTouchEvent returns false, so the list still scrolls. The detector returns true
     * only on the up event of a single tap, and that is when onItemClick fires for the child under
     * the touch point. A long press goes to onItemLongClick instead.
     */
    public static class BackgroundTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public GOLD_ChooseClockTicks.ItemClickListener clicklistener;

        public BackgroundTouchListener(Context context, final RecyclerView recycleView, final GOLD_ChooseClockTicks.ItemClickListener clicklistener) {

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
        finish();
        super.onBackPressed();
        startAppAd.onBackPressed();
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
}
