/*
 * Runs a profile-completion flow inside one container, in this order: user data, then an avatar
 * guide, then a media picker, then avatar cropping. Each step's fragment is built lazily and
 * cached in a field. Its callback moves to the next step through a show method, and every show
 * method ends in switchFragment. shownFragment records the visible step and drives both back
 * navigation and the reported sensor position. A picked image is either compressed or resized,
 * depending on an A/B flag. The output path, the upload metrics and the view model saved from the
 * first step are then handed to the crop fragment.
 */
package com.syvolio.live.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

import com.syvolio.live.R
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.compress.image.ImageCompress
import com.syvolio.live.base.compress.image.ImageCompressOutPutModel
import com.syvolio.live.base.compress.image.OnImageCompressListener
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.getImageAttributes
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogUpload
import com.syvolio.live.base.utils.ImageResizeUtils
import com.syvolio.live.login.fragment.AddAvatarGuideFragment
import com.syvolio.live.login.fragment.CompleteUserDataFragment
import com.syvolio.live.login.fragment.CutAvatarFragment
import com.syvolio.live.login.model.CompleteUserDataViewModel
import com.syvolio.live.login.model.CutAvatarViewModel
import com.syvolio.live.login.model.UploadFileSensorModel
import com.syvolio.live.mediapicker.activity.BaseMediaPermissionActivity
import com.syvolio.live.mediapicker.fragment.MediaPickerFragment
import com.syvolio.live.mediapicker.fragment.MediaPickerListenerAdapter
import com.syvolio.live.mediapicker.model.CameraStartPosition
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import com.syvolio.live.mediapicker.model.StartCameraModel

class CompleteInformationActivity : BaseMediaPermissionActivity() {

    /**
     * Each step fragment is created on first show and reused afterwards. A removed fragment stays
     * in its field and is added again later.
     */
    private var userDataFragment: CompleteUserDataFragment? = null
    private var avatarGuideFragment: AddAvatarGuideFragment? = null
    private var mediaPickerFragment: MediaPickerFragment? = null
    private var cutAvatarFragment: CutAvatarFragment? = null

    /**
     * Only the user data callback sets this, and it is passed into every CutAvatarViewModel. It
     * stays null until that step completes.
     */
    private var viewModel: CompleteUserDataViewModel? = null

    /**
     * Recomputed from shownFragment on every read, so it follows the flow. A MediaPickerFragment,
     * or no fragment at all, falls to the else branch.
     */
    override val sensorPosition: SensorPosition get() = when(currentFragment()){
        is CompleteUserDataFragment -> SensorPosition.ProfileCompletion
        is AddAvatarGuideFragment -> SensorPosition.RegisterAddAvatar
        is CutAvatarFragment -> SensorPosition.RegisterImageCrop
        else -> SensorPosition.RegisterCompleteInformation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_information)
        // Fragments restored by the system were created without their callbacks, so the flow starts over.
        if (savedInstanceState != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Only fragments in the flow's container are removed. On a recreated instance all the
            // fields start null, so the call below builds a fresh first step.
            supportFragmentManager.fragments
                .filter { it.id == R.id.completeInformationContainerLayout }
                .forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
        }
        // Passes false because there is no shownFragment yet to hide or remove.
        showUserDataFragment(false)
    }

    /**
     * Each step goes back one step and removes the fragment it leaves, so moving forward again
     * re-adds the cached instance. super is not called, so back never closes the activity here.
     * The first step only asks its fragment to show exit tips.
     */
    override fun onBackPressed() {
        when(currentFragment()){
            is CompleteUserDataFragment -> (currentFragment() as CompleteUserDataFragment).showExitCompleteInformationTips()
            is AddAvatarGuideFragment -> showUserDataFragment(true)
            is MediaPickerFragment -> showAvatarGuide(true)
            is CutAvatarFragment -> showMediaPicker(true)
            else -> { }
        }
    }

    /**
     * This override is also reached from the picker's onMediaPicked, so every picked image goes
     * through handleMediaResult.
     */
    override fun deliverMediaResult(mediaPickerResult: MediaPickerResult) {
        handleMediaResult(mediaPickerResult)
    }

    private fun showUserDataFragment(isRemoveCurrent: Boolean) {
        if (userDataFragment == null){
            // Forward moves pass false, so the data step is only hidden and keeps its input.
            // Backing out of the avatar guide then shows this same instance again.
            userDataFragment = CompleteUserDataFragment.newInstance(object : CompleteUserDataFragment.CompleteUserDataFragmentCallback{
                override fun onUserDataCompleted(viewModel: CompleteUserDataViewModel) {
                    this@CompleteInformationActivity.viewModel = viewModel
                    showAvatarGuide(false)
                }
            })
        }
        showFragment(userDataFragment, isRemoveCurrent)
    }

    private fun showAvatarGuide(isRemoveCurrent: Boolean) {
        if (avatarGuideFragment == null){
            avatarGuideFragment = AddAvatarGuideFragment.newInstance(object : AddAvatarGuideFragment.AddAvatarGuideFragmentCallback{
                override fun onAddAvatarClick() {
                    showMediaPicker(false)
                }
            })
        }
        showFragment(avatarGuideFragment, isRemoveCurrent)
    }

    private fun showMediaPicker(isRemoveCurrent: Boolean) {
        if (mediaPickerFragment == null){
            // The picker is set up for a single photo, with the camera entry shown and the avatar
            // start position.
            mediaPickerFragment = MediaPickerFragment.newInstance(
                MediaPickerFragmentModel(
                    mediaType = MediaActionType.TakePhoto,
                    showTakePhoto = true,
                    isMultiple = false,
                    startPosition = CameraStartPosition.Avatar,
                    showPosition = SensorPosition.RegisterCompleteInformation
                ),
                listener = object : MediaPickerListenerAdapter(){
                    override fun onStartCamera(model: MediaPickerFragmentModel?) {
                        // When model is null, each nullable field is passed to StartCameraModel as
                        // null.
                        openCameraWithPermission(StartCameraModel(model?.mediaType, model?.hashTag, model?.startPosition))
                    }

                    override fun onClose() {
                        // Closing acts like back, which returns from the picker to the avatar
                        // guide.
                        onBackPressed()
                    }

                    override fun onMediaPicked(mediaPickerResult: MediaPickerResult) {
                        deliverMediaResult(mediaPickerResult)
                    }
                }
            )
        }

        showFragment(mediaPickerFragment, isRemoveCurrent)
    }

    /**
     * A later image rebinds its model to the existing crop fragment. Backing out of cropping
     * removes that fragment, so the next image re-adds it with the new model. Showing with false
     * only hides the picker.
     */
    private fun showCutAvatar(model: CutAvatarViewModel) {
        if (cutAvatarFragment == null){
            cutAvatarFragment = CutAvatarFragment.newInstance(model)
        } else {
            cutAvatarFragment?.bindViewModel(model)
        }

        showFragment(cutAvatarFragment, false)
    }

    /** The fragment switchFragment showed last. */
    private var shownFragment: Fragment? = null

    private fun currentFragment(): Fragment? = shownFragment

    /**
     * Shows the fragment in the container, adding it the first time; the one shown before is
     * hidden, or removed when isRemoveCurrent.
     */
    private fun switchFragment(fragment: Fragment?, isRemoveCurrent: Boolean, containerId: Int) {
        // A null fragment, or the one already shown, makes no transaction, so repeat calls cannot
        // stack changes.
        if (fragment == null || fragment === shownFragment) return
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding keeps the previous view and its state for a return; removing detaches it from the
        // manager.
        shownFragment?.let { if (isRemoveCurrent) transaction.remove(it) else transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
        // commitAllowingStateLoss lets the switch commit even after the activity has saved its
        // state, for example when an image callback arrives late. In that case the change may not
        // be restored.
        transaction.commitAllowingStateLoss()
        // This is set right after commit rather than when the transaction executes, so
        // currentFragment reports the target at once.
        shownFragment = fragment
    }

    private fun showFragment(fragment: FKBaseFragment?, isRemoveCurrent: Boolean) {
        switchFragment(fragment, isRemoveCurrent, R.id.completeInformationContainerLayout)
    }

    private fun handleMediaResult(mediaPickerResult: MediaPickerResult) {
        // The URI string serves as the key into the resize result map and as the source for the
        // format, attribute and size metrics.
        val imageUrl = mediaPickerResult.mediaDetailModel.contentUri.toString()

        // An empty URI returns before the progress dialog is shown.
        if (imageUrl.isEmpty()){
            return
        }

        // Both branches hide this dialog on success and on failure.
        showProgressDialog()

        // The A/B test decides between compressing and resizing the picked image
        when(DataTesterManager.isImageCompressEnabled()){
            true -> {
                val builder = ImageCompress.createBuilder(this)
                builder.load(mediaPickerResult.mediaDetailModel.contentUri)
                builder.setListener(object : OnImageCompressListener{
                            override fun onError(message: String) {
                                hideProgressDialog()
                            }

                            override fun onSuccess(result: ImageCompressOutPutModel) {
                                hideProgressDialog()

                                // Metrics are read from the originally picked URI, not from the
                                // compressed output.
                                val type = FileExtension.getFileFormat(this@CompleteInformationActivity, imageUrl, true)
                                // isTakPhoto chooses whether the crop model reports the camera or
                                // an upload as the method.
                                val method = if (mediaPickerResult.isTakPhoto) SensorsLogUpload.UploadMethod.TakePhoto else SensorsLogUpload.UploadMethod.Upload
                                val attribute = this@CompleteInformationActivity.getImageAttributes(imageUrl)
                                val sizeData = FileExtension.getPhotoLocation(this@CompleteInformationActivity, imageUrl)

                                val sensorsModel = UploadFileSensorModel(type, attribute.width, attribute.height, sizeData)
                                // result.file may be null, and its absent path is passed to the
                                // crop model unchanged.
                                val cutAvatarModel = CutAvatarViewModel(result.file?.absolutePath, viewModel, mediaPickerResult.position, sensorsModel, method)

                                showCutAvatar(cutAvatarModel)
                            }
                        })
                builder.build()
            }
            false -> {
                ImageResizeUtils.imageResize(this, this, listOf(imageUrl), {
                    hideProgressDialog()

                    // The map is keyed by input URI, so pathMap[imageUrl] gives the resized path,
                    // or null when that key is missing.
                    val pathMap = it
                    val type = FileExtension.getFileFormat(this@CompleteInformationActivity, imageUrl, true)
                    val method = if (mediaPickerResult.isTakPhoto) SensorsLogUpload.UploadMethod.TakePhoto else SensorsLogUpload.UploadMethod.Upload
                    val attribute = this@CompleteInformationActivity.getImageAttributes(imageUrl)
                    val sizeData = FileExtension.getPhotoLocation(this@CompleteInformationActivity, imageUrl)

                    val sensorsModel = UploadFileSensorModel(type, attribute.width, attribute.height, sizeData)
                    // This builds the same model as the compress branch; only the image path
                    // source differs.
                    val cutAvatarModel = CutAvatarViewModel(pathMap[imageUrl], viewModel, mediaPickerResult.position, sensorsModel, method)

                    showCutAvatar(cutAvatarModel)
                }, {
                    // On failure the dialog closes and the flow stays on the picker.
                    hideProgressDialog()
                })

            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, CompleteInformationActivity::class.java)
            context.startActivity(intent)
            // The transition is applied after startActivity, using the same context.
            FKBaseActivity.setActivityTransition(context)
        }
    }
}
