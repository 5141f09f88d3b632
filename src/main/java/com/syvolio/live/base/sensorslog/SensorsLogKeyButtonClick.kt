package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

/**
 * Taps on key buttons, each sent as a KeyButtonClick event with the page it sits on
 * (operation_position, a SensorPosition value) and its label (button_name). One enum per page;
 * editing a label changes the reported value.
 */
object SensorsLogKeyButtonClick {

    enum class Login(val buttonName: String) {
        Help("帮助");

        fun click() = trackKeyButtonClick(SensorPosition.Login.value, buttonName)
    }

    enum class VerifySMSLogin(val buttonName: String) {
        InvalidNumber("号码已停用"),
        UsePasswordLogin("密码登录");

        fun click() = trackKeyButtonClick(SensorPosition.VerifySMSLogin.value, buttonName)
    }

    enum class PasswordLogin(val buttonName: String) {
        ForgetPassword("忘记密码");

        fun click() = trackKeyButtonClick(SensorPosition.PasswordLogin.value, buttonName)
    }

    enum class ProfileCompletion(val buttonName: String) {
        NextStep("下一步");

        fun click() = trackKeyButtonClick(SensorPosition.ProfileCompletion.value, buttonName)
    }

    enum class RegisterAddAvatar(val buttonName: String) {
        AddPhoto("添加照片");

        fun click() = trackKeyButtonClick(SensorPosition.RegisterAddAvatar.value, buttonName)
    }

    enum class RegisterImageCrop(val buttonName: String) {
        Complete("完成");

        fun click() = trackKeyButtonClick(SensorPosition.RegisterImageCrop.value, buttonName)
    }

    enum class Match(val buttonName: String) {
        Nearby("身边"),
        Filter("筛选"),
        UndoNope("撤回"),
        AllowAccess("允许访问位置"),
        Reload("重新加载"),
        ModifyFilter("修改筛选条件");

        fun click() = trackKeyButtonClick(SensorPosition.Match.value, buttonName)
    }

    enum class MatchFilter(val buttonName: String) {
        City("城市"),
        Age("年龄"),
        Height("身高"),
        Weight("体重");

        fun click() = trackKeyButtonClick(SensorPosition.MatchFilter.value, buttonName)
    }

    enum class Message(val buttonName: String) {
        AllMatchUser("全部匹配");

        fun click() = trackKeyButtonClick(SensorPosition.Message.value, buttonName)
    }

    /**
     * Buttons of the drawer's user page, reported under SensorPosition.Setting.
     */
    enum class UserSetting(val buttonName: String) {
        Avatar("头像"),
        EditInformation("编辑资料"),
        Popularity("人气"),
        Like("喜欢"),
        Vip("会员"),
        MyLiveShow("我的直播"),
        CanUseBalance("余额"),
        LikedPhotos("赞过的照片"),
        Setting("设置");

        fun click() = trackKeyButtonClick(SensorPosition.Setting.value, buttonName)
    }

    enum class LiveShowRoom(val buttonName: String) {
        MessageBox("评论框");

        fun click() = trackKeyButtonClick(SensorPosition.LiveShowRoom.value, buttonName)
    }

    /**
     * A live room's state tag: its name changes with the tag shown, so it is passed as the label.
     */
    fun stateTagClick(position: String, tagName: String?) {
        trackKeyButtonClick(position, tagName)
    }

    private fun trackKeyButtonClick(position: String, buttonName: String?) {
        try {
            val json = JSONObject()
            json.put("operation_position", position)
            // A null name leaves button_name out.
            json.put("button_name", buttonName)
            SensorsDataHelper.trackEvent("KeyButtonClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
