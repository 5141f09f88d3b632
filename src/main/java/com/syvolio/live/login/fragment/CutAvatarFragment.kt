/*
 * Lets a user crop a chosen avatar during registration and then runs a chain of calls: the crop is
 * saved as a JPEG file, checked with detectAvatarImage, uploaded, and its image id is sent with
 * the name and birthday as a form. After that the profile is reloaded, MainActivity opens and the
 * gRPC service starts. The view model comes from the arguments bundle, or later from
 * bindViewModel, and each step reads it through safe calls. A loading indicator appears on the
 * complete click and is hidden when cropping fails, when the upload or data update fails, or once
 * the profile loads.
 */
package com.syvolio.live.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.getFileSize
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.grpc.FKGRPCService
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.toUploadRequestBody
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAccount
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.sensorslog.SensorsLogMediaPicker
import com.syvolio.live.base.sensorslog.SensorsLogSuperProperties
import com.syvolio.live.base.sensorslog.SensorsLogUpload
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKCropImageLayout
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.base.view.button.FKUniversalButton
import com.syvolio.live.login.model.CutAvatarViewModel
import com.syvolio.live.mediapicker.helper.detectAvatarImage
import okhttp3.FormBody
import java.io.File

class CutAvatarFragment : FKBaseFragment() {

    companion object {

        /**
         * Puts the view model into the arguments bundle with putModel, so onViewCreated can read
         * it back with getModel.
         */
        fun newInstance(viewModel: CutAvatarViewModel): CutAvatarFragment {

            return CutAvatarFragment().apply {
                arguments = Bundle().apply {
                    putModel(viewModel)
                }
            }
        }
    }

    /**
     * Stays null until onViewCreated or bindViewModel sets it; while null, the analytics, the
     * sensor reports and uploadUserData are all skipped.
     */
    private var viewModel: CutAvatarViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cut_avatar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = arguments?.getModel(CutAvatarViewModel::class.java)

        val imageView = view.findViewById<FKCropImageLayout>(R.id.cropImageView)
        imageView.setImageFromPath(viewModel?.imagePath)

        bindClickEvents()

        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.RegisterImageCrop)
    }

    private fun bindClickEvents() {

        val completeInformationLayout = requireView().findViewById<FKTitleBarLayout>(R.id.cutAvatarTitleLayout)
        // The title bar's left image works as a back button by forwarding to the activity's back
        // press.
        completeInformationLayout.setLeftImageClickEvent {
            activity?.onBackPressed()
        }

        val completeInformationButton = requireView().findViewById<FKUniversalButton>(R.id.completeInformationButton)
        completeInformationButton.onSingleClick {

            SensorsLogMediaPicker.trackChoosePhoto(viewModel?.choosePhotoIndex, "图片", SensorPosition.RegisterCompleteInformation, 1, null)
            SensorsLogKeyButtonClick.RegisterImageCrop.Complete.click()

            // The lambda's viewModel shadows the field and refers to the user data model, not the
            // crop model.
            viewModel?.userDataResultViewModel?.let {viewModel ->
                SensorsLogAccount.trackProfileComplete(viewModel.userName, viewModel.birthday)
            }

            // The indicator stays up across the async chain; this block hides it only when no
            // bitmap or file could be made, and the network callbacks handle the rest.
            showLoading()

            //上传图片前压缩一下
            val outBitmap = requireView().findViewById<FKCropImageLayout>(R.id.cropImageView).loadCroppedBitmap(500f)

            // The millisecond timestamp gives each attempt its own file name.
            val file = FileExtension.createImageFile(context, "${System.currentTimeMillis()}_avatar.jpg")

            if (outBitmap != null && file != null) {

                // Writes the cropped bitmap into the new file before the file is handed to the
                // upload.
                outBitmap.compressAndToFile(file, 100)

                uploadUserAvatar(file)
            } else {
                hideLoading()
            }
        }
    }

    /**
     * Replaces the model after the view exists and reloads the crop image; requireView throws if
     * no view is attached.
     */
    fun bindViewModel(viewModel: CutAvatarViewModel) {
        this.viewModel = viewModel

        val imageView = requireView().findViewById<FKCropImageLayout>(R.id.cropImageView)
        imageView.setImageFromPath(this.viewModel?.imagePath)
    }

    private fun loadUserProfile(userId: String?) {

        // With no user id, nothing is fetched and no navigation follows.
        if (userId == null) {

            return
        }

        NetworkClient.userService.getProfile(userId)
            .handle(null, this) { result ->

                hideLoading()

                // Stores the fetched user and sets the nickname super property before MainActivity
                // is started and the gRPC service begins.
                LocalStore.currentUser.set(result.user)

                SensorsLogSuperProperties.setNickName(result.user?.name)

                MainActivity.start(context)
                FKGRPCService.start()
            }
    }

    private fun uploadUserAvatar(file: File) {

        // When the fragment has no context, the upload is not attempted.
        context?.let {

            // The detection result is passed along with the file body in the upload request.
            detectAvatarImage(it, file.path) { detected ->

                NetworkClient.uploadService.uploadImage(file.toUploadRequestBody(), detected)
                    .handle({ throwable ->

                        hideLoading()

                        // The failure report sends false as the success flag and includes the
                        // error code that ResultErrorHandler derives from the throwable.
                        viewModel?.uploadFileSensorModel?.let { sensorModel ->

                            SensorsLogFeed.reportUploadFiles("头像",
                                "图片", sensorModel.fileFormat,
                                sensorModel.width,
                                sensorModel.height, null, false, sensorModel.photoLocation, file.getFileSize(), false,
                                ResultErrorHandler.instance.errorCodeOf(throwable))
                        }

                        FKToastView.showError(R.string.upload_error)

                        false
                    }, this) { result ->

                        viewModel?.let {

                            // The success report sends the same file fields with true as the
                            // success flag and no error code.
                            SensorsLogFeed.reportUploadFiles("头像",
                                "图片", it.uploadFileSensorModel.fileFormat,
                                it.uploadFileSensorModel.width,
                                it.uploadFileSensorModel.height, null, false, it.uploadFileSensorModel.photoLocation, file.getFileSize(), true,
                                null)

                            SensorsLogUpload.trackAvatarUpload(
                                it.uploadMethod,
                                SensorsLogUpload.AvatarType.Image,
                                SensorPosition.RegisterCompleteInformation.value
                            )
                        }

                        FKToastView.showSuccess(R.string.upload_success)

                        // The image id returned by the server becomes the avatarImageId of the
                        // profile form.
                        uploadUserData(result.image.imageId)
                    }
            }
        }
    }

    private fun uploadUserData(avatarId: String) {

        viewModel?.userDataResultViewModel?.let {

            val requestBodyBuilder = FormBody.Builder().apply {
                add("name", it.userName)
                add("avatarImageId", avatarId)
                // The birthday is sent under the key held in the model's itemId, not under a fixed
                // field name.
                add(it.itemId, it.birthday)
            }

            NetworkClient.userService.updateUserData(requestBodyBuilder.build())
                .handle({

                    hideLoading()

                    false
                }, this) {

                    // The user id comes from the user already stored in LocalStore, not from this
                    // upload's response.
                    loadUserProfile(LocalStore.currentUser.get()?.userId())

                    // Records the current time in userCommonService once the update succeeds.
                    LocalStore.userCommonService.set(System.currentTimeMillis())
                }
        }
    }
}
