/*
 * Shows movie category names in a list and reports focus and clicks to a three-argument callback
 * (category, position, clicked). Focusing a row highlights it and calls back with false. Clicking
 * marks the row selected through setSelectItem and then calls back with true. The selection in
 * selected_position and is_selected keeps the clicked row highlighted after focus leaves it, until
 * another row takes focus and clears the flag.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.models.CategoryModel;

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder> {

    Context context;

    List<CategoryModel> vod_categories;

    /**
     * A value of -1 means nothing has been clicked yet, so setSelectItem skips redrawing a
     * previous row.
     */
    int selected_position =-1;

    boolean is_selected = false;

    Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener;

    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> categories, Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener){
        this.context = context;
        this.vod_categories =categories;
        this.clickFunctionListener =clickFunctionListener;

    }

    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_category,viewGroup,false);

        return new MovieCategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieCategoryHolder holder, int i) {

        String name = vod_categories.get(i).getName();

        // A name holding the marker shows only the text between its first and second marker:
        // "Group!@#%Action" splits to ["Group", "Action"], so the row shows "Action".
        if(name.contains("!@#%")){
            name = name.split("!@#%", -1)[1];
        }

        holder.txt_name.setText(name);

        holder.itemView.setOnFocusChangeListener((view, hasfocus) -> setBackgroundColor(holder,i,hasfocus));

        holder.itemView.setOnClickListener(view -> {

            // Selection is stored and both rows are redrawn before the callback, so the highlight
            // moves even if the callback changes the screen.
            setSelectItem(i,true);
            clickFunctionListener.invoke(vod_categories.get(i),i,true);
        });

        setBackgroundColor(holder,i,holder.itemView.isFocused());

    }

    private void setBackgroundColor(MovieCategoryHolder holder, int i, boolean isFocused) {

        if(isFocused){
            // Focus clears the click selection, so only the focused row keeps the highlight.
            is_selected =false;
            CategoryModel categoryModel = vod_categories.get(i);
            clickFunctionListener.invoke(categoryModel,i,false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }else{
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }

        // Keeps the clicked row highlighted after it loses focus, as long as no other row has
        // taken focus since.
        if(i==selected_position && is_selected){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {

        return vod_categories ==null? 0: vod_categories.size();
    }


    public class MovieCategoryHolder extends RecyclerView.ViewHolder {

        TextView txt_name;

        public MovieCategoryHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);

        }

    }

    public void setSelectItem(int selected_position, boolean is_selected) {

        this.is_selected = is_selected;
        int prev = this.selected_position;
        this.selected_position = selected_position;

        // No previous row needs redrawing before the first selection.
        if(prev!=-1)
            notifyItemChanged(prev);
        notifyItemChanged(this.selected_position);
    }

}
