// Stand-in for the app's backend server: publishing posts (FeedService.publishFeed,
// POST /feed/publish) with their media uploaded first (CommonService.uploadImage,
// POST /file/upload/image/v2, kept by Store; CommonService.uploadVideo,
// POST /file/upload/video/w/{width}/h/{height}, kept here), the hashtags a post can carry
// (FeedService.getHashTagList, GET /feed/hashtag/list: the server's topics with their post and
// user counts worked out from the posts) and the places it can be tagged with
// (FeedService.searchLocations, GET /feed/location/search: the server's place directory, filtered
// by keyword, nearest the given coordinate first). Posts are kept in memory per author.
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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
                        List<String> imageIds, String videoId, String coverImageId, long time) {}

    private final Store store;
    private final List<Topic> topics = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, Map<String, Object>> videos = new HashMap<>();   // by videoId
    private final List<Post> posts = new ArrayList<>();                         // oldest first
    private int nextVideoId = 1;
    private int nextPostId = 1;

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

    static PostRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        PostRoutes posts = new PostRoutes(store);
        routes.put("POST /file/upload/video/w/{}/h/{}", posts::uploadVideo);
        routes.put("POST /feed/publish", posts::publish);
        routes.put("GET /feed/hashtag/list", posts::hashTags);
        routes.put("GET /feed/location/search", posts::searchPlaces);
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
        video.put("url", null);
        video.put("size", file.length);
        videos.put(videoId, video);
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
        Post post = new Post("post" + (nextPostId++), author, text, postTopics, place, imageIds, videoId,
                coverImageId, System.currentTimeMillis());
        posts.add(post);
        return Map.of("postId", post.id);
    }

    private synchronized Object hashTags(BackendServer.Request r) {
        store.userOfToken(r.token());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic topic : topics) {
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
            list.add(item);
        }
        // The busiest topics first.
        list.sort(Comparator.comparing(m -> -((Integer) m.get("postCount"))));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("nextCursorId", null);
        return page;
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
