/*
 * Callback that FKActivityResultWatcher uses to forward activity results.
 */
package com.syvolio.live.base.activity

import android.content.Intent

interface ActivityResultObserver {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
