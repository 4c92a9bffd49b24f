package com.evdevex.rating;

/**
 * Represents the possible orientation types for SfRating widget.
 */
public enum Orientation
{
    /**
     * Represents the instance to display SfRating widget in horizontal direction.
     */
    Horizontal;

}
