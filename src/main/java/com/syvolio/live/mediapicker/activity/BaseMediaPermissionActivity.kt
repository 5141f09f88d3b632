/*
 * Asks for camera permission, plus microphone permission unless the model asks for a photo, then
 * opens CameraActivity with request code 1212. When that activity returns result code 1, the file
 * path and media kind are read from the intent extras and passed to the subclass's
 * deliverMediaResult as a MediaPickerResult. While the stored flag is true, the request goes
 * through an explanatory dialog and the flag is cleared. Once it is false, the request goes
 * straight to the permission helper. Permission results are passed on to that same helper so it
 * can call its listeners.
 */
package com.syvolio.live.mediapicker.activity

import android.Manifest
import android.content.Intent
import android.util.Log
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.UriExtension
import com.syvolio.live.base.permission.EasyPermissionsHelper
import com.syvolio.live.base.permission.FKPermissionAlertDialog
import com.syvolio.live.base.permission.FKPermissionOpenModel
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import com.syvolio.live.mediapicker.model.StartCameraModel
import java.io.File

abstract class BaseMediaPermissionActivity : FKBaseActivity() {

    companion object

    /**
     * One helper per activity, created on first use; onRequestPermissionsResult passes results to
     * this same instance.
     */
    val easyPermissionsUtils by lazy { EasyPermissionsHelper() }

    /**
     * Called only from onActivityResult, and only when a non-empty media path came back.
     */
    abstract fun deliverMediaResult(mediaPickerResult: MediaPickerResult)

    fun openCameraWithPermission(startCameraModel: StartCameraModel?) {

        // A null model also takes the else branch and asks for both camera and microphone.
        val permissions = when (startCameraModel?.mediaActionType) {
            MediaActionType.TakePhoto -> arrayOf(Manifest.permission.CAMERA)
            else -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
        val tag: String = "openPermissionRequest"
        Log.d(tag, "${LocalStore.showCameraPermissionAlert.get()}  ${startCameraModel?.mediaActionType} ")

        // Holds the dialog's optional second permission: null for a photo, otherwise the
        // microphone permission.
        val size = when (startCameraModel?.mediaActionType) {
            MediaActionType.TakePhoto -> null
            else -> Manifest.permission.RECORD_AUDIO
        }
        // Only the first request shows the explanatory alert
        if (LocalStore.showCameraPermissionAlert.get() == true) {
            // The flag is cleared before the dialog opens, so the dialog shows once even if the
            // user turns it down.
            LocalStore.showCameraPermissionAlert.set(false)
            FKPermissionAlertDialog.openPermissionRequestDialog(
                this,
                easyPermissionsUtils,
                FKPermissionOpenModel(
                    com.syvolio.live.R.string.authorize_app_permission_camera,
                    Manifest.permission.CAMERA,
                    size,
                    permissions,
                    false,
                    {
                        // When the model is null the permission flow still runs, but no camera is
                        // opened.
                        startCameraModel?.let {
                            CameraActivity.start(this@BaseMediaPermissionActivity, 1212, it)
                        }
                    }
                ))
        } else {
            easyPermissionsUtils.requestPermissionsFromActivity(this, permissions, permissions, object : EasyPermissionsHelper.PermissionsRequestListener {
                override fun onGranted() {
                    startCameraModel?.let {
                        CameraActivity.start(this@BaseMediaPermissionActivity, 1212, it)
                    }
                }

                // On denial nothing is delivered.
                override fun onDenied() {}
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 相机拍照返回
        if (requestCode == 1212) {
            // Only result code 1 counts as success; any other code is ignored.
            if (resultCode == 1) {

                // 是否拍照，拉取视频
                val isTakePhoto = data?.getBooleanExtra("IS_TAKE_PHOTO", false) ?: false
                val mediaType = if (isTakePhoto) {
                    "image"
                } else {
                    "video"
                }

                val path = data?.getStringExtra("MEDIA_PATH")

                // A null or empty path means nothing is delivered.
                if (!path.isNullOrEmpty()) {
                    val uri = UriExtension.fileToUri(File(path))
                    deliverMediaResult(MediaPickerResult(MediaDetailModel.createFromUri(uri, mediaType), true, 0))
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        easyPermissionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
