/*
 * Prepares shared request objects for the app's request manager: a server version check, a
 * current-time lookup, a district lookup and a file download. Each public method sets the URL,
 * parameters and HTTP method on the caller's request. It then adds a completion listener that runs
 * the inherited result handling and parses the body into request.extras, and finally submits the
 * request. Callers read extras and errorCode once the request completes. The version check stores
 * the server's version code in preferences and sends a local broadcast when that code changes;
 * isServerVersionNewer compares the stored code with the installed one.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.controller.request.RequestResultHandler;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.utility.VersionUtils;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import ZallaTix.prefs.PrefsHelper;

import java.io.File;

public class SharedRequests extends RequestResultHandler {

	/**
	 * Stays true until a version request completes with errorCode 0, and nothing here sets it back
	 * to true.
	 */
	private boolean versionPending = true;
	/**
	 * Only stored and returned here; nothing in this class updates it.
	 */
	private long lastSyncTime = 0;

	public boolean isVersionPending() {
		return versionPending;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void requestSoftVersion(final OurRequest request) {
		request.url = ApiUrls.getSoftVersion;
		request.params.put("version",
						   VersionUtils.getVersionName(AppController.getInstance().getAppContext()));
		request.method = OurRequest.ResRequestMethod.Get;
		request.callbacks.add(new RequestListener() {
			@Override
			public void onComplete() {
				applyDefaultCode(request);

				if (request.isDone() && request.errorCode == 0) {
					// Cleared before parsing, so a body that then fails to parse still clears the
					// pending flag.
					versionPending = false;

					try {
						AppVersionInfo versionInfo = new JsonBuilder().create().fromJson(request.body,
																					  AppVersionInfo.class);

						int version;
						// Gson returns null for an empty body. The installed version code is then
						// saved instead, so isServerVersionNewer reports false.
						if (versionInfo == null)
							version = VersionUtils.getVersionCode(
								AppController.getInstance().getAppContext());
						else
							version = Integer.parseInt(versionInfo.getVersionCode());
						saveServerVersion(version);

						request.extras.put("RESP_MAP_KEY_VERSION_INFO", versionInfo);
					}
					catch (Exception e) {
						request.errorCode = -90002;
					}
				}
			}
		});
		AppController.getInstance().getRequestManager().submit(request);
	}

	private void saveServerVersion(int serverVersionCode) {
		// With the default of -1, the first successful check always stores the code and
		// broadcasts, unless the server code is itself -1.
		int versionCode = PrefsHelper.getInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", -1);
		if (serverVersionCode != versionCode) {
			PrefsHelper.setInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", serverVersionCode);
			Intent intent = new Intent();
			intent.setAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
			LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext())
								 .sendBroadcast(intent);
		}
	}

	public boolean isServerVersionNewer() {
		int versionCode = PrefsHelper.getInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", -1);
		// For example, installed 10 and stored 12 gives true. With nothing stored, the -1 default
		// gives false.
		if (VersionUtils.getVersionCode(AppController.getInstance().getAppContext()) <
			versionCode)
			return true;
		return false;
	}

	public File getSharedDir(Context context) {
		// Returns null when external storage is unavailable. The path then falls back to a
		// "shared" directory under internal files, which mkdirs creates.
		File file = context.getExternalFilesDir("shared");
		if (file == null) {
			file = new File(context.getFilesDir().getPath() + File.separator + "shared");
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 默认获取东八区时间
	 * @param request
	 */
	public void requestTimezone(OurRequest request) {
		// Sends "8" as the timezone parameter.
		requestTimezone(request, "8");
	}

	/**
	 * 获取时区信息
	 * @param request
	 */
	private void requestTimezone(final OurRequest request, String timezone) {
		request.url = ApiUrls.getCurrentTime;
		request.params.put("timezone", timezone);
		request.method = OurRequest.ResRequestMethod.Get;
		request.callbacks.add(new RequestListener() {
			@Override
			public void onComplete() {
				parseResult(request);
				if (request.isDone() && request.errorCode == 0) {
					try {
						JsonObject jsonObject = new JsonBuilder().create()
																 .fromJson(request.body,
																		   JsonObject.class);
						// A missing timezone, date or time field throws, setting errorCode to
						// -90002. Keys already put before the failing field stay in extras.
						request.extras.put("RESP_MAP_KEY_TIMEZONE",
										   jsonObject.get("timezone").getAsFloat());
						request.extras.put("RESP_MAP_KEY_DATE",
										   jsonObject.get("date").getAsString());
						request.extras.put("RESP_MAP_KEY_TIME",
										   jsonObject.get("time").getAsString());
					}
					catch (Exception e) {
						request.errorCode = -90002;
					}
				}
			}
		});
		AppController.getInstance().getRequestManager().submit(request);
	}

	/**
	 * 查询地址信息
	 * @param request
	 * @param myAddressItem
	 */
	public void requestDistrict(final OurRequest request, AddressItem myAddressItem) {
		request.url = "http://restapi.amap.com/v3/config/district";
		request.params.put("key", "YOUR_AMAP_KEY");
		// Without an item, no keywords parameter is sent.
		if (myAddressItem != null)
			request.params.put("keywords", myAddressItem.getName());
		request.params.put("subdistrict", "1");
		request.method = OurRequest.ResRequestMethod.Get;
		request.callbacks.add(new RequestListener() {
			@Override
			public void onComplete() {
				applyDefaultCode(request);
				if (request.isDone() && request.errorCode == 0) {
					try {
						Gson gson = new JsonBuilder().exposeOnly().create();
						JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
						JsonArray districts = jsonObject.get("districts").getAsJsonArray();
						AddressItem addressItem = null;
						// Keeps only the first entry of the districts array. An empty array stores
						// null under RESP_MAP_KEY_DISTRICT.
						if (districts.size() != 0) {
							addressItem = gson.fromJson(districts.get(0).getAsJsonObject(),
														AddressItem.class);
						}
						request.extras.put("RESP_MAP_KEY_DISTRICT", addressItem);
					} catch (Exception e) {
						request.errorCode = -90002;
					}
				}
			}
		});
		AppController.getInstance().getRequestManager().submit(request);
	}

	/**
	 * 通过url下载指定资源
	 * @param request
	 * @param url
	 * @param path
	 */
	public void requestDownload(final OurRequest request, String url, String path) {
		// An empty url or path returns before any listener is added or the request is submitted,
		// so the caller's callbacks never fire.
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
			return;
		}
		request.url = url;
		request.params.put("download_file_path", path);
		request.method = OurRequest.ResRequestMethod.Download;
		// Clears any headers the request already holds, so none of them are sent with the
		// download.
		request.headers.clear();
		request.callbacks.add(new RequestListener() {
			@Override
			public void onComplete() {
				applyDefaultCode(request);
			}
		});
		AppController.getInstance().getRequestManager().submit(request);
	}
}
