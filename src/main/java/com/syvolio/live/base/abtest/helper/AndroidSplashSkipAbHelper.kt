/*
 * Returns true only when the splash-skip A/B test exists and the user is in its B group. It
 * returns false when the test is missing.
 */
package com.syvolio.live.base.abtest.helper

import com.syvolio.live.base.abtest.AbTestManager

class AndroidSplashSkipAbHelper {

    companion object {

        fun isSplashSkipGroupB(): Boolean {
            val model = AbTestManager.getAbTestMap()["AndroidSplashSkip_1.1.34"]
            return model?.group == "AndroidSplashSkip_1.1.34_B"
        }
    }
}
