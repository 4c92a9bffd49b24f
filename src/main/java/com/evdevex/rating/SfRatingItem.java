/*
 * Draws one rating star as an Android view whose rated part is a rectangle masked to the star
 * shape. InitialAppSettings builds a star Path from starWidth and starHeight, plus a bitmap sized
 * to the path bounds. The size and fill setters rebuild both through refresh. Each onDraw runs
 * initialDraw, which paints the star into starBitmap and a rectangle of rightRect by bottomRect
 * into a fresh backBitmap. It then draws the unrated fill, masks the rectangle to the star in an
 * offscreen layer, and adds an outline when the stroke width is positive.
 */
package com.evdevex.rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One star drawn from a path sized by starWidth and starHeight. The rated part is a rectangle cut
 * to the star shape and drawn over the unrated fill.
 */
class SfRatingItem extends View
{

    /**
     * Paints both the star mask in starBitmap and the rated rectangle in backBitmap, so this is
     * the color seen in the rated part.
     */
    private int fillColor = Color.WHITE;

    private int topXPoint;

    private int topYpoint;


    private int  height;

    private int width;

    /**
     * With the default 30 by 30 size the path spans x 0 to 30 and y 0 to 30, so both bitmaps come
     * out 30 by 30.
     */
    private int starHeight = 30;

    private int starWidth = 30;

    private int strokeColor;

    private int unRatedFillColor = Color.WHITE;


    private int strokeWidth;


    /**
     * Fixed sine and cosine factors; each vertex coordinate is topXPoint or height times one of
     * them, truncated to int.
     */
    private double x1;

    private double x2;

    private double x3;

    private double y1;

    private double y2;

    private double y3;

    private Canvas starCanvas;

    private RectF bounds;

    private Paint starPaint;

    private Path path;

    /**
     * Right and bottom edges of the rated rectangle, measured from the star's top-left corner;
     * with a 30 by 30 star, rightRect 15 and bottomRect 30 rate the left half, and 0 rates
     * nothing.
     */
    private int rightRect = 0 ;

    private int bottomRect= 0 ;

    /**
     * Its alpha decides which pixels of the rated rectangle survive the DST_IN step in onDraw.
     */
    private Bitmap starBitmap ;

    private Bitmap backBitmap ;

    SfRating sfRating;


    public SfRatingItem(Context context,SfRating sfrating)
    {
        super(context);
        sfRating = sfrating;
        setPadding(0,0,0,0);
        // These read back the field defaults of 0, so a new star starts fully unrated until
        // setRightRect and setBottomRect are called.
        rightRect = getRightRect();
        bottomRect = getBottomRect();
        InitialAppSettings();
    }

    public SfRatingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitialAppSettings();
    }

    public SfRatingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitialAppSettings();
    }

    private void InitialAppSettings(){
        fillColor = getFillColor();
        starPaint = new Paint();
        path = new Path();
        starPaint.setStyle(Paint.Style.STROKE);
        //Star vertex points
        x1 = Math.sin(Math.toRadians(49));
        x2 = Math.sin(Math.toRadians(22));
        x3= Math.sin(Math.toRadians(41));
        y1 = Math.cos(Math.toRadians(68.5));
        y2= Math.sin(Math.toRadians(37.6));
        y3= Math.cos(Math.toRadians(75.5));
        height = getStarHeight();
        width = getStarWidth();
        // With width 30 the top vertex is (15, 0), and the next is (11, 10): 15 times sin 49
        // degrees and 30 times cos 68.5 degrees, both truncated.
        topXPoint = width/2;
        topYpoint = 0;

        //Star drawing Code
        path.moveTo(topXPoint , topYpoint);
        path.lineTo((int) (topXPoint * x1), (int) (height *y1));
        path.lineTo(0, (int) (height * y1));
        path.lineTo((int) (topXPoint - (topXPoint * x2)), (int) (height * y2));
        path.lineTo((int) (topXPoint - (topXPoint * x3)), height);
        path.lineTo(topXPoint, (int) (height * x1));
        path.lineTo((int) (topXPoint + (topXPoint * x3)), height);
        path.lineTo((int) ((topXPoint * x2) + (topXPoint)), (int) (height * y2));
        path.lineTo(width, (int) (height * y1));
        path.lineTo((int) (topXPoint + (topXPoint * y3)), (int) (height * y1));
        path.lineTo(topXPoint , topYpoint);
        path.close();
        bounds = new RectF();
        path.computeBounds(bounds, true);
        // Sized from the path bounds. A starWidth or starHeight of 0 gives a zero-size bitmap,
        // which Bitmap.createBitmap rejects with an exception.
        starBitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
        starCanvas = new Canvas(starBitmap);
    }


    public void setStarHeight(int Height)
    {
        // Rebuilds the path and starBitmap at the new size; the new shape is used from the next
        // onDraw.
        starHeight = Height;
        refresh();
    }

    public int getStarHeight()
    {
        return starHeight ;
    }


    public void setStarWidth(int Width) {
        starWidth = Width;
        refresh();
    }

    public int getStarWidth()
    {
        return starWidth;
    }

    public void setFillColor(int color)
    {
        fillColor = color;
        refresh();
    }


    public int getFillColor()
    {
        return fillColor;
    }

    /**
     * Read by initialDraw on every draw, so unlike the size and color setters this needs no
     * rebuild.
     */
    public void setRightRect(int value)
    {
        rightRect = value;
    }

    public int getRightRect()
    {
        return rightRect;
    }

    public void setBottomRect(int value)
    {
        bottomRect = value;
    }

    public int getBottomRect()
    {
        return bottomRect;
    }

    /**
     * Stroke color and width are read only in onDraw, so no rebuild is needed.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
    }


    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(int Value) {
        strokeWidth = Value;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setUnRatedFillColor(int color) {
        unRatedFillColor = color;
        refresh();
    }

    public int getUnratedFillColor() {
        return unRatedFillColor;
    }

    private void refresh() {
        InitialAppSettings();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        initialDraw();

        Paint unRatedPaint = new Paint();
        unRatedPaint.setColor(getUnratedFillColor());
        unRatedPaint.setStyle(Paint.Style.FILL);
        unRatedPaint.setAntiAlias(true);
        canvas.drawPath(path,unRatedPaint);

        Paint ratedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offscreen layer confines the DST_IN mask to the rated rectangle, leaving the unrated
        // fill already on the canvas untouched.
        canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), ratedPaint, 0);
        ratedPaint.setStyle(Paint.Style.STROKE);
        setLayerType(View.LAYER_TYPE_HARDWARE, ratedPaint);
        canvas.drawBitmap(backBitmap, 0 , 0, ratedPaint);
        // DST_IN keeps the rectangle's pixels only where starBitmap is opaque, cutting it to the
        // star shape.
        ratedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(starBitmap,0,0,ratedPaint);
        ratedPaint.setXfermode(null);
        // Restoring composites the masked rectangle over the unrated fill.
        canvas.restore();

        Paint strokePaint = new Paint();
        strokePaint.setColor(getStrokeColor());
        strokePaint.setStrokeWidth(getStrokeWidth());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // A width of 0 skips the outline entirely.
        if(getStrokeWidth()>0){
            canvas.drawPath(path,strokePaint);
        }

    }

    private void initialDraw(){
        //Star painting code
        starPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        starPaint.setAntiAlias(true);
        starPaint.setColor(getFillColor());
         // A new bitmap each draw starts transparent, so a rectangle that shrank since the last
         // draw leaves no stale rated pixels.
         backBitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(backBitmap);
        Rect backRect = new Rect(0,0,getRightRect(),getBottomRect());
        starCanvas.drawPath(path, starPaint);
        backCanvas.drawRect(backRect, starPaint);
    }

}
