package com.telratra.salon.ui.base;

/**
 * App-wide constants.
 */
public class Constants {

    /** Number of emoji pages in the picker (pages 1..6, 20 emojis each). */
    public static final int COUNT_PAGE_EMOJI = 6;
}
