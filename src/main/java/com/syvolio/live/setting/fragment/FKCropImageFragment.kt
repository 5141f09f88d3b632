/*
 * Gives the crop screen its layout, with the title bar's left image calling cancel and the save
 * button calling confirmCrop. It looks up the free and square crop views by id so the base class
 * can switch between them.
 */
package com.syvolio.live.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.view.FKCropImageLayout
import com.syvolio.live.base.view.FKTitleBarLayout

class FKCropImageFragment : FKBaseCropImageFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_crop_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so the image from the model is loaded before the buttons are wired.
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FKTitleBarLayout>(R.id.cropImageTitleLayout)
            .setLeftImageClickEvent {
                cancel()
            }

        val bottomBtnLayout = requireView().findViewById<TextView>(R.id.saveButton)

        bottomBtnLayout.onSingleClick {
            confirmCrop()
        }
    }

    /**
     * These run a fresh findViewById on each call, and requireView throws if there is no view yet
     * or it has been destroyed.
     */
    override fun getCropView(): FKCropImageLayout {
        return requireView().findViewById<FKCropImageLayout>(R.id.cropImageView)
    }

    override fun getSquareCropView(): FKCropImageLayout {
        return requireView().findViewById<FKCropImageLayout>(R.id.cropImageViewSquare)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
