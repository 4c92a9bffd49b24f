package com.evdevex.rating;

/**
 * Represents the different placements for rating tool-tips.
 */
public enum TooltipPlacement {


    /**
     * Specifies that tool-tip to be placed at top-left.
     */
    TopLeft,

    /**
     * Specifies that tool-tip to be placed at bottom-right.
     */
    BottomRight,

    /**
     * Specifies that tool-tip to be hidden.
     *
     * Indicates that tool-tip must be hidden.
     * This property can be used to hide the tool-tip in the SfRating widget.
     */
    None
}
