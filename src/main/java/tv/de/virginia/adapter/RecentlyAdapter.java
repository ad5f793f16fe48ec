/*
 * Shows one of three recently viewed lists (live channels, movies or series) in a RecyclerView,
 * with the list chosen by the sideMenu string. The constructor and setSideMenu both call
 * loadModels, which queries all three lists from GetRealmModels for the same fixed "Recently
 * Viewed" category. getItemCount and onBindViewHolder branch on the same sideMenu value, so the
 * positions they use index into the same list. A click hands the bound item to the listener, with
 * the other two item arguments null.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.utils.Utils;

public class RecentlyAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {
    /**
     * Receives channel, movie and series (at most one is non-null for a bound row), the row
     * position, and a flag that this adapter always passes as true.
     */
    private Function5<EPGChannel, MovieModel, SeriesModel, Integer, Boolean, Unit> clickFunctionListener;
    private Context context;
    private List<EPGChannel> epgChannels;
    private List<MovieModel> movieModels;
    private List<SeriesModel> seriesModels;
    /**
     * Accepted values are "live", "movies" and "series"; any other value makes getItemCount return
     * 0, so no rows are bound. It starts as "live".
     */
    private String sideMenu;

    public RecentlyAdapter(Context context, Function5<EPGChannel, MovieModel, SeriesModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
        this.sideMenu = "live";
        loadModels();
    }

    /**
     * All three lists are reloaded on every call, whatever sideMenu currently is, so each list
     * reflects the stored data at the moment of the call.
     */
    private void loadModels() {
        this.epgChannels = GetRealmModels.getLiveChannels(this.context, new CategoryModel("-1000", "Recently Viewed"), "");
        this.movieModels = GetRealmModels.getMovieModels(this.context, new CategoryModel("-1000", "Recently Viewed"), "", Utils.getSortKey(this.context));
        this.seriesModels = GetRealmModels.getSeriesModels(this.context, new CategoryModel("-1000", "Recently Viewed"), "", Utils.getSeriesSortKey(this.context));
    }

    @Override
    public MovieRecyclerAdapter.MovieHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both layouts are wrapped in MovieRecyclerAdapter.MovieHolder, so each must contain the
        // views that holder looks up.
        if (Utils.checkIsTelevision(this.context)) {
            return new MovieRecyclerAdapter.MovieHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child, viewGroup, false));
        }
        return new MovieRecyclerAdapter.MovieHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child_phone, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MovieRecyclerAdapter.MovieHolder movieHolder, final int i) {
        EPGChannel epgChannel;
        MovieModel movieModel;
        SeriesModel seriesModel;
        movieHolder.image_fav.setVisibility(View.GONE);
        // Each branch leaves exactly one of the three locals non-null, and these are what the
        // click listener below captures for this row.
        switch (this.sideMenu) {
            case "live":
                epgChannel = this.epgChannels.get(i);
                movieHolder.txt_name.setText(epgChannel.getName());
                // A null or empty icon loads default_bg directly, and a URL that fails to load
                // also falls back to default_bg through error().
                if (epgChannel.getStream_icon() == null || epgChannel.getStream_icon().isEmpty()) {
                    Glide.with(this.context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(movieHolder.image_movie);
                } else {
                    Glide.with(this.context).load(epgChannel.getStream_icon()).error(R.drawable.default_bg).into(movieHolder.image_movie);
                }
                movieModel = null;
                seriesModel = null;
                break;
            case "movies":
                movieModel = this.movieModels.get(i);
                movieHolder.txt_name.setText(movieModel.getName());
                if (movieModel.getStream_icon() == null || movieModel.getStream_icon().isEmpty()) {
                    Glide.with(this.context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(movieHolder.image_movie);
                } else {
                    Glide.with(this.context).load(movieModel.getStream_icon()).error(R.drawable.default_bg).into(movieHolder.image_movie);
                }
                // The favourite marker is only shown in the movies case; rows of the other lists
                // hide it, recycled ones too.
                if (movieModel.isIs_favorite()) {
                    movieHolder.image_fav.setVisibility(View.VISIBLE);
                } else {
                    movieHolder.image_fav.setVisibility(View.GONE);
                }
                epgChannel = null;
                seriesModel = null;
                break;
            case "series":
                seriesModel = this.seriesModels.get(i);
                movieHolder.txt_name.setText(seriesModel.getName());
                if (seriesModel.getStream_icon() == null || seriesModel.getStream_icon().isEmpty()) {
                    Glide.with(this.context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(movieHolder.image_movie);
                } else {
                    Glide.with(this.context).load(seriesModel.getStream_icon()).error(R.drawable.default_bg).into(movieHolder.image_movie);
                }
                epgChannel = null;
                movieModel = null;
                break;
            default:
                epgChannel = null;
                movieModel = null;
                seriesModel = null;
                break;
        }
        // The focused row is drawn at full size with its name selected, and a row that loses focus
        // shrinks to 0.9. A row is only shrunk after it has lost focus once; until then it keeps
        // the scale from its layout.
        movieHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    movieHolder.itemView.setScaleX(1.0f);
                    movieHolder.itemView.setScaleY(1.0f);
                    movieHolder.txt_name.setSelected(true);
                    return;
                }
                movieHolder.itemView.setScaleX(0.9f);
                movieHolder.itemView.setScaleY(0.9f);
            }
        });
        movieHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position i is the one captured at bind time, not looked up again at click
                // time.
                clickFunctionListener.invoke(epgChannel, movieModel, seriesModel, i, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // These branches must match the lists that onBindViewHolder reads, or it would index past
        // the end of a shorter list.
        switch (this.sideMenu) {
            case "live":
                return this.epgChannels.size();
            case "movies":
                return this.movieModels.size();
            case "series":
                return this.seriesModels.size();
            default:
                return 0;
        }
    }

    /**
     * A null argument keeps the current list but still reloads and refreshes. For example, after
     * "movies", setSideMenu(null) shows the freshly loaded movies again.
     */
    public void setSideMenu(String sideMenu) {
        if (sideMenu != null) {
            this.sideMenu = sideMenu;
        }
        loadModels();
        notifyDataSetChanged();
    }
}
