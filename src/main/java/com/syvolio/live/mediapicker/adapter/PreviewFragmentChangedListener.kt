/*
 * Callback for page changes; oldFragment is null on the first report.
 */
package com.syvolio.live.mediapicker.adapter

import com.syvolio.live.mediapicker.fragment.PreviewItemFragment

interface PreviewFragmentChangedListener {

    fun onFragmentChanged(
            oldFragment: PreviewItemFragment?,
        newFragment: PreviewItemFragment
    )
}
