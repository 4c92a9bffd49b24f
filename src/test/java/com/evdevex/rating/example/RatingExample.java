package com.evdevex.rating.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.rating.Precision;
import com.evdevex.rating.SfRating;
import com.evdevex.rating.TooltipPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shows SfRating in use: an app's Activity builds a Half-precision bar with a tooltip, and
 * Robolectric, the Android host here, taps the left half of the second star.
 * Run it with: mvn -q test -Dtest=RatingExample
 */
@RunWith(RobolectricTestRunner.class)
public class RatingExample {

    /** The app's part: a screen holding one rating bar. */
    public static class RatingActivity extends Activity {
        SfRating rating;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            rating = new SfRating(this);
            rating.setPrecision(Precision.Half);
            rating.setTooltipPlacement(TooltipPlacement.TopLeft);
            rating.setValue(3);
            rating.setValueChangedListener(
                    (sender, value) -> System.out.println("The listener got the value " + value));
            setContentView(rating, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The host's part: start the screen, lay it out, tap a star. */
    @Test
    public void tapTheSecondStar() {
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Starting value: " + activity.rating.getValue());

        View secondStar = ((ViewGroup) activity.rating.getChildAt(0)).getChildAt(2);
        float x = secondStar.getLeft() + secondStar.getWidth() / 4f;
        float y = secondStar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("After the tap: " + activity.rating.getValue());
    }
}
