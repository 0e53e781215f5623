/*
 * Lets the user choose, crop, mirror and filter a photo that sits inside a mask, previews it over
 * the chosen background, ticks and hands, and saves the masked result. A picture arrives from the
 * gallery or the camera, both of which go through GOLD_CropActivity via tempPhotoFile, or from a
 * template tap. It is stored as the original file, and LoadPreviewTask rebuilds the whole preview
 * from that file and from preferences. sourceBitmap is shared state: background tasks decode and
 * filter it, while the UI thread mirrors, shows and saves it. The original path, filter index,
 * mirror flag and image matrix persist in MY_PREF, and onBackPressed flattens and saves the
 * composite before finishing.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_GenericFileProvider;
import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_HorizontalListView;
import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_TouchImageView;
import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.BlurHelper;
import unnamed.BlurFilter;
import unnamed.BrightnessFilter;
import unnamed.CoolFilter;
import unnamed.ContrastFilter;
import unnamed.CurveFilter;
import unnamed.DefaultImages;
import unnamed.FilterAdapter;
import unnamed.FilterRenderer;
import unnamed.ImageFilter;
import unnamed.ImageStorage;
import unnamed.InvertFilter;
import unnamed.OnFilterSelectedListener;
import unnamed.OriginalFilter;
import unnamed.SaturationFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.Template;
import unnamed.TemplateAdapter;
import unnamed.VignetteFilter;
import unnamed.WarmthFilter;

/**
 * Handles its own clicks and filter callbacks; the filter adapter reports each selection through
 * onFilterSelected.
 */
public class GOLD_SetPicture extends Activity implements View.OnClickListener, OnFilterSelectedListener {


    /**
     * Stored background choices 1 to 10 select entries 0 to 9 here; LoadPreviewTask does the
     * lookup.
     */
    private int[] backgroundIds = {R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3, R.drawable.watch_bg_4, R.drawable.watch_bg_5,R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10};


    /**
     * Template drawables shown in the background list; a tapped list position indexes straight
     * into this list.
     */
    ArrayList<Template> templates;

    /**
     * Shows the user's picture inside the mask and holds its image matrix, which
     * saveCompositeImage reuses so the saved image matches the screen.
     */
    private GOLD_TouchImageView touchImageView;

    private RelativeLayout rootLayout;

    private RelativeLayout filterHolder;
    private FilterAdapter filterAdapter;
    private RecyclerView filterRecycler;
    ProgressDialog progressDialog;

    /**
     * Copied from the mask size in LoadPreviewTask; used to size touchImageView and as the filter
     * panel's starting offset.
     */
    private int previewHeight, previewWidth;
    /**
     * The current unfiltered picture, already flipped when mirrored; LoadPreviewTask writes it off
     * the UI thread, and the filter, mirror and save code read it.
     */
    private Bitmap sourceBitmap;
    /**
     * Decoded in LoadPreviewTask; its size sets the size of the composite saved on back press, so
     * that task must have finished first.
     */
    private Bitmap maskBitmap;
    private ImageView previewImage;

    /**
     * Indexed by filter position, so the order built in initFilters must match the positions the
     * filter adapter reports.
     */
    private ArrayList<ImageFilter> filters;

    /**
     * Read from MY_PREF; both stay 0 when the keys were never written.
     */
    private int screenHeight = 0, screenWidth = 0;
    private LinearLayout templateLayout;
    private GOLD_HorizontalListView templateList;
    private TemplateAdapter templateAdapter;
    /**
     * -1 means no filter has been resolved yet; LoadPreviewTask replaces it with 0 or with the
     * saved index.
     */
    private int filterPosition = -1;
    private LinearLayout bannerLayout;
    private StartAppAd startAppAd;
    /**
     * Persisted as MIRRORED so that a reload from the unflipped original file flips the picture
     * again.
     */
    private  boolean mirrored = false;


    /**
     * Handoff file: gallery copies and camera captures are written here, and GOLD_CropActivity
     * reads it by path.
     */
    private File tempPhotoFile;

    /**
     * The ad helper is built in the constructor, so it already exists when onCreate and the pause
     * and resume hooks run.
     */
    public GOLD_SetPicture() {
        startAppAd  = new StartAppAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_set_picture);
        // The banner is shown only when a network is connected or connecting at creation; it is
        // not checked again later.
        bannerLayout = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        }else {
            bannerLayout.setVisibility(View.GONE);
        }
        // this temporary photo file will be used to store photo temporarily and then
        // it will be send forward to CropActivity
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        initViews();

    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        // One dialog is shared by both loading tasks; it cannot be cancelled, so the user waits
        // until each task dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        touchImageView = findViewById(R.id.imgRDS);

        rootLayout = findViewById(R.id.activity_set_picture);

        filterHolder = findViewById(R.id.relativeFilterHolder);
        previewImage = findViewById(R.id.imgPreview);
        filterAdapter = new FilterAdapter(this, GOLD_SetPicture.this);
        filterRecycler = findViewById(R.id.recyclerFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);

        // The screen size feeds computeScale when the preview is composed.
        screenWidth = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_WIDTH", 0);
        screenHeight = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", 0);
        mirrored = getSharedPreferences("MY_PREF",MODE_PRIVATE).getBoolean("MIRRORED", false);
        // The preferences above must be read before this call, because LoadPreviewTask uses the
        // screen size and the mirror flag. initFilters can still run afterwards, because
        // onPostExecute only runs on the UI thread after initViews has returned.
        loadImage();
        initFilters();

        findViewById(R.id.iv_done).setOnClickListener(this);
        findViewById(R.id.imgMirror).setOnClickListener(this);
        findViewById(R.id.imgbackground).setOnClickListener(this);
        findViewById(R.id.imgFilters).setOnClickListener(this);
        findViewById(R.id.imgGallery).setOnClickListener(this);
        findViewById(R.id.imgCamera).setOnClickListener(this);
        // The back arrow gets its own listener; it goes through onBackPressed, so the composite is
        // still saved.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GOLD_SetPicture.this.onBackPressed();
            }
        });

        templateLayout = findViewById(R.id.lltemplete);

        setupTemplateList();
    }


    private void initFilters() {
        // Twenty-one filters: index 0 is ImageFilter and index 20 is OriginalFilter. The list
        // position is what gets persisted as filterPosition, so inserting or reordering entries
        // changes which filter a saved index restores.
        filters = new ArrayList<>();
        filters.add(new ImageFilter());
        filters.add(new ContrastFilter());
        filters.add(new InvertFilter());
        filters.add(new SepiaFilter());
        filters.add(new BrightnessFilter(1.0f));
        filters.add(new VignetteFilter());
        filters.add(new SaturationFilter(3.0f));
        filters.add(new BlurFilter());
        filters.add(new SharpenFilter());
        filters.add(new WarmthFilter());
        filters.add(new CoolFilter());
        filters.add(new CurveFilter
                (0.44f, 0.43f,
                        0.62f, 0.87f,
                        0.97f, 0.79f));
        filters.add(new CurveFilter(0.69f,
                        0.00f,
                        0.09f,
                        0.31f,
                        1.00f,
                        0.22f)
        );
        filters.add(new CurveFilter
                (0.00f, 0.26f,
                        0.80f, 1.00f,
                        1.00f, 0.25f));
        filters.add(new CurveFilter
                (0.65f, 0.00f,
                        0.52f, 1.00f,
                        1.00f, 0.25f));
        filters.add(new CurveFilter
                (0.00f, 0.00f,
                        0.00f, 0.00f,
                        1.00f, 0.40f));
        filters.add(new CurveFilter
                (0.00f, 0.00f,
                        0.00f, 0.00f,
                        0.98f, 1.00f));
        filters.add(new CurveFilter
                (0.00f, 0.00f,
                        0.00f, 1.00f,
                        0.36f, 0.97f));
        filters.add(new CurveFilter
                (0.12f, 1.00f,
                        0.00f, 0.26f,
                        0.01f, 0.57f));
        filters.add(new CurveFilter
                (1.00f, 0.28f,
                        0.00f, 0.26f,
                        0.01f, 0.57f));

        filters.add(new OriginalFilter());
    }

    private void loadImage() {
        // Each call runs a new LoadPreviewTask on AsyncTask's serial executor, after any save
        // queued before it.
        new LoadPreviewTask().execute();
    }

    private void setupTemplateList() {
        // Templates must be populated before the adapter is created from them.
        populateTemplates();
        templateList = findViewById(R.id.templetelist);
        templateAdapter = new TemplateAdapter(this, templates);
        templateList.setAdapter(templateAdapter);
        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the tapped template at full resource size on the UI thread.
                Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), templates.get(position).getResId());

                // The template becomes the new original: it is written to userImage.png and
                // recorded as myImageOriginal, and it is shown at once while the preview is
                // recomposed.
                new SaveOriginalImageTask().execute(bgBitmap);

                touchImageView.reset();
                touchImageView.setImageBitmap(bgBitmap);
                new SaveOriginalImageTask().execute(bgBitmap);

                // The rebuild also applies the saved filter and the mirror flag to the template.
                loadImage();


            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 3 is the camera; the photo is already in tempPhotoFile, so cropping starts
        // directly.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            startCrop();
        }
        // Every branch below needs RESULT_OK, so cancelled picks and crops leave the current
        // picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                /**
                 * Case Gallery
                 * 1. store selected image temporary in a file
                 * 2. start cropping it
                 */
                case 2:
                    try {
                        // data.getData() is the content URI of the picked image; its bytes are
                        // copied into tempPhotoFile so the crop screen can open the image by path.
                        InputStream tempInputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream tempOutputStream = new FileOutputStream(tempPhotoFile);

                        // copy data from tempInputStream to tempOutputStream
                        copyStream(tempInputStream, tempOutputStream);

                        // close stream connections
                        tempOutputStream.close();
                        tempInputStream.close();

                        // Now start cropping
                        startCrop();
                    } catch (FileNotFoundException e) {
                        // On failure the error is only logged and no crop starts, so the current
                        // picture stays.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                /**
                 * Case CropActivity
                 * 1. get cropped bitmap as result
                 * 2. apply it to the touch image view
                 */

                case 9:
                    // The crop screen returns its bitmap through a static field rather than
                    // through the intent.
                    sourceBitmap = GOLD_CropActivity.croppedResult;
                    // The new photo is shown unflipped, so it starts unmirrored.
                    mirrored = false;
                    getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("MIRRORED", false).apply();
                    // Saved as the new original so that later reloads start from the cropped
                    // picture.
                    new SaveOriginalImageTask().execute(sourceBitmap);
                    // reset clears the previous image matrix before the new picture is shown.
                    touchImageView.reset();
                    touchImageView.setImageBitmap(sourceBitmap);

            }
        }
    }

    /**
     * The gallery and camera paths both end here; request code 9 routes the crop result back to
     * onActivityResult.
     */
    private void startCrop() {
        Intent intent = new Intent(this, GOLD_CropActivity.class);

        // send the temp photo file path
        // this path will be used by CropActivity to find the image
        intent.putExtra("image-path", tempPhotoFile.getAbsolutePath());

        startActivityForResult(intent, 9);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes either
     * stream, which stays the caller's job. An empty input writes nothing.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onBackPressed() {
        // The composite is sized to the mask, so maskBitmap must already have been set by
        // LoadPreviewTask.
        saveCompositeImage(maskBitmap.getWidth(), maskBitmap.getHeight());
        SharedPreferences editor = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // The image matrix is stored so that the next LoadPreviewTask restores the picture's
        // position.
        editor.edit()
                .putString("matrix", touchImageView.saveMatrix())
                .apply();
        finish();
        super.onBackPressed();
        startAppAd.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbackground:

                // Background mode hides the filter panel and shows the template list.
                filterHolder.setVisibility(View.GONE);
                templateLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
                onBackPressed();
                break;

            case R.id.imgGallery:
                // Request code 2 marks a gallery pick in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
                break;
            case R.id.imgCamera:
                // The camera writes the photo to tempPhotoFile, handed over through the file provider.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, GOLD_GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", tempPhotoFile))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 3);
                break;
            case R.id.imgFilters:
                // Slides the filter panel back to its resting place; LoadPreviewTask had moved it
                // down by the preview height.
                filterHolder.animate().translationY(0);

                break;
            case R.id.imgMirror:

                // Scaling x by -1 mirrors the picture; createBitmap maps the source through this
                // matrix into a bitmap of the same width and height.
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                final Bitmap flippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                // sourceBitmap itself is replaced, so later filters, saves and mirrors all start
                // from the flipped picture; a second tap flips it back.
                sourceBitmap = flippedBitmap;
                // -1 only holds before the preview has loaded; otherwise the active filter is
                // rerun on the flipped bitmap, on the UI thread.
                if (filterPosition == -1) {
                    touchImageView.setImageBitmap(flippedBitmap);
                } else {
                    FilterRenderer renderer = new FilterRenderer(GOLD_SetPicture.this);
                    renderer.setSource(flippedBitmap);
                    renderer.setFilter(filters.get(filterPosition));
                    Bitmap newBitmap = Bitmap.createBitmap(renderer.render(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), new Matrix(), true);
                    touchImageView.setImageBitmap(newBitmap);

                }
                // The flag is toggled and persisted while the original file stays unflipped, so
                // LoadPreviewTask flips it again on reload whenever the flag is true.
                mirrored = !mirrored;
                getSharedPreferences("MY_PREF", MODE_PRIVATE)
                        .edit().putBoolean("MIRRORED", mirrored).apply();


                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // A dialog still attached when the activity is destroyed leaks its window, so it is
        // dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }



    /**
     * Picks a factor so the picture covers the canvas. When both sides are larger, or both are
     * smaller, the larger ratio wins; when only one side overflows, the factor fits the other
     * side. Example: 1080x1920 on 720x1280 gives 0.667. Example: 500x2000 on 720x1280 overflows
     * only in height and returns 720/500 = 1.44. With a screen size of 0, both ratios are 0 and
     * the result is 0.
     */
    private float computeScale(int picWidth, int picHeight,
                               int canvasWidth, int canvasHeight) {
        float scale;
        if (picWidth >= canvasWidth && picHeight >= canvasHeight) {
            scale = Math.max((float) canvasWidth / picWidth, (float) canvasHeight / picHeight);
        } else if (picWidth <= canvasWidth && picHeight <= canvasHeight) {
            scale = Math.max((float) canvasWidth / picWidth, (float) canvasHeight / picHeight);
        } else if (picWidth > canvasWidth && picHeight <= canvasHeight) {
            scale = (float) canvasHeight / picHeight;
        } else if (picHeight > canvasHeight && picWidth <= canvasWidth) {
            scale = (float) canvasWidth / picWidth;
        } else {
            scale = 1;
        }
        return scale;
    }


    /**
     * Ten templates; their order is the order shown in the list and the index the click handler
     * uses.
     */
    private void populateTemplates() {
        templates = new ArrayList<>();
        templates.add(new Template(R.drawable.gold_sai1));
        templates.add(new Template(R.drawable.gold_sai2));
        templates.add(new Template(R.drawable.gold_sai3));
        templates.add(new Template(R.drawable.gold_sai4));
        templates.add(new Template(R.drawable.gold_sai5));
        templates.add(new Template(R.drawable.gold_sai6));
        templates.add(new Template(R.drawable.gold_sai7));
        templates.add(new Template(R.drawable.gold_sai8));
        templates.add(new Template(R.drawable.gold_sai9));
        templates.add(new Template(R.drawable.gold_sai10));


    }


    @Override
    public void onFilterSelected(View view, int position, int previouslySelectedFilter) {
        // The index is persisted before the task runs, so a later LoadPreviewTask and
        // saveCompositeImage apply the same filter.
        filterPosition = position;
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("filterPosition", filterPosition).apply();
        // ApplyFilterTask reads only args[0].
        new ApplyFilterTask().execute(new Integer[]{filterPosition, null, null});

    }

    /**
     * Saves the given bitmap as userImage.png through ImageStorage and returns the stored path;
     * the task has no onPostExecute.
     */
    public class SaveOriginalImageTask extends AsyncTask<Bitmap, String, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String path = ImageStorage.save(bitmaps[0], GOLD_SetPicture.this, "userImage.png");
            // Recorded here, on the serial executor, so a LoadPreviewTask queued after this one
            // already reads the new picture.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                    .putString("myImageOriginal", path)
                    .apply();
            return path;
        }
    }

    /**
     * Builds the whole preview off the UI thread: the original picture (mirrored when flagged),
     * the mask, the chosen background, and ticks and hands drawn into one overlay. The returned
     * list holds the background at 0, the overlay at 1 and GOLD_CropActivity.croppedResult at 2.
     * onPostExecute then lays out the masked image view, reapplies the saved filter and matrix,
     * and hides the dialog.
     */
    private class LoadPreviewTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        // awal
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it.
            progressDialog.show();
        }


        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            // When no original has ever been saved, the bundled first_image is used.
            String path = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageOriginal", "noImage");
            if (path.equals("noImage")) {
                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {
                sourceBitmap = BitmapFactory.decodeFile(path);
            }
            // An original that is gone or unreadable falls back to first_image too.
            if (sourceBitmap == null) {
                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            }

            if (mirrored) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
            maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            // The background, hands and ticks choices are strings in separate preference files,
            // with defaults of 2, 1 and 1, parsed to ints here.
            final int bgNumber = Integer.parseInt(getSharedPreferences("previewBG", Context.MODE_PRIVATE).getString("BG", "2"));

            final Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("gold_bg" + bgNumber, "drawable", getPackageName()));


            final int handsNumber = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE)
                    .getString("gold_hands", "1"));

            final int ticksNumber = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE)
                    .getString("gold_ticks", "1"));


            Bitmap backgroundBitmap1, handsBitmap, tickBitmap;

            // For a stored value of 3 the lookup decodes backgroundIds[2], watch_bg_3; a value of
            // 0 or below would index outside the array.
            if (bgNumber > 10) {
                backgroundBitmap1 = DefaultImages.customBackground;
            } else {

                // Stored background values 1 to 10 map onto backgroundIds[0] to [9]; values above
                // 10 use DefaultImages.customBackground instead.
                backgroundBitmap1 = BitmapFactory.decodeResource(getResources(), backgroundIds[bgNumber - 1]);
            }
            // Drawable names are built from the numbers: ticks 2 gives ticks_c2, and hands 3 gives
            // hands_3_custom.
            tickBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksNumber, "drawable", getPackageName()));
            handsBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsNumber + "_custom", "drawable", getPackageName()));

            float scale;

            scale = computeScale(backgroundBitmap1.getWidth(), backgroundBitmap1.getHeight(), screenWidth, screenHeight);
            if (scale != 1) {
                int newBgWidth = backgroundBitmap1.getWidth();
                int newBgHeight = backgroundBitmap1.getHeight();
                backgroundBitmap1 = Bitmap.createScaledBitmap(backgroundBitmap1, newBgWidth, newBgHeight, true);

                int newTicksWidth = tickBitmap.getWidth();
                int newTicksHeight = tickBitmap.getHeight();
                tickBitmap = Bitmap.createScaledBitmap(tickBitmap, newTicksWidth, newTicksHeight, true);

                int newHandsWidth = handsBitmap.getWidth();
                int newHandsHeight = handsBitmap.getHeight();
                handsBitmap = Bitmap.createScaledBitmap(handsBitmap, newHandsWidth, newHandsHeight, true);

                int newMaskWidth = maskBitmap.getWidth();
                int newMaskHeight = maskBitmap.getHeight();
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, newMaskWidth, newMaskHeight, true);
            }


            // The overlay takes the size of the ticks bitmap, and the hands are drawn over the
            // ticks at the origin without scaling, so a larger hands bitmap is clipped to it.
            Bitmap roughStartupBitmap = Bitmap.createBitmap(tickBitmap.getWidth(), tickBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roughStartupBitmap);

            canvas.drawBitmap(tickBitmap, new Matrix(), null);

            canvas.drawBitmap(handsBitmap, new Matrix(), null);


            ArrayList<Bitmap> bitmaps = new ArrayList();
            // The blur level chosen in GOLD_ChooseBackground comes from its static field; 0 keeps
            // the background unblurred.
            int progress= GOLD_ChooseBackground.blurProgress;
            if (progress!=0){
                bitmaps.add(blurBitmap(backgroundBitmap1,progress));

            }else
            bitmaps.add(backgroundBitmap1);
            bitmaps.add(roughStartupBitmap);
            bitmaps.add(GOLD_CropActivity.croppedResult);
            return bitmaps;
        }


        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground needs API 16; on older versions the root background is left as it
                // is.
                rootLayout.setBackground(new BitmapDrawable(result.get(0)));
            }
            previewImage.setImageBitmap(result.get(1));
            previewHeight = maskBitmap.getHeight();
            previewWidth = maskBitmap.getWidth();
            // The picture view is sized exactly to the mask and centred, so its drawn area lines
            // up with the mask it receives next.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            touchImageView.setLayoutParams(params);

            touchImageView.setMask(maskBitmap);
            // With no saved filter, the raw picture is shown and filterPosition becomes 0;
            // otherwise the saved filter is rendered here on the UI thread.
            int savedFilter = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
            if (savedFilter == -1) {
                touchImageView.setImageBitmap(sourceBitmap);
                filterPosition = 0;
            } else {
                try {
                    FilterRenderer renderer = new FilterRenderer(GOLD_SetPicture.this);
                    renderer.setSource(sourceBitmap);
                    renderer.setFilter(filters.get(savedFilter));
                    touchImageView.setImageBitmap(renderer.render());
                    filterPosition = savedFilter;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A render failure leaves the screen through onBackPressed, which still tries
                    // to save the composite.
                    onBackPressed();
                }

            }
            // The matrix stored by onBackPressed puts the picture back where the user left it.
            touchImageView.restoreMatrix(getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("matrix", ""));

            previewImage.setVisibility(View.VISIBLE);

            progressDialog.dismiss();

            // The filter panel is moved down by the preview height and made visible once that
            // slide ends; imgFilters later slides it back to 0.
            filterHolder
                    .animate()
                    .translationY(previewHeight)
                    .setListener(new PanelShowListener());
        }

        /**
         * When the panel slide animation ends, show the filter panel
         */
        private class PanelShowListener extends AnimatorListenerAdapter {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders the chosen filter over the current sourceBitmap off the UI thread, so a mirrored
     * picture stays mirrored; the original file is not touched.
     */
    public class ApplyFilterTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The changed message also shows on later uses of the shared dialog, because
            // LoadPreviewTask does not reset it.
            progressDialog.setMessage("Applying filter...");
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            FilterRenderer renderer = new FilterRenderer(GOLD_SetPicture.this);
            renderer.setSource(sourceBitmap);
            renderer.setFilter(filters.get(args[0]));
            return renderer.render();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            touchImageView.setImageBitmap(bitmap);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad helper is told of pause and resume so it follows the activity lifecycle.
        startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }



    /**
     * Flattens the on-screen result. The picture, filtered when a filter index is saved, is drawn
     * through touchImageView's image matrix onto a w by h bitmap. The mask is then drawn with
     * DST_IN, which keeps picture pixels only where the mask is opaque. Unfiltered output goes to
     * test.png under myImage, and filtered output to testFilter.png under myImageFilter. Any
     * exception is logged and the key is left unchanged.
     */
    public void saveCompositeImage(int w, int h) {
        Bitmap flatLayoutBitmap, filteredBitmap;
        Canvas canvas;
        Paint layerPaint;

        String path = "";
        flatLayoutBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(flatLayoutBitmap);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        int savedFilter = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1);
        if (savedFilter == -1) {
            try {
                canvas.drawBitmap(sourceBitmap, touchImageView.getImageMatrix(), null);
                canvas.drawBitmap(touchImageView.getMask(), 0, 0, layerPaint);

                path = ImageStorage.save(flatLayoutBitmap, GOLD_SetPicture.this, "test.png");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                        .putString("myImage", path)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FilterRenderer renderer = new FilterRenderer(GOLD_SetPicture.this);
                renderer.setSource(sourceBitmap);
                renderer.setFilter(filters.get(savedFilter));
                canvas.drawBitmap(renderer.render(), touchImageView.getImageMatrix(), null);
                canvas.drawBitmap(touchImageView.getMask(), 0, 0, layerPaint);
                path = ImageStorage.save(flatLayoutBitmap, GOLD_SetPicture.this, "testFilter.png");
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                        .putString("myImageFilter", path)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to BlurHelper; radius is the blur progress value passed in by LoadPreviewTask.
     */
    public Bitmap blurBitmap(Bitmap bitmap, int radius) {
        return BlurHelper.blur(bitmap, radius);
    }

    /**
     * Checks only the active network and returns false when there is none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
