// Stand-in for the Ximalaya open SDK: the content API. Instead of the Ximalaya servers it serves
// a small catalogue read once from the data file ximalaya_catalogue.json (in stubs/ximalaya/, on
// the classpath): categories with their tags, albums (each in one category, under one tag, with
// its tracks) and hot words. Answers are posted to the main thread like the SDK's.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CommonRequest {

    public static final String CATALOGUE_FILE = "ximalaya_catalogue.json";
    /** 参数错误 / 目录不可用 */
    private static final int ERROR_PARAMS = 1;
    private static final int ERROR_NO_CATALOGUE = 2;

    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static JsonObject catalogue;

    /** category_id, type */
    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        // type is never read here, so the same tag list comes back whatever type asks for; the SDK
        // answers with the tags of the given type.
        JsonObject category = findCategory(params.get("category_id"));
        if (category == null) {
            answer(callback, null, ERROR_PARAMS);
            return;
        }
        List<Tag> tags = new ArrayList<>();
        for (JsonElement tag : category.getAsJsonArray("tags")) {
            tags.add(new Tag(tag.getAsString()));
        }
        answer(callback, new TagList(tags), 0);
    }

    /** category_id, display_count: one row per tag of the category, with up to display_count albums. */
    public static void getCategoryRecommendAlbums(Map<String, String> params, IDataCallBack<CategoryRecommendAlbumsList> callback) {
        JsonObject category = findCategory(params.get("category_id"));
        if (category == null) {
            answer(callback, null, ERROR_PARAMS);
            return;
        }
        int count = intParam(params, "display_count", 3);
        long categoryId = category.get("id").getAsLong();
        String categoryName = category.get("category_name").getAsString();
        List<CategoryRecommendAlbums> rows = new ArrayList<>();
        for (JsonElement tag : category.getAsJsonArray("tags")) {
            List<Album> albums = albums(categoryId, tag.getAsString());
            rows.add(new CategoryRecommendAlbums(categoryId, categoryName, tag.getAsString(),
                    albums.subList(0, Math.min(count, albums.size()))));
        }
        answer(callback, new CategoryRecommendAlbumsList(rows), 0);
    }

    /** category_id, tag_name (optional), page, count */
    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        JsonObject category = findCategory(params.get("category_id"));
        if (category == null) {
            answer(callback, null, ERROR_PARAMS);
            return;
        }
        List<Album> albums = albums(category.get("id").getAsLong(), params.get("tag_name"));
        // AlbumList here holds only the page's albums, without the total counts and page numbers
        // the SDK's answer carries.
        answer(callback, new AlbumList(page(albums, params)), 0);
    }

    /** ids: album ids separated by commas */
    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        if (load() == null || params.get("ids") == null) {
            answer(callback, null, load() == null ? ERROR_NO_CATALOGUE : ERROR_PARAMS);
            return;
        }
        List<Album> albums = new ArrayList<>();
        for (String id : params.get("ids").split(",")) {
            JsonObject album = findAlbum(id.trim());
            if (album != null) {
                albums.add(gson.fromJson(album, Album.class));
            }
        }
        answer(callback, new BatchAlbumList(albums), 0);
    }

    /** album_id, page, count */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        // Tracks come back in catalogue order: only album_id, page and count are read, so a sort
        // parameter, which the SDK honours, has no effect.
        JsonObject album = load() == null ? null : findAlbum(params.get("album_id"));
        if (album == null) {
            answer(callback, null, load() == null ? ERROR_NO_CATALOGUE : ERROR_PARAMS);
            return;
        }
        answer(callback, new TrackList(page(tracks(album), params)), 0);
    }

    /** q, page, count: tracks whose title contains q */
    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        // The search runs over the catalogue file only, as a case-sensitive substring test on
        // track titles; the SDK sends q to the Ximalaya search service instead.
        String q = params.get("q");
        if (load() == null || q == null) {
            answer(callback, null, load() == null ? ERROR_NO_CATALOGUE : ERROR_PARAMS);
            return;
        }
        List<Track> found = new ArrayList<>();
        for (JsonElement album : catalogue.getAsJsonArray("albums")) {
            for (Track track : tracks(album.getAsJsonObject())) {
                if (track.getTrackTitle() != null && track.getTrackTitle().contains(q)) {
                    found.add(track);
                }
            }
        }
        answer(callback, new SearchTrackList(page(found, params)), 0);
    }

    /** top: at most this many words */
    public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callback) {
        if (load() == null) {
            answer(callback, null, ERROR_NO_CATALOGUE);
            return;
        }
        List<HotWord> words = new ArrayList<>();
        for (JsonElement word : catalogue.getAsJsonArray("hot_words")) {
            if (words.size() < intParam(params, "top", 20)) {
                words.add(new HotWord(word.getAsString()));
            }
        }
        answer(callback, new HotWordList(words), 0);
    }

    private static synchronized JsonObject load() {
        if (catalogue == null) {
            try (InputStream in = CommonRequest.class.getClassLoader().getResourceAsStream(CATALOGUE_FILE)) {
                if (in != null) {
                    catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (Exception e) {
                catalogue = null;
            }
        }
        return catalogue;
    }

    private static JsonObject findCategory(String id) {
        if (load() == null || id == null) {
            return null;
        }
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            if (id.equals(category.getAsJsonObject().get("id").getAsString())) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findAlbum(String id) {
        for (JsonElement album : catalogue.getAsJsonArray("albums")) {
            if (album.getAsJsonObject().get("id").getAsString().equals(id)) {
                return album.getAsJsonObject();
            }
        }
        return null;
    }

    /** The albums of a category, all or those under tagName. */
    private static List<Album> albums(long categoryId, String tagName) {
        List<Album> albums = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            if (album.get("category_id").getAsLong() == categoryId
                    && (tagName == null || tagName.isEmpty() || tagName.equals(album.get("tag_name").getAsString()))) {
                albums.add(gson.fromJson(album, Album.class));
            }
        }
        return albums;
    }

    private static List<Track> tracks(JsonObject album) {
        List<Track> tracks = new ArrayList<>();
        JsonArray array = album.getAsJsonArray("tracks");
        if (array != null) {
            for (JsonElement track : array) {
                tracks.add(gson.fromJson(track, Track.class));
            }
        }
        return tracks;
    }

    /** page starts at 1; count defaults to 20. */
    private static <T> List<T> page(List<T> items, Map<String, String> params) {
        int count = intParam(params, "count", 20);
        int from = (intParam(params, "page", 1) - 1) * count;
        if (from < 0 || from >= items.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(items.subList(from, Math.min(from + count, items.size())));
    }

    private static int intParam(Map<String, String> params, String key, int defValue) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    private static <T> void answer(final IDataCallBack<T> callback, final T result, final int error) {
        handler.post(() -> {
            if (error == 0) {
                callback.onSuccess(result);
            } else {
                callback.onError(error, error == ERROR_NO_CATALOGUE ? "catalogue not found" : "bad parameters");
            }
        });
    }
}
