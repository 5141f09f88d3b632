/*
 * Checks two color helpers under Robolectric: withAlpha swaps a color's alpha byte for a fraction
 * clamped to zero through one, and parseColorSafe falls back to white on an unparseable or null
 * string.
 */
package com.syvolio.live.base.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FKColorUtilsTest {

    @Test
    public void withAlphaReplacesTheAlphaAndClampsTheFraction() {
        // Half of 255 is 127.5, and the expected 0x7F (127) shows the product is cut down, not
        // rounded up to 128; 1.5 and -1 then clamp to 0xFF and 0x00 whatever alpha came in.
        assertEquals(0x7F112233, FKColorUtilsKt.withAlpha(0xFF112233, 0.5f));
        assertEquals(0xFF112233, FKColorUtilsKt.withAlpha(0x00112233, 1.5f));
        assertEquals(0x00112233, FKColorUtilsKt.withAlpha(0xFF112233, -1f));
    }

    @Test
    public void unparseableOrMissingColorsFallBackToWhite() {
        assertEquals(Color.RED, FKColorUtilsKt.parseColorSafe("#FF0000"));
        assertEquals(Color.WHITE, FKColorUtilsKt.parseColorSafe("not a colour"));
        assertEquals(Color.WHITE, FKColorUtilsKt.parseColorSafe(null));
    }
}
