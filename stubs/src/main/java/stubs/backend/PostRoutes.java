// Stand-in for the app's backend server: publishing posts (FeedService.publishFeed,
// POST /feed/publish) with their media uploaded first (CommonService.uploadImage,
// POST /file/upload/image/v2, kept by Store; CommonService.uploadVideo,
// POST /file/upload/video/w/{width}/h/{height}, kept here and served back at /video/{videoId}), the hashtags a post can carry
// (FeedService.getHashTagList, GET /feed/hashtag/list: the server's topics with their post and
// user counts worked out from the posts) and the places it can be tagged with
// (FeedService.searchLocations, GET /feed/location/search: the server's place directory, filtered
// by keyword, nearest the given coordinate first). Posts are kept in memory per author.
// The feed paths read them: the trend feed (FeedService.getFeedList, GET /feed/list: the
// requester's own posts and those of the users they follow, newest first), the recommended posts
// after it (GET /feed/recommend/list: everyone else's), the recommend grid (GET
// /feed/staggered/list: the same with the context each came from), a hashtag's posts, one post
// (GET /feed/post), likes (POST /feed/like, /feed/unlike, GET /feed/like/users) and comments
// (GET /feed/comment/list, POST /feed/comment/send). The lives above the trend feed (GET
// /live/recommend/top) are LiveRoutes' shows going on.
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class PostRoutes {
    static final int TEXT_MAX = 500;
    static final int IMAGES_MAX = 9;

    private record Topic(String id, String name, String summary) {}

    private record Place(String name, String address, double latitude, double longitude) {}

    private record Post(String id, User author, String text, List<Topic> topics, Place place,
                        List<String> imageIds, String videoId, String coverImageId, long time,
                        Set<User> likers, List<Comment> comments) {}

    private record Comment(String id, User author, String text, User replyTo, long time) {}

    static final int COMMENT_MAX = 200;
    private final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
    private int nextCommentId = 1;

    private final Store store;
    private final List<Topic> topics = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, Map<String, Object>> videos = new HashMap<>();   // by videoId
    private final List<Post> posts = new ArrayList<>();                         // oldest first
    private int nextVideoId = 1;
    private final Map<String, byte[]> videoBytes = new HashMap<>();            // by videoId
    private java.util.function.Supplier<String> baseUrl;
    private int nextPostId = 1;
    private final Map<String, Long> likeTimes = new HashMap<>();                // by "postId>userId"

    private PostRoutes(Store store) {
        this.store = store;
        topics.add(new Topic("tag1", "Travel", "Places you went"));
        topics.add(new Topic("tag2", "Food", "What you ate"));
        topics.add(new Topic("tag3", "Pets", "Your animals"));
        topics.add(new Topic("tag4", "Music", "What you listen to"));
        places.add(new Place("Central Park", "5th Ave, New York", 40.7829, -73.9654));
        places.add(new Place("Times Square", "Manhattan, New York", 40.7580, -73.9855));
        places.add(new Place("The Bund", "Zhongshan East 1st Rd, Shanghai", 31.2400, 121.4900));
        places.add(new Place("West Lake", "Xihu District, Hangzhou", 30.2429, 120.1500));
        places.add(new Place("Sanlitun", "Chaoyang District, Beijing", 39.9370, 116.4550));
        places.add(new Place("Tower Bridge", "Tower Bridge Rd, London", 51.5055, -0.0754));
    }

    static PostRoutes install(Map<String, BackendServer.Route> routes, Store store,
                              java.util.function.Supplier<String> baseUrl) {
        PostRoutes posts = new PostRoutes(store);
        posts.baseUrl = baseUrl;
        routes.put("POST /file/upload/video/w/{}/h/{}", posts::uploadVideo);
        routes.put("POST /feed/publish", posts::publish);
        routes.put("GET /feed/hashtag/list", posts::hashTags);
        routes.put("GET /feed/location/search", posts::searchPlaces);
        routes.put("GET /feed/list", r -> posts.feedPage(r, true));
        routes.put("GET /feed/recommend/list", r -> posts.feedPage(r, false));
        routes.put("GET /feed/staggered/list", posts::staggeredPage);
        routes.put("GET /feed/hashtag/feed/list", posts::hashTagFeeds);
        routes.put("GET /feed/post", posts::post);
        routes.put("POST /feed/like", r -> posts.like(r, true));
        routes.put("POST /feed/unlike", r -> posts.like(r, false));
        routes.put("GET /feed/like/users", posts::likers);
        routes.put("GET /feed/comment/list", posts::comments);
        routes.put("POST /feed/comment/send", posts::sendComment);
        return posts;
    }

    /** The path's numbers come as "{}0" (width) and "{}1" (height). */
    private synchronized Object uploadVideo(BackendServer.Request r) {
        store.userOfToken(r.token());
        byte[] file = r.files().get("file");
        if (file == null || file.length == 0) {
            throw new ApiError(ApiError.PARAM_ERROR, "Missing file");
        }
        String videoId = "video" + (nextVideoId++);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("width", Integer.parseInt(r.require("{}0")));
        video.put("height", Integer.parseInt(r.require("{}1")));
        video.put("videoId", videoId);
        video.put("url", baseUrl.get() + "/video/" + videoId);
        video.put("size", file.length);
        videos.put(videoId, video);
        videoBytes.put(videoId, file);
        return Map.of("video", video);
    }

    private synchronized Object publish(BackendServer.Request r) {
        User author = store.userOfToken(r.token());
        String text = r.get("text");
        if (text != null && text.length() > TEXT_MAX) {
            throw new ApiError(ApiError.PARAM_ERROR, "Text too long");
        }
        List<String> imageIds = split(r.get("imageIds"));
        String videoId = r.get("videoId");
        if (imageIds.isEmpty() == (videoId == null)) {
            throw new ApiError(ApiError.PARAM_ERROR, "A post has images or one video");
        }
        if (imageIds.size() > IMAGES_MAX) {
            throw new ApiError(ApiError.PARAM_ERROR, "Too many images");
        }
        for (String imageId : imageIds) {
            if (store.imageOf(imageId) == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "Unknown image: " + imageId);
            }
        }
        String coverImageId = r.get("coverImageId");
        if (videoId != null && !videos.containsKey(videoId)) {
            throw new ApiError(ApiError.PARAM_ERROR, "Unknown video: " + videoId);
        }
        if (coverImageId != null && store.imageOf(coverImageId) == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Unknown image: " + coverImageId);
        }
        List<Topic> postTopics = new ArrayList<>();
        for (String topicId : split(r.get("hashtagIds"))) {
            postTopics.add(topics.stream().filter(t -> t.id.equals(topicId)).findFirst()
                    .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "Unknown hashtag: " + topicId)));
        }
        Place place = null;
        String locationName = r.get("locationName");
        if (locationName != null) {
            String latitude = r.get("latitude");
            String longitude = r.get("longitude");
            place = new Place(locationName, r.get("locationAddress"),
                    latitude == null ? 0 : Double.parseDouble(latitude),
                    longitude == null ? 0 : Double.parseDouble(longitude));
        }
        return Map.of("postId", add(author, text, postTopics, place, imageIds, videoId, coverImageId).id);
    }

    private Post add(User author, String text, List<Topic> postTopics, Place place, List<String> imageIds,
                     String videoId, String coverImageId) {
        Post post = new Post("post" + (nextPostId++), author, text, postTopics, place, imageIds, videoId,
                coverImageId, System.currentTimeMillis(), new LinkedHashSet<>(), new ArrayList<>());
        posts.add(post);
        return post;
    }

    /** The bytes of an uploaded video, or null. */
    synchronized byte[] videoBytesOf(String videoId) {
        return videoBytes.get(videoId);
    }

    /** Test hook: an image post by author, carrying the named topic when one is given. */
    synchronized String addImagePost(User author, String text, String topicName) {
        String imageId = (String) store.saveImage(Store.png(60, 80, java.awt.Color.BLACK)).get("imageId");
        List<Topic> postTopics = new ArrayList<>();
        topics.stream().filter(t -> t.name.equals(topicName)).findFirst().ifPresent(postTopics::add);
        return add(author, text, postTopics, null, List.of(imageId), null, null).id;
    }

    /** Test hook: user likes the post. */
    synchronized void likePost(User user, String postId) {
        if (postOf(postId).likers.add(user)) likeTimes.put(postId + ">" + user.id, System.currentTimeMillis());
    }

    /** Test hook: user comments on the post. */
    synchronized void commentPost(User user, String postId, String text) {
        postOf(postId).comments.add(new Comment("comment" + (nextCommentId++), user, text, null, System.currentTimeMillis()));
    }

    /**
     * For NotifyRoutes: the likes (or the comments) others gave the posts of me, newest first, as
     * the app's PostNotifyModel (type PostLike or PostComment, fromUser, post, comment, createTime).
     */
    synchronized List<Map<String, Object>> notificationsOf(User me, boolean likes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.author != me) continue;
            List<Object[]> events = new ArrayList<>();   // {user, comment or null, time}
            if (likes) post.likers.forEach(u -> events.add(new Object[] {u, null, likeTimes.getOrDefault(post.id + ">" + u.id, post.time)}));
            else post.comments.forEach(c -> events.add(new Object[] {c.author, c, c.time}));
            java.util.Collections.reverse(events);
            for (Object[] e : events) {
                if (e[0] == me) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", likes ? "PostLike" : "PostComment");
                item.put("fromUser", userJson(me, (User) e[0]));
                item.put("post", feedJson(me, post));
                item.put("comment", e[1] == null ? null : commentJson(me, (Comment) e[1]));
                item.put("createTime", e[2]);
                list.add(item);
            }
        }
        list.sort(Comparator.comparing(m -> -(Long) m.get("createTime")));   // stable: ties keep the newest-first order
        return list;
    }

    /** Test hook: a 720x1280 video post by author, its video at url. */
    synchronized String addVideoPost(User author, String text, String url) {
        String videoId = "video" + (nextVideoId++);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("width", 720);
        video.put("height", 1280);
        video.put("videoId", videoId);
        video.put("url", url);
        videos.put(videoId, video);
        return add(author, text, List.of(), null, List.of(), videoId, null).id;
    }

    /**
     * The trend feed (own posts and those of followed users) or the recommended posts (all
     * others), newest first, a page at a time.
     */
    private synchronized Object feedPage(BackendServer.Request r, boolean followed) {
        User me = store.userOfToken(r.token());
        List<Object> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            boolean mine = post.author == me || store.follows(me, post.author);
            if (mine == followed) {
                list.add(feedJson(me, post));
            }
        }
        return BackendServer.page(list, r.get("cursor"));
    }

    /** The recommended posts, each with the context it was recommended in. */
    private synchronized Object staggeredPage(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<Object> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.author != me && !store.follows(me, post.author)) {
                list.add(Map.of("recommendContext", Map.of("reason", "latest", "postId", post.id),
                        "feed", feedJson(me, post)));
            }
        }
        return BackendServer.page(list, r.get("cursor"));
    }

    private synchronized Object hashTagFeeds(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        String topicId = r.require("hashtagId");
        Topic topic = topics.stream().filter(t -> t.id.equals(topicId)).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "Unknown hashtag: " + topicId));
        List<Object> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.topics.contains(topic)) {
                list.add(feedJson(me, post));
            }
        }
        Map<String, Object> page = BackendServer.page(list, r.get("cursor"));
        page.put("hashtag", topicJson(topic));
        return page;
    }

    private synchronized Object post(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        String postId = r.require("postId");
        List<Object> list = new ArrayList<>();
        posts.stream().filter(p -> p.id.equals(postId)).findFirst().ifPresent(p -> list.add(feedJson(me, p)));
        return BackendServer.page(list, null);
    }

    private synchronized Object like(BackendServer.Request r, boolean like) {
        User me = store.userOfToken(r.token());
        Post post = postOf(r.require("postId"));
        if (like) {
            if (post.likers.add(me)) likeTimes.put(post.id + ">" + me.id, System.currentTimeMillis());
        } else {
            post.likers.remove(me);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("windows", null);
        return result;
    }

    /** The users who liked the post, the latest first. */
    private synchronized Object likers(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<User> likers = new ArrayList<>(postOf(r.require("postId")).likers);
        java.util.Collections.reverse(likers);
        List<Object> list = new ArrayList<>();
        likers.forEach(u -> list.add(userJson(me, u)));
        return BackendServer.page(list, r.get("cursor"));
    }

    private synchronized Object comments(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<Object> list = new ArrayList<>();
        postOf(r.require("postId")).comments.forEach(c -> list.add(commentJson(me, c)));
        Map<String, Object> page = BackendServer.page(list, r.get("cursor"));
        page.put("lateCursorId", null);
        page.put("error", null);
        return page;
    }

    private synchronized Object sendComment(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Post post = postOf(r.require("postId"));
        String text = r.require("comment").trim();
        if (text.isEmpty() || text.length() > COMMENT_MAX) {
            throw new ApiError(ApiError.PARAM_ERROR, "A comment has 1 to " + COMMENT_MAX + " characters");
        }
        String replyUserId = r.get("replyUserId");
        User replyTo = replyUserId == null ? null : store.userById(replyUserId);
        Comment comment = new Comment("comment" + (nextCommentId++), me, text, replyTo, System.currentTimeMillis());
        post.comments.add(comment);
        return commentJson(me, comment);
    }

    private Post postOf(String postId) {
        return posts.stream().filter(p -> p.id.equals(postId)).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "Unknown post: " + postId));
    }

    private List<Post> newestFirst() {
        List<Post> list = new ArrayList<>(posts);
        java.util.Collections.reverse(list);
        return list;
    }

    /** A post as the app's FeedModel, liked meaning liked by me. */
    private Map<String, Object> feedJson(User me, Post post) {
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("postId", post.id);
        feed.put("user", userJson(me, post.author));
        feed.put("type", post.videoId != null ? "video" : "image");
        feed.put("description", post.text);
        List<Object> images = new ArrayList<>();
        post.imageIds.forEach(id -> images.add(store.imageOf(id)));
        feed.put("imageList", images);
        feed.put("video", post.videoId == null ? null : videos.get(post.videoId));
        feed.put("coverImage", post.coverImageId == null ? null : store.imageOf(post.coverImageId));
        feed.put("hashtag", post.topics.isEmpty() ? null : topicJson(post.topics.get(0)));
        feed.put("venue", post.place == null ? null : post.place.name);
        feed.put("likeCount", post.likers.size());
        feed.put("liked", post.likers.contains(me));
        feed.put("commentCount", post.comments.size());
        feed.put("createTimeMillis", post.time);
        feed.put("uniqueId", post.id);
        return feed;
    }

    private Map<String, Object> commentJson(User me, Comment comment) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("commentId", comment.id);
        json.put("user", userJson(me, comment.author));
        json.put("comment", comment.text);
        json.put("replyUser", comment.replyTo == null ? null : userJson(me, comment.replyTo));
        json.put("createTimeMillis", comment.time);
        return json;
    }

    private Object userJson(User me, User other) {
        com.google.gson.JsonObject json = gson.toJsonTree(other).getAsJsonObject();
        json.addProperty("aloha", store.follows(me, other));
        return json;
    }

    private synchronized Object hashTags(BackendServer.Request r) {
        store.userOfToken(r.token());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic topic : topics) {
            list.add(topicJson(topic));
        }
        // The busiest topics first.
        list.sort(Comparator.comparing(m -> -((Integer) m.get("postCount"))));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("nextCursorId", null);
        return page;
    }

    /** A topic as the app's HashTag, with its post and user counts worked out from the posts. */
    private Map<String, Object> topicJson(Topic topic) {
        int postCount = 0;
        Set<User> users = new HashSet<>();
        for (Post post : posts) {
            if (post.topics.contains(topic)) {
                postCount++;
                users.add(post.author);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", topic.id);
        item.put("name", topic.name);
        item.put("backgroundImage", Map.of("imageId", "", "width", 0, "height", 0));
        item.put("summary", topic.summary);
        item.put("postCount", postCount);
        item.put("url", "");
        item.put("type", "hashtag");
        item.put("presetImageKey", null);
        item.put("userCount", users.size());
        return item;
    }

    private synchronized Object searchPlaces(BackendServer.Request r) {
        store.userOfToken(r.token());
        String keyword = r.get("keyword");
        String latitude = r.get("latitude");
        String longitude = r.get("longitude");
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (keyword == null || contains(place.name, keyword) || contains(place.address, keyword)) {
                found.add(place);
            }
        }
        if (latitude != null && longitude != null) {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            found.sort(Comparator.comparingDouble(p -> squaredDistance(p, lat, lng)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place place : found) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", place.name);
            item.put("address", place.address);
            item.put("latitude", place.latitude);
            item.put("longitude", place.longitude);
            list.add(item);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("nextCursorId", null);
        return page;
    }

    /** A page of the posts by author (null: anyone's) liked by liker (null: liked or not), newest first. */
    synchronized Object feedPageOf(User me, User author, User liker, String cursor) {
        List<Object> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if ((author == null || post.author == author) && (liker == null || post.likers.contains(liker))) {
                list.add(feedJson(me, post));
            }
        }
        return BackendServer.page(list, cursor);
    }

    /** Each post of the user of account, oldest first, as one line. */
    synchronized List<String> postsOf(User author) {
        List<String> lines = new ArrayList<>();
        for (Post post : posts) {
            if (post.author != author) {
                continue;
            }
            List<String> tags = new ArrayList<>();
            post.topics.forEach(t -> tags.add("#" + t.name));
            lines.add("text=" + post.text
                    + " hashtags=" + tags
                    + " location=" + (post.place == null ? null : post.place.name)
                    + " images=" + post.imageIds
                    + " video=" + post.videoId
                    + " cover=" + post.coverImageId);
        }
        return lines;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.isBlank()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static double squaredDistance(Place place, double latitude, double longitude) {
        double dLat = place.latitude - latitude;
        double dLng = place.longitude - longitude;
        return dLat * dLat + dLng * dLng;
    }
}
