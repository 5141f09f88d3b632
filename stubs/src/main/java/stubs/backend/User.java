// Stand-in for the app's backend server: a user as the server keeps it and sends it (the JSON of
// the app's User model; Gson writes the fields under these names).
package stubs.backend;

import java.util.ArrayList;
import java.util.List;

final class User {
    String id;
    String name;
    String birthday;
    boolean profileIncomplete = true;
    boolean vip;
    boolean pro;
    int viewerLevel;
    boolean pushOpen;
    List<String> avatarImageIds = new ArrayList<>();

    /** Set by the server, not sent: MD5 hex (lowercase) of the password, or null. */
    transient String passwordMd5;

    User(String id) {
        this.id = id;
    }
}
