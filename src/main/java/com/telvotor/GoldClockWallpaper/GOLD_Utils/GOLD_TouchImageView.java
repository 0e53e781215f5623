package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture one finger drags and two fingers zoom, through its image matrix, and
 * which shows the picture cut to its mask.
 */
public class GOLD_TouchImageView extends ImageView
{
    /**
     * The one matrix every gesture edits; it is handed to setImageMatrix after each change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Where the dragging finger was at the last event; each move translates by the difference.
     */
    private final PointF last = new PointF();
    /**
     * Finger distance at the last two-finger event; each move scales by the new span over this.
     */
    private float lastSpan;
    private Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GOLD_TouchImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // The image matrix is only used under ScaleType.MATRIX, so the matrix alone places the
        // picture.
        setScaleType(ScaleType.MATRIX);
        // DST_IN keeps the picture only where the mask is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Bitmap mask)
    {
        this.mask = mask;
        invalidate();
    }

    public Bitmap getMask()
    {
        return mask;
    }

    public void reset()
    {
        // Identity: the picture drawn unscaled at the view's top-left corner.
        matrix.reset();
        setImageMatrix(matrix);
    }

    /**
     * The matrix's nine values, comma separated, as restoreMatrix reads them.
     */
    public String saveMatrix()
    {
        float[] values = new float[9];
        matrix.getValues(values);
        StringBuilder saved = new StringBuilder();
        for (float value : values)
        {
            // The identity matrix saves as "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
            saved.append(saved.length() == 0 ? "" : ",").append(value);
        }
        return saved.toString();
    }

    /**
     * Restores a matrix given by saveMatrix; "" leaves the matrix as it is.
     */
    public void restoreMatrix(String saved)
    {
        if (saved.isEmpty())
        {
            return;
        }
        String[] parts = saved.split(",");
        float[] values = new float[9];
        for (int i = 0; i < 9; i++)
        {
            // Only the first nine parts are read.
            values[i] = Float.parseFloat(parts[i]);
        }
        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the starting span, so the first zoom step compares
                // against it.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1)
                {
                    // Zoom by how far the fingers moved apart, about the point between them.
                    float span = span(event);
                    // Fingers moving from 100 px apart to 150 px apart scale the picture by 1.5.
                    matrix.postScale(span / lastSpan, span / lastSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                }
                else
                {
                    // One finger moves the picture by however far it went since the last event.
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // last is not updated during two-finger moves, so without this the next drag would
                // jump.
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Every event is claimed, because returning false on the down would stop the moves and
        // pointer events that follow.
        return true;
    }

    private static float span(MotionEvent event)
    {
        // The distance between the first two pointers; 30 px across and 40 px down give 50.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mask == null)
        {
            super.onDraw(canvas);
            return;
        }
        // An offscreen layer makes DST_IN cut the picture against the mask only, not against what
        // lies under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The mask is drawn at its own size from the top-left, and only its area is cut.
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        // Restoring the layer puts the masked picture onto the canvas.
        canvas.restoreToCount(layer);
    }
}
