/*
 * Robolectric tests that host SfRating in a real Activity, let the main looper lay it out, then
 * check the row's children, each star's fill and the values the listener reports. Each test gets a
 * fresh activity, bar and report list, since JUnit builds a new instance per test and showBar runs
 * first. The helpers read the bar as a row of stars at even child indices with spacers between
 * them. They send touches at y 25, and settings that change sizes are followed by layOut before
 * widths or touch positions are relied on.
 */
package com.evdevex.rating;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives SfRating as an app does: in an Activity, laid out, set in code and touched. */
@RunWith(RobolectricTestRunner.class)
public class SfRatingTest {
    private Activity activity;
    private SfRating rating;
    /**
     * Collects every value passed to the listener, in order, so tests can check both how many
     * reports there were and their order.
     */
    private final List<Double> reported = new ArrayList<>();

    @Before
    public void showBar() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rating = new SfRating(activity);
        // Registered before the bar is shown, so any value set later by code or touch lands in
        // reported; readOnlyIgnoresTouches expects it to stay empty.
        rating.setValueChangedListener((sender, value) -> reported.add(value));
        activity.setContentView(rating, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layOut();
    }

    private void layOut() {
        // Running the queued main-looper work carries out the pending layout pass; without it
        // getWidth and getLeft would still read 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup row(SfRating bar) {
        return (ViewGroup) bar.getChildAt(0);
    }

    private SfRatingItem star(int index) {
        // Each star is followed by a spacer, so star i is child 2i of the row; star 2 is child 4.
        return (SfRatingItem) row(rating).getChildAt(2 * index);
    }

    private int[] ratedWidths() {
        int[] widths = new int[rating.getItemCount()];
        for (int i = 0; i < widths.length; i++)
            widths[i] = star(i).getRightRect();
        return widths;
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; y 25 is
        // mid-height of a default 50 px star.
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 25, 0));
    }

    private void tap(float x) {
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rowHoldsStarsAndSpacersSizedInDp() {
        ViewGroup row = row(rating);
        // Five stars each followed by a spacer give 10 children, alternating star and spacer.
        assertEquals(10, row.getChildCount());
        for (int i = 0; i < 10; i++)
            assertEquals(i % 2 == 0, row.getChildAt(i) instanceof SfRatingItem);
        // Under xhdpi, density 2 turns the default 50 star size into 100 px and the 20 spacing
        // into 40 px.
        assertEquals(100, row.getChildAt(0).getWidth());
        assertEquals(40, row.getChildAt(1).getWidth());

        rating.setItemCount(3);
        rating.setItemSize(30);
        rating.setItemSpacing(10);
        layOut();
        row = row(rating);
        assertEquals(6, row.getChildCount());
        assertEquals(60, row.getChildAt(2).getWidth());
        assertEquals(60, row.getChildAt(2).getHeight());
        assertEquals(20, row.getChildAt(3).getWidth());
        // The spacer after the last star is 2 px rather than the 20 px gap used between stars.
        assertEquals(2, row.getChildAt(5).getWidth());

        // A bar built from an empty attribute set gets the same defaults as the code-built one.
        SfRating fromXml = new SfRating(activity, Robolectric.buildAttributeSet().build());
        assertEquals(10, row(fromXml).getChildCount());
        assertEquals(100, ((SfRatingItem) row(fromXml).getChildAt(0)).getStarWidth());
    }

    @Test
    public void valueSetInCodeFillsStarsByPrecision() {
        rating.setValue(2.5);
        assertEquals(2.5, rating.getValue(), 0);
        // Default precision shows 2.5 as three full stars.
        assertArrayEquals(new int[] {50, 50, 50, 0, 0}, ratedWidths());
        rating.setPrecision(Precision.Half);
        // setPrecision redraws the current 2.5 at once, without a layout pass: the third star
        // drops to 25, half of its 50 px.
        assertArrayEquals(new int[] {50, 50, 25, 0, 0}, ratedWidths());
        layOut();
        rating.setValue(3);
        assertArrayEquals(new int[] {50, 50, 50, 0, 0}, ratedWidths());
        rating.setPrecision(Precision.Exact);
        layOut();
        rating.setValue(2.4);
        // Exact fills by the fraction: 0.4 of 50 gives 20 px in the third star.
        assertArrayEquals(new int[] {50, 50, 20, 0, 0}, ratedWidths());
    }

    @Test
    public void fractionKeepsItsFillAfterATouchAndARebuild() {
        rating.setPrecision(Precision.Half);
        layOut();
        tap(10);
        rating.setValue(2.5);
        assertEquals(25, star(2).getRightRect());
        rating.setItemSpacing(20);
        // Changing the spacing rebuilds the row, yet the third star keeps its 25 px half fill.
        assertArrayEquals(new int[] {50, 50, 25, 0, 0}, ratedWidths());
        rating.setPrecision(Precision.Exact);
        rating.setValue(3.7);
        rating.setRatingSettings(new SfRatingSettings());
        // Fresh settings also rebuild the stars; 3.7 still fills 0.7 of 50, 35 px, in the fourth.
        assertArrayEquals(new int[] {50, 50, 50, 35, 0}, ratedWidths());
    }

    @Test
    public void valueOutOfRangeDrawsNoStar() {
        rating.setValue(0);
        rating.setValue(6);
        // Both 0 and 6 leave every star empty.
        assertArrayEquals(new int[5], ratedWidths());
        rating.setValue(4);
        rating.setItemCount(3);
        // Cutting the count to 3 while the value is 4 leaves all three stars empty.
        assertArrayEquals(new int[3], ratedWidths());
    }

    @Test
    public void tapRatesByPrecisionAndNotifiesTheListener() {
        // Stars are 50 px with 20 px gaps: the second star spans 70 to 120.
        tap(80);
        assertEquals(2, rating.getValue(), 0);
        assertArrayEquals(new int[] {50, 50, 0, 0, 0}, ratedWidths());
        rating.setPrecision(Precision.Half);
        layOut();
        tap(80);
        // Half: x 80 lies in the left half of the second star, 70 to 95, so the value is 1.5; x
        // 100 lies in the right half and gives 2.
        assertArrayEquals(new int[] {50, 25, 0, 0, 0}, ratedWidths());
        tap(100);
        assertArrayEquals(new int[] {50, 50, 0, 0, 0}, ratedWidths());
        rating.setPrecision(Precision.Exact);
        layOut();
        tap(92);
        // Exact: x 92 is 22 px into the second star, 0.44 of it, kept as 1.4 with a 20 px fill.
        assertArrayEquals(new int[] {50, 20, 0, 0, 0}, ratedWidths());
        tap(130);
        // x 130 falls in the gap after the second star and gives 2.0; the list holds one entry per
        // tap, each differing from the value before.
        assertEquals(Arrays.asList(2.0, 1.5, 2.0, 1.4, 2.0), reported);

        // Padding moves the row right of the bar's left edge, and touches are taken from the row.
        rating.setItemCount(3);
        rating.setPadding(40, 0, 0, 0);
        layOut();
        int rowLeft = row(rating).getLeft();
        assertEquals(40, rowLeft);
        // x 132 is 92 px into the row, so the value is 1.4 again, as with no padding.
        tap(rowLeft + 92);
        assertEquals(1.4, rating.getValue(), 0);
        assertArrayEquals(new int[] {50, 20, 0}, ratedWidths());
    }

    @Test
    public void dragLeftOfTheFirstStarClearsEveryStar() {
        touch(MotionEvent.ACTION_DOWN, 200);
        // x 200 falls in the gap between the third star, 140 to 190, and the fourth, from 210, so
        // the value is 3.
        assertEquals(3, rating.getValue(), 0);
        touch(MotionEvent.ACTION_MOVE, -5);
        assertEquals(0, rating.getValue(), 0);
        assertArrayEquals(new int[5], ratedWidths());
        // Two reports: the touch down and the move.
        assertEquals(Arrays.asList(3.0, 0.0), reported);
    }

    @Test
    public void tooltipShowsTheValueWhileTheFingerIsDown() {
        rating.setTooltipPlacement(TooltipPlacement.TopLeft);
        layOut();
        touch(MotionEvent.ACTION_DOWN, 80);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // The tooltip text is the value with one decimal by default.
        assertEquals("2.0", ((TextView) popup.getContentView()).getText().toString());
        touch(MotionEvent.ACTION_UP, 80);
        // Lifting the finger hides the same popup.
        assertFalse(popup.isShowing());

        rating.setTooltipPlacement(TooltipPlacement.BottomRight);
        rating.setPrecision(Precision.Exact);
        rating.setTooltipPrecision(2);
        layOut();
        touch(MotionEvent.ACTION_DOWN, 90);
        popup = latestPopup();
        assertTrue(popup.isShowing());
        // x 90 is 20 px into the second star, giving 1.4, printed with the two decimals set.
        assertEquals("1.40", ((TextView) popup.getContentView()).getText().toString());
    }

    @Test
    public void tooltipNoneNeverShows() {
        touch(MotionEvent.ACTION_DOWN, 80);
        // With no placement set, a touch down opens no popup, so none is recorded.
        assertNull(latestPopup());
    }

    @Test
    public void readOnlyIgnoresTouches() {
        rating.setValue(1);
        rating.setReadOnly(true);
        layOut();
        tap(200);
        assertEquals(1, rating.getValue(), 0);
        // Without read-only, the tap at 200 would have set 3.
        assertArrayEquals(new int[] {50, 0, 0, 0, 0}, ratedWidths());
        assertTrue(reported.isEmpty());
    }

    @Test
    public void settingsColourRatedAndUnratedStrokes() {
        SfRatingSettings settings = new SfRatingSettings();
        settings.setRatedStrokeWidth(4);
        settings.setUnRatedStrokeWidth(1);
        settings.setUnRatedStroke(Color.GRAY);
        settings.setRatedFill(Color.RED);
        rating.setRatingSettings(settings);
        rating.setValue(2);
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 2 ? 4 : 1, star(i).getStrokeWidth());
            // Rated stars report the rated fill as their stroke colour here, with no rated stroke
            // colour set.
            assertEquals(i < 2 ? Color.RED : Color.GRAY, star(i).getStrokeColor());
        }
    }

    @Test
    public void outlineIsDrawnOnlyWithAStroke() {
        SfRatingItem item = star(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        item.draw(canvas);
        // A star with its default stroke paints two paths: the fill and the outline.
        assertEquals(2, shadowOf(canvas).getPathPaintHistoryCount());
        item.setStrokeWidth(0);
        // History is cleared so the second count covers only the second draw.
        shadowOf(canvas).resetCanvasHistory();
        item.draw(canvas);
        // Stroke width 0 drops the outline, leaving only the fill path.
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
    }
}
