/*
 * Shows series posters in tiles sized from the screen width, with the name and icon of each
 * series. The list comes from the constructor, from setSeriesModels, or from a GetRealmModels
 * query in setKey, and each of these replaces the whole list. Focus reports a series to the
 * listener with false, and a click reports it with true.
 */
package tv.de.virginia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.utils.Utils;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder> {
    Context context;
    /**
     * Seventy percent of the screen width divided by five. On a 1920 px wide display this is 1920
     * * 0.7 / 5 = 268.8, truncated to 268.
     */
    int item_width;
    Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener;
    List<SeriesModel> modelList;
    SharedPreferenceHelper sharedPreferenceHelper;

    public SeriesRecyclerAdapter(Context context, List<SeriesModel> modelList, Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;
        // Created here but not read anywhere in this class.
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.item_width = (int) (displayMetrics.widthPixels * 0.7 / 5);
    }

    public SeriesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (Utils.checkIsTelevision(this.context)) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child_phone, viewGroup, false);
        }
        // The params come from inflating against the parent. The height is 1.3 times the width, so
        // a width of 268 gives 268 * 1.3 = 348.4, truncated to 348.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.item_width;
        layoutParams.height = (int) (this.item_width * 1.3);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
        return new SeriesHolder(view);
    }

    public void onBindViewHolder(final SeriesHolder seriesHolder, final int i) {
        // Made final so the focus and click listeners below capture this row's series.
        final SeriesModel seriesModel = this.modelList.get(i);
        seriesHolder.txt_name.setText(seriesModel.getName());
        // A missing icon loads default_bg, and a failed URL load also falls back to it.
        if (seriesModel.getStream_icon() == null || seriesModel.getStream_icon().isEmpty()) {
            Glide.with(this.context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(seriesHolder.image_movie);
        } else {
            Glide.with(this.context).load(seriesModel.getStream_icon()).error(R.drawable.default_bg).into(seriesHolder.image_movie);
        }
        seriesHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // The focused tile is drawn at full size and reports its series with false; a tile
                // that loses focus shrinks to 0.9.
                if (hasFocus) {
                    clickFunctionListener.invoke(seriesModel, i, false);
                    seriesHolder.itemView.setScaleX(1.0f);
                    seriesHolder.itemView.setScaleY(1.0f);
                    // The name is not hidden again when focus is lost.
                    seriesHolder.txt_name.setVisibility(View.VISIBLE);
                    seriesHolder.txt_name.setSelected(true);
                    return;
                }
                seriesHolder.itemView.setScaleX(0.9f);
                seriesHolder.itemView.setScaleY(0.9f);
            }
        });
        seriesHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickFunctionListener.invoke(seriesModel, i, true);
            }
        });
    }

    public int getItemCount() {
        if (modelList == null) {
            return 0;
        }
        return modelList.size();
    }

    public void setKey(CategoryModel categoryModel, String key) {
        // Replaces the list with a fresh query for the category and key, sorted by the stored
        // series sort key.
        this.modelList = GetRealmModels.getSeriesModels(this.context, categoryModel, key, Utils.getSeriesSortKey(this.context));
        notifyDataSetChanged();
    }

    public void setSeriesModels(List<SeriesModel> modelList) {
        // The given list is stored by reference and may be null, which getItemCount treats as
        // empty.
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public class SeriesHolder extends RecyclerView.ViewHolder {
        ImageView image_movie;
        TextView txt_name;

        public SeriesHolder(View view) {
            super(view);
            // Both tile layouts must provide the movie_name and movie_image ids.
            this.txt_name = view.findViewById(R.id.movie_name);
            this.image_movie = view.findViewById(R.id.movie_image);
        }
    }
}
