/*
 * Draws an analog clock wallpaper. Each engine loads a background, a photo layer, a tick face and
 * three hand bitmaps chosen from shared preferences, scales and positions them, and redraws them
 * once per second. Surface changes and the first few visibility changes rebuild the bitmaps
 * through loadBitmaps, which also sets offsetX, offsetY, centerX and centerY for every later draw.
 * Handler message 0 drives the clock: showing the wallpaper starts it, handleMessage draws and
 * reschedules itself on the next whole second while visible, and hiding, surface loss or
 * destruction removes the pending message. loadBitmaps must run before draw, since draw reads the
 * bitmaps and positions it sets.
 */
package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_MainActivity;
import com.telvotor.GoldClockWallpaper.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.BlurHelper;
import unnamed.DefaultImages;

/**
 * Only supplies ClockEngine instances; all loading, timing and drawing happen inside the engine.
 */
public class GOLD_MyWallpaper extends WallpaperService
{
    /**
     * Bundled backgrounds for a user-configured clock; a stored background number n selects
     * element n - 1, so "1" to "10" map to the ten entries.
     */
    public int[] backgroundIds = {
            R.drawable.watch_bg_1,
            R.drawable.watch_bg_2,
            R.drawable.watch_bg_3,
            R.drawable.watch_bg_4,
            R.drawable.watch_bg_5,
            R.drawable.watch_bg_6,
            R.drawable.watch_bg_7,
            R.drawable.watch_bg_8,
            R.drawable.watch_bg_9,
            R.drawable.watch_bg_10
    };

    /**
     * Each call builds a fresh engine with its own handler, bitmaps and positions; engines share
     * only the preference files they read.
     */
    public WallpaperService.Engine onCreateEngine()
    {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine
    {
        /**
         * Runs the per-second redraw through message code 0; messages are handled on the looper of
         * the thread that constructs the engine.
         */
        public Handler handler;
        /**
         * Owned by this engine: loadBitmaps replaces them and recycleBitmaps releases and clears
         * them.
         */
        public Bitmap ticks, hourHand, minuteHand, secondHand, background, customImage;
        public Paint paint;
        /**
         * offsetX and offsetY are the top-left corner of the clock face, centerX and centerY the
         * point the hands turn around; screenWidth and screenHeight come from preferences, not
         * from the surface.
         */
        public int ticksWidth, screenWidth, screenHeight, defaultSize, size, offsetX, offsetY, centerX, centerY;
        public GestureDetector gestureDetector;

        public ClockEngine()
        {
            // Writing "1" restarts the counter that onVisibilityChanged uses to limit bitmap
            // reloads; the "cc" file is shared by every engine in the process, so a new engine
            // resets it for older ones too.
            SharedPreferences preferences = GOLD_MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE);
            preferences.edit().putString("c", "1").apply();
            gestureDetector = new GestureDetector(GOLD_MyWallpaper.this.getApplicationContext(), new TapListener());
            handler = new Handler()
            {
                public void handleMessage(Message message)
                {
                    if (message.what == 0)
                    {
                        tick(ClockEngine.this);
                        // redraw again at the start of the next second
                        if (isVisible())
                        {
                            long second = TimeUnit.SECONDS.toMillis(1L);
                            // At a time ending in 250 ms the delay is 1000 - 250 = 750 ms; at an
                            // exact whole second it is a full 1000 ms.
                            handler.sendEmptyMessageDelayed(0, second - System.currentTimeMillis() % second);
                        }
                    }
                }
            };
        }



        /**
         * Delegates to BlurHelper; draw uses the result in place of the background for one frame.
         */
        public Bitmap blurBitmap(Bitmap bitmap, int radius)
        {

            return BlurHelper.blur(bitmap, radius);
        }

        /**
         * Returns a factor that makes the background cover the screen: with both sides larger or
         * both smaller it takes the larger ratio, and with only one side larger it fits the other
         * side. A 2160x3840 background on a 1080x1920 screen gives max(0.5, 0.5) = 0.5; a
         * 2000x1000 one takes the third branch and gives 1920 / 1000 = 1.92. loadBitmaps only
         * checks whether the result differs from 1.0f.
         */
        public final float computeScale(int bgWidth, int bgHeight, int screenWidth, int screenHeight)
        {
            if ((bgWidth >= screenWidth) && (bgHeight >= screenHeight))
            {
                return Math.max((float)screenWidth / bgWidth, (float)screenHeight / bgHeight);
            }
            else if ((bgWidth <= screenWidth) && (bgHeight <= screenHeight))
            {
                return Math.max((float)screenWidth / bgWidth, (float)screenHeight / bgHeight);
            }
            else if ((bgWidth > screenWidth) && (bgHeight <= screenHeight))
            {
                return (float)screenHeight / bgHeight;
            }
            else if ((bgHeight > screenHeight) && (bgWidth <= screenWidth))
            {
                return (float)screenWidth / bgWidth;
            }

            return 1.0f;
        }

        /**
         * Each bitmap is recycled and set to null, so a later call skips fields already released
         * or never loaded.
         */
        public final void recycleBitmaps()
        {
            if (ticks != null)
            {
                ticks.recycle();
                ticks = null;
            }
            if (hourHand != null)
            {
                hourHand.recycle();
                hourHand = null;
            }
            if (minuteHand != null)
            {
                minuteHand.recycle();
                minuteHand = null;
            }
            if (secondHand != null)
            {
                secondHand.recycle();
                secondHand = null;
            }
            if (background != null)
            {
                background.recycle();
                background = null;
            }
            if (customImage != null)
            {
                customImage.recycle();
                customImage = null;
            }
        }

        /**
         * Layers are drawn in order, background, photo and ticks, then hands, so later layers
         * cover earlier ones; the canvas is posted only after all of them.
         */
        public final void draw()
        {

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // CLEAR wipes every pixel including alpha, so nothing of the previous frame remains
            // where the background does not reach.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Matrix matrix = new Matrix();
            // A nonzero blurProgress, a static value of GOLD_ChooseBackground, is the blur radius,
            // and the blurred copy is built again on every frame; zero draws the background as
            // loaded.
            if (GOLD_ChooseBackground.blurProgress != 0)
            {
                Bitmap bitmap = blurBitmap(background, GOLD_ChooseBackground.blurProgress);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            else
            {
                canvas.drawBitmap(background, matrix, paint);
            }
            drawTicks(canvas);
            drawHands(canvas);
            holder.unlockCanvasAndPost(canvas);

        }

        /**
         * The photo and the tick face share one matrix, and loadBitmaps gives them the same size,
         * so the photo sits exactly under the ticks.
         */
        public final void drawTicks(Canvas canvas)
        {
            Matrix matrix = new Matrix();
            // Offsets of -1 on both axes pin the face to the bottom-right of the activity's screen
            // size: on 1080x1920 with a 600-pixel face the translation is (480, 1320).
            if (offsetX == -1 && offsetY == -1)
            {
                matrix.setTranslate(GOLD_MainActivity.screenWidth - ticks.getWidth(), GOLD_MainActivity.screenHeight - ticks.getHeight());
            }
            else
            {
                matrix.setTranslate(offsetX, offsetY);
            }
            canvas.drawBitmap(customImage, matrix, paint);
            canvas.drawBitmap(ticks, matrix, paint);

        }

        /**
         * Each hand is rotated about its own centre, then moved so that centre lands on centerX,
         * centerY. Calendar.HOUR runs 0 to 11, so at 3:30:45 the hour hand turns 3 * 30 + 30 * 0.5
         * = 105 degrees, the minute hand 30 * 6 = 180 and the second hand 45 * 6 = 270.
         */
        @SuppressLint("WrongConstant")
        public final void drawHands(Canvas canvas)
        {
            Calendar calendar = Calendar.getInstance();

            Matrix hour = new Matrix();
            // Half a degree per minute moves the hour hand between hour marks; the minute hand
            // only steps once a minute, in 6-degree units.
            hour.postRotate((float)(calendar.get(Calendar.HOUR) * 30 + calendar.get(Calendar.MINUTE) * .5) % 360, hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            hour.postTranslate(centerX - hourHand.getWidth() / 2, centerY - hourHand.getHeight() / 2);
            canvas.drawBitmap(hourHand, hour, paint);

            Matrix minute = new Matrix();
            minute.postRotate(calendar.get(Calendar.MINUTE) * 6 % 360, minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            minute.postTranslate(centerX - minuteHand.getWidth() / 2, centerY - minuteHand.getHeight() / 2);
            canvas.drawBitmap(minuteHand, minute, paint);

            Matrix second = new Matrix();
            second.postRotate(calendar.get(Calendar.SECOND) * 6 % 360, secondHand.getWidth() / 2, secondHand.getHeight() / 2);
            second.postTranslate(centerX - secondHand.getWidth() / 2, centerY - secondHand.getHeight() / 2);
            canvas.drawBitmap(secondHand, second, paint);
        }

        /**
         * Picks one of two clock kinds from the "activity" preference, rescales the layers when
         * needed, then sets the face offsets and centre. A non-numeric stored value makes
         * Integer.parseInt throw; both callers catch exceptions from here.
         */
        public void loadBitmaps()
        {
            Log.e("SET", "BITMAPS");
            int type = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0"));
            // type 1: predefined clock; otherwise the clock is built from the preview settings
            if (type ==1)
            { //predefined clock
                int index = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("predefinedClock", MODE_PRIVATE).getString("pClock", "0"));
                // Resource names come from the stored index: index 3 looks up gold_bg3, ticks_c3,
                // hour_3, min_3 and sec_3 among the app's drawables.
                int backGroundId = GOLD_MyWallpaper.this.getResources().getIdentifier("gold_bg" + index, "drawable", GOLD_MyWallpaper.this.getPackageName());
                background = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), backGroundId);

                int ticksId = GOLD_MyWallpaper.this.getResources().getIdentifier("ticks_c" + index, "drawable", GOLD_MyWallpaper.this.getPackageName());
                ticks = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), ticksId);

                int hourHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("hour_" + index, "drawable", GOLD_MyWallpaper.this.getPackageName());
                hourHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), hourHandId);

                int minHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("min_" + index, "drawable", GOLD_MyWallpaper.this.getPackageName());
                minuteHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), minHandId);

                int secHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("sec_" + index, "drawable", GOLD_MyWallpaper.this.getPackageName());
                secondHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), secHandId);
                // A predefined clock has no photo: a clear layer of the face's size is drawn
                // under the ticks instead.
                customImage = Bitmap.createBitmap(ticks.getWidth(), ticks.getHeight(), Bitmap.Config.ARGB_8888);

                onPresetChanged(index);
            }
            else
            { // user-configured clock
                // Values are stored as strings; missing entries default to background 2, tick face
                // 1, hand set 1 and widget value 1.
                int bgIndex = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
                int ticksIndex = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("previewTicks", MODE_PRIVATE).getString("gold_ticks", "1"));
                int handIndex = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("previewHands", MODE_PRIVATE).getString("gold_hands", "1"));
                int widgets = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("previewWidgets", MODE_PRIVATE).getString("widgets", "1"));

                // Numbers above 10 take DefaultImages.customBackground; "2" decodes
                // backgroundIds[1]. A number below 1 falls outside the array and throws
                // ArrayIndexOutOfBoundsException.
                if (bgIndex > 10)
                {
                    background = DefaultImages.customBackground;
                }
                else
                {
                    background = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), backgroundIds[bgIndex - 1]);
                }
                int ticksId = GOLD_MyWallpaper.this.getResources().getIdentifier("ticks_c" + ticksIndex, "drawable", GOLD_MyWallpaper.this.getPackageName());
                ticks = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), ticksId);

                int hourHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("hour_" + handIndex, "drawable", GOLD_MyWallpaper.this.getPackageName());
                hourHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), hourHandId);

                int minHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("min_" + handIndex, "drawable", GOLD_MyWallpaper.this.getPackageName());
                minuteHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), minHandId);

                int secHandId = GOLD_MyWallpaper.this.getResources().getIdentifier("sec_" + handIndex, "drawable", GOLD_MyWallpaper.this.getPackageName());
                secondHand = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), secHandId);

                // A filterPosition other than -1 selects the filtered photo's path; decodeFile
                // returns null for a path it cannot decode, which leads to the fallback below.
                if (GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1)!=-1)
                {
                    customImage = BitmapFactory.decodeFile(GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage"));
                }
                else
                {
                    customImage = BitmapFactory.decodeFile(GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage"));
                }
                // Without a readable saved photo the bundled first_image is drawn, as on the other
                // screens.
                if (customImage == null)
                {
                    customImage = BitmapFactory.decodeResource(GOLD_MyWallpaper.this.getResources(), R.drawable.first_image);
                }
                // The photo is stretched to the tick face's size so it fills the square that
                // drawTicks draws it into.
                customImage = Bitmap.createScaledBitmap(customImage, ticks.getWidth(), ticks.getHeight(), true);


                onPresetChanged(widgets);
            }

            // Uses the screen size read in onSurfaceChanged, while the rescaling below sizes the
            // background to GOLD_MainActivity's static screen size.
            float bgScale = computeScale(background.getWidth(), background.getHeight(), screenWidth, screenHeight);

            // Only a factor of exactly 1.0f, as for a background already the screen's size, skips
            // this block; otherwise the background is stretched to the screen, possibly changing
            // its aspect ratio.
            if (bgScale != 1.0f)
            {
                // A stored size of 0 keeps the clock bitmaps at their decoded size; any other
                // value is used as a square side in pixels.
                size = GOLD_MyWallpaper.this.getSharedPreferences("mypref", MODE_PRIVATE).getInt("speed", defaultSize);
                // Within this class defaultSize is never assigned, so a missing "speed" entry
                // yields its default 0 and this branch runs.
                if (size == 0)
                {
                    int bgWidth = GOLD_MainActivity.screenWidth;
                    int bgHeight = GOLD_MainActivity.screenHeight;
                    background = Bitmap.createScaledBitmap(background, bgWidth, bgHeight, true);

                    int ticksWidth = ticks.getWidth();
                    int ticksHeight = ticks.getHeight();
                    ticks = Bitmap.createScaledBitmap(ticks, ticksWidth, ticksHeight, true);

                    int hourHandWidth = hourHand.getWidth();
                    int hourHandHeight = hourHand.getHeight();
                    hourHand = Bitmap.createScaledBitmap(hourHand, hourHandWidth, hourHandHeight, true);

                    int minuteHandWidth = minuteHand.getWidth();
                    int minuteHandHeight = minuteHand.getHeight();
                    minuteHand = Bitmap.createScaledBitmap(minuteHand, minuteHandWidth, minuteHandHeight, true);

                    int secondHandWidth = secondHand.getWidth();
                    int secondHandHeight = secondHand.getHeight();
                    secondHand = Bitmap.createScaledBitmap(secondHand, secondHandWidth, secondHandHeight, true);

                    int cImgWidth = customImage.getWidth();
                    int cImgHeight = customImage.getHeight();
                    customImage = Bitmap.createScaledBitmap(customImage, cImgWidth, cImgHeight, true);
                }
                else
                {
                    int bgWidth = GOLD_MainActivity.screenWidth;
                    int bgHeight = GOLD_MainActivity.screenHeight;
                    background = Bitmap.createScaledBitmap(background, bgWidth, bgHeight, true);

                    // Each clock layer becomes a size x size square, so non-square faces and hands
                    // are stretched; size 500 makes every layer 500x500.
                    ticks = Bitmap.createScaledBitmap(ticks, size, size, true);
                    hourHand = Bitmap.createScaledBitmap(hourHand, size, size, true);
                    minuteHand = Bitmap.createScaledBitmap(minuteHand, size, size, true);
                    secondHand = Bitmap.createScaledBitmap(secondHand, size, size, true);
                    customImage = Bitmap.createScaledBitmap(customImage, size, size, true);
                }
            }
            // Only the width is kept and used for both axes: on a 1080x1920 screen a centred
            // 600-pixel face gets offset (240, 660) and centre (540, 960).
            ticksWidth = ticks.getWidth();
            if (Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0")) == 1)
            {
                //predefined clock is centered on the screen
                Log.e("hello", "activity");
                offsetX = screenWidth / 2 - ticksWidth / 2;
                offsetY = screenHeight / 2 - ticksWidth / 2;
                centerX = offsetX + (ticksWidth / 2);
                centerY = offsetY + (ticksWidth / 2);

            }
            else
            {
                //user-configured clock uses the saved position, centered by default
                offsetX = GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", screenWidth / 2 - ticksWidth / 2);
                // Saved X and Y are the face's top-left corner, and the centre is derived from
                // them as above, so the hands move with the face.
                offsetY = GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", screenHeight / 2 - ticksWidth / 2);
                centerX = offsetX + (ticksWidth / 2);
                centerY = offsetY + (ticksWidth / 2);
            }
        }

        public final void onPresetChanged(int preset)
        {
        }

        /**
         * Called from handleMessage with the engine itself; it draws one full frame.
         */
        public void tick(ClockEngine clockEngine)
        {
            clockEngine.draw();
        }

        /**
         * Pending tick messages are removed before recycling, so no queued redraw reaches the
         * released bitmaps.
         */
        public void onDestroy()
        {
            super.onDestroy();
            handler.removeMessages(0);
            recycleBitmaps();
            Log.e("TAG", "DESTROY");
        }

        /**
         * Screen size comes from the SCREEN_WIDTH and SCREEN_HEIGHT values of "MY_PREF",
         * defaulting to 1, rather than from the width and height arguments.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Log.e("TAG", "SURFACE CHANGE");
            screenWidth = GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_WIDTH", 1);
            screenHeight = GOLD_MyWallpaper.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", 1);
            // Filtering and anti-aliasing smooth the rotated hands and scaled layers; every draw
            // call uses this paint.
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // draw runs only if loading succeeded; an exception or out-of-memory error is printed
            // and the method returns normally.
            try
            {
                loadBitmaps();
                draw();
            }
            catch (Exception | OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }

        public void onSurfaceCreated(SurfaceHolder holder)
        {
            Log.e("TAG", "SURFACE CREATE");
            super.onSurfaceCreated(holder);
        }

        /**
         * With the surface gone there is nothing to draw into; onVisibilityChanged starts the
         * ticking again.
         */
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            handler.removeMessages(0);
            Log.e("TAG", "SURFACE DESTROY");
        }

        /**
         * Events reach the engine first, then the gesture detector.
         */
        public void onTouchEvent(MotionEvent motionEvent)
        {
            super.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
        }

        /**
         * Showing the wallpaper starts the redraw chain, reloading bitmaps first while the shared
         * counter is below 4; hiding it cancels the pending redraw.
         */
        public void onVisibilityChanged(boolean visible)
        {
            // The constructor sets the counter to 1 and each successful reload adds one, so values
            // 1, 2 and 3 reload and from 4 on the loaded bitmaps are reused.
            int count = Integer.parseInt(GOLD_MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE).getString("c", "1"));
            Log.e("COUNT", String.valueOf(count));
            if (visible)
            {
                if (count < 4)
                {
                    try
                    {
                        loadBitmaps();
                        // Bumped only after loadBitmaps returns, so a failed load does not use up
                        // one of the three reloads.
                        GOLD_MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", String.valueOf(count + 1)).apply();
                    }
                    catch (Exception e)
                    {
                        // Returning before message 0 is sent leaves the clock stopped until the
                        // wallpaper becomes visible again.
                        e.printStackTrace();
                        handler.removeMessages(0);
                        return;
                    }
                    catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                        handler.removeMessages(0);
                        return;
                    }

                }
                // Sent without delay so a frame appears at once; handleMessage aligns later frames
                // to whole seconds.
                handler.sendEmptyMessage(0);
            }
            else
            {
                // This ends the chain, since handleMessage reschedules only while isVisible
                // returns true.
                handler.removeMessages(0);
            }
        }

        /**
         * Handles gestures on the wallpaper; a double tap is only logged with its coordinates.
         */
        public class TapListener extends GestureDetector.SimpleOnGestureListener
        {
            // returning true from onDown lets the detector receive the rest of the gesture
            public boolean onDown(MotionEvent event)
            {
                return true;
            }

            public boolean onDoubleTap(MotionEvent event)
            {
                Log.d("Double Tap", "Tapped at: (" + event.getX() + "," + event.getY() + ")");
                return true;
            }
        }
    }

}
