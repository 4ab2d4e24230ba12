/*
 * Builds and queues content requests for albums, categories, recommendations, search, radio and
 * subtitles, then turns each JSON reply into typed objects. Every request method follows the same
 * path: it sets the URL, the GET parameters and the method on the caller's OurRequest, attaches
 * one completion listener, and hands the request to the app's request manager. When the listener
 * runs, it first applies the inherited result handling and parses the body only while errorCode is
 * still 0. Parsed results go into request.extras under string keys for the caller to read. Any
 * parsing exception sets errorCode to -90002, and removeBlocked drops items whose text matches the
 * device's filter pattern.
 */
package com.iflytek.hi_panda_parent.controller.album;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.content.CategoryInfo2;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.request.RequestResultHandler;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.utility.GzipUtil;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Inherits parseResult, applyDefaultCode and checkNotNull from RequestResultHandler. The callbacks
 * call these unqualified, so their error-code rules decide whether any body parsing happens at
 * all.
 */
public class XimalayaController extends RequestResultHandler {

    /**
     * Fetches the top-level category list for a device and stores it under
     * RESP_MAP_KEY_CATEGORY_INFO_LIST. It is reached through loadCategoryList, which supplies the
     * current device id.
     */
    private void requestCategoryList(final OurRequest request, String device_id) {
        request.url = ApiUrls.getContentTypeList;
        request.params.put("device_id", device_id);
        request.params.put("platform", "Android");

        request.method = OurRequest.ResRequestMethod.Get;

        // The listener is attached before addRequest, so it is already registered when the manager
        // runs the request. The request is captured as final so the anonymous listener can read
        // and write its fields.
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // The shared result handling runs before anything else; the body is only parsed if
                // errorCode is still 0 afterwards.
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    // This loop body runs exactly once. The break leaves it after the extras are
                    // stored, and any exception thrown inside the try jumps to the catch instead.
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            ArrayList<CategoryInfo> categories = gson.fromJson(jsonObject.get("type_list"),
                                    new TypeToken<ArrayList<CategoryInfo>>() {
                                    }.getType());

                            // Gson yields null when "type_list" is absent or JSON null, so callers
                            // always get a list and an empty reply gives an empty list rather than
                            // an error.
                            if (categories == null) {
                                categories = new ArrayList<>();
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_CATEGORY_INFO_LIST", categories);
                            break;
                        } catch (Exception e) {
                            // The extras put is the last step in the try, so a failure before it
                            // leaves the key unset and only this error code signals the problem.
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Parses exactly like requestCategoryList but lists the sub-types of one type_id and sends no
     * device id. loadTypeCategories does not route here; it calls requestFilteredAlbums.
     */
    public void requestTypeCategories(final OurRequest request, String type_id) {
        request.url = ApiUrls.getContentSubTypeList;
        request.params.put("type_id", type_id);
        request.params.put("platform", "Android");

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            ArrayList<CategoryInfo> categories = gson.fromJson(jsonObject.get("type_list"),
                                    new TypeToken<ArrayList<CategoryInfo>>() {
                                    }.getType());

                            if (categories == null) {
                                categories = new ArrayList<>();
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_CATEGORY_INFO_LIST", categories);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);

    }

    /**
     * Loads the albums of one type together with the filter description the caller needs to narrow
     * them. Albums and filter info are stored under two separate keys, and both are set only when
     * validation passes.
     */
    private void requestFilteredAlbums(final OurRequest request, String type_id, String device_id) {
        request.url = ApiUrls.getTypeAlbumList;
        request.params.put("type_id", type_id);
        request.params.put("platform", "Android");
        request.params.put("device_id", device_id);

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            ArrayList<AlbumInfo2> albums = gson.fromJson(jsonObject.get("album_list"),
                                    new TypeToken<ArrayList<AlbumInfo2>>() {
                                    }.getType());
                            // "filter_info" is parsed from the same top-level object as
                            // "album_list", so both come from one reply.
                            FilterInfo filterInfo = gson.fromJson(jsonObject.get("filter_info"), FilterInfo.class);

                            if (albums == null) {
                                albums = new ArrayList<>();
                            }

                            // A missing filter, a missing dimension or combination list, or a null
                            // entry in either list makes the whole reply count as failed. Albums
                            // alone are not enough: the throw lands in the catch, sets -90002, and
                            // neither key is written.
                            if (filterInfo == null || filterInfo.getDimensions() == null || filterInfo.getOptionCombinations() == null ||
                                    filterInfo.getDimensions().contains(null) || filterInfo.getOptionCombinations().contains(null)) {
                                throw new Exception();
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", albums);
                            request.extras.put("RESP_MAP_KEY_FILTER_INFO", filterInfo);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Fetches one album and its track list for the current device. Both are read from the same
     * reply: the album fields come from the top-level object and the tracks from its "res_list"
     * array.
     */
    public void requestAlbumDetail(final OurRequest request, String album_id) {
        request.url = ApiUrls.getResList;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("album_id", album_id);

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            // The whole reply object is mapped onto AlbumInfo2, so the album's
                            // fields sit at the top level beside "res_list" rather than under a
                            // nested key.
                            AlbumInfo2 albumInfo2 = gson.fromJson(jsonObject, AlbumInfo2.class);
                            ArrayList<AlbumTrack> singleInfos = gson.fromJson(jsonObject.get("res_list"),
                                    new TypeToken<ArrayList<AlbumTrack>>() {
                                    }.getType());

                            if (singleInfos == null) {
                                singleInfos = new ArrayList<>();
                            }

                            // A missing album object counts as a failed reply, while a missing
                            // track list only becomes an empty list. For example, a body with
                            // album fields but no "res_list" still succeeds with zero tracks.
                            if (albumInfo2 == null) {
                                throw new Exception();
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", singleInfos);
                            request.extras.put("RESP_MAP_KEY_ALBUM_INFO", albumInfo2);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Fetches the recommendation columns for a device and filters out blocked entries before
     * storing them under RESP_MAP_KEY_RECOMMEND_INFO_LIST.
     */
    private void requestRecommendColumns(final OurRequest request, String device_id) {
        request.url = ApiUrls.getRecommendListNew;
        request.params.put("device_id", device_id);
        request.params.put("platform", "Android");

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            List<ItemInfo> itemInfos = gson.fromJson(jsonObject.get("column_album_list"),
                                    new TypeToken<ArrayList<ItemInfo>>() {
                                    }.getType());

                            // Unlike the list methods above, there is no null-to-empty step here.
                            // If "column_album_list" is absent, removeBlocked returns the null
                            // unchanged and the stored value is null.
                            itemInfos = removeBlocked(itemInfos);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_RECOMMEND_INFO_LIST", itemInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    @SuppressWarnings("unused")
    public void requestColumnAlbum(final OurRequest request, String column_id) {
        request.url = ApiUrls.getRecommendInfo;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("platform", "Android");
        request.params.put("column_id", column_id);

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            // This value is read from "column_album", while
                            // requestRecommendColumns reads the list from "column_album_list".
                            ItemInfo itemInfo = gson.fromJson(jsonObject.get("column_album"), ItemInfo.class);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_RECOMMEND_INFO", itemInfo);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Fetches search keywords for a device and flattens them into plain strings under
     * RESP_MAP_KEY_STRING_LIST.
     */
    private void requestHotWords(final OurRequest request, String device_id) {
        request.url = ApiUrls.getKeywordList;
        request.params.put("device_id", device_id);
        request.params.put("platform", "Android");

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // This method and the three search methods that follow call applyDefaultCode
                // rather than parseResult, so their success check depends on that handler's rules.
                applyDefaultCode((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            // getAsJsonArray throws when "keyword_list" is not an array, which
                            // sends the reply to the -90002 path.
                            JsonArray jsonArray = jsonObject.get("keyword_list").getAsJsonArray();

                            ArrayList<String> stringList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.size(); ++i) {
                                    // Each array entry must be an object with a string "keyword".
                                    // For example, [{"keyword":"a"},{"keyword":"b"}] gives
                                    // ["a","b"], and an entry of any other shape throws and fails
                                    // the whole reply.
                                    stringList.add(jsonArray.get(i).getAsJsonObject().get("keyword").getAsString());
                                }
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_STRING_LIST", stringList);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Keyword search for single tracks on the current device. Matches are filtered through
     * removeBlocked and stored under RESP_MAP_KEY_SINGLE_INFO_LIST.
     */
    public void searchSingles(final OurRequest request, String query) {
        request.url = ApiUrls.getResQuery;
        request.params.put("keyword", query);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                applyDefaultCode((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            List<AlbumTrack> itemInfos = gson.fromJson(jsonObject.get("res_list"),
                                    new TypeToken<ArrayList<AlbumTrack>>() {
                                    }.getType());

                            // The parsed list is filtered in place; if "res_list" is absent, the
                            // stored value is null.
                            itemInfos = removeBlocked(itemInfos);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", itemInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Keyword search for albums by name. Results are filtered and stored under
     * RESP_MAP_KEY_ALBUM_INFO_LIST, the same key requestFilteredAlbums uses for AlbumInfo2 lists.
     */
    public void searchAlbums(final OurRequest request, String query) {
        request.url = ApiUrls.getAlbumByName;
        request.params.put("keyword", query);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                applyDefaultCode((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            List<AlbumInfo2> albumInfoList = gson.fromJson(jsonObject.get("album_list"),
                                    new TypeToken<ArrayList<AlbumInfo2>>() {
                                    }.getType());

                            albumInfoList = removeBlocked(albumInfoList);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", albumInfoList);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Same parsing, filtering and key as searchAlbums, but the keyword goes to the tag-based
     * endpoint, so results are albums related to the keyword rather than matching it by name.
     */
    public void searchRelatedAlbums(final OurRequest request, String query) {
        request.url = ApiUrls.getAlbumByTag;
        request.params.put("keyword", query);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                applyDefaultCode((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            List<AlbumInfo2> albumInfoList = gson.fromJson(jsonObject.get("album_list"),
                                    new TypeToken<ArrayList<AlbumInfo2>>() {
                                    }.getType());

                            albumInfoList = removeBlocked(albumInfoList);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", albumInfoList);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Entry point for the category list. It always uses the current device id.
     */
    public void loadCategoryList(OurRequest request, boolean refresh) {
        if (refresh == true) {
            // retryInterval is set to 43200 only when refresh is true; otherwise the request keeps
            // whatever value it already has.
            request.retryInterval = 43200L;
        }
        requestCategoryList(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * Despite its name, this queues requestFilteredAlbums, so the caller gets
     * RESP_MAP_KEY_ALBUM_INFO_LIST and RESP_MAP_KEY_FILTER_INFO rather than a category list.
     */
    public void loadTypeCategories(OurRequest request, String type_id, boolean refresh) {
        if (refresh == true) {
            request.retryInterval = 43200L;
        }
        requestFilteredAlbums(request, type_id, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * Same refresh rule as loadCategoryList, applied before requestRecommendColumns with the
     * current device id.
     */
    public void loadRecommendColumns(OurRequest request, boolean refresh) {
        if (refresh == true) {
            request.retryInterval = 43200L;
        }
        requestRecommendColumns(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * Same refresh rule, applied before requestHotWords with the current device id.
     */
    public void loadHotWords(OurRequest request, boolean refresh) {
        if (refresh == true) {
            request.retryInterval = 43200L;
        }
        requestHotWords(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * Asks for recommendations based on what the device liked. daySpan is sent as the "day"
     * parameter in decimal text, for example 7 becomes "7".
     */
    private void requestDeviceLikeRecommend(final OurRequest request, String device_id, int daySpan) {
        request.url = ApiUrls.getDeviceLikeRecommendList;
        request.params.put("device_id", device_id);
        request.params.put("day", String.valueOf(daySpan));

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            // The entire body maps onto DeviceLikeInfo rather than onto one field
                            // of it, and the result is stored without a null check.
                            DeviceLikeInfo deviceLikeInfo = gson.fromJson(request.body, DeviceLikeInfo.class);

                            // extra data
                            request.extras.put("RESP_MAP_KEY_DEVICE_LIKE_RECOMMEND_INFO", deviceLikeInfo);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Wrapper that supplies the current device id; there is no refresh flag here, so retryInterval
     * is never touched.
     */
    public void loadDeviceLikeRecommend(OurRequest request, int daySpan) {
        requestDeviceLikeRecommend(request, AppController.getInstance().getDeviceController().getCurrentDeviceId(), daySpan);
    }

    /**
     * Fetches the radio album list for the current device and stores it, never null, under
     * RESP_MAP_KEY_RADIO_ALBUM_INFO_LIST.
     */
    public void loadRadioAlbums(OurRequest request) {
        request.url = ApiUrls.getRadio;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            ArrayList<RadioAlbum> radioAlbums = gson.fromJson(jsonObject.get("radio_list"),
                                    new TypeToken<ArrayList<RadioAlbum>>() {
                                    }.getType());

                            if (radioAlbums == null) {
                                radioAlbums = new ArrayList<>();
                            }

                            // extra data
                            request.extras.put("RESP_MAP_KEY_RADIO_ALBUM_INFO_LIST", radioAlbums);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Asks whether a resource has a subtitle and stores the answer as a Boolean under
     * RESP_MAP_KEY_IS_HAVE_SUBTITLE. requestSubtitle fetches the text itself.
     */
    public void checkSubtitle(OurRequest request, String res_id) {
        request.url = ApiUrls.getResExtraInfo;
        request.params.put("res_id", res_id);

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                // This callback and the later ones also require request.isDone(), so a completion
                // that the request does not report as done is left unparsed.
                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            // Only the integer 1 means true; 0, 2 or any other number gives false.
                            // A missing or non-numeric field throws and sets -90002.
                            boolean hasSubtitle = jsonObject.get("is_have_subtitle").getAsInt() == 1;

                            // extra data
                            request.extras.put("RESP_MAP_KEY_IS_HAVE_SUBTITLE", hasSubtitle);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Fetches a resource's subtitle text and stores it as a String under RESP_MAP_KEY_SUBTITLE.
     */
    public void requestSubtitle(OurRequest request, String res_id) {
        request.url = ApiUrls.getResSubtitle;
        request.params.put("res_id", res_id);

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            // The "subtitle" field holds Base64 text of gzip-compressed data, and
                            // GzipUtil.decompressBase64 turns it back into the plain string. A
                            // decoding failure lands in the catch.
                            String subtitle = GzipUtil.decompressBase64(jsonObject.get("subtitle").getAsString());

                            // extra data
                            request.extras.put("RESP_MAP_KEY_SUBTITLE", subtitle);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Filters a list in place through its iterator and returns the same list object, so the
     * argument must support removal. A null argument is returned as null, and an empty list comes
     * back empty.
     */
    public <T> List<T> removeBlocked(List<T> items) {
        if (items != null) {
            Iterator<T> itor = items.iterator();
            while (itor.hasNext()) {
                T itm = itor.next();
                // Removing through the iterator rather than the list avoids a
                // ConcurrentModificationException while the loop is still walking the list.
                if (isBlocked(itm) == true) {
                    itor.remove();
                }
            }
        }

        return items;
    }

    // an item is blocked when any of its texts matches the device's filter pattern
    private <T> boolean isBlocked(T t) {
        // At most one text is gathered per item, chosen by its runtime type: a category name, tag
        // name, album title, track title, hot word or the string itself. An item of any other
        // type, or one whose text is null, gathers nothing.
        ArrayList<String> strs = new ArrayList<>();
        if (t instanceof Category) {
            Category category = (Category) t;
            if (category.getCategoryName() != null) {
                strs.add(category.getCategoryName());
            }
        } else if (t instanceof Tag) {
            Tag tag = (Tag) t;
            if (tag.getTagName() != null) {
                strs.add(tag.getTagName());
            }
        } else if (t instanceof Album) {
            Album album = (Album) t;
            if (album.getAlbumTitle() != null) {
                strs.add(album.getAlbumTitle());
            }
        } else if (t instanceof Track) {
            Track track = (Track) t;
            if (track.getTrackTitle() != null) {
                strs.add(track.getTrackTitle());
            }
        } else if (t instanceof HotWord) {
            HotWord hotWord = (HotWord) t;
            if (hotWord.getSearchword() != null) {
                strs.add(hotWord.getSearchword());
            }
        } else if (t instanceof String) {
            strs.add((String) t);
        }

        // Items with no gathered text are never blocked and the pattern is not compiled for them.
        if (strs.isEmpty() == true) {
            return false;
        } else {
            boolean block = false;
            // The pattern is compiled from getSensitiveWordPattern on every call, which means once per list
            // item. An invalid pattern throws PatternSyntaxException, and inside the callbacks
            // that becomes errorCode -90002.
            Pattern pattern = Pattern.compile(AppController.getInstance().getDeviceController().getSensitiveWordPattern());
            for (String str : strs) {
                // The |= does not short-circuit, so every gathered string is matched. The item is
                // blocked if any one of them contains a match anywhere, since find looks for a
                // substring match.
                block |= pattern.matcher(str).find();
            }
            return block;
        }
    }

    /**
     * Fetches the daily subject list for the current device over daySpan days. The filtered list
     * is stored under RESP_MAP_KEY_LIST and the server's date under RESP_MAP_KEY_DATE.
     */
    public void requestDailyRecommend(final OurRequest request, int daySpan) {
        request.url = ApiUrls.getDailyStartSubject;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("day", String.valueOf(daySpan));

        request.method = OurRequest.ResRequestMethod.Get;

        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            // The date format given to the builder is what lets Gson turn the
                            // "sys_date" text into a Date below.
                            Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            List<DailyRecommendInfo> list = gson.fromJson(jsonObject.get("subject_list"),
                                    new TypeToken<ArrayList<DailyRecommendInfo>>() {
                                    }.getType());

                            // If "subject_list" is absent, the list stays null because
                            // removeBlocked passes null through.
                            list = removeBlocked(list);
                            //请求的时间
                            Date date = gson.fromJson(jsonObject.get("sys_date"), Date.class);
                            // The date is checked before either extra is put, so if checkNotNull
                            // throws, the caller sees neither key and only errorCode -90002.
                            checkNotNull(date);
                            // extra data
                            request.extras.put("RESP_MAP_KEY_LIST", list);
                            request.extras.put("RESP_MAP_KEY_DATE", date);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Loads a default album list by querying requestPidData with the fixed pid "82109" and
     * need_album set to true for the current device.
     */
    public void loadDefaultAlbumList(final OurRequest apiRequest) {
        requestPidData(apiRequest, AppController.getInstance().getDeviceController().getCurrentDeviceId(), String.valueOf(82109), true);
    }

    /**
     * Fetches the sub-columns under a pid and stores them, never null, as CategoryInfo2 items
     * under RESP_MAP_KEY_LIST, the same key requestDailyRecommend uses for a different item type.
     */
    private void requestPidData(final OurRequest request, String device_id, String pid, boolean need_album) {
        request.url = ApiUrls.getColumnListSub;
        request.params.put("device_id", device_id);
        request.params.put("pid", pid);
        // The boolean is sent as its text form, "true" or "false".
        request.params.put("need_album", String.valueOf(need_album));
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);
                if (request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                            ArrayList<CategoryInfo2> recommendInfos = gson.fromJson(jsonObject.get("data"),
                                    new TypeToken<ArrayList<CategoryInfo2>>() {
                                    }.getType());

                            if (recommendInfos == null) {
                                recommendInfos = new ArrayList<>();
                            }

                            request.extras.put("RESP_MAP_KEY_LIST", recommendInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }

            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);

    }


    //获取专辑列表
    public void searchAlbums(final OurRequest request, String source, String key, int page, int page_size) {
        // This overload of searchAlbums queries a separate endpoint by source with paging. It does
        // not call removeBlocked, and it stores AlbumInfo4 items under the key the one-argument
        // version uses for AlbumInfo2.
        request.url = ApiUrls.getThirdAlbumQuery;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("keyword", key);
        // page and page_size are sent unchanged as decimal text, for example page 2 with size 20
        // gives "2" and "20".
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(page_size));
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();

                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            // Results are read from "data" rather than "album_list", so this reply
                            // has a different shape from the name search.
                            ArrayList<AlbumInfo4> albumInfos = gson.fromJson(jsonObject.get("data"),
                                    new TypeToken<ArrayList<AlbumInfo4>>() {
                                    }.getType());

                            if (albumInfos == null) {
                                albumInfos = new ArrayList<>();
                            }

                            request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", albumInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Paged keyword search for contents from a given source. Like the paged album search it skips
     * block filtering, and an absent "data" becomes an empty list.
     */
    public void searchSingles(final OurRequest request, String source, String key, int page, int page_size) {
        request.url = ApiUrls.getThirdContentQuery;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("keyword", key);
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(page_size));
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();

                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            ArrayList<ContentItem> itemInfos = gson.fromJson(jsonObject.get("data"),
                                    new TypeToken<ArrayList<ContentItem>>() {
                                    }.getType());

                            if (itemInfos == null) {
                                itemInfos = new ArrayList<>();
                            }

                            // Stored under the same key that searchSingles uses, but holding
                            // ContentItem items instead of AlbumTrack.
                            request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", itemInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }


    /**
     * Lists the contents of one album from a given source, page by page, on the current device.
     * Page numbering and size go to the server as given, with no range check here.
     */
    public void loadAlbumTracksPaged(final OurRequest request, String source, String album_id, int page, int page_size) {
        request.url = ApiUrls.getThirdContentList;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("album_id", album_id);
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(page_size));
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult((OurRequest) request);

                if (request.isDone() && request.errorCode == 0) {
                    do {
                        try {
                            Gson gson = new JsonBuilder().create();

                            JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                            ArrayList<ContentItem> itemInfos = gson.fromJson(jsonObject.get("data"),
                                    new TypeToken<ArrayList<ContentItem>>() {
                                    }.getType());

                            if (itemInfos == null) {
                                itemInfos = new ArrayList<>();
                            }

                            // Same parsing and key as the paged searchSingles, but listing one album's
                            // contents by album_id instead of matching a keyword.
                            request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", itemInfos);
                            break;
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    } while (false);
                }
            }
        });

        AppController.getInstance().getRequestManager().addRequest(request);
    }


}
