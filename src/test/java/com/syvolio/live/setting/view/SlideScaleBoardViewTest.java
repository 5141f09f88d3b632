/*
 * Checks how the trim screen's time ruler sizes its blocks and ticks from the video length limit
 * in LocalStore's constants, and from the length later set on it.
 */
package com.syvolio.live.setting.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.syvolio.live.base.network.model.ConstantsResult;
import com.syvolio.live.base.utils.storage.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time ruler under the trim screen's frames. */
@RunWith(RobolectricTestRunner.class)
public class SlideScaleBoardViewTest {

    @Test
    public void aMaximumOverAMinuteGetsFourSecondBlocks() {
        // The constants go into the store before the view is built. With a 90 s maximum and 4 s
        // blocks, 90 / 4 = 22.5, and 23 blocks are expected.
        LocalStore.INSTANCE.getConstantsResult().set(new Gson().fromJson("{\"videoMaxSeconds\":90}", ConstantsResult.class));
        SlideScaleBoardView ruler = new SlideScaleBoardView(RuntimeEnvironment.getApplication());
        assertEquals(4, ruler.secondsPerBlock);
        assertEquals(23, ruler.blockCount);
    }

    @Test
    public void aVideoLongerThanTheMaximumIsMeasuredAgain() {
        SlideScaleBoardView ruler = new SlideScaleBoardView(RuntimeEnvironment.getApplication());  // 30 s without constants
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        ruler.measure(spec, spec);
        // Setting 60 s after a first measure only takes effect on the next measure. 31 ticks are
        // expected for 60 s.
        ruler.setSeconds(60);
        ruler.measure(spec, spec);  // the parent's next layout pass
        assertEquals(31, ruler.tickCount);
    }
}
