/*
 * Supplies skin-dependent resources: the chosen skin name is kept in preferences, and each skin's
 * settings come from the asset skin/<name>/<name>_ui_json.txt. The constructor reads the saved
 * name and loads its JSON into skinJson; getters look up keys there for frame timings, frame
 * drawable ids, ARGB colors and pixel sizes, while drawable names are resolved by prefixing the
 * skin name and falling back to the first skin. setSkin validates, saves and reloads, then sends a
 * local BROADCAST_ACTION_SKIN intent. Most lookups catch their errors and return 0, an empty list,
 * transparent or null.
 */
package ui.skin;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ZallaTix.prefs.PrefsHelper;

/**
 * 皮肤管理。
 */
public class SkinController extends BaseController {
    private static final String TAG = "SkinController";
    /**
     * The first entry is the default skin: it is used when no name is saved, when setSkin gets an
     * unknown name, and as the fallback prefix for drawables.
     */
    private static final String[] SKIN_NAMES = {"skin1", "skin_magee", "skin_1023", "skin_1075", "skin_1082", "skin_1065", "skin_1083", "skin_1090", "skin_1095", "skin_1096", "skin_1099"};
    private String currentSkin;
    /**
     * Never null, since loadSkinJson yields an empty object when the asset is missing or
     * unparsable; it is replaced together with currentSkin.
     */
    private JsonObject skinJson;

    public SkinController() {
        // The name must be set first because loadSkinJson builds the asset path from it; the saved
        // value is used without isValidSkin.
        currentSkin = readSavedSkinName();
        skinJson = loadSkinJson(currentSkin);
    }

    /**
     * 获取默认皮肤中的资源id
     *
     * @description 当调用getDrawableId(String)方法中获取资源id为0，则在默认皮肤中获取资源id
     */
    private int getDefaultSkinDrawableId(String name) {
        try {
            Resources res = AppController.getInstance().getContext().getResources();
            // Builds the default-skin name, e.g. "bg" becomes "skin1_bg"; getIdentifier returns 0
            // when no such drawable exists.
            return res.getIdentifier(SKIN_NAMES[0] + "_" + name, "drawable",
                    AppController.getInstance().getContext().getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 从json文件中读出皮肤信息。
     */
    private JsonObject loadSkinJson(String skinName) {
        final String UI_JSON_FILE_NAME = skinName + "_ui_json.txt";

        // For skin "skin_1023" this is skin/skin_1023/skin_1023_ui_json.txt inside the app's
        // assets.
        String jsonPath = "skin" + File.separator + skinName + File.separator + UI_JSON_FILE_NAME;
        StringBuilder jsonText = new StringBuilder();

        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            is = AppController.getInstance().getContext().getAssets().open(jsonPath);
            reader = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(reader);
            String temp;
            // Lines are appended without their line breaks, which JSON does not need between
            // tokens.
            while ((temp = br.readLine()) != null) {
                jsonText.append(temp);
            }
        } catch (IOException e) {
            DebugLog.info(TAG, "getJsonFromAssets(), read string error.");
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and asset stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    DebugLog.info(TAG, "getJsonFromAssets(), close reader error.");
                }
            }
        }

        JsonParser parser = new JsonParser();
        JsonObject skinJson;
        try {
            // Empty text from a failed read, or JSON that is not an object, throws here and is
            // replaced by an empty object, so each later key lookup falls to its own default.
            skinJson = parser.parse(jsonText.toString()).getAsJsonObject();
        } catch (Exception e) {
            DebugLog.info(TAG, "getJsonFromAssets(), parse string to json error. content:" + jsonText.toString());
            skinJson = new JsonObject();
        }

        return skinJson;
    }

    private String readSavedSkinName() {
        // Same preference key as saveSkinName; the first skin is returned when nothing is saved.
        return PrefsHelper.getString("APP_SP_KEY_SKIN_NAME", SKIN_NAMES[0]);
    }

    private boolean isValidSkin(String name) {
        if (name != null) {
            for (String n : SKIN_NAMES) {
                // matches compares the whole string as a regex, but the names hold only letters,
                // digits and underscores, so this acts as exact equality.
                if (name.matches(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveSkinName(String name) {
        PrefsHelper.setString("APP_SP_KEY_SKIN_NAME", name);
    }

    public int getFrameInterval(String animId) {
        final String KEY_IMAGE_DURATION = "pic_duration";
        float duration;
        try {
            // A missing animId makes get return null, and the resulting exception is caught below,
            // giving 0.
            JsonObject json = skinJson.get(animId).getAsJsonObject();
            duration = json.get(KEY_IMAGE_DURATION).getAsFloat();
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getAnimFrameDuration(), parse json error. key:" + animId);
            return 0;
        }

        // The value is scaled by 1000, so 0.5 gives 500; fractions are truncated toward zero.
        return (int) (duration * 1000);
    }

    public ArrayList<Integer> getFrameResourceIds(String animId) {
        final String KEY_IMAGE_NUM = "pic_number";
        final String KEY_IMAGE_PREFIX = "pic_prefix";
        ArrayList<Integer> frameIds = new ArrayList<>();
        try {
            JsonObject json = skinJson.get(animId).getAsJsonObject();
            int imageNum = json.get(KEY_IMAGE_NUM).getAsInt();
            String imagePrefix = json.get(KEY_IMAGE_PREFIX).getAsString();
            // Frames are numbered from 1: prefix "walk_" with pic_number 3 resolves walk_1, walk_2
            // and walk_3 through getDrawableId, and a frame with no drawable adds 0.
            for (int i = 1; i <= imageNum; ++i) {
                String imageName = imagePrefix + i;
                int drawableId = getDrawableId(imageName);
                frameIds.add(drawableId);
            }
        } catch (Exception e) {
            // Only the JSON reads can throw here, since getDrawableId catches its own errors, so
            // on failure the list is empty.
            DebugLog.info(TAG,
                    "getAnimUris(), parse json error. key:" + animId);
        }

        return frameIds;
    }

    @ColorInt
    public int getColor(String colorId) {
        String value;

        try {
            value = skinJson.get(colorId).getAsString();
            // The value has the form "RRGGBB,alpha" with alpha from 0 to 1: "FF0000,0.5" gives
            // 127, hex 7f, so parseColor gets "#7fFF0000"; a value without a comma ends in the
            // catch.
            int colonIndex = value.indexOf(',');
            float alpha = Float.valueOf(value.substring(colonIndex + 1, value.length()));
            String alphaHex = Integer.toHexString((int) (alpha * 255));
            // Pads single-digit alpha so the color keeps eight hex digits; alpha 0 becomes "00".
            alphaHex = alphaHex.length() < 2 ? ("0" + alphaHex) : alphaHex;
            String colorHex = value.substring(0, colonIndex);
            colorHex = "#" + alphaHex + colorHex;
            return Color.parseColor(colorHex);
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getColor(), parse json error. key:" + colorId);
            return AppController.getInstance().getContext().getResources().getColor(R.color.transparent);
        }
    }

    public int getDrawableId(String drawableId) {
        int idValue;
        try {
            Resources res = AppController.getInstance().getContext().getResources();
            // Tries "<currentSkin>_<name>" first, e.g. "skin_1023_btn_back", then the default
            // skin's drawable; 0 means neither exists.
            idValue = res.getIdentifier(currentSkin + "_" + drawableId, "drawable",
                    AppController.getInstance().getContext().getPackageName());
            if (idValue == 0) {
                idValue = getDefaultSkinDrawableId(drawableId);
            }
        } catch (Exception e) {
            idValue = getDefaultSkinDrawableId(drawableId);
        }
        return idValue;
    }

    /**
     * Every method in this group forwards unchanged to getDrawableId and returns the same id.
     */
    public int getResourceId(String drawableId) { return getDrawableId(drawableId); }
    public int getResId(String drawableId) { return getDrawableId(drawableId); }
    public int getImageResId(String drawableId) { return getDrawableId(drawableId); }
    public int getDrawableRes(String drawableId) { return getDrawableId(drawableId); }
    public int getDrawableResId(String drawableId) { return getDrawableId(drawableId); }
    public int getSkinResId(String drawableId) { return getDrawableId(drawableId); }
    public int getSkinResourceId(String drawableId) { return getDrawableId(drawableId); }
    public int getImageResource(String drawableId) { return getDrawableId(drawableId); }
    public int getImage(String drawableId) { return getDrawableId(drawableId); }
    public int getSkinDrawable(String drawableId) { return getDrawableId(drawableId); }

    /**
     * 获取皮肤图片，当前皮肤和默认皮肤中都没有时返回null
     */
    public Drawable getDrawable(String drawableId) {
        try {
            // An id of 0 makes the resource lookup throw a not-found exception, which becomes null
            // here.
            return ContextCompat.getDrawable(AppController.getInstance().getContext(), getDrawableId(drawableId));
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getDrawable(), drawable not found. key:" + drawableId);
            return null;
        }
    }

    /**
     * 获取尺寸：text_size开头的按字号取（同getTextSize），其余按size取（同getRadius）
     */
    public int getDimension(String dimenId) {
        return dimenId.startsWith("text_size") ? getTextSize(dimenId) : getRadius(dimenId);
    }
    public int getDimensionPx(String dimenId) { return getDimension(dimenId); }
    public int getDimen(String dimenId) { return getDimension(dimenId); }
    public int getTextSizeDimen(String textId) { return getTextSize(textId); }
    /**
     * getColorStateList returns the packed color int from getTextColor, and getThemeKey returns
     * the current skin name.
     */
    public int getColorStateList(String colorId) { return getTextColor(colorId); }
    public int getColorByName(String colorId) { return getColor(colorId); }
    public String getThemeKey() { return getCurrentSkinName(); }

    public int getRadius(String radiusId) {
        int radius;

        try {
            // The JSON number is halved with integer division, so 24 and 25 both select dimen
            // "size_12"; an unknown dimen gives id 0, whose lookup throws and yields 0.
            int size = skinJson.get(radiusId).getAsInt() / 2;
            String key = "size_" + size;
            Resources res = AppController.getInstance().getContext().getResources();
            radius = res.getDimensionPixelSize(res.getIdentifier(key, "dimen",
                    AppController.getInstance().getContext().getPackageName()));
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getRadius(), parse json error. key:" + radiusId);
            return 0;
        }

        return radius;
    }

    public String getCurrentSkinName() {
        return currentSkin;
    }

    /**
     * Same format as getColor, but failure returns 0, which is fully transparent.
     */
    public int getTextColor(String colorId) {
        int color;
        String value;

        try {
            value = skinJson.get(colorId).getAsString();
            int colonIndex = value.indexOf(',');
            float alpha = Float.valueOf(value.substring(colonIndex + 1, value.length()));
            String alphaHex = Integer.toHexString((int) (alpha * 255));
            alphaHex = alphaHex.length() < 2 ? ("0" + alphaHex) : alphaHex;
            String colorHex = value.substring(0, colonIndex);
            colorHex = "#" + alphaHex + colorHex;
            color = Color.parseColor(colorHex);
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getTextColor(), parse json error. key:" + colorId);
            return 0;
        }

        return color;
    }

    /**
     * As getRadius but with "text_size_<n>": 32 selects "text_size_16".
     */
    public int getTextSize(String textId) {
        int textSize;

        try {
            // Odd values round down too: 33 also selects "text_size_16".
            int size = skinJson.get(textId).getAsInt() / 2;
            String key = "text_size_" + size;
            Resources res = AppController.getInstance().getContext().getResources();
            textSize = res.getDimensionPixelSize(res.getIdentifier(key, "dimen",
                    AppController.getInstance().getContext().getPackageName()));
        } catch (Exception e) {
            DebugLog.info(TAG,
                    "getTextSize(), parse json error. key:" + textId);
            return 0;
        }

        return textSize;
    }

    public void setSkin(String skinName) {
        // Null or unknown names switch to the default skin rather than being rejected.
        if (!isValidSkin(skinName)) {
            skinName = SKIN_NAMES[0];     // 默认皮肤
        }

        // Picking the current skin again returns before anything is saved, reloaded or broadcast.
        if (currentSkin.equals(skinName)) {
            return;
        }

        // Name and JSON are updated before the broadcast, so receivers calling the getters already
        // see the new skin.
        saveSkinName(skinName);
        currentSkin = skinName;
        skinJson = loadSkinJson(currentSkin);
        Intent intent = new Intent("BROADCAST_ACTION_SKIN");
        // LocalBroadcastManager delivers only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                .sendBroadcast(intent);
    }
}
