/*
 * Shows movie posters with titles in a list of fixed-size tiles, using a TV or phone layout chosen
 * by Utils.checkIsTelevision. Each movie is reported to a three-argument callback (movie,
 * position, clicked). Focus calls it with false and enlarges the tile, and a click calls it with
 * true. The data can be replaced directly through setMovieData, or reloaded through setKey from
 * GetRealmModels for a category and a value using the stored sort key.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.utils.Utils;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {

    List<MovieModel> modelList;

    Context context;

    Function3<MovieModel,Integer,Boolean, Unit> clickFunctionListener;

    int item_width;

    public MovieRecyclerAdapter(Context context, List<MovieModel> movieModels, Function3<MovieModel,Integer,Boolean, Unit> clickFunctionListener){

        this.context = context;
        this.clickFunctionListener =clickFunctionListener;
        this.modelList = movieModels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Sizes tiles so five fit in 70% of the screen width: for 1920 pixels, 1920*0.7/5 = 268.8,
        // which is truncated to 268.
        item_width =(int) (displayMetrics.widthPixels*0.7/5);

    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;

        if(Utils.checkIsTelevision(context))
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child,viewGroup,false);
        else
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_child_phone,viewGroup,false);


        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = item_width;
        // Poster tiles are 1.3 times taller than they are wide: a width of 268 gives a height of
        // 348.
        params.height= (int) (item_width*1.3);

        itemView.setLayoutParams(params);
        itemView.requestLayout();

        return new MovieHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int i) {

        MovieModel model = modelList.get(i);

        holder.txt_name.setText(model.getName());

        // A null or empty poster URL loads default_bg, and a failed load from a URL also shows
        // default_bg.
        if(model.getStream_icon() !=null && !model.getStream_icon().isEmpty()) {
            Glide.with(context).load(model.getStream_icon())
                    .error(R.drawable.default_bg).into(holder.image_movie);
        }else{
            Glide.with(context).load(R.drawable.default_bg)
                    .error(R.drawable.default_bg).into(holder.image_movie);
        }

        if(model.isIs_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else{
            holder.image_fav.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, hasfocus) -> {

            // A focused tile returns to full size and marks its title selected, while an unfocused
            // tile shrinks to 90%.
            if(hasfocus){
                clickFunctionListener.invoke(model,i,false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setSelected(true);
            }else{
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.txt_name.setSelected(false);
            }

        }
        );

        holder.itemView.setOnClickListener(view -> {

            clickFunctionListener.invoke(model,i,true);

        });

    }

    @Override
    public int getItemCount() {
        return modelList==null? 0: modelList.size();
    }

    public static class MovieHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        ImageView image_movie,image_fav;

        public MovieHolder(@NonNull View itemView) {

            super(itemView);

            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
            image_fav =  itemView.findViewById(R.id.image_fav);

        }
    }

    public void setKey(CategoryModel model, String value){

        // Replaces the list with a fresh query, so any list passed in earlier is no longer shown.
        modelList = GetRealmModels.getMovieModels(context,model,value, Utils.getSortKey(context));

        notifyDataSetChanged();

    }

    public void setMovieData(List<MovieModel> movieModels) {
        this.modelList = movieModels;

        notifyDataSetChanged();
    }

}
