// Stand-in for the app's backend server: a user as the server keeps it and sends it (the JSON of
// the app's User model; Gson writes the fields under these names).
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class User {
    String id;
    String name;
    String birthday;
    /** The age in years from birthday (set with it, see Store.updateProfile), or null. */
    Integer age;
    boolean profileIncomplete = true;
    boolean vip;
    boolean annualVip;
    boolean pro;
    int viewerLevel;
    boolean pushOpen;
    List<String> avatarImageIds = new ArrayList<>();
    /** The first avatar as the app's ImageModel (imageId, width, height), or null. */
    Map<String, Object> avatarImage;
    /** The profile items with the user's values (see ProfileSpecRoutes). */
    List<Map<String, Object>> profileSpecList = ProfileSpecRoutes.newSpecList();
    /** The avatars in order as the app's AvatarProfileModel (avatarImage, avatarVideo); see Store.refreshAvatars. */
    List<Map<String, Object>> avatarProfile = new ArrayList<>();

    /** Not sent: the video of each video avatar (the app's VideoModel), by its image id (see SettingRoutes). */
    transient Map<String, Map<String, Object>> avatarVideos = new java.util.HashMap<>();

    /** Not sent: the push token bound on each push channel (huawei, xiaomi, oppo, vivo). */
    transient java.util.Map<String, String> pushTokens = new java.util.HashMap<>();

    /** Set by the server, not sent: MD5 hex (lowercase) of the password, or null. */
    transient String passwordMd5;

    /** Not sent: when a bought VIP ends (millis since the epoch), 0 for none (see WalletRoutes). */
    transient long vipUntil;

    /** Set by the server, not sent: whether the account was banned or deleted. */
    transient boolean removed;

    User(String id) {
        this.id = id;
    }

    /** The age in years today of a birthday (yyyy-MM-dd); null if there is none or it is no date. */
    static Integer ageOf(String birthday) {
        if (birthday == null) {
            return null;
        }
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }
}
