/*
 * Lets the signed-in user edit their avatars, video avatar and profile items. The screen first
 * binds the cached user from LocalStore, then loadProfile fetches the profile, stores it and
 * rebinds, and each edit (a saved picker item, a reordered avatar, an uploaded photo, a trimmed
 * video) ends in loadProfile again so the screen shows what the server holds. A picked photo goes
 * from the media picker through resizing and a crop fragment to face detection, upload and
 * saveAvatars, which sends the full ordered list of image ids.
 */
package com.syvolio.live.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.toUploadRequestBody
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogUpload
import com.syvolio.live.base.utils.ImageResizeUtils
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.activity.MediaPickerActivity
import com.syvolio.live.mediapicker.helper.detectAvatarImage
import com.syvolio.live.mediapicker.model.CameraStartPosition
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel
import com.syvolio.live.profile.activity.FKBaseProfileSpecActivity
import com.syvolio.live.profile.activity.ProfileDatePickerActivity
import com.syvolio.live.profile.activity.ProfileLocationActivity
import com.syvolio.live.profile.activity.ProfileNumberPickerActivity
import com.syvolio.live.profile.event.ProfileSpecModifyEvent
import com.syvolio.live.profile.model.ProfileSpecListModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.setting.adapter.EditUserAvatarAdapter
import com.syvolio.live.setting.fragment.FKBaseCropImageFragment
import com.syvolio.live.setting.fragment.FKCropImageFragment
import com.syvolio.live.setting.helper.AvatarsTouchHelperCallback
import com.syvolio.live.setting.model.AddAvatarModel
import com.syvolio.live.setting.model.AvatarMoveEndEvent
import com.syvolio.live.setting.model.AvatarProfileModel
import com.syvolio.live.setting.model.FKCropImageModel
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import kotlinx.android.synthetic.main.view_edit_user_profile_spec_item.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Edit user info: the avatars (the first is the main one; the add cell picks a photo, which is
 * cropped square and uploaded; a long press drags one to a new place, and the new order is saved),
 * the video avatar row (a video trimmed for an avatar) and the profile items, each opening its
 * picker. Every change is saved at the server and the screen shows the profile it answers.
 */
class EditUserInfoActivity : FKBaseActivity() {

    /**
     * Holds the avatar cells plus, while there are fewer than MAX_AVATAR_COUNT, a trailing
     * AddAvatarModel cell; its order is the order saveAvatars sends.
     */
    private val avatarAdapter = EditUserAvatarAdapter()
    private val touchHelperCallback = AvatarsTouchHelperCallback()
    private val itemTouchHelper = ItemTouchHelper(touchHelperCallback)
    /**
     * The crop fragment while it is on screen, else null; onBackPressed uses it to decide whether
     * back closes the crop or the activity.
     */
    private var cropFragment: FKBaseCropImageFragment? = null

    override val sensorPosition: SensorPosition
        get() = SensorPosition.EditProfile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)

        editUserInfoTitleLayout.setSingleTitle(getString(R.string.setting_edit_profile))
        editUserInfoTitleLayout.setLeftImageClickEvent { finish() }

        editUserAvatarRecyclerView.layoutManager = GridLayoutManager(this, 3)
        editUserAvatarRecyclerView.adapter = avatarAdapter
        itemTouchHelper.attachToRecyclerView(editUserAvatarRecyclerView)
        // Only the add cell reacts to a tap; tapping an avatar does nothing here.
        avatarAdapter.viewHolderConfig.setOnItemClickListener {
            if (it is AddAvatarModel) pickMedia(MediaActionType.TakePhoto, REQUEST_PICK_IMAGE)
        }
        avatarAdapter.viewHolderConfig.setOnItemLongClickListener { data ->
            val position = avatarAdapter.dataList.indexOf(data ?: return@setOnItemLongClickListener)
            if (data is AvatarProfileModel) {
                editUserAvatarRecyclerView.findViewHolderForAdapterPosition(position)?.let {
                    itemTouchHelper.startDrag(it)
                }
            }
        }
        videoAvatarItemLayout.onSingleClick { pickMedia(MediaActionType.VideoRecord, REQUEST_PICK_VIDEO) }

        // Binding the cached user first fills the screen before the network answers; the answer
        // then rebinds it.
        LocalStore.currentUser.get()?.let { bindUser(it) }
        loadProfile()
    }

    private fun loadProfile() {
        // Without a cached user the id passed is null; a successful answer with a user replaces
        // the cached one and rebinds, and either outcome hides the progress dialog that saves and
        // uploads showed.
        NetworkClient.userService.profile(LocalStore.currentUser.get()?.userId()).handle(this, {
            hideProgressDialog()
            it.user?.let { user ->
                LocalStore.currentUser.set(user)
                bindUser(user)
            }
        }, {
            hideProgressDialog()
            false
        })
    }

    private fun bindUser(user: User) {
        // With no avatar list the main avatar becomes the single cell, and with neither the grid
        // holds only the add cell.
        val avatars = user.avatarProfile.ifEmpty {
            listOfNotNull(user.avatarImage?.let { AvatarProfileModel(null, it) })
        }
        // Five avatars give six cells with the add cell last, while six avatars give six cells and
        // no add cell.
        avatarAdapter.setData(if (avatars.size < MAX_AVATAR_COUNT) avatars + AddAvatarModel else avatars)
        avatarAdapter.notifyDataSetChanged()

        // Rows are rebuilt on every bind, so a reload does not duplicate them.
        profileSpecListLayout.removeAllViews()
        user.profileSpecList?.forEach { spec ->
            val row = LayoutInflater.from(this)
                .inflate(R.layout.view_edit_user_profile_spec_item, profileSpecListLayout, false)
            row.profileSpecNameTextView.text = spec.name
            // Only the first label is shown, followed by the unit when there is one: label "170"
            // with unit "cm" shows "170 cm", and no label leaves the value blank.
            row.profileSpecValueTextView.text = spec.labelList?.firstOrNull()?.let { listOfNotNull(it, spec.unit).joinToString(" ") }
            row.onSingleClick { openSpecPicker(spec) }
            profileSpecListLayout.addView(row)
        }
    }

    private fun openSpecPicker(spec: ProfileSpecListModel) {
        // Types other than "date" and "location", null included, open the number picker.
        val picker = when (spec.type) {
            "date" -> ProfileDatePickerActivity::class.java
            "location" -> ProfileLocationActivity::class.java
            else -> ProfileNumberPickerActivity::class.java
        }
        FKBaseProfileSpecActivity.start(this, picker, spec, REQUEST_PROFILE_SPEC)
    }

    /** A picker saved an item: the screen shows the items as the server has them now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileSpecModified(event: ProfileSpecModifyEvent) {
        loadProfile()
    }

    /** A drag moved an avatar: the avatars' new order is saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvatarMoveEnd(event: AvatarMoveEndEvent) {
        // The adapter's order is read after the drag, so the ids go in the order the user now
        // sees.
        saveAvatars(avatarImageIds())
    }

    /**
     * Skips the add cell and any avatar whose image id is missing or empty, keeping the grid's
     * order.
     */
    private fun avatarImageIds(): List<String> = avatarAdapter.dataList
        .filterIsInstance<AvatarProfileModel>()
        .mapNotNull { it.avatarImage?.imageId?.takeIf { id -> id.isNotEmpty() } }

    private fun saveAvatars(imageIds: List<String>) {
        showProgressDialog()
        NetworkClient.userService.updateAvatarImages(imageIds).handle(this, {
            // The change is flagged in LocalStore before the reload, which also hides the progress
            // dialog shown here.
            LocalStore.setUserInfoChanged(true)
            loadProfile()
        }, {
            // The avatars go back to the order the server has.
            loadProfile()
            false
        })
    }

    private fun pickMedia(mediaType: MediaActionType, requestCode: Int) {
        MediaPickerActivity.start(this, MediaPickerActivityModel(
            null, true, requestCode, mediaType, null, null, false,
            SensorPosition.EditProfile, CameraStartPosition.Avatar
        ))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks and trims change nothing.
        if (resultCode != Activity.RESULT_OK) return
        val media = data?.getParcelableExtra<MediaDetailModel>(MediaPickerActivity.EXTRA_MEDIA_DETAIL)
        when (requestCode) {
            // A result of the wrong media kind, or with no media, is ignored.
            REQUEST_PICK_IMAGE -> media?.takeIf { it.isImage() }?.let { showCrop(it.contentUri.toString()) }
            REQUEST_PICK_VIDEO -> media?.takeIf { it.isVideo() }?.let {
                // Meishe reads a file path or a content Uri, so a file Uri (a camera take) goes as its path.
                val videoUri = if (it.contentUri.scheme == "file") Uri.parse(it.contentUri.path) else it.contentUri
                VideoTrimAndRotationActivity.start(this, videoUri, REQUEST_TRIM_VIDEO, null, TrimType.Avatar, SensorPosition.EditProfile)
            }
            // The trim went on to the cover choice, which saved the video avatar.
            REQUEST_TRIM_VIDEO -> loadProfile()
        }
    }

    /** The picked photo is resized to a local file, then cropped square over this screen. */
    private fun showCrop(imageUri: String) {
        showProgressDialog()
        ImageResizeUtils.imageResize(this, this, listOf(imageUri), {
            hideProgressDialog()
            // Resizing returns paths keyed by the source Uri; without an entry for this one no
            // crop is shown.
            val path = it[imageUri] ?: return@imageResize
            cropFragment = FKBaseCropImageFragment.show(
                FKCropImageFragment(), this, R.id.editUserInfoCropContainerLayout, FKCropImageModel(path, true)
            ).apply {
                // Cancel only closes the crop; a result closes it first and then uploads the
                // cropped bitmap.
                setCancelCallback { closeCrop() }
                setResultCallback { bitmap ->
                    closeCrop()
                    uploadAvatar(bitmap)
                }
            }
        }, {
            hideProgressDialog()
        })
    }

    private fun closeCrop() {
        // The removal may lose state, so it does not throw if the activity state was already
        // saved; clearing the field hands back presses to the activity again.
        cropFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        cropFragment = null
    }

    override fun onBackPressed() {
        if (cropFragment != null) closeCrop() else super.onBackPressed()
    }

    /** Uploads the cropped photo and adds it after the other avatars. */
    private fun uploadAvatar(bitmap: Bitmap) {
        // The current time in the name gives each upload its own file name; if no file can be
        // made, the method returns before any dialog or upload.
        val file = FileExtension.createImageFile(this, "${System.currentTimeMillis()}_avatar.jpg") ?: return
        bitmap.compressAndToFile(file, 100)
        showProgressDialog()
        // The face check runs before the upload, and its result is sent with the image.
        detectAvatarImage(this, file.path) { hasFace ->
            NetworkClient.uploadService.uploadImage(file.toUploadRequestBody(), hasFace).handle(this, {
                SensorsLogUpload.trackAvatarUpload(
                    SensorsLogUpload.UploadMethod.Upload, SensorsLogUpload.AvatarType.Image, SensorPosition.EditProfile.value
                )
                // The new image id is appended after the avatars in grid order and the whole list
                // is saved; saveAvatars shows the dialog again and its reload hides it.
                saveAvatars(avatarImageIds() + it.image.imageId)
            }, {
                // A failed upload only hides the dialog and shows an error; the avatars stay as
                // they were.
                hideProgressDialog()
                FKToastView.showError(R.string.upload_error)
                false
            })
        }
    }

    companion object {
        /**
         * Six avatars fill the grid; at that count the add cell is left out.
         */
        private const val MAX_AVATAR_COUNT = 6
        private const val REQUEST_PICK_IMAGE = 1
        private const val REQUEST_PICK_VIDEO = 2
        private const val REQUEST_TRIM_VIDEO = 3
        private const val REQUEST_PROFILE_SPEC = 4

        fun start(context: Context?) {
            // A null context opens nothing.
            context ?: return
            context.startActivity(Intent(context, EditUserInfoActivity::class.java))
            FKBaseActivity.setActivityTransition(context)
        }
    }
}
