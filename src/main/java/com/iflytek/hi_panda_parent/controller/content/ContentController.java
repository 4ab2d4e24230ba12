/*
 * Builds and queues content requests for the current device: album, category, recommendation,
 * search, report, upload and subtitle lookups. Each request method fills the caller's OurRequest
 * with a URL, parameters and an HTTP method, then adds a CancellableTask before handing the
 * request to the shared request manager. That task first runs a response check from BaseController
 * and stops if errorCode is nonzero. Otherwise it parses request.body with Gson and stores the
 * results in request.extras under fixed string keys; any parse exception becomes errorCode -90002.
 * Separately, the class keeps an in-memory cache of recommended category albums and of albums
 * indexed by id.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.controller.album.FilterInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.GzipUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 资源相关数据层
 */
public class ContentController extends BaseController {

    /**
     * 根据设备id获取设备已订阅的专辑列表
     *
     * @param request
     * @param deviceId
     * @param pid
     * @param needAlbum
     */
    private void loadDeviceAlbums(final OurRequest request,
                                  String deviceId,
                                  String pid,
                                  boolean needAlbum) {
        // Only the URL, parameters and method are set here; the caller supplies the OurRequest,
        // and any parameters it already holds are kept unless a key below overwrites them.
        request.url = ApiConstants.getColumnListSubUrl;
        request.params.put("device_id", deviceId);
        request.params.put("pid", pid);
        // The boolean goes out as its string form, so true is sent as "true" and false as "false".
        request.params.put("need_album", String.valueOf(needAlbum));
        request.method = OurRequest.ResRequestMethod.Get;
        // The task is added before addRequest below, so it is already attached when the request
        // manager picks the request up.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // applyResponseCode sets errorCode. Any nonzero value means the response was
                // rejected, and it is passed on without parsing.
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();

                    // A null or empty body makes jsonObject null, and the get call below then
                    // throws inside the try, so the outcome is errorCode -90002 rather than a
                    // crash.
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //订阅阅读信息数据
                    JsonElement dataElement = jsonObject.get("data");

                    // Gson returns null for a missing or JSON-null "data" member, which the next
                    // check turns into an empty list.
                    ArrayList<CategoryInfo2> dataList = gson.fromJson(dataElement,
                            new TypeToken<ArrayList<CategoryInfo2>>() {
                            }.getType());

                    // Readers of RESP_MAP_KEY_LIST can count on a non-null list whenever errorCode
                    // is 0. For example, {"data":null} yields an empty list, not a failure.
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }
                    // Callers must read this key only after the request completes; the value is an
                    // ArrayList of CategoryInfo2.
                    request.extras.put("RESP_MAP_KEY_LIST", dataList);
                } catch (Exception e) {
                    // Every failure in parsing, whether malformed JSON, a wrong element type or a
                    // null dereference, collapses into this single code.
                    request.errorCode = -90002;
                }
            }
        });
        // The request manager decides when the request runs; this method returns at once.
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * Gets its answer by collecting only String arguments. Any other type, null included, leaves
     * the list empty and returns false without reading the pattern. For a String, the
     * sensitive-word pattern from the device controller is compiled on every call and searched
     * with find, so a match anywhere counts. For example, the text "abcd" against the pattern "bc"
     * is blocked.
     */
    private <T> boolean isBlockedText(T t) {
        ArrayList<String> arrayList = new ArrayList<>();
        // instanceof is false for null, so a null element is never treated as blocked.
        if (t instanceof String) {
            arrayList.add((String) t);
        }

        // This early return also skips compiling the pattern, which matters when the rule is not a
        // valid regular expression: non-String input never reaches Pattern.compile.
        if(arrayList.isEmpty()) {
            return false;
        }

        // The rule is fetched on each call, so a change to the device controller's pattern takes
        // effect on the next check; an invalid rule makes Pattern.compile throw
        // PatternSyntaxException to the caller.
        String rule = AppController.getInstance().getDeviceController().getSensitiveWordPattern();
        Pattern pattern = Pattern.compile(rule);
        boolean isBlock = false;
        // The OR accumulation means a single matching string marks the whole input as blocked; the
        // list holds at most one entry here.
        for(String s : arrayList) {
            isBlock |= pattern.matcher(s).find();
        }

        return isBlock;
    }

    /**
     * 根据type_id获取专辑列表
     *
     * @param request
     * @param typeId
     * @param deviceId
     */
    private void loadAlbumsWithFilter(final OurRequest request,
                                      String typeId,
                                      String deviceId) {
        // platform is fixed to "Android" for this endpoint, alongside the type and device ids.
        request.url = ApiConstants.getTypeAlbumListUrl;
        request.params.put("type_id", typeId);
        request.params.put("platform", "Android");
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        // This task fails the whole request when the filter data is incomplete, unlike the album
        // list, which falls back to empty.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //专辑信息数据
                    JsonElement albumElement = jsonObject.get("album_list");

                    // A missing "album_list" gives null, which is replaced by an empty list
                    // further down.
                    ArrayList<AlbumInfo2> albumList = gson.fromJson(albumElement,
                            new TypeToken<ArrayList<AlbumInfo2>>() {
                            }.getType());

                    //筛选条件数据
                    JsonElement filterElement = jsonObject.get("filter_info");
                    // The filter object is decoded from the separate "filter_info" member of the
                    // same response.
                    FilterInfo filterInfo = gson.fromJson(filterElement, FilterInfo.class);

                    if (albumList == null) {
                        albumList = new ArrayList<>();
                    }

                    // The throw is caught below and becomes -90002. So a response with albums but
                    // a missing or partly null filter still fails as a whole, and neither extra is
                    // stored. For example, dimensions of [d1, null] rejects the response.
                    if(filterInfo == null
                            || filterInfo.getOptionCombinations() == null
                            || filterInfo.getDimensions() == null
                            || filterInfo.getOptionCombinations().contains(null)
                            || filterInfo.getDimensions().contains(null)) {
                        throw new Exception();
                    }

                    // Both keys are written together only after validation, so readers never see
                    // albums without a matching filter.
                    request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", albumList);
                    request.extras.put("RESP_MAP_KEY_FILTER_INFO", filterInfo);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取内容点播列表
     *
     * @param request
     * @param deviceId
     */
    private void loadCategoryList(final OurRequest request,
                                  String deviceId) {
        // No type id is sent; the list is selected by device id and platform only.
        request.url = ApiConstants.getContentTypeListUrl;
        request.params.put("device_id", deviceId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //分类信息数据
                    JsonElement albumElement = jsonObject.get("type_list");

                    // The JSON member is "type_list" and the elements are CategoryInfo from the
                    // album package.
                    ArrayList<CategoryInfo> categoryInfoArrayList = gson.fromJson(albumElement,
                            new TypeToken<ArrayList<CategoryInfo>>() {
                            }.getType());

                    if (categoryInfoArrayList == null) {
                        categoryInfoArrayList = new ArrayList<>();
                    }

                    // The typeId overload of requestCategoryList writes the same key, so a reader
                    // cannot tell from the key which endpoint produced the list.
                    request.extras.put("RESP_MAP_KEY_CATEGORY_INFO_LIST", categoryInfoArrayList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 拉取喜好推荐数据
     *
     * @param request
     * @param deviceId
     * @param day
     */
    private void loadLikeRecommend(final OurRequest request,
                                   String deviceId,
                                   int day) {
        // day is sent as its decimal string; for example, 7 becomes "7".
        request.url = ApiConstants.getDeviceLikeRecommendListUrl;
        request.params.put("device_id", deviceId);
        request.params.put("day", String.valueOf(day));
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    // The whole body maps to DeviceLikeRecommend with no null check. An empty body
                    // stores null under the key while errorCode stays 0.
                    DeviceLikeRecommend deviceLikeRecommend = gson.fromJson(request.body, DeviceLikeRecommend.class);

                    // The value may be null with errorCode 0, so readers of this key need their
                    // own null check.
                    request.extras.put("RESP_MAP_KEY_DEVICE_LIKE_RECOMMEND_INFO", deviceLikeRecommend);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 拉取热门搜索词列表
     *
     * @param request
     * @param deviceId
     */
    private void loadHotKeywords(final OurRequest request,
                                 String deviceId) {
        // Same parameter set as the category list: device id plus a fixed "Android" platform.
        request.url = ApiConstants.getKeywordListUrl;
        request.params.put("device_id", deviceId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Unlike the other tasks in this class, this one calls applyStatusCode rather than
                // applyResponseCode, then uses the same errorCode gate.
                applyStatusCode(request);
                if (request.errorCode != 0) {
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    // A body without "keyword_list" makes jsonElement null, so the next line
                    // throws and the request ends with -90002.
                    JsonElement jsonElement = jsonObject.get("keyword_list");
                    // getAsJsonArray throws if the member is not an array, which is again caught
                    // as -90002.
                    JsonArray jsonArr = jsonElement.getAsJsonArray();

                    ArrayList<String> list = new ArrayList<String>();

                    // Here jsonArr is non-null whenever this line is reached, because the previous
                    // call either returned an array or threw.
                    if(jsonArr != null) {
                        for(int i=0; i<jsonArr.size(); i++) {
                            // Each entry must be an object with a string "keyword". One malformed
                            // entry throws and discards the whole list, not just that entry. For
                            // example, [{"keyword":"a"},{}] fails as a whole.
                            list.add(jsonArr.get(i).getAsJsonObject().get("keyword").getAsString());
                        }
                    }

                    // Only the keyword strings are kept, in response order; any other fields in
                    // each entry are dropped.
                    request.extras.put("RESP_MAP_KEY_STRING_LIST", list);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取设备推荐栏目数据
     * @param request
     * @param deviceId
     */
    private void loadRecommendColumns(final OurRequest request,
                                      String deviceId) {
        // Request shape matches the category list: device id plus the fixed "Android" platform.
        request.url = ApiConstants.getRecommendListNewUrl;
        request.params.put("device_id", deviceId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //推荐栏目数据
                    JsonElement recommendElement = jsonObject.get("column_album_list");

                    // The list elements are RecommendInfo objects taken from "column_album_list".
                    ArrayList<RecommendInfo> categoryInfoArrayList = gson.fromJson(recommendElement,
                            new TypeToken<ArrayList<RecommendInfo>>() {
                            }.getType());

                    // 塞入有效数据
                    ArrayList<RecommendInfo> validAlbumList = nonNullList(categoryInfoArrayList);

                    // The stored list is what nonNullList returns for the parsed value, which may
                    // itself be null when the member is absent.
                    request.extras.put("RESP_MAP_KEY_RECOMMEND_INFO_LIST", validAlbumList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取内容点播列表(缓存)
     *
     * @param request
     * @param shouldCache
     */
    public void requestCategoryList(OurRequest request, boolean shouldCache) {
        // Only when shouldCache is true is maxAttempts forced to 43200. Otherwise the value the
        // caller set on the request is left unchanged.
        if (shouldCache) {
            request.maxAttempts = 43200;
        }
        // The current device id is read at call time, so switching devices affects only later
        // requests.
        loadCategoryList(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * 拉取热门搜索词列表(缓存)
     *
     * @param request
     * @param shouldCache
     */
    public void requestHotWords(OurRequest request, boolean shouldCache) {
        if (shouldCache) {
            request.maxAttempts = 43200;
        }
        // Delegates with the current device id; caching is handled only by the maxAttempts change
        // above.
        loadHotKeywords(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * 根据设备id获取设备已订阅的专辑列表 for Device
     *
     * @param request
     */
    public void requestKaolaCategories(OurRequest request) {
        // The pid is a fixed string and needAlbum is always true, so callers cannot change either
        // through this entry point.
        loadDeviceAlbums(request, AppController.getInstance().getDeviceController().getCurrentDeviceId(), "82109", true);
    }

    /**
     * 拉取喜好推荐数据
     *
     * @param request
     * @param day
     */
    public void loadDeviceLikeRecommend(OurRequest request, int day) {
        // Public wrapper that supplies the current device id; day passes through unchanged.
        loadLikeRecommend(request, AppController.getInstance().getDeviceController().getCurrentDeviceId(), day);
    }

    /**
     * 获取设备推荐栏目数据
     *
     * @param request
     * @param shouldCache
     */
    public void requestRecommendList(OurRequest request, boolean shouldCache) {
        // Same caching switch as requestCategoryList: 43200 only when shouldCache is true.
        if (shouldCache) {
            request.maxAttempts = 43200;
        }
        loadRecommendColumns(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * 获取指定专辑信息
     *
     * @param request
     * @param albumId
     */
    public void getAlbumDetail(final OurRequest request, String albumId) {
        // The device id is looked up here directly rather than passed in by the caller.
        request.url = ApiConstants.getResListUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("album_id", albumId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();

                    // The same parsed object is read twice: once as the album itself and once for
                    // its "res_list" member.
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //专辑信息
                    AlbumInfo2 albumInfo = gson.fromJson(jsonObject, AlbumInfo2.class);
                    //专辑包含子集
                    JsonElement resListElement = jsonObject.get("res_list");
                    // The album's top-level fields and its "res_list" array come from the same
                    // JSON object, so AlbumInfo2 is filled from the root of the response.
                    ArrayList<AlbumTrack> infoArrayList = gson.fromJson(resListElement,
                            new TypeToken<ArrayList<AlbumTrack>>() {
                            }.getType());
                    if (infoArrayList == null) {
                        infoArrayList = new ArrayList<>();
                    }

                    // The track list may be empty, but a missing album fails the request. This
                    // null check runs after the track parsing, so failures at either step give
                    // -90002.
                    if(albumInfo == null) {
                        throw new Exception();
                    }
                    // Both extras are written only on success; on failure neither key is present.
                    request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", infoArrayList);
                    request.extras.put("RESP_MAP_KEY_ALBUM_INFO", albumInfo);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取指定类型的分类信息
     *
     * @param request
     * @param typeId
     */
    public void requestCategoryList(final OurRequest request, String typeId) {
        // This overload is chosen by parameter type: a String typeId selects the sub-type
        // endpoint, while a boolean selects the cached top-level list. This one sends no device
        // id.
        request.url = ApiConstants.getContentSubTypeListUrl;
        request.params.put("type_id", typeId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //分类信息数据
                    JsonElement albumElement = jsonObject.get("type_list");
                    ArrayList<CategoryInfo> categoryInfoArrayList = gson.fromJson(albumElement,
                            new TypeToken<ArrayList<CategoryInfo>>() {
                            }.getType());

                    if (categoryInfoArrayList == null) {
                        categoryInfoArrayList = new ArrayList<>();
                    }
                    // Same key and same empty-list fallback as loadCategoryList, so the same
                    // reader code handles both overloads.
                    request.extras.put("RESP_MAP_KEY_CATEGORY_INFO_LIST", categoryInfoArrayList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 上报举报信息
     *
     * @param request
     * @param album_id
     * @param content_id
     * @param content_name
     * @param report_reason        举报原因
     * @param report_describe      描述信息
     * @param report_evidence      举报截图
     */
    public void reportContent(final OurRequest request,
                              String album_id,
                              String content_id,
                              String content_name,
                              int report_reason,
                              String report_describe,
                              String report_evidence) {
        // The URL is set through setUrl here, whereas the GET methods assign request.url directly.
        request.setUrl(ApiConstants.reportResourceViolationsUrl);

        // The report fields travel as one JSON object, serialized into a single "json_string"
        // parameter instead of separate query parameters. "type" is always "1" and report_reason
        // is sent as a string.
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "1");
        params.put("album_id", album_id);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("report_reason", String.valueOf(report_reason));
        params.put("report_describe", report_describe);
        params.put("report_evidence", report_evidence);

        Gson gson = new JsonBuilder().create();

        // A null argument goes into the map as null; default Gson serialization leaves such keys
        // out of the JSON text.
        request.params.put("json_string", gson.toJson(params));
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        // The task only evaluates the response code; nothing is parsed or stored in extras, so
        // callers judge success by errorCode alone.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 根据搜索词获取专辑信息
     *
     * @param request
     * @param keyword
     */
    public void searchAlbums(final OurRequest request, String keyword) {
        // The keyword is sent as is; no length or emptiness check happens here.
        request.url = ApiConstants.getAlbumByNameUrl;
        request.params.put("keyword", keyword);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //专辑信息数据
                    JsonElement albumElement = jsonObject.get("album_list");
                    // The name and tag searches parse identically and store under the same key;
                    // they differ only in URL.
                    ArrayList<AlbumInfo2> albumList = gson.fromJson(
                            albumElement,
                            new TypeToken<ArrayList<AlbumInfo2>>() {
                            }.getType());

                    // 添加专辑缺损补充
                    ArrayList<AlbumInfo2> nonNullAlbums = nonNullList(albumList);

                    request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", nonNullAlbums);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 根据搜索词获取专辑信息
     *
     * @param request
     * @param keyword
     */
    public void searchExtraAlbums(final OurRequest request, String keyword) {
        // Same request shape as searchAlbums(keyword), but sent to the tag-based URL.
        request.url = ApiConstants.getAlbumByTagUrl;
        request.params.put("keyword", keyword);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //专辑信息数据
                    JsonElement albumElement = jsonObject.get("album_list");
                    ArrayList<AlbumInfo2> albumList = gson.fromJson(
                            albumElement,
                            new TypeToken<ArrayList<AlbumInfo2>>() {
                            }.getType());

                    // 添加专辑缺损补充
                    ArrayList<AlbumInfo2> nonNullAlbums = nonNullList(albumList);

                    request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", nonNullAlbums);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 根据搜索词获取单集信息
     *
     * @param request
     * @param keyword
     */
    public void searchSingles(final OurRequest request, String keyword) {
        // Results come from "res_list" as AlbumTrack items, the same element type that
        // getAlbumDetail stores under the same key.
        request.url = ApiConstants.getResQueryUrl;
        request.params.put("keyword", keyword);
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);//响应码判断并赋值attempts值
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //单集信息数据
                    JsonElement singleElement = jsonObject.get("res_list");
                    ArrayList<AlbumTrack> singleList = gson.fromJson(singleElement,
                            new TypeToken<ArrayList<AlbumTrack>>() {
                            }.getType());

                    // Passed through nonNullList before storing, unlike the paged searchSingles,
                    // which uses an explicit null-to-empty check.
                    ArrayList<AlbumTrack> validSingleList = nonNullList(singleList);

                    request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", validSingleList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 专辑搜索结果分页
     *
     * @param request
     * @param source
     * @param keyword
     * @param page
     * @param size
     */
    public void searchAlbums(final OurRequest request,
                                 String source,
                                 String keyword,
                                 int page,
                                 int size) {
        // Paging values are sent as decimal strings; for example, page 2 with size 20 becomes "2"
        // and "20". No range check is made here.
        request.url = ApiConstants.getThirdAlbumQueryUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("keyword", keyword);
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(size));

        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // 非可用数据跳出
                if(!request.isFinished() || request.errorCode != 0) {
                    // Besides a nonzero errorCode, a request that isFinished reports as not
                    // finished also skips parsing, leaving extras untouched.
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //专辑信息数据
                    JsonElement albumElement = jsonObject.get("data");
                    // The paged searches read the "data" member, not "album_list", and decode it
                    // into AlbumInfo4.
                    ArrayList<AlbumInfo4> infoList = gson.fromJson(
                            albumElement,
                            new TypeToken<ArrayList<AlbumInfo4>>() {
                            }.getType());
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }

                    request.extras.put("RESP_MAP_KEY_ALBUM_INFO_LIST", infoList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 单集搜索结果分页
     *
     * @param request
     * @param source
     * @param keyword
     * @param page
     * @param size
     */
    public void searchSingles(final OurRequest request,
                                  String source,
                                  String keyword,
                                  int page,
                                  int size) {
        // Paged single search: the same parameter set as the paged album search, sent to the
        // content query URL.
        request.url = ApiConstants.getThirdContentQueryUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("keyword", keyword);
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(size));

        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // 非可用数据跳出
                if(!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //单集信息数据
                    JsonElement albumElement = jsonObject.get("data");
                    // Elements are ContentItem rather than AlbumTrack, though the extras key
                    // matches the unpaged searchSingles, so readers must know which call filled
                    // it.
                    ArrayList<ContentItem> infoList = gson.fromJson(
                            albumElement,
                            new TypeToken<ArrayList<ContentItem>>() {
                            }.getType());
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }

                    request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", infoList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 上传截图，Base64格式
     *
     * @param request
     * @param timeStamp
     * @param screenShotList
     */
    public void uploadImages(final OurRequest request,
                             String timeStamp,
                             ArrayList<String> screenShotList) {
        // Uploads the screenshots as one JSON request and returns one URL slot per uploaded file.
        request.setUrl(ApiConstants.uploadResourceByBusinessUrl);

        Gson gson = new JsonBuilder().create();
        JsonArray jsonArray = new JsonArray();
        // screenShotList must not be null; an empty list still sends a request with an empty
        // "small_files" array.
        for (int i=0; i<screenShotList.size(); i++) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 3);
            // File names follow the list index, so a timeStamp of "T" gives "T_0.jpg", "T_1.jpg"
            // and so on, and duplicate entries still get distinct names.
            jsonObject.addProperty("file_name", timeStamp + "_" + i + ".jpg");
            jsonObject.addProperty("base64_data", screenShotList.get(i));

            jsonArray.add(jsonObject);
        }

        // The whole array is wrapped under "small_files" and sent as the single "json_string"
        // parameter.
        HashMap<String, JsonArray> params = new HashMap<>();
        params.put("small_files", jsonArray);

        request.params.put("json_string", gson.toJson(params));
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // Parsing goes ahead only when the request is finished and errorCode is still 0
                // after applyResponseCode.
                if(!request.isFinished() || request.errorCode != 0) {
                    return;
                }
                try{
                    Gson gson = new JsonBuilder().create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    // A missing "upload_result" throws here and the request ends with -90002.
                    JsonArray resultElement = jsonObject.get("upload_result").getAsJsonArray();

                    ArrayList<String> allUploadedUrls = new ArrayList<>();
                    // Each result entry needs both "isUploadSuc" and "permanent_url". A missing
                    // one throws and loses every URL, not just that entry.
                    for(JsonElement element : resultElement) {
                        JsonObject dataObj = element.getAsJsonObject();
                        boolean uploadSuc = dataObj.get("isUploadSuc").getAsBoolean();
                        String permanentURL = dataObj.get("permanent_url").getAsString();

                        // 上传失败则清空url
                        if(!uploadSuc) {
                            // Failed uploads keep their position as an empty string, so indexes in
                            // the result list still line up with the response entries. For
                            // example, success, failure, success gives [url0, "", url2].
                            permanentURL = "";
                        }

                        allUploadedUrls.add(permanentURL);
                    }

                    // Any exception from this call is caught below and reported as -90002.
                    checkNotNull(allUploadedUrls);

                    // This reuses RESP_MAP_KEY_LIST, the same key loadDeviceAlbums uses for a
                    // different element type.
                    request.extras.put("RESP_MAP_KEY_LIST", allUploadedUrls);
                }catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 删除列表中的敏感内容
     * @param eList
     * @param <T> 列表元素类型，仅检查 String 元素
     */
    public <T> List<T> removeBlockedItems(List<T> eList) {
        // A null list is returned as null with no check. Any other list is filtered in place, so
        // it must support Iterator.remove; an unmodifiable list throws
        // UnsupportedOperationException.
        if(eList != null) {
            // Removing through the iterator rather than the list avoids
            // ConcurrentModificationException while looping.
            for(Iterator<T> it = eList.iterator(); it.hasNext();) {
                T e = it.next();
                if(isBlockedText(e)) {
                    // Only String elements can be removed, since isBlockedText returns false for
                    // every other type.
                    it.remove();
                }
            }
        }

        // The same list instance is returned, already changed; no copy is made.
        return eList;
    }

    /**
     * 获取专辑的单集信息
     *
     * @param request
     * @param source
     * @param albumId
     * @param page
     * @param size
     */
    public void getAlbumSingleList(final OurRequest request,
                                 String source,
                                 String albumId,
                                 int page,
                                 int size) {
        // Album episode listing with paging: same parameters as the paged searches, but with
        // album_id in place of keyword.
        request.url = ApiConstants.getThirdContentListUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("source", source);
        request.params.put("album_id", albumId);
        request.params.put("page", String.valueOf(page));
        request.params.put("size", String.valueOf(size));

        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // 非可用数据跳出
                if(!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //单集信息数据
                    JsonElement albumElement = jsonObject.get("data");
                    // Parses "data" into ContentItem and stores it under the same key as
                    // searchSingles, so the same reader code can show both.
                    ArrayList<ContentItem> infoList = gson.fromJson(
                            albumElement,
                            new TypeToken<ArrayList<ContentItem>>() {
                            }.getType());
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }

                    // A missing "data" member yields an empty list, not an error.
                    request.extras.put("RESP_MAP_KEY_SINGLE_INFO_LIST", infoList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取推荐栏目的专辑信息
     *
     * @param request
     * @param columnId
     */
    public void requestRecommendInfo(final OurRequest request,String columnId) {
        // Requests one recommendation column by id, for the current device and the fixed "Android"
        // platform.
        request.url = ApiConstants.getRecommendInfoUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("platform", "Android");
        request.params.put("column_id", columnId);

        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    //推荐项目数据
                    JsonElement recommendElement = jsonObject.get("column_album");

                    // Unlike the list endpoints, a missing "column_album" gives a null
                    // RecommendInfo with no fallback.
                    RecommendInfo recommendInfo = gson.fromJson(recommendElement, RecommendInfo.class);

                    // A null value can be stored here with errorCode 0, so callers must check for
                    // null.
                    request.extras.put("RESP_MAP_KEY_RECOMMEND_INFO", recommendInfo);
                }
                catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取专题内容
     *
     * @param request
     * @param day
     */
    public void requestDailyRecommend(final OurRequest request, int day) {
        // day is sent as a decimal string, along with the current device id.
        request.url = ApiConstants.getDailyStartSubjectUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("day", String.valueOf(day));
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                try {
                    // The date format lets Gson turn "sys_date" text such as "yyyy-MM-dd" values
                    // into a Date, which the ordinary builders in this class do not set.
                    Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    JsonElement subjects_json_element = jsonObject.get("subject_list");
                    JsonElement sys_date_json_element = jsonObject.get("sys_date");

                    // The subject list is parsed with the same Gson instance; its elements are
                    // RecommendGroup.
                    ArrayList<RecommendGroup> subjects = gson.fromJson(subjects_json_element,
                            new TypeToken<ArrayList<RecommendGroup>>() {
                            }.getType());

                    subjects = nonNullList(subjects);

                    // sys_date must match the configured pattern; a mismatch makes Gson throw, and
                    // that becomes -90002.
                    Date sys_date = gson.fromJson(sys_date_json_element, Date.class);

                    // Any exception this throws on a missing date is caught below, so the list and
                    // date are stored together or not at all.
                    checkNotNull(sys_date);

                    // Both keys are written only after the date check passes.
                    request.extras.put("RESP_MAP_KEY_LIST", subjects);
                    request.extras.put("RESP_MAP_KEY_DATE", sys_date);

                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取电台专辑列表
     *
     * @param request
     */
    public void requestRadioAlbumList(final OurRequest request) {
        // Only the device id is sent; no platform parameter is added for the radio list.
        request.url = ApiConstants.getRadioUrl;
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.errorCode != 0) {
                    return;
                }
                try {
                    //解析数据
                    Gson gson = new JsonBuilder().create();
                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);

                    //电台信息数据
                    JsonElement radioElement = jsonObject.get("radio_list");
                    // Radio entries use AlbumInfo3, a different model from the album and search
                    // lists.
                    ArrayList<AlbumInfo3> radioList = gson.fromJson(radioElement,
                            new TypeToken<ArrayList<AlbumInfo3>>() {
                            }.getType());

                    if (radioList == null) {
                        radioList = new ArrayList<>();
                    }
                    // A missing "radio_list" is stored as an empty list, not as a failure.
                    request.extras.put("RESP_MAP_KEY_RADIO_ALBUM_INFO_LIST", radioList);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 查询资源是否有字幕
     *
     * @param request
     * @param resId
     */
    public void requestSubtitleExists(final OurRequest request, String resId) {
        // Keyed by resource id only; no device id is sent.
        request.url = ApiConstants.getResExtraInfoUrl;
        request.params.put("res_id", resId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // 对于不是期望的数据，跳出
                if(!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    JsonElement isHaveSubtitle_json_element = jsonObject.get("is_have_subtitle");

                    // A missing field or a value that is not numeric throws here, giving -90002
                    // instead of false.
                    int isHaveSubtitleInt = isHaveSubtitle_json_element.getAsInt();

                    // 1 表示有字幕
                    boolean isHaveSubtitle = isHaveSubtitleInt == 1;

                    // Any value other than 1 means false. For example, 0 or 2 both store false.
                    request.extras.put("RESP_MAP_KEY_IS_HAVE_SUBTITLE", isHaveSubtitle);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 获取资源字幕
     *
     * @param request
     * @param resId
     */
    public void requestSubtitle(final OurRequest request, String resId) {
        // Same request shape as requestSubtitleExists, but sent to the subtitle content URL.
        request.url = ApiConstants.getResSubtitleUrl;
        request.params.put("res_id", resId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // 对于不是期望的数据，跳出
                if(!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                try {
                    //解析数据
                    Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd").create();

                    JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                    JsonElement subtitle_json_element = jsonObject.get("subtitle");

                    // A missing "subtitle" member throws here, which is caught as -90002.
                    String subtitle = subtitle_json_element.getAsString();

                    // The field holds Base64 text of gzip-compressed data; readers get the decoded text.
                    subtitle = GzipUtil.decompressBase64(subtitle);

                    // Only the decoded text is stored; if decoding throws, nothing is stored and
                    // errorCode becomes -90002.
                    request.extras.put("RESP_MAP_KEY_SUBTITLE", subtitle);
                } catch (Exception e) {
                    request.errorCode = -90002;
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * 根据type_id获取专辑列表 (缓存)
     *
     * @param request
     * @param typeId
     * @param shouldCache
     */
    public void requestAlbumList(OurRequest request,
                                           String typeId,
                                           boolean shouldCache) {
        // Same caching rule as the other request wrappers: maxAttempts becomes 43200 only when
        // shouldCache is true.
        if(shouldCache) {
            request.maxAttempts = 43200;
        }
        // The current device id is read here and passed down with the type id.
        loadAlbumsWithFilter(request, typeId, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    // ~ 喜马拉雅：首页加载的分类推荐和其中的专辑，按专辑id缓存
    private List<CategoryRecommendAlbums> categoryRecommendAlbums = new ArrayList<>();
    private HashMap<Long, Album> ximalayaAlbums = new HashMap<>();

    /**
     * The list is kept by reference, not copied, so later changes the caller makes show up in the
     * cache; passing null stores null.
     */
    public void cacheCategoryRecommendAlbums(List<CategoryRecommendAlbums> albums) {
        categoryRecommendAlbums = albums;
    }

    /**
     * A null list is ignored and leaves the cache as it was. Entries are only added or replaced,
     * never cleared.
     */
    public void cacheAlbums(List<Album> albums) {
        if (albums != null) {
            for (Album album : albums) {
                // The id is the map key, so a later album with the same id replaces the earlier
                // one. For example, caching [A(id 5)] and then [B(id 5)] leaves only B under 5.
                ximalayaAlbums.put(album.getId(), album);
            }
        }
    }
}
