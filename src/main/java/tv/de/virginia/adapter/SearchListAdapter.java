/*
 * Supplies search results for one category to a list view, with the kind of result fixed by
 * lay_pos: 0 for live channels, 1 for movies, 2 for series. The constructor and setKey run the
 * matching GetRealmModels query with the category and the search key. getCount, getItem and
 * getView branch on the same lay_pos. Only the list for that lay_pos is loaded; the other two stay
 * null.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.utils.Utils;

public class SearchListAdapter extends BaseAdapter {
    CategoryModel categoryModel;
    Context context;
    List<EPGChannel> epgChannelList;
    /**
     * This value is set only in the constructor; any value other than 0, 1 or 2 gives a count of 0
     * and null items.
     */
    int lay_pos;
    String key;
    LayoutInflater inflater;
    List<MovieModel> movieModelList;
    List<SeriesModel> seriesModelList;
    /**
     * This field is overwritten on every getView call, so it holds the text view of whichever row
     * was bound last.
     */
    TextView txt_name;
    public SearchListAdapter(Context context, CategoryModel categoryModel, String key, int lay_pos) {
        this.context = context;
        this.categoryModel = categoryModel;
        this.key = key;
        this.lay_pos = lay_pos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only one list is loaded, so the branches in the other methods must never reach a list
        // that belongs to a different lay_pos.
        if (lay_pos != 0) {
            if (lay_pos == 1) {
                movieModelList = GetRealmModels.getMovieModels(context, categoryModel, key, Utils.getSortKey(context));
            } else if (lay_pos == 2) {
                seriesModelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
            }
        } else {
            epgChannelList = GetRealmModels.getLiveChannels(context, categoryModel, key);
        }
    }

    public int getCount() {
        if (lay_pos == 0) {
            return epgChannelList.size();
        }
        if (lay_pos == 1) {
            return movieModelList.size();
        }
        // For lay_pos 3, for example, this returns 0 without touching the null series list.
        return lay_pos != 2 ? 0 : seriesModelList.size();
    }

    public Object getItem(int i) {
        if (lay_pos == 0) {
            return epgChannelList.get(i);
        }
        if (lay_pos == 1) {
            return movieModelList.get(i);
        }
        if (lay_pos != 2) {
            return null;
        }
        return seriesModelList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row view is reused as is; only its text is replaced below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_search, viewGroup, false);
        }
        txt_name = view.findViewById(R.id.txt_name);
        if (lay_pos == 0) {
            txt_name.setText(epgChannelList.get(i).getName());
        } else if (lay_pos == 1) {
            txt_name.setText(movieModelList.get(i).getName());
        } else if (lay_pos == 2) {
            txt_name.setText(seriesModelList.get(i).getName());
        }
        return view;
    }

    /**
     * The query is re-run with the new key for the current lay_pos only, and the list view is then
     * told to redraw.
     */
    public void setKey(String key) {
        this.key = key;
        if (lay_pos == 0) {
            epgChannelList = GetRealmModels.getLiveChannels(context, categoryModel, key);
        } else if (lay_pos == 1) {
            movieModelList = GetRealmModels.getMovieModels(context, categoryModel, key, Utils.getSortKey(context));
        } else if (lay_pos == 2) {
            seriesModelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
        }
        notifyDataSetChanged();
    }
}
