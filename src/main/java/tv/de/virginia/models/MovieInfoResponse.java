/*
 * Gson fills this from the vod info answer; every other key of the answer is ignored.
 */
package tv.de.virginia.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Xtream get_vod_info answer; only its "info" part is read.
 */
public class MovieInfoResponse {
    Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        /**
         * Either the "description" key or the "plot" key fills this field.
         */
        @SerializedName(value = "description", alternate = {"plot"})
        String description;
        String cast;
        String duration;
        String director;
        String releasedate;
        /**
         * 0 when absent.
         */
        float rating;
        String youtube_trailer;
        /**
         * Null when the key is absent.
         */
        List<String> backdrop_path;

        public String getDescription() {
            return description;
        }

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public float getRating() {
            return rating;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }

        public List<String> getBackdrop_path() {
            return backdrop_path;
        }
    }
}
