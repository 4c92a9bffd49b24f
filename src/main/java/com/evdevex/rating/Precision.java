package com.evdevex.rating;

/**
 * Represents the different precision kinds for SfRating widget.
 */
public enum Precision
{
    /**
     * Represents an instance to specify the rating value precision as Standard.
     */
    Standard,

    /**
     * Represents an instance to specify the rating value precision as Half.
     */
    Half,

    /**
     * Represents an instance to specify the rating value precision as Exact.
     */
    Exact
}
