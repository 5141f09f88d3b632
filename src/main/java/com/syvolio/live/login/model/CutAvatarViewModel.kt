/*
 * Serializable bundle of an optional image path, user data and photo index, plus required
 * upload-tracking models.
 */
package com.syvolio.live.login.model

import com.syvolio.live.base.sensorslog.SensorsLogUpload
import java.io.Serializable

/**
 * Serializing this object also serializes its nested fields, so each one must stay Serializable or
 * writing it will fail at runtime.
 */
class CutAvatarViewModel(
        val imagePath: String?,
        val userDataResultViewModel: CompleteUserDataViewModel?,
        val choosePhotoIndex: Int?,
        val uploadFileSensorModel:UploadFileSensorModel,
        val uploadMethod: SensorsLogUpload.UploadMethod
        ) : Serializable
