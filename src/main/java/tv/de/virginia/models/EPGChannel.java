package tv.de.virginia.models;

/**
 * A live channel, named after the fields of the Xtream get_live_streams answer. url is set only for
 * channels of an M3U playlist; is_favorite is kept by GetRealmModels.
 */
public class EPGChannel {
    String num;
    String name;
    String stream_id;
    String stream_icon;
    String category_id;
    String url;
    transient boolean is_favorite;

    public EPGChannel(String num, String name, String stream_id, String stream_icon, String category_id, String url) {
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

    public String getCategory_id() {
        return category_id;
    }

    public String getUrl() {
        return url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
