/*
 * Checks that Utils.computerTokenTime, given the current time and a token's start and end, reports
 * a refresh as due once the token's lifetime is half over.
 */
package com.telratra.salon.common.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    /** FirstActivity refreshes the token once half of its lifetime has passed. */
    @Test
    public void tokenIsRefreshedAfterHalfItsLifetime() {
        String start = "2017-08-01 10:00:00";
        String end = "2017-08-11 10:00:00";
        // The lifetime is ten days, so the midpoint is five days in. One day in is before it and
        // gives false, five days in is on it and counts, a day past the end counts, and unparsable
        // input gives false.
        assertFalse(Utils.computerTokenTime("2017-08-02 10:00:00", start, end));
        assertTrue(Utils.computerTokenTime("2017-08-06 10:00:00", start, end));
        assertTrue(Utils.computerTokenTime("2017-08-12 10:00:00", start, end));
        assertFalse(Utils.computerTokenTime("not a date", start, end));
    }
}
