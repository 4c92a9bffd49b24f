package com.evdevex.rating;

import android.graphics.Color;

/**
 * Colours and stroke widths for rated and unrated stars. Rated fill and rated stroke start with
 * the same colour.
 */
public class SfRatingSettings
{
    private int ratedFill = Color.parseColor("#2095f2");

    private int ratedStroke = Color.parseColor("#2095f2");

    private int ratedStrokeWidth = 2;

    /**
     * Unrated stars are unfilled by default.
     */
    private int unRatedFill = Color.TRANSPARENT;

    private int unRatedStroke = Color.parseColor("#414141");

    private int unRatedStrokeWidth = 2;

    public SfRatingSettings()
    {
        InitialAppSettings();
    }

    private void InitialAppSettings()
    {

        ratedFill = getRatedFill();
        ratedStroke = getRatedStroke();
        ratedStrokeWidth = getRatedStrokeWidth();
        unRatedFill = getUnRatedFill() ;
        unRatedStroke = getUnRatedStroke();
        unRatedStrokeWidth = getUnRatedStrokeWidth();
    }

    /**
     * @param UnRatedFill
     * @hide
     */
    public void setUnRatedFill(int UnRatedFill)
    {
        unRatedFill = UnRatedFill;
        refresh();
    }

    /**
     * @return the Fill Color of UnRatedFill
     */
    public int getUnRatedFill()
    {
        return unRatedFill;
    }


    /**
     * @param UnRatedStroke
     * @hide
     */
    public void setUnRatedStroke(int UnRatedStroke)
    {
        unRatedStroke = UnRatedStroke;
        refresh();
    }

    /**
     *
     * @return the Stroke Color of UnRatedFill.
     */
    public int getUnRatedStroke()
    {
        return unRatedStroke;
    }

    /**
     *
     * @param UnRatedStrokeWidth
     * @hide
     */
    public void setUnRatedStrokeWidth(int UnRatedStrokeWidth)
    {
        unRatedStrokeWidth = UnRatedStrokeWidth;
        refresh();
    }

    /**
     *
     * @return the stroke width of unrated fill
     */
    public int getUnRatedStrokeWidth()
    {
        return unRatedStrokeWidth;
    }

    /**
     * Customize the rated fill Color.
     *
     * @param RatedFill   Sets the Color to rated fill.
     * By default, it's set to #2095f2
     */
    public void setRatedFill(int RatedFill)
    {
        ratedFill = RatedFill;
        // The rated stroke follows the fill. To keep a different outline colour, call
        // setRatedStroke after setRatedFill, since the reverse order overwrites it.
        setRatedStroke(RatedFill);
        refresh();
    }

    /**
     * Gets the rated area fill Color.
     *
     * @return rated fill color.
     */
    public int getRatedFill()
    {
        return ratedFill;
    }

    /**
     * To set rated stroke fill
     *
     * @param RatedStroke
     * @hide
     */
    public void setRatedStroke(int RatedStroke)
    {
        ratedStroke = RatedStroke;
        refresh();
    }

    /**
     *
     * @return rated stroke fill.
     */
    public int getRatedStroke()
    {
        return ratedStroke;
    }

    /**
     *
     * To set rated stroke width
     *
     * @param RatedStrokeWidth
     * @hide
     */
    public void setRatedStrokeWidth(int RatedStrokeWidth)
    {
        ratedStrokeWidth = RatedStrokeWidth;
        refresh();
    }

    public int getRatedStrokeWidth()
    {
        return ratedStrokeWidth;
    }



    /**
     * Reassigns each field from its own getter, so no value changes here.
     */
    private void refresh()
    {
        InitialAppSettings();

    }


}
