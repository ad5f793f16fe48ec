package tv.de.virginia.models;

import com.google.gson.annotations.SerializedName;

/**
 * A series, named after the fields of the Xtream get_series answer. For an M3U playlist the series
 * is built from its episodes and series_id is its name.
 */
public class SeriesModel {
    String num;
    String name;
    String series_id;
    @SerializedName("cover")
    String stream_icon;
    String last_modified;
    String category_id;
    transient boolean is_favorite;

    public SeriesModel(String num, String name, String series_id, String stream_icon, String category_id) {
        this.num = num;
        this.name = name;
        this.series_id = series_id;
        this.stream_icon = stream_icon;
        this.category_id = category_id;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getCategory_id() {
        return category_id;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
