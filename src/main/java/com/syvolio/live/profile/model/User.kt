package com.syvolio.live.profile.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.setting.model.AvatarProfileModel
import java.io.Serializable

/**
 * A user as the server sends it. Every field has a default, so Gson can build one from a partial
 * object and keys it leaves out keep their defaults. Java serialization (Intent extras) also writes
 * the ImageModel, AvatarProfileModel and ProfileSpecListModel values. Only summaryInfo is mutable.
 */
data class User(
    // Read through userId()
    private val id: String = "",
    val name: String? = null,
    val avatarImage: ImageModel? = null,
    val avatarProfile: List<AvatarProfileModel> = emptyList(),
    val summary: String? = null,
    var summaryInfo: String? = null,
    val profileSpecList: List<ProfileSpecListModel>? = null,
    val heiAndWei: String? = null,
    val age: Int? = null,
    val location: String? = null,
    val locationInfo: String? = null,
    val lastOnline: String? = null,
    // Whether this is the signed-in user
    val me: Boolean = false,
    val match: Boolean = false,
    var newMatch: Boolean = false,
    val aloha: Boolean = false,
    val alohaGet: Boolean = false,
    val relationship: String? = null,
    val block: Boolean = false,
    val nameMask: Boolean = false,
    val snapCapture: Boolean? = null,
    val vip: Boolean = false,
    val annualVip: Boolean = false,
    val pro: Boolean = false,
    val matchCount: Int = 0,
    val alohaCount: Int = 0,
    val alohaGetCount: Int = 0,
    val postCount: Int = 0,
    val onlineShowOpen: Boolean = false,
    val anchorLevel: Int? = null,
    val viewerLevel: Int? = null,
    val levelIcon: ImageModel? = null,
    // A user whose data lacks the flag is sent to complete the profile.
    val profileIncomplete: Boolean = true
) : Serializable {

    val isVip: Boolean
        get() = vip

    val nickname: String?
        get() = name

    fun userId(): String = id

    fun setUserProfileSummaryInfo(summaryInfo: String?) {
        this.summaryInfo = summaryInfo
    }

    /**
     * The avatar image ids to send after replacing one avatar, in avatar order: the avatar whose
     * image or video id is deleteId gets imageId in its place, and without such an avatar imageId
     * goes last. With no avatar list the main avatar stands for it. E.g. avatars "a", "b" with
     * deleteId "b" and imageId "c" give ["a", "c"], and with deleteId null ["a", "b", "c"].
     */
    fun getAvatarImageIdsByReset(deleteId: String?, imageId: String): List<String> {
        val avatars = avatarProfile.ifEmpty { listOf(AvatarProfileModel(null, avatarImage)) }
        val ids = avatars.map { it.avatarImage?.imageId }.toMutableList()
        val index = if (deleteId == null) -1 else avatars.indexOfFirst {
            it.avatarImage?.imageId == deleteId || it.avatarVideo?.videoId == deleteId
        }
        if (index >= 0) ids[index] = imageId else ids.add(imageId)
        return ids.mapNotNull { it?.ifEmpty { null } }
    }

    companion object {
        val extraKey: String = User::class.java.name
    }
}
