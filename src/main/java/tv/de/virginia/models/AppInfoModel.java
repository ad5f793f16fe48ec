package tv.de.virginia.models;

import android.app.Activity;
import android.graphics.Color;

import java.util.List;

/**
 * The device portal's answer for this device: licence state, update, notification, themes,
 * languages with their words, and the device's playlists.
 */
public class AppInfoModel {
    boolean success;
    int is_trial;
    String expired_date;
    String android_version_code;
    String apk_url;
    String device_key;
    NotificationModel notification;
    List<ThemeModel> themes;
    List<LanguageModel> languages;
    List<UrlModels> urls;

    public boolean getSuccess() {
        return success;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public String getExpiredDate() {
        return expired_date;
    }

    public String getAndroid_version_code() {
        return android_version_code;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getDevice_key() {
        return device_key;
    }

    public NotificationModel getNotification() {
        return notification;
    }

    public List<ThemeModel> getThemeLists() {
        return themes;
    }

    public List<LanguageModel> getLanguageModels() {
        return languages;
    }

    public List<UrlModels> getResult() {
        return urls;
    }

    /**
     * Paints the window of the activity in the colour of the theme at this position.
     */
    public void setupBackgroundActivity(Activity activity, int position) {
        activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor(themes.get(position).getColor()));
    }

    public static class NotificationModel {
        String title;
        String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static class ThemeModel {
        String name;
        String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    public static class LanguageModel {
        String name;
        WordModel words;

        public String getName() {
            return name;
        }

        public WordModel getWordModel() {
            return words;
        }
    }

    /**
     * One playlist: an Xtream server (type "xc", credentials in the URL's query or in username and
     * password) or an M3U playlist (type "m3u").
     */
    public static class UrlModels {
        String url;
        String playlist_name;
        String playlist_type;
        String username;
        String password;

        public String getUrl() {
            return url;
        }

        public String getPlaylist_name() {
            return playlist_name;
        }

        public String getPlaylist_type() {
            return playlist_type;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
