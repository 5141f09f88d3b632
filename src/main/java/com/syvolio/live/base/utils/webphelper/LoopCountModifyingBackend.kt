package com.syvolio.live.base.utils.webphelper

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate

class LoopCountModifyingBackend constructor(animationBackend: AnimationBackend, private val loopCount: Int) : AnimationBackendDelegate<AnimationBackend>(animationBackend) {

    /**
     * Returns the fixed loopCount. Every other call goes to the wrapped backend.
     */
    override fun getLoopCount(): Int {
        return this.loopCount
    }
}
