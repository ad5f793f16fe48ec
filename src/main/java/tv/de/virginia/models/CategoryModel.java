package tv.de.virginia.models;

import com.google.gson.annotations.SerializedName;

/**
 * A live, vod or series category as the Xtream API lists it. The id "-1000" is the recently viewed
 * list, "-2000" the favourites and "-3000" all items of the type.
 */
public class CategoryModel {
    @SerializedName("category_id")
    String id;
    @SerializedName("category_name")
    String name;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
