/*
 * Holds the current UI skin and answers look-ups for colors, sizes, drawables and animation frames
 * from that skin's JSON config in the assets. The skin name is kept in preferences. The
 * constructor loads the name and then its config, and setSkinName validates a new name, saves it,
 * reloads the config and broadcasts the change. Every getter catches its own errors and returns a
 * fallback: the background color, 0, an empty list, or the default skin's drawable.
 */
package com.iflytek.hi_panda_parent.controller.skin;

import ZallaTix.prefs.PrefsHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.controller.request.RequestResultHandler;
import com.iflytek.hi_panda_parent.utility.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SkinController extends RequestResultHandler {

    /**
     * The first entry is the default skin, used when no skin is saved, when a name is invalid, and
     * for drawable fallbacks.
     */
    private static final String[] skinNames = {"skin1", "skin_magee", "skin_1023", "skin_1075", "skin_1082", "skin_1065", "skin_1083"};

    private String skinName;
    /**
     * Parsed once per skin change and read by every getter. It stays an empty object when the
     * asset is missing or unreadable.
     */
    private JsonObject skinConfig;

    public SkinController() {
        skinName = loadSavedSkinName();
        skinConfig = loadSkinConfig(skinName);
    }

    private String loadSavedSkinName() {
        return PrefsHelper.getString("APP_SP_KEY_SKIN_NAME", skinNames[0]);
    }

    private void saveSkinName(String skinName) {
        PrefsHelper.setString("APP_SP_KEY_SKIN_NAME", skinName);
    }

    public String getSkinName() {
        return skinName;
    }

    /**
     * Null or unknown names are replaced by the default skin, and an unchanged name returns early.
     * The broadcast is sent only after skinConfig is reloaded, so receivers read the new values.
     */
    public void setSkinName(String skinName) {
        if (!isValidSkin(skinName)) {
            skinName = skinNames[0];
        }
        if (this.skinName.equals(skinName)) {
            // No need to change skin.
            return;
        }
        saveSkinName(skinName);
        this.skinName = skinName;
        skinConfig = loadSkinConfig(skinName);
        Intent intent = new Intent("BROADCAST_ACTION_SKIN");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * String.matches treats each entry as a regex that must cover the whole string. These entries
     * hold only letters, digits and underscores, so this works as an exact match.
     */
    private boolean isValidSkin(String skinName) {
        if (skinName != null) {
            for (String _skinName : skinNames) {
                if (skinName.matches(_skinName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the asset skin/<name>/<name>_ui_json.txt, so "skin1" reads
     * skin/skin1/skin1_ui_json.txt. Lines are joined without line breaks, which JSON does not
     * need. A missing file or bad JSON yields an empty object, and the getters then fall back.
     */
    private JsonObject loadSkinConfig(String skinName) {

        String filePath = "skin" + File.separator + skinName + File.separator + skinName + "_ui_json.txt";

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        String line = "";
        InputStream is = null;
        try {
            is = AppController.getInstance().getAppContext().getAssets().open(filePath);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            LogUtil.error("SkinController", "getJsonFromAssets(), read string error.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.error("SkinController", "getJsonFromAssets(), close reader error.");
                }
            }
        }
        JsonObject jsonObject = new JsonObject();
        try {
            JsonParser parser = new JsonParser();
            jsonObject = parser.parse(stringBuilder.toString()).getAsJsonObject();
        } catch (Exception e) {
            LogUtil.error("SkinController", "getJsonFromAssets(), parse string to json error. content:" + stringBuilder.toString());
        }
        return jsonObject;
    }

    @ColorInt
    public int getColor(String key) {
        int color;
        try {
            String string = skinConfig.get(key).getAsString();
            int index = string.indexOf(',');
            String alpha = Integer.toHexString((int) (255 * Float.valueOf(string.substring(index + 1, string.length()))));
            if (alpha.length() < 2) {
                alpha = "0" + alpha;
            }
            color = Color.parseColor("#" + alpha + string.substring(0, index));
        } catch (Exception e) {
            LogUtil.error("SkinController", "getColor(), parse json error. key:" + key);
            color = AppController.getInstance().getAppContext().getResources().getColor(R.color.background);
        }
        return color;
    }

    /**
     * Halves the config value with integer division to choose the dimen "size_N", so 9 picks
     * size_4. A missing dimen gives id 0, getDimensionPixelSize then throws, and the result is 0.
     */
    public int getRadius(String key) {
        int radius;
        try {
            String dimenKey = "size_" + skinConfig.get(key).getAsInt() / 2;
            Resources resources = AppController.getInstance().getAppContext().getResources();
            int id = resources.getIdentifier(dimenKey, "dimen", AppController.getInstance().getAppContext().getPackageName());
            radius = resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            LogUtil.error("SkinController", "getRadius(), parse json error. key:" + key);
            radius = 0;
        }
        return radius;
    }

    /**
     * Looks up "<skin>_<key>" and falls back to the default skin's drawable with the same key. For
     * example, skin_magee with "bg" tries skin_magee_bg, then skin1_bg, and returns 0 if neither
     * exists.
     */
    public int getDrawableId(String key) {
        int resId;
        try {
            resId = AppController.getInstance().getAppContext().getResources().getIdentifier(skinName + "_" + key, "drawable", AppController.getInstance().getAppContext().getPackageName());
            if (resId == 0) {
                resId = getDefaultDrawableId(key);
            }
        } catch (Exception e) {
            resId = getDefaultDrawableId(key);
        }
        return resId;
    }

    private int getDefaultDrawableId(String key) {
        int resId;
        try {
            resId = AppController.getInstance().getAppContext().getResources().getIdentifier(skinNames[0] + "_" + key, "drawable", AppController.getInstance().getAppContext().getPackageName());
        } catch (Exception e) {
            resId = 0;
        }
        return resId;
    }

    /**
     * pic_duration is in seconds and is converted to whole milliseconds by truncation, so 0.08
     * gives 80.
     */
    public int getAnimFrameDuration(String key) {
        int duration;
        try {
            duration = (int) (1000 * skinConfig.get(key).getAsJsonObject().get("pic_duration").getAsFloat());
        } catch (Exception e) {
            LogUtil.error("SkinController", "getAnimFrameDuration(), parse json error. key:" + key);
            duration = 0;
        }
        return duration;
    }

    /**
     * Returns drawable ids for the frames <pic_prefix>1 through <pic_prefix>N. For example, prefix
     * "wave_" with pic_number 3 gives wave_1, wave_2 and wave_3. Each frame falls back to the
     * default skin on its own through getDrawableId. A missing or malformed entry gives an empty
     * list.
     */
    public ArrayList<Integer> getAnimUris(String key) {
        ArrayList<Integer> uris = new ArrayList<>();
        try {
            JsonObject jsonObject = skinConfig.get(key).getAsJsonObject();
            int picNumber = jsonObject.get("pic_number").getAsInt();
            String picPrefix = jsonObject.get("pic_prefix").getAsString();
            for (int i = 1; i <= picNumber; i++) {
                uris.add(getDrawableId(picPrefix + i));
            }
        } catch (Exception e) {
            LogUtil.error("SkinController", "getAnimUris(), parse json error. key:" + key);
        }
        return uris;
    }

    /**
     * Uses the same halving scheme as getRadius with the "text_size_" prefix, so 28 picks
     * text_size_14.
     */
    public int getTextSize(String key) {
        int textSize;
        try {
            int scaledInt = skinConfig.get(key).getAsInt();
            String scaledKey = "text_size_" + scaledInt / 2;
            Resources res = AppController.getInstance().getAppContext().getResources();
            int id = res.getIdentifier(scaledKey, "dimen", AppController.getInstance().getAppContext().getPackageName());
            textSize = res.getDimensionPixelSize(id);
        } catch (Exception e) {
            LogUtil.error("SkinController", "getTextSize(), parse json error. key:" + key);
            textSize = 0;
        }
        return textSize;
    }

    /**
     * Parses the same "RRGGBB,alpha" format as getColor, but falls back to 0, which is fully
     * transparent.
     */
    public int getTextColor(String key) {
        int color;
        try {
            String string = skinConfig.get(key).getAsString();
            int index = string.indexOf(',');
            String alpha = Integer.toHexString((int) (255 * Float.valueOf(string.substring(index + 1, string.length()))));
            if (alpha.length() < 2) {
                alpha = "0" + alpha;
            }
            color = Color.parseColor("#" + alpha + string.substring(0, index));
        } catch (Exception e) {
            LogUtil.error("SkinController", "getTextColor(), parse json error. key:" + key);
            color = 0;
        }
        return color;
    }
}
