/*
 * Hosts an image crop screen whose subclass supplies two crop views, one square and one free. show
 * stores an FKCropImageModel in the fragment arguments and adds the fragment to a container.
 * onViewCreated then reads the model back and loads its media path into the view that
 * getCropLayout picks from cropSquare. cancel and confirmCrop report to callbacks the caller sets
 * after show.
 */
package com.syvolio.live.setting.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.view.FKCropImageLayout
import com.syvolio.live.setting.model.FKCropImageModel

abstract class FKBaseCropImageFragment : FKBaseFragment() {

    /**
     * Held only in fields, not in the arguments bundle, so a fragment recreated by the system
     * starts with both callbacks null.
     */
    private var cancelCallback: (() -> Unit)? = null
    private var resultCallback: ((Bitmap) -> Unit)? = null

    fun setCancelCallback(callback: (() -> Unit)?) {
        cancelCallback = callback
    }

    fun setResultCallback(callback: ((Bitmap) -> Unit)?) {
        resultCallback = callback
    }

    fun loadImage(imagePath: String?) {
        imagePath?.takeIf { it.isNotEmpty() }?.let {
            val newPath = if (it.startsWith("file://")) {
                it.substring(7)
            } else {
                it
            }

            // getCropLayout also sets visibility, so the image goes into the view the user sees.
            getCropLayout().setImageFromPath(newPath)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getModel(FKCropImageModel::class.java)?.mediaContentPath?.let { mediaContentPath ->
            loadImage(mediaContentPath)
        }
    }

    fun cancel() {
        cancelCallback?.invoke()
    }

    fun confirmCrop() {
        // If the layout returns no bitmap, the result callback is not called.
        getCropLayout().loadCroppedBitmap(1242f)?.let {
            resultCallback?.invoke(it)
        }
    }

    /** Shows the square or the free crop view depending on the model and returns the visible one. */
    fun getCropLayout(): FKCropImageLayout {
        // The model is read again on every call, so loadImage and confirmCrop pick the same view,
        // and visibility is set again each time.
        arguments?.getModel(FKCropImageModel::class.java)?.let { model ->
            if (model.cropSquare) {
                getSquareCropView().visibility = View.VISIBLE
                getCropView().visibility = View.GONE
                return getSquareCropView()
            } else {
                getSquareCropView().visibility = View.GONE
                getCropView().visibility = View.VISIBLE
                return  getCropView()
            }
        }

        // With no model, the square view is returned and neither view's visibility is changed.
        return getSquareCropView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getCropView() : FKCropImageLayout
    abstract fun getSquareCropView() : FKCropImageLayout

    companion object {
        fun show(fragment: FKBaseCropImageFragment,
                activity: FragmentActivity,
                containerId: Int,
                model: FKCropImageModel
        ) : FKBaseCropImageFragment {
            // The model must be set before the transaction so that onViewCreated can read it.
            fragment.arguments = Bundle().apply {
                putModel(model)
            }

            // add keeps the earlier content of the container underneath, and
            // commitAllowingStateLoss lets this run even after the activity state is saved.
            activity.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.anim_activity_common_start,
                    0,
                    0,
                    R.anim.anim_activity_common_hide_by_start
                )?.add(containerId, fragment)
                ?.commitAllowingStateLoss()

            return fragment
        }
    }
}
