/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each key. Ints,
 * booleans and strings go straight into the file, and each getter has a default for a missing key.
 * Lists and model objects go through the shared Gson instance as JSON strings, and getObject reads
 * them back. Each setter writes with apply, so the value is in memory at once and reaches disk in
 * the background.
 */
package tv.de.virginia.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.LoginModel;
import tv.de.virginia.models.SelectedChannel;

/**
 * The app's settings and stored server answers, in one SharedPreferences file. Objects are kept
 * as JSON.
 */
public class SharedPreferenceHelper {
    /**
     * Every key lives in this one file, so renaming it makes every getter fall back to its
     * default.
     */
    private static final String PREF_NAME = "xtream_player";
    /**
     * A TypeToken keeps the element type, which List.class alone cannot carry to Gson.
     */
    private static final Type STRING_LIST = new TypeToken<List<String>>() {
    }.getType();
    private static final Type CATEGORY_LIST = new TypeToken<List<CategoryModel>>() {
    }.getType();

    private final SharedPreferences sharedPreferences;
    /**
     * Reused for every read and write.
     */
    private final Gson gson = new Gson();

    public SharedPreferenceHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply returns nothing and writes to disk asynchronously, so a failed disk write is not
        // reported here.
        sharedPreferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives defaultValue; a present one is parsed. A value saved from null is the
     * JSON text "null", which parses to null rather than to the default. Text that is not valid
     * JSON for the type makes Gson throw.
     */
    private <T> T getObject(String key, Type type, T defaultValue) {
        String json = sharedPreferences.getString(key, null);
        return json == null ? defaultValue : gson.fromJson(json, type);
    }

    public String getSharedPreferenceMacAddress() {
        // Empty string until a value is saved.
        return sharedPreferences.getString("mac_address", "");
    }

    public void setSharedPreferenceMacAddress(String mac_address) {
        putString("mac_address", mac_address);
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        // Null until the portal answer has been saved.
        return getObject("app_info", AppInfoModel.class, null);
    }

    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        // Replaces the whole stored object; there is no partial update.
        putString("app_info", gson.toJson(appInfoModel));
    }

    public int getSharedPreferenceThemePosition() {
        // Index into the theme list, 0 until changed.
        return sharedPreferences.getInt("theme_position", 0);
    }

    public void setSharedPreferenceThemePosition(int position) {
        putInt("theme_position", position);
    }

    public int getSharedPreferenceLanguagePosition() {
        // Also indexes the language list when the dialog above reads its title, so it must stay
        // below the size of that list.
        return sharedPreferences.getInt("language_position", 0);
    }

    public void setSharedPreferenceLanguagePosition(int position) {
        putInt("language_position", position);
    }

    /**
     * -1 until a playlist has been chosen.
     */
    public int getSharedPreferenceLastPlaylistPosition() {
        return sharedPreferences.getInt("last_playlist_position", -1);
    }

    public void setSharedPreferenceLastPlaylistPosition(int position) {
        putInt("last_playlist_position", position);
    }

    public boolean getSharedPreferenceISM3U() {
        // False until set.
        return sharedPreferences.getBoolean("is_m3u", false);
    }

    public void setSharedPreferenceISM3U(boolean is_m3u) {
        // Edits directly, since there is no putBoolean helper.
        sharedPreferences.edit().putBoolean("is_m3u", is_m3u).apply();
    }

    public int getSharedPreferenceLiveCategoryPos() {
        // 0 until a category is chosen.
        return sharedPreferences.getInt("live_category_pos", 0);
    }

    public void setSharedPreferenceLiveCategoryPos(int position) {
        putInt("live_category_pos", position);
    }

    public int getSharedPreferenceLiveChannelPos() {
        return sharedPreferences.getInt("live_channel_pos", 0);
    }

    public void setSharedPreferenceLiveChannelPos(int position) {
        putInt("live_channel_pos", position);
    }

    public int getSharedPreferenceVodCategoryPos() {
        return sharedPreferences.getInt("vod_category_pos", 0);
    }

    public void setSharedPreferenceVodCategoryPos(int position) {
        putInt("vod_category_pos", position);
    }

    public int getSharedPreferenceSeriesCategoryPos() {
        return sharedPreferences.getInt("series_category_pos", 0);
    }

    public void setSharedPreferenceSeriesCategoryPos(int position) {
        putInt("series_category_pos", position);
    }

    /**
     * The sort order of movies and series: an index into Utils.getOrderLists.
     */
    public int getSharedPreferenceVodOrder() {
        return sharedPreferences.getInt("vod_order", 0);
    }

    public void setSharedPreferenceVodOrder(int order) {
        putInt("vod_order", order);
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        // Ids of hidden categories. A fresh empty list comes back until a list is saved, and
        // changing the returned list stores nothing until the setter is called.
        return getObject("invisible_vod_category", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> ids) {
        putString("invisible_vod_category", gson.toJson(ids));
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        return getObject("invisible_live_category", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> ids) {
        putString("invisible_live_category", gson.toJson(ids));
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        return getObject("invisible_series_category", STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> ids) {
        putString("invisible_series_category", gson.toJson(ids));
    }

    /**
     * The parental-control PIN, "0000" until one is set.
     */
    public String getSharedPreferencePinCode() {
        return sharedPreferences.getString("pin_code", "0000");
    }

    public void setSharedPreferencePinCode(String pin_code) {
        putString("pin_code", pin_code);
    }

    public String getSharedPreferenceServerUrl() {
        return sharedPreferences.getString("server_url", "");
    }

    public void setSharedPreferenceServerUrl(String server_url) {
        putString("server_url", server_url);
    }

    public String getSharedPreferenceUsername() {
        return sharedPreferences.getString("username", "");
    }

    public void setSharedPreferenceUsername(String username) {
        putString("username", username);
    }

    public String getSharedPreferencePassword() {
        return sharedPreferences.getString("password", "");
    }

    public void setSharedPreferencePassword(String password) {
        putString("password", password);
    }

    /**
     * 0 is the built-in player, 1 VLC and 2 MX Player.
     */
    public int getSharedPreferenceExternalPlayer() {
        return sharedPreferences.getInt("external_player", 0);
    }

    public void setSharedPreferenceExternalPlayer(int player) {
        putInt("external_player", player);
    }

    public LoginModel.UserInfo getSharedPreferenceUserInfo() {
        // Null until a login answer has been saved.
        return getObject("user_info", LoginModel.UserInfo.class, null);
    }

    public void setSharedPreferenceUserInfo(LoginModel.UserInfo userInfo) {
        putString("user_info", gson.toJson(userInfo));
    }

    public List<CategoryModel> getSharedVodCategoryModels() {
        // Cached category list; empty until the first save.
        return getObject("vod_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedVodCategoryModels(List<CategoryModel> categoryModels) {
        putString("vod_categories", gson.toJson(categoryModels));
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        return getObject("live_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedLiveCategoryModels(List<CategoryModel> categoryModels) {
        putString("live_categories", gson.toJson(categoryModels));
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        return getObject("series_categories", CATEGORY_LIST, new ArrayList<>());
    }

    public void setSharedSeriesCategoryModels(List<CategoryModel> categoryModels) {
        putString("series_categories", gson.toJson(categoryModels));
    }

    public SelectedChannel getSharedPreferenceSelectedChannel() {
        // Null until a channel has been saved.
        return getObject("selected_channel", SelectedChannel.class, null);
    }

    public void setSharedPreferenceSelectedChannel(SelectedChannel selectedChannel) {
        putString("selected_channel", gson.toJson(selectedChannel));
    }

    /**
     * The caller picks the key, and it shares the file with the fixed keys above. Passing a key
     * that holds an int or an object makes the read fail, for example "app_info", whose JSON is
     * not a string list.
     */
    public List<String> getSharedPreferenceIds(String key) {
        return getObject(key, STRING_LIST, new ArrayList<>());
    }

    public void setSharedPreferenceIds(String key, List<String> ids) {
        putString(key, gson.toJson(ids));
    }
}
