/*
 * Holds one movie. Gson fills it from the server list, or the constructor builds it for M3U items.
 * The constructor leaves added and container_extension null.
 */
package tv.de.virginia.models;

/**
 * A movie, named after the fields of the Xtream get_vod_streams answer. url is set only for movies
 * of an M3U playlist; is_favorite is kept by GetRealmModels.
 */
public class MovieModel {
    String num;
    String name;
    String stream_id;
    String stream_icon;
    /**
     * Set only by Gson, so movies built through the constructor have null here.
     */
    String added;
    String category_id;
    String container_extension;
    String url;
    /**
     * transient makes Gson skip it when reading and writing JSON, so the flag stays false after
     * parsing until setIs_favorite sets it.
     */
    transient boolean is_favorite;

    /**
     * Fields not passed here keep their defaults: null for added and container_extension, false
     * for is_favorite.
     */
    public MovieModel(String num, String name, String stream_id, String stream_icon, String category_id, String url) {
        this.num = num;
        this.name = name;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.category_id = category_id;
        this.url = url;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
