// Stand-in for the app's backend server: its in-memory state (users by account, sign-in codes
// sent by "SMS", tokens of signed-in users).
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final Duration CODE_VALIDITY = Duration.ofMinutes(5);

    private record Code(String code, Instant expires) {}

    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();          // in creation order
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Code> pendingCodes = new HashMap<>();
    private final Map<String, String> lastSentCodes = new HashMap<>();
    private int nextUserId = 1001;
    private final Map<String, Map<String, Object>> images = new HashMap<>();   // by imageId
    private int nextImageId = 1;

    /** Makes a new 6-digit code for the number, replacing an earlier one, and "sends" it. */
    /** Messages waiting for each user's connector, oldest first. */
    private final Map<User, List<Object>> connectorMessages = new HashMap<>();

    synchronized void queueConnectorMessage(User user, Object message) {
        connectorMessages.computeIfAbsent(user, u -> new ArrayList<>()).add(message);
    }

    synchronized List<Object> takeConnectorMessages(User user) {
        List<Object> messages = connectorMessages.remove(user);
        return messages == null ? List.of() : messages;
    }

    synchronized void sendCode(String number) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(number, new Code(code, Instant.now().plus(CODE_VALIDITY)));
        lastSentCodes.put(number, code);
    }

    synchronized String lastCodeSentTo(String number) {
        return lastSentCodes.get(number);
    }

    /** Checks the code sent to the account and uses it up; fails with 40001 if wrong or expired. */
    synchronized void consumeCode(String account, String code) {
        Code pending = pendingCodes.get(account);
        if (pending == null || !pending.code().equals(code)) {
            throw new ApiError(ApiError.INVALID_MOBILE_VERIFY_CODE, "Wrong verification code");
        }
        if (Instant.now().isAfter(pending.expires())) {
            pendingCodes.remove(account);
            throw new ApiError(ApiError.INVALID_MOBILE_VERIFY_CODE, "Verification code expired");
        }
        pendingCodes.remove(account);
    }

    /** Fails with 40002 unless the account has a password whose MD5 is passwordMd5. */
    synchronized void checkPassword(String account, String passwordMd5) {
        User user = usersByAccount.get(account);
        if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(passwordMd5)) {
            throw new ApiError(ApiError.LOGIN_PASSWORD_ERROR, "Wrong account or password");
        }
    }

    /** Whether the account exists and has a password (the sign-in page then asks for it). */
    synchronized boolean hasPassword(String account) {
        User user = usersByAccount.get(account);
        return user != null && user.passwordMd5 != null;
    }

    synchronized void setPassword(String account, String password) {
        userOf(account).passwordMd5 = md5Hex(password);
    }

    /** The user of the account, created on first use. */
    synchronized User userOf(String account) {
        return usersByAccount.computeIfAbsent(account, a -> {
            User user = new User(String.valueOf(nextUserId++));
            users.add(user);
            return user;
        });
    }

    /** Issues a new token for the user. */
    synchronized String newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        usersByToken.put(token, user);
        activeAt.put(user, System.currentTimeMillis());
        return token;
    }

    /** Signs the token's user out: the token no longer signs requests. Fails with 401 if unknown. */
    synchronized void dropToken(String token) {
        userOfToken(token);
        usersByToken.remove(token);
    }

    synchronized boolean isTokenValid(String token) {
        return token != null && usersByToken.containsKey(token);
    }

    /** The signed-in user of the token; fails with 401 if missing or unknown. */
    synchronized User userOfToken(String token) {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiError(ApiError.AUTH_FAIL, "Please sign in");
        }
        activeAt.put(user, System.currentTimeMillis());
        return user;
    }

    /** When each user last signed in or made a signed-in request (millis). */
    private final Map<User, Long> activeAt = new HashMap<>();

    /** When the user was last active (millis), 0 for never. */
    synchronized long activeAt(User user) {
        return activeAt.getOrDefault(user, 0L);
    }

    /** Sets the given profile fields (null leaves one as it is); the avatar image goes first. */
    synchronized void updateProfile(User user, String name, String birthday, String avatarImageId) {
        if (name != null) {
            user.name = name;
        }
        if (birthday != null) {
            user.birthday = birthday;
            user.age = User.ageOf(birthday);
        }
        if (avatarImageId != null) {
            user.avatarImageIds.remove(avatarImageId);
            user.avatarImageIds.add(0, avatarImageId);
            refreshAvatars(user);
        }
        user.profileIncomplete = user.name == null || user.birthday == null;
    }

    /** Sets the avatars the user is sent with from avatarImageIds: avatarImage (the first) and avatarProfile, each with its video. */
    synchronized void refreshAvatars(User user) {
        user.avatarImage = user.avatarImageIds.isEmpty() ? null : images.get(user.avatarImageIds.get(0));
        user.avatarProfile = new ArrayList<>();
        for (String id : user.avatarImageIds) {
            Map<String, Object> avatar = new HashMap<>();
            avatar.put("avatarImage", images.get(id));
            avatar.put("avatarVideo", user.avatarVideos.get(id));
            user.avatarProfile.add(avatar);
        }
    }

    /** Keeps an uploaded image; fails with 40000 unless the bytes are an image. */
    synchronized Map<String, Object> saveImage(byte[] bytes) {
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        } catch (java.io.IOException e) {
            image = null;
        }
        if (image == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Not an image");
        }
        String imageId = "img" + (nextImageId++);
        Map<String, Object> model = new HashMap<>();
        model.put("imageId", imageId);
        model.put("width", image.getWidth());
        model.put("height", image.getHeight());
        images.put(imageId, model);
        imageBytes.put(imageId, bytes);
        return model;
    }

    private final Map<String, byte[]> imageBytes = new HashMap<>();

    /** A PNG of width x height pixels in one colour (the stand-in's own pictures). */
    static byte[] png(int width, int height, java.awt.Color color) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bytes of the uploaded image with this id, or null. */
    synchronized byte[] imageBytesOf(String imageId) {
        return imageBytes.get(imageId);
    }

    /** The uploaded image with this id (imageId, width, height), or null. */
    synchronized Map<String, Object> imageOf(String imageId) {
        return images.get(imageId);
    }

    /** Who follows (alohas) whom: each user's followed users. */
    private final Map<User, java.util.Set<User>> following = new HashMap<>();

    /** The order of each follow by "fromId>toId": a later follow has a larger number. */
    private final Map<String, Integer> followOrder = new HashMap<>();
    private int followCount;

    synchronized void follow(User from, User to) {
        if (following.computeIfAbsent(from, u -> new java.util.HashSet<>()).add(to)) {
            followOrder.put(from.id + ">" + to.id, ++followCount);
        }
    }

    /** When from came to follow to, as an order number (see followOrder); -1 if from does not follow to. */
    synchronized int followOrder(User from, User to) {
        return follows(from, to) ? followOrder.get(from.id + ">" + to.id) : -1;
    }

    synchronized void unfollow(User from, User to) {
        following.getOrDefault(from, new java.util.HashSet<>()).remove(to);
    }

    synchronized boolean follows(User from, User to) {
        return following.getOrDefault(from, java.util.Set.of()).contains(to);
    }

    synchronized void removeAccount(String account) {
        userOf(account).removed = true;
    }

    /**
     * The removed users of a relation of user, in creation order: "follower" (they follow user),
     * "following" (user follows them) or "match" (both).
     */
    synchronized List<User> removedUsers(User user, String relation) {
        List<User> result = new ArrayList<>();
        for (User other : users) {
            boolean follower = follows(other, user);
            boolean followed = follows(user, other);
            boolean related = switch (relation) {
                case "follower" -> follower;
                case "following" -> followed;
                default -> follower && followed;
            };
            if (other.removed && related) {
                result.add(other);
            }
        }
        return result;
    }

    /** The user of the id; fails with 40000 if there is none. */
    synchronized User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new ApiError(ApiError.PARAM_ERROR, "No such user: " + id);
    }

    /** Every user, in creation order. */
    synchronized List<User> allUsers() {
        return new ArrayList<>(users);
    }

    /** 1-based position of the user by creation order. */
    synchronized int rankOf(User user) {
        return users.indexOf(user) + 1;
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
