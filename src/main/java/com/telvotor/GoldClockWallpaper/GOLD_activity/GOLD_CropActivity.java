/*
 * Shows a picture for cropping, lets the user pick a crop shape and rotate it, and hands the
 * cropped bitmap back through a static field. onCreate builds the views with initViews. It then
 * decodes the file named by the "image-path" intent extra, resizes it to the display with
 * scaleToScreen and loads it into the CropImageView. Each crop option is a clickable row with an
 * icon and a label. onClick clears every highlight with resetSelection, tints the chosen row and
 * sets the matching crop mode. Done stores the crop in croppedResult and finishes with RESULT_OK,
 * while Cancel only finishes.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.GoldClockWallpaper.R;
import com.isseiaoki.simplecropview.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

public class GOLD_CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the bitmap outlives this activity after finish(). Only the Done branch of onClick
     * writes it, and it is the only way the crop leaves this screen, because setResult is called
     * without an Intent. It keeps the last crop until the next Done overwrites it.
     */
    public static Bitmap croppedResult;
    public LinearLayout doneButton, cancelButton;
    public ImageView rotateLeftButton, rotateRightButton;
    /**
     * Holds the decoded picture after scaleToScreen and is used only to feed cropView in onCreate.
     */
    public Bitmap sourceBitmap;
    public CropImageView cropView;

    /**
     * One clickable row per crop option, paired by position with the icons and labels below, so
     * the same nine options appear in all three lists.
     */
    public LinearLayout freeLayout, originalLayout,
            ratio1x1Layout, ratio3x4Layout, ratio4x3Layout, ratio4x6Layout,
            ratio6x4Layout, ratio9x16Layout, ratio16x9Layout;

    public ImageView freeIcon, originalIcon,
            ratio1x1Icon, ratio3x4Icon, ratio4x3Icon, ratio4x6Icon,
            ratio6x4Icon, ratio9x16Icon, ratio16x9Icon;

    public TextView freeLabel, originalLabel, ratio1x1Label, ratio3x4Label,
            ratio4x3Label, ratio4x6Label, ratio6x4Label, ratio9x16Label, ratio16x9Label;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. Wires the nine
     * option rows, Done, Cancel and both rotate buttons to onClick. It then sets the starting
     * state: only Free highlighted and the frame in FREE mode, the same state a tap on Free
     * produces.
     */
    public final void initViews() {
        cropView = findViewById(R.id.cropImageView);

        freeLayout = findViewById(R.id.lll_free);
        freeLayout.setOnClickListener(this);
        originalLayout = findViewById(R.id.lll_Original);
        originalLayout.setOnClickListener(this);
        ratio1x1Layout = findViewById(R.id.lll_1_1);
        ratio1x1Layout.setOnClickListener(this);
        ratio3x4Layout = findViewById(R.id.lll_3_4);
        ratio3x4Layout.setOnClickListener(this);
        ratio4x3Layout = findViewById(R.id.lll_4_3);
        ratio4x3Layout.setOnClickListener(this);
        ratio4x6Layout = findViewById(R.id.lll_4_6);
        ratio4x6Layout.setOnClickListener(this);
        ratio6x4Layout = findViewById(R.id.lll_6_4);
        ratio6x4Layout.setOnClickListener(this);
        ratio9x16Layout = findViewById(R.id.lll_9_16);
        ratio9x16Layout.setOnClickListener(this);
        ratio16x9Layout = findViewById(R.id.lll_16_9);
        ratio16x9Layout.setOnClickListener(this);

        freeIcon = findViewById(R.id.ll_free);
        originalIcon = findViewById(R.id.ll_Original);
        ratio1x1Icon = findViewById(R.id.ll_1_1);
        ratio3x4Icon = findViewById(R.id.ll_3_4);
        ratio4x3Icon = findViewById(R.id.ll_4_3);
        ratio4x6Icon = findViewById(R.id.ll_4_6);
        ratio6x4Icon = findViewById(R.id.ll_6_4);
        ratio9x16Icon = findViewById(R.id.ll_9_16);
        ratio16x9Icon = findViewById(R.id.ll_16_9);

        freeLabel = findViewById(R.id.tv_free);
        originalLabel = findViewById(R.id.tv_Original);
        ratio1x1Label = findViewById(R.id.tv_1_1);
        ratio3x4Label = findViewById(R.id.tv_3_4);
        ratio4x3Label = findViewById(R.id.tv_4_3);
        ratio4x6Label = findViewById(R.id.tv_4_6);
        ratio6x4Label = findViewById(R.id.tv_6_4);
        ratio9x16Label = findViewById(R.id.tv_9_16);
        ratio16x9Label = findViewById(R.id.tv_16_9);

        // Runs only after every icon and label has been found; any earlier and it would
        // dereference null fields.
        resetSelection();

        freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        freeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

        cropView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Returns every option to its unselected look: icons lose their tint and labels turn white.
     * Each option branch of onClick calls this before tinting its own row, which keeps at most one
     * option highlighted.
     */
    public final void resetSelection() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        ratio1x1Icon.setColorFilter(null);
        ratio3x4Icon.setColorFilter(null);
        ratio4x3Icon.setColorFilter(null);
        ratio4x6Icon.setColorFilter(null);
        ratio6x4Icon.setColorFilter(null);
        ratio9x16Icon.setColorFilter(null);
        ratio16x9Icon.setColorFilter(null);

        freeLabel.setTextColor(getResources().getColor(R.color.white));
        originalLabel.setTextColor(getResources().getColor(R.color.white));
        ratio1x1Label.setTextColor(getResources().getColor(R.color.white));
        ratio3x4Label.setTextColor(getResources().getColor(R.color.white));
        ratio4x3Label.setTextColor(getResources().getColor(R.color.white));
        ratio4x6Label.setTextColor(getResources().getColor(R.color.white));
        ratio6x4Label.setTextColor(getResources().getColor(R.color.white));
        ratio9x16Label.setTextColor(getResources().getColor(R.color.white));
        ratio16x9Label.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Resizes the bitmap so that one side matches the display while keeping its aspect ratio, and
     * enlarges images smaller than the screen as well. It fits to screen width when the image is
     * wider than the screen, or when it is no taller than the screen and at most 1.5 times taller
     * than wide. Otherwise it fits to screen height. The int casts drop any fraction.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scaleMaxWidth = displayMetrics.widthPixels;
        float scaleMaxHeight = displayMetrics.heightPixels;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        // On a 1080x1920 display, 2000x1000 is wider than the screen, so height becomes 0.5*1080 =
        // 540, giving 1080x540. 600x800 is 1.33 times taller than wide, so it fits width at
        // 1080x1440. 400x800 is 2 times taller, so width becomes 0.5*1920 = 960, giving 960x1920.
        // Any width above the screen's takes the first branch, so 2000x6000 becomes 1080x3240,
        // taller than the display.
        if (bitmapWidth > scaleMaxWidth || (!(bitmapHeight > scaleMaxHeight) && ((bitmapWidth / bitmapHeight) > 0.75f || !((bitmapHeight / bitmapWidth) > 1.5f)))) {
            scaleMaxHeight = (bitmapHeight / bitmapWidth) * scaleMaxWidth;
        } else {
            scaleMaxWidth = (bitmapWidth / bitmapHeight) * scaleMaxHeight;
        }
        // The false flag scales without bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, (int) scaleMaxWidth, (int) scaleMaxHeight, false);
    }

    /**
     * Only defers to the default back handling, so the caller gets no crop result, as with Cancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Any exception or error from a branch is swallowed, so a failed tap has no visible effect
        // and the screen stays open. For example, if getCroppedBitmap throws, setResult and finish
        // never run.
        try {
            switch (v.getId()) {
                case R.id.buttonDone:
                    croppedResult = cropView.getCroppedBitmap();
                    // Cancel sets no result, so the caller receives RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case R.id.buttonCancel:
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                // Every option branch takes the same three steps: clear all highlights, tint this
                // option's icon and label with colorPrimary, and set the crop shape. A new option
                // needs all three steps plus its own lines in resetSelection.
                case R.id.lll_free:
                    resetSelection();

                    freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    freeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_Original:
                    resetSelection();

                    originalIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    originalLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // FIT_IMAGE gives the frame the image's own aspect ratio, which is what the
                    // Original option offers.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_1_1:
                    resetSelection();

                    ratio1x1Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio1x1Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetSelection();

                    ratio3x4Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio3x4Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetSelection();

                    ratio4x3Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio4x3Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetSelection();

                    ratio4x6Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio4x6Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // Custom ratios take width then height, so 4, 6 makes a portrait frame and the
                    // 6, 4 below makes a landscape one.
                    cropView.setCustomRatio(4, 6);
                    break;

                case R.id.lll_6_4:
                    resetSelection();

                    ratio6x4Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio6x4Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCustomRatio(6, 4);
                    break;

                case R.id.lll_9_16:
                    resetSelection();

                    ratio9x16Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio9x16Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetSelection();

                    ratio16x9Icon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ratio16x9Label.setTextColor(getResources().getColor(R.color.colorPrimary));

                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
            }
        } catch (Exception | Error e) { }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gold_activity_crop);
        getSupportActionBar().hide();

        // A failure during view setup or decoding closes the screen with a toast and no result.
        try {
            initViews();
            // decodeFile returns null for a missing or unreadable path. scaleToScreen then throws
            // on null, and the catch closes the screen.
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
            sourceBitmap = scaleToScreen(sourceBitmap);

            if (cropView.getImageBitmap() == null)
                cropView.setImageBitmap(sourceBitmap);
        } catch (Exception | Error e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Only defers to the superclass. No crop state is saved here, so if the activity is recreated,
     * onCreate decodes and loads the file again.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
