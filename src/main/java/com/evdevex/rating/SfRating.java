/*
 * Draws a row or column of star items as a rating bar and turns touches into a rating value.
 * onTouchEvent finds the star or gap under the finger, valueProperty turns a touch on a star into
 * a value for the chosen precision, and setValue with fillStar stores the value and draws it
 * through ChangeColor. ShowPopUpValue then shows the value in a popup tooltip. The setters for
 * layout and style settings call refresh, which rebuilds every star view and redraws the stored
 * value. Many fields are scratch state shared between these methods, so they hold whatever the
 * last touch or fill left in them.
 */
package com.evdevex.rating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * The outer layout is vertical and holds one child, starLayout. The children of starLayout
 * alternate star item, spacer: stars sit at even indexes and spacers at odd ones, so childCount is
 * twice the item count. All index arithmetic below relies on that pattern.
 */
public class SfRating extends LinearLayout {
	/**
	 * Each constructor keeps the context and runs controlSettings, which builds the stars before
	 * anything is laid out.
	 */
	public SfRating(Context context) {
		super(context);
		this.context = context;
		controlSettings();
	}

	public SfRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		controlSettings();
	}

	public SfRating(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		controlSettings();
	}

	/**
	 * Reads the system-wide display metrics, so this is the full screen width in pixels, not the
	 * width of this view or its window.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Scratch views reused by touch handling and ChangeColor; firstStar is set on each handled
	 * touch and read by valueProperty.
	 */
	private View childView, firstStar;
	Context context;
	/**
	 * tooltipColorsApplied is a 0/1 flag that onTouchEvent sets after applying the tooltip colours
	 * and InitializeAppSettings clears. popUpX is the tooltip's x offset from the star row.
	 */
	private int tooltipColorsApplied = 0, popUpX;
	DisplayMetrics metrics;
	private SfRatingItem sfRatingItem;
	private SfRatingSettings RatingSettings;
	private int itemCount = 5, popUpTextSize = 13;
	/**
	 * popUpCharWidth is the tooltip width per text character, and popUpEndPixel is the screen
	 * width used to clamp the tooltip's x; controlSettings sets both.
	 */
	private int popUpDefaultHeight, popUpDefaultWidth, popUpCharWidth = 1, popUpEndPixel;
	private double stdValue;
	private Orientation orientation = Orientation.Horizontal;
	private Precision precision = Precision.Standard;
	private TooltipPlacement toolTipPlacement = TooltipPlacement.None;
	private int TooltipBackgroundColor = Color.WHITE;
	private int TooltipTextColor = Color.parseColor("#545454");
	/**
	 * Item size and spacing start as unscaled defaults. controlSettings multiplies them by the
	 * density and the setters convert dp, so after construction they hold pixels.
	 */
	private int layoutSize = 50;
	private int TooltipPrecision = 1;
	/**
	 * starFillValue encodes the value as a child index plus a fraction and is set by fillStar.
	 * rateValue is the whole rating that a touch on a spacer produces.
	 */
	private double starFillValue = -1, rateValue = 0;
	private int layoutSpace = 20, childCount, starIndex = 0;
	private float initialY, initialX;
	private int touchValue;
	private TextView starLayoutSpace;
	private double halfValue, exactValue;
	private LinearLayout starLayout;
	private boolean readOnly = false;
	/**
	 * Both are set from the item size, so every star is square; ChangeColor relies on this when it
	 * passes layoutHeight as a full width.
	 */
	private int layoutHeight, layoutWidth;
	private int childIndex, wholeStars;
	private double childFraction, fraction;
	/**
	 * ratingValue is the last value passed to setValue, including values outside (0, itemCount]
	 * that fillStar does not draw.
	 */
	private double ratingValue;

	/**
	 * setRatingSettings runs refresh at once, so the stars are first built with the unscaled 50/20
	 * defaults before the popup exists. The last call, InitializeAppSettings, rebuilds them with
	 * the density-scaled sizes. Example: at density 2 the defaults become 100 px stars with 40 px
	 * spacing.
	 */
	private void controlSettings() {
		RatingSettings = new SfRatingSettings();
		setRatingSettings(RatingSettings);
		popUpText = new TextView(getContext());
		popupWindow = new PopupWindow(getContext());
		popUpText.setTextSize(getPopUpTextSize());
		popUpText.setText("0.0");
		popUpText.setGravity(Gravity.CENTER);
		popupWindow.setContentView(popUpText);
		metrics = getResources().getDisplayMetrics();
		popUpEndPixel = getScreenWidth();
		// The tooltip starts at 40 by 25 dp; later its width becomes 10 dp per character of its
		// text.
		popUpDefaultWidth = (int) (40 * metrics.density);
		popUpDefaultHeight = (int) (25 * metrics.density);
		popUpCharWidth = (int) (10 * metrics.density);
		layoutSize = (int) (getItemSize() * metrics.density);
		layoutSpace = (int) (getItemSpacing() * metrics.density);
		setPopUpWidth(popUpDefaultWidth);
		setPopUpHeight(popUpDefaultHeight);
		popupWindow.setHeight(getPopUpHeight());
		popupWindow.setWidth(getPopUpWidth());
		setGravity(Gravity.CENTER);
		InitializeAppSettings();
	}

	/**
	 * Re-reads each setting through its getter, which leaves most fields as they were. It then
	 * squares the stars to the item size, clears the tooltip-colour flag and rebuilds the
	 * children. Last, it redraws the stored value if that value lies in (0, itemCount]. The outer
	 * layout is always vertical; ItemControl applies the orientation field to starLayout.
	 */
	private void InitializeAppSettings() {
		itemCount = getItemCount();
		starFillValue = getStarFillValue();
		precision = getPrecision();
		toolTipPlacement = getTooltipPlacement();
		orientation = getOrientationValue();
		setOrientation(LinearLayout.VERTICAL);
		layoutSize = getItemSize();
		TooltipPrecision = getTooltipPrecision();
		RatingSettings = getRatingSettings();
		layoutHeight = getItemSize();
		layoutWidth = getItemSize();
		layoutSpace = getItemSpacing();
		TooltipBackgroundColor = getTooltipBackgroundColor();
		TooltipTextColor = getTooltipTextColor();
		readOnly = getReadOnly();
		tooltipColorsApplied = 0;
		ItemControl(getItemCount());
		if ((getValue() > 0) && getValue() <= getItemCount())
			fillStar(getValue());
	}

	/**
	 * Converts dp to pixels at the current density before rebuilding; getItemSpacing returns
	 * pixels, not the dp passed here.
	 */
	public void setItemSpacing(int Value) {
		int scale = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, Value, getContext()
						.getResources().getDisplayMetrics());
		layoutSpace = scale;
		refresh();
	}

	public int getItemSpacing() {
		return layoutSpace;
	}

	/**
	 * As with spacing, the size is stored in pixels and becomes both star dimensions on the
	 * rebuild.
	 */
	public void setItemSize(int Size) {
		int scale = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, Size, getContext().getResources()
						.getDisplayMetrics());
		layoutSize = scale;
		refresh();
	}

	public int getItemSize() {
		return layoutSize;
	}

	/**
	 * A stored value above the new count stays in ratingValue but is not drawn after the rebuild.
	 */
	public void setItemCount(int Itemcount) {
		itemCount = Itemcount;
		refresh();
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * 
	 * This fillStar() method will automatically fill the rating when user drags
	 * or touches the rating. And also this method will work when value is set
	 * to rating.
	 */
	public void setValue(double Value) {
		// Draws first, then stores. The listener is not called here, only by the touch paths. A
		// value of 0 or below, or above itemCount, is stored but leaves the drawn stars as they
		// are.
		fillStar(Value);
		ratingValue = Value;
	}

	/**
	 * starFillValue maps the value to a star child index plus the fraction. Example: 2.5 gives
	 * (1*2)+0.5+2 = 4.5, so child 4, the third star, is half filled; 3 gives (2*2)+0 = 4, the same
	 * star full.
	 */
	private void fillStar(double Value) {
		if ((Value > 0) && Value <= getItemCount()) {
			wholeStars = (int) Value;
			fraction = Value - wholeStars;
			if (fraction > 0) {
				starFillValue = ((wholeStars - 1) * 2) + fraction + 2;
			} else {
				starFillValue = ((wholeStars - 1) * 2) + fraction;
			}
			// Once the row is laid out, the stars hold their real lefts and this is an x position
			// across the whole row. Example: spacing 20, width 50, value 2.5 gives 70*2+25 = 165,
			// which is 25 px into the third star (its left edge is 140). Before that, every left
			// is 0 and it is only the fill width inside one star.
			double doubleFill = (layoutSpace + layoutWidth) * wholeStars + (fraction * layoutWidth);
			// fraction is a field and is changed here, so that a whole value fills the full star
			// width instead of nothing.
			if (!starLayout.isLaidOut()) {
				if (fraction == 0)
					fraction = 1;
				doubleFill = (layoutWidth * fraction);
			}
			float floatFill = (float) doubleFill;
			// In a row, ChangeColor gets the fill as its x and works out the fill inside the star
			// by subtracting the star's left edge.
			if (getOrientationValue() == Orientation.Horizontal) {
				childIndex = (int) starFillValue;
				ChangeColor(childIndex, floatFill, layoutWidth);
			} else {
				// In a column, the fill is recomputed from the fraction as a height. Example: 4.5
				// gives child 4 with half of layoutHeight. A whole value passes the odd index
				// below its star; ChangeColor acts only on even indexes, and -1 clears every star.
				childIndex = (int) starFillValue;
				childFraction = (starFillValue - childIndex);
				if (childFraction > 0) {
					floatFill = (float) (layoutHeight * childFraction);
					ChangeColor(childIndex, layoutHeight, floatFill);
				} else
					ChangeColor(childIndex - 1, layoutHeight, layoutWidth);
			}
		}
	}

	public double getValue() {
		return ratingValue;
	}

	private double getStarFillValue() {
		return starFillValue;
	}

	/**
	 * A read-only bar still consumes touches in onTouchEvent but changes no value.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		refresh();
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	/**
	 * The precision decides both how valueProperty turns a touch into a value and how ChangeColor
	 * fills the touched star.
	 */
	public void setPrecision(Precision Precision) {
		precision = Precision;
		refresh();
	}

	public Precision getPrecision() {
		return precision;
	}

	public Orientation getOrientationValue() {
		return orientation;
	}

	/**
	 * Called with the bar as sender after a touch sets a new value, including 0 when a drag moves
	 * past the first star.
	 */
	public interface valueChangedListener {
		void onValueChanged(Object sender, double value);
	}

	public valueChangedListener valueChangedListener;

	public void setValueChangedListener(valueChangedListener val) {
		valueChangedListener = val;
	}

	private void onValueChanged(Object sender, double value) {
		if (valueChangedListener != null) {
			valueChangedListener.onValueChanged(sender, value);
		}
	}

	public void setTooltipPlacement(TooltipPlacement TooltipPlacement) {
		this.toolTipPlacement = TooltipPlacement;
		refresh();
	}

	public TooltipPlacement getTooltipPlacement() {
		return toolTipPlacement;
	}

	/**
	 * Gives the decimal places when Exact precision rounds a touch; plus two, it is the minimum
	 * length of the tooltip text.
	 */
	public void setTooltipPrecision(int PrecisionValue) {
		TooltipPrecision = PrecisionValue;
		refresh();
	}

	public int getTooltipPrecision() {
		return TooltipPrecision;
	}

	public void setTooltipBackgroundColor(int toolTipBackgroundColor) {
		this.TooltipBackgroundColor = toolTipBackgroundColor;
		refresh();
	}

	public int getTooltipBackgroundColor() {
		return TooltipBackgroundColor;
	}

	public void setTooltipTextColor(int toolTipTextColor) {
		this.TooltipTextColor = toolTipTextColor;
		refresh();
	}

	public int getTooltipTextColor() {
		return TooltipTextColor;
	}

	/**
	 * Stroke and fill settings are read from this object when the stars are built and on each
	 * ChangeColor call, so a new object takes effect on the rebuild.
	 */
	public void setRatingSettings(SfRatingSettings RatingSettings) {
		this.RatingSettings = RatingSettings;
		refresh();
	}

	public SfRatingSettings getRatingSettings() {
		return RatingSettings;
	}

	private void setPopUpHeight(int PopUpHeight) {
		this.popUpHeight = PopUpHeight;
	}

	private int getPopUpHeight() {
		return popUpHeight;
	}

	private void setPopUpWidth(int PopUpWidth) {
		this.popUpWidth = PopUpWidth;
	}

	private int getPopUpWidth() {
		return popUpWidth;
	}

	private void setPopUpTextSize(int PopUpTextSize) {
		this.popUpTextSize = PopUpTextSize;
	}

	private int getPopUpTextSize() {
		return popUpTextSize;
	}

	/**
	 * Replaces every star view, so fills drawn by touches survive only through the stored value
	 * that InitializeAppSettings redraws.
	 */
	private void refresh() {
		removeAllViews();
		InitializeAppSettings();
	}

	/**
	 * Adds a star and then a spacer for each item, giving 2n children. Example: 3 items put stars
	 * at 0, 2, 4 and spacers at 1, 3, 5.
	 */
	private void ItemControl(int itemsCount) {
		removeAllViews();
		starLayout = new LinearLayout(getContext());
		if ((Orientation.Horizontal) == getOrientationValue()) {
			starLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else
			starLayout.setOrientation(LinearLayout.VERTICAL);
		for (int count = 0; count < itemsCount; count++) {
			sfRatingItem = new SfRatingItem(getContext(), this);
			sfRatingItem.sfRating = this;
			sfRatingItem.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth,
					layoutHeight));
			sfRatingItem
					.setStrokeWidth(getRatingSettings().getUnRatedStrokeWidth());
			sfRatingItem.setStrokeColor(getRatingSettings().getUnRatedStroke());
			sfRatingItem.setStarHeight(layoutHeight);
			sfRatingItem.setStarWidth(layoutWidth);
			sfRatingItem.setFillColor(getRatingSettings().getRatedFill());
			sfRatingItem.setUnRatedFillColor(getRatingSettings()
					.getUnRatedFill());
			starLayout.addView(sfRatingItem);
			starLayoutSpace = new TextView(context);
			// In a row the last spacer is only 2 px wide; a touch on it still counts as a gap and
			// sets the full rating.
			if (getOrientationValue() == Orientation.Horizontal) {
				if (count == itemsCount - 1)
					starLayoutSpace.setWidth(2);
				else
					starLayoutSpace.setWidth(layoutSpace);
			} else {
				starLayoutSpace.setHeight(layoutSpace);
			}
			starLayout.addView(starLayoutSpace);
		}
		addView(starLayout);
		// childCount bounds every loop over the children in touch handling and ChangeColor.
		childCount = starLayout.getChildCount();
	}

	/**
	 * Returns true for every event, read-only or not, so the bar consumes every touch sequence.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs on the first touch after each rebuild. It applies the tooltip colours.
		if (tooltipColorsApplied != 1) {
			popUpText.setBackgroundColor(TooltipBackgroundColor);
			popUpText.setTextColor(TooltipTextColor);
			tooltipColorsApplied = 1;
		}
		// Touches are handled only while the bar is not read-only.
		if (!readOnly) {
			// firstStar is child 0. Its left edge is the origin valueProperty measures from and
			// the edge the drag-to-zero check uses.
			firstStar = starLayout.getChildAt(0);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				initialY = event.getY();
				if (getOrientationValue() == Orientation.Horizontal) {
					// Star bounds are in the row's coordinates, which start at the bar's padding.
					initialX -= starLayout.getLeft();
					for (int count = 0; count < childCount; count++) {
						// Odd children are spacers. A touch in a gap gives a whole rating, the
						// number of stars before it. Example: spacer 3 gives (3+1)/2 = 2.
						if (count != 0 && (count & 1) != 0) {
							childView = starLayout.getChildAt(count);
							if (initialX >= childView.getLeft()
									&& initialX <= childView.getRight()
									&& initialY >= 0
									&& initialY <= (getBottom() - getTop())) {
								rateValue = (count + 1) / 2;
								setValue(rateValue);
								onValueChanged(this, rateValue);
								ShowPopUpValue(initialX, initialY, (count + 1),
										childView);
								break;
							}
						} else {
							// Even children are stars. valueProperty turns a touch inside one into
							// a value for the current precision, and the tooltip follows the
							// finger.
							childView = starLayout.getChildAt(count);
							if (initialX >= childView.getLeft()
									&& initialX <= childView.getRight()
									&& initialY >= 0
									&& initialY <= (getBottom() - getTop())) {
								valueProperty(initialX, initialY, (count + 1),
										childView);
								ShowPopUpValue(initialX, initialY, (count + 1),
										childView);
								break;
							}
						}
					}
				} else {
					// In a column only stars are tested, against the whole row's x range. The
					// touch only recolours through ChangeColor; it does not set the value or call
					// the listener.
					for (int count = 0; count < childCount; count++) {
						if (count == 0 || (count & 1) == 0) {
							childView = starLayout.getChildAt(count);
							if (initialX >= starLayout.getLeft()
									&& initialX <= starLayout.getRight()
									&& initialY >= childView.getTop()
									&& initialY <= childView.getBottom()) {
								ChangeColor(count, initialX, initialY);
								break;
							}
						}
					}
				}
				break;
			// A drag repeats the down logic, so the value tracks the finger.
			case MotionEvent.ACTION_MOVE:
				initialX = event.getX();
				initialY = event.getY();
				if (getOrientationValue() == Orientation.Horizontal) {
					// Star bounds are in the row's coordinates, which start at the bar's padding.
					initialX -= starLayout.getLeft();
					for (int count = 0; count < childCount; count++) {
						if (count != 0 && (count & 1) != 0) {
							childView = starLayout.getChildAt(count);
							if (initialX >= childView.getLeft()
									&& initialX <= childView.getRight()
									&& initialY >= 0
									&& initialY <= (getBottom() - getTop())) {
								rateValue = (count + 1) / 2;
								setValue(rateValue);
								onValueChanged(this, rateValue);
								ShowPopUpValue(initialX, initialY, (count + 1),
										childView);
								break;
							}
						} else {
							childView = starLayout.getChildAt(count);
							if (initialX >= childView.getLeft()
									&& initialX <= childView.getRight()
									&& initialY >= 0
									&& initialY <= (getBottom() - getTop())) {

								valueProperty(initialX, initialY, (count + 1),
										childView);
								ShowPopUpValue(initialX, initialY, (count + 1),
										childView);
								break;
							}
							// Reached for each star the finger is not on. A finger left of the
							// first star, within the bar's height, clears every star, hides the
							// tooltip, and sets and reports 0.
							if (initialX < firstStar.getLeft()
									&& initialX <= firstStar.getRight()
									&& initialY >= 0
									&& initialY <= (getBottom() - getTop())) {
								ChangeColor(-1, initialX, initialY);
								if (popupWindow.isShowing())
									popupWindow.dismiss();
								setValue(0);
								onValueChanged(this, 0);
								break;
							}
						}
					}
				} else {
					for (int count = 0; count < childCount; count++) {
						if (count == 0 || (count & 1) == 0) {
							childView = starLayout.getChildAt(count);
							if (initialX >= starLayout.getLeft()
									&& initialX <= starLayout.getRight()
									&& initialY >= childView.getTop()
									&& initialY <= childView.getBottom()) {
								ChangeColor(count, initialX, initialY);
								break;
							}
							// In a column, a finger left of the row at the first star's height
							// clears the stars without changing the stored value.
							if (initialX < starLayout.getLeft()
									&& initialX <= starLayout.getRight()
									&& initialY >= firstStar.getTop()
									&& initialY <= firstStar.getBottom()) {
								ChangeColor(-1, initialX, initialY);
								break;
							}
						}
					}
				}
				break;
			// Lifting or cancelling only hides the tooltip; the value set during the gesture
			// stays.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Pads the Double.toString text with zeros up to a length and never shortens it. Example: 1.0
	 * with 4 gives 1.00, while 1.234 with 3 stays 1.234.
	 */
	private static String doubleToString(double number, int digits) {
		String outputValue = Double.toString(number);
		while (outputValue.length() < digits) {
			outputValue = outputValue + "0";
		}
		return outputValue;
	}

	/**
	 * `childPosition` is child index + 1 and is always odd for a star. Example: index 2 gives
	 * childPosition 3, starIndex 1 (0-based star) and stdValue 2 (1-based rating). Both use integer
	 * division before widening to double.
	 */
	private void valueProperty(float xPixel, float yPixel, int childPosition, View view) {
		starIndex = (childPosition - 1) / 2;
		stdValue = (childPosition + 1) / 2;
		// Only one of these branches runs, since precision holds one value; each branch stores the
		// value and then notifies the listener.
		if (getPrecision() == Precision.Standard) {
			setValue(stdValue);
			onValueChanged(this, stdValue);
		}
		if (getPrecision() == Precision.Half) {
			// Converts the touch x into star widths from the first star, minus the spacers before
			// this star. Subtracting starIndex then leaves the fraction inside the touched star.
			exactValue = (xPixel - firstStar.getLeft() - (starIndex * layoutSpace))
					/ view.getWidth();
			// Rounds up to a half or whole star. Example: starIndex 1 and exactValue 1.3 gives
			// 1.5; 1.7 gives 2.
			if ((exactValue - starIndex) > 0.5)
				halfValue = starIndex + 1;
			else
				halfValue = starIndex + 0.5;
			setValue(halfValue);
			onValueChanged(this, halfValue);
		}
		// Exact keeps the fraction measured in the star and rounds it half up to TooltipPrecision
		// places. Example: 1.234 with 2 places gives 1.23. A touch at the first star's left edge
		// gives 0, which setValue stores without drawing.
		if (getPrecision() == Precision.Exact) {
			exactValue = (xPixel - firstStar.getLeft() - (starIndex * layoutSpace))
					/ view.getWidth();
			BigDecimal bigDecimal = new BigDecimal(exactValue);
			bigDecimal = bigDecimal.setScale(getTooltipPrecision(),
					BigDecimal.ROUND_HALF_UP);
			setValue(bigDecimal.doubleValue());
			onValueChanged(this, bigDecimal.doubleValue());
		}
	}

	/**
	 * controlSettings replaces the 35 and 40 defaults with 25 dp and 40 dp in pixels.
	 */
	private TextView popUpText;
	private PopupWindow popupWindow;
	private int popUpWidth = 40, popUpHeight = 35, popUpTextLength;

	/**
	 * Shows or moves the value tooltip relative to starLayout. xPixel is in the row's coordinates,
	 * which matches the anchor-relative x offset of showAsDropDown and update.
	 */
	private void ShowPopUpValue(float xPixel, float yPixel, int childPosition, View view) {
		popUpX = (int) xPixel;
		popUpText.setText(String.valueOf(getValue()));

		// In Exact mode the text is padded to TooltipPrecision + 2 characters, which fits one
		// integer digit. Example: precision 2 turns 0.3 into 0.30.
		if (getPrecision() == Precision.Exact) {
			popUpText.setText(doubleToString(getValue(), getTooltipPrecision() + 2));
		}
		// A tooltip already showing is resized to 10 dp per character and moved, with x clamped so
		// its right edge stays within the screen width. Example: 3 characters at density 2 give 60
		// px.
		if (popupWindow.isShowing()) {
			popUpTextLength = popUpText.length();
			setPopUpWidth(popUpTextLength * popUpCharWidth);
			if (popUpX > (popUpEndPixel - getPopUpWidth()))
				popUpX = popUpEndPixel - getPopUpWidth();
			// TopLeft lifts the popup from below the row by the star height plus its own height,
			// which places it above the row. BottomRight puts it 2 px under the row. With None,
			// nothing is shown or moved.
			if (getTooltipPlacement() == TooltipPlacement.TopLeft)
				popupWindow.update(starLayout, popUpX, -(layoutHeight + getPopUpHeight()), getPopUpWidth(), getPopUpHeight());
			else if (getTooltipPlacement() == TooltipPlacement.BottomRight) {
				popupWindow.update(starLayout, popUpX, 2, getPopUpWidth(), getPopUpHeight());
			}
		} else {
			// A new tooltip sets the popup's width directly. The clamp here uses the stored
			// popUpWidth from the last update of a showing tooltip, or from controlSettings.
			popUpTextLength = popUpText.length();
			popupWindow.setWidth(popUpTextLength * popUpCharWidth);
			if (popUpX > (popUpEndPixel - getPopUpWidth()))
				popUpX = popUpEndPixel - getPopUpWidth();
			if (getTooltipPlacement() == TooltipPlacement.TopLeft) {
				popupWindow.showAsDropDown(starLayout, popUpX, -(layoutHeight + getPopUpHeight()));
            } else if (getTooltipPlacement() == TooltipPlacement.BottomRight)
				popupWindow.showAsDropDown(starLayout, popUpX, 2);
		}
	}

	/**
	 * Fills stars up to an even child index. Stars before it get the full rated fill, the star
	 * itself gets a fill chosen by precision from xPixel or yPixel, and stars after it are emptied
	 * with the unrated stroke. An odd, negative or too large index changes nothing, except -1,
	 * which first empties every star.
	 */
	private void ChangeColor(int childValue, float xPixel, float yPixel) {
		if (childValue == -1) {
			for (int i = childValue + 1; i < childCount; i++) {
				if (i == 0 || (i & 1) == 0) {
					childView = starLayout.getChildAt(i);
					((SfRatingItem) childView).setRightRect(0);
					((SfRatingItem) childView).setBottomRect(layoutWidth);
					((SfRatingItem) childView)
							.setStrokeWidth(getRatingSettings()
									.getUnRatedStrokeWidth());
					((SfRatingItem) childView)
							.setStrokeColor(getRatingSettings()
									.getUnRatedStroke());
					childView.invalidate();
				}
			}
		}
		if (getOrientationValue() == Orientation.Horizontal) {
			// In a row the fill extent goes through setRightRect. layoutHeight is the full size,
			// since the stars are square, and 0 is empty.
			if (childValue <= childCount
					&& (childValue >= 0 && (childValue == 0 || (childValue & 1) == 0))) {
				for (int i = 0; i < childValue; i++) {
					if (i == 0 || (i & 1) == 0) {
						childView = starLayout.getChildAt(i);
						((SfRatingItem) childView).setRightRect(layoutHeight);
						((SfRatingItem) childView).setBottomRect(layoutWidth);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
						childView.invalidate();
					}
				}
				if (getPrecision() == Precision.Standard) {
					childView = starLayout.getChildAt(childValue);
					((SfRatingItem) childView).setRightRect(layoutHeight);
					((SfRatingItem) childView).setBottomRect(layoutWidth);
					((SfRatingItem) childView)
							.setStrokeWidth(getRatingSettings()
									.getRatedStrokeWidth());
					((SfRatingItem) childView)
							.setStrokeColor(getRatingSettings().getRatedStroke());
					childView.invalidate();
				} else if (getPrecision() == Precision.Half) {
					childView = starLayout.getChildAt(childValue);
					// touchValue is the finger's offset inside the star; half the width or less
					// gives a half star. Example: with width 50, an offset of 25 gives half and 26
					// gives full.
					touchValue = (int) (xPixel - childView.getLeft());
					if (touchValue <= (layoutWidth / 2)) {
						((SfRatingItem) childView).setRightRect(layoutWidth / 2);
						((SfRatingItem) childView).setBottomRect(layoutWidth);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
					} else {
						((SfRatingItem) childView).setRightRect(layoutHeight);
						((SfRatingItem) childView).setBottomRect(layoutWidth);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
					}
					childView.invalidate();
				} else if (getPrecision() == Precision.Exact) {
					childView = starLayout.getChildAt(childValue);
					// Exact fills up to the finger's offset inside the star.
					touchValue = (int) (xPixel - childView.getLeft());
					((SfRatingItem) childView).setRightRect(touchValue);
					((SfRatingItem) childView).setBottomRect(layoutWidth);
					((SfRatingItem) childView)
							.setStrokeWidth(getRatingSettings()
									.getRatedStrokeWidth());
					((SfRatingItem) childView)
							.setStrokeColor(getRatingSettings()
									.getRatedStroke());
					childView.invalidate();
				}
				// Stars after the target are emptied, so a lower value clears fills drawn before.
				for (int i = childValue + 1; i < childCount; i++) {
					if (i == 0 || (i & 1) == 0) {
						childView = starLayout.getChildAt(i);
						((SfRatingItem) childView).setRightRect(0);
						((SfRatingItem) childView).setBottomRect(layoutWidth);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getUnRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getUnRatedStroke());
						childView.invalidate();
					}
				}
			}
		} else {
			// In a column the extent goes through setBottomRect instead, measured from the star's
			// top, and emptied stars get 0 there.
			if (childValue <= childCount
					&& (childValue >= 0 && (childValue == 0 || (childValue & 1) == 0))) {
				for (int i = 0; i < childValue; i++) {
					if (i == 0 || (i & 1) == 0) {
						childView = starLayout.getChildAt(i);
						((SfRatingItem) childView).setRightRect(layoutWidth);
						((SfRatingItem) childView).setBottomRect(layoutHeight);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
						childView.invalidate();
					}
				}
				if (getPrecision() == Precision.Standard) {
					childView = starLayout.getChildAt(childValue);
					((SfRatingItem) childView).setRightRect(layoutWidth);
					((SfRatingItem) childView).setBottomRect(layoutHeight);
					((SfRatingItem) childView)
							.setStrokeWidth(getRatingSettings()
									.getRatedStrokeWidth());
					((SfRatingItem) childView)
							.setStrokeColor(getRatingSettings().getRatedStroke());
					childView.invalidate();
				} else if (getPrecision() == Precision.Half) {
					childView = starLayout.getChildAt(childValue);
					// Half in a column compares against half the view's measured height rather
					// than layoutHeight.
					touchValue = (int) (yPixel - childView.getTop());
					if (touchValue <= (childView.getHeight() / 2)) {
						((SfRatingItem) childView).setRightRect(layoutWidth);
						((SfRatingItem) childView).setBottomRect(childView
								.getHeight() / 2);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
					} else {
						((SfRatingItem) childView).setRightRect(layoutWidth);
						((SfRatingItem) childView).setBottomRect(layoutHeight);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getRatedStroke());
					}
					childView.invalidate();
				} else if (getPrecision() == Precision.Exact) {
					childView = starLayout.getChildAt(childValue);
					touchValue = (int) (yPixel - childView.getTop());
					((SfRatingItem) childView).setRightRect(layoutWidth);
					((SfRatingItem) childView).setBottomRect(touchValue);
					((SfRatingItem) childView)
							.setStrokeWidth(getRatingSettings()
									.getRatedStrokeWidth());
					((SfRatingItem) childView)
							.setStrokeColor(getRatingSettings()
									.getRatedStroke());
					childView.invalidate();
				}
				for (int i = childValue + 1; i < childCount; i++) {
					if (i == 0 || (i & 1) == 0) {
						childView = starLayout.getChildAt(i);
						((SfRatingItem) childView).setRightRect(layoutWidth);
						((SfRatingItem) childView).setBottomRect(0);
						((SfRatingItem) childView)
								.setStrokeWidth(getRatingSettings()
										.getUnRatedStrokeWidth());
						((SfRatingItem) childView)
								.setStrokeColor(getRatingSettings()
										.getUnRatedStroke());
						childView.invalidate();
					}
				}
			}
		}
	}
}
