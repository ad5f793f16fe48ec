/*
 * Lists series categories and keeps one clicked entry highlighted through selected_position and
 * is_selected. Gaining focus highlights a row and reports it to the listener with false; a click
 * marks the row selected, rebinds the old and new rows, and reports it with true.
 * setBackgroundColor combines the focus state and the selection state to pick each row's
 * background.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.models.CategoryModel;

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder> {
    /**
     * Set by a click and cleared whenever any row gains focus, so a clicked highlight lasts only
     * until focus moves.
     */
    boolean is_selected;
    Context context;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    List<CategoryModel> series_categories;
    /**
     * -1 means no row has been clicked yet.
     */
    int selected_position;

    public SeriesCategoryRecyclerAdapter(Context context, List<CategoryModel> series_categories, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.selected_position = -1;
        this.is_selected = false;
        this.context = context;
        this.series_categories = series_categories;
        this.clickFunctionListener = clickFunctionListener;
    }

    public SeriesCategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SeriesCategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_category, viewGroup, false));
    }

    public void onBindViewHolder(final SeriesCategoryHolder seriesCategoryHolder, final int i) {
        String name = this.series_categories.get(i).getName();
        // Names may carry a prefix before the "!@#%" separator; only the part after it is shown
        if (name.contains("!@#%")) {
            // Splitting with limit -1 keeps empty trailing parts, so "a!@#%" shows "". For
            // "a!@#%b!@#%c", only "b" is shown.
            name = name.split("!@#%", -1)[1];
        }
        seriesCategoryHolder.txt_name.setText(name);
        seriesCategoryHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                setBackgroundColor(seriesCategoryHolder, i, hasFocus);
            }
        });
        seriesCategoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setSelectItem(i, true);
                clickFunctionListener.invoke(series_categories.get(i), i, true);
            }
        });
        // Applies the background at bind time. If the recycled view already has focus, this also
        // calls the listener with false during binding.
        setBackgroundColor(seriesCategoryHolder, i, seriesCategoryHolder.itemView.isFocused());
    }


    /**
     * The focus check runs first and the selection check second, so the selection can override it.
     * With selected_position 3 and is_selected true, an unfocused row 3 still gets
     * item_category_sel.
     */
    private void setBackgroundColor(SeriesCategoryHolder seriesCategoryHolder, int i, boolean isFocused) {
        if (isFocused) {
            // Focusing any row drops the clicked selection, and the listener hears about the
            // focused category with false.
            this.is_selected = false;
            this.clickFunctionListener.invoke(this.series_categories.get(i), i, false);
            seriesCategoryHolder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        } else {
            seriesCategoryHolder.txt_name.setBackgroundResource(R.color.transparent);
        }
        if (i == this.selected_position && this.is_selected) {
            seriesCategoryHolder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    public int getItemCount() {
        if (series_categories == null) {
            return 0;
        }
        return series_categories.size();
    }

    /**
     * Both the previous and the new row are rebound, so the old highlight is removed through
     * setBackgroundColor. A previous value of -1 is skipped because it names no row.
     */
    public void setSelectItem(int selected_position, boolean is_selected) {
        this.is_selected = is_selected;
        int previous_position = this.selected_position;
        this.selected_position = selected_position;
        if (previous_position != -1) {
            notifyItemChanged(previous_position);
        }
        notifyItemChanged(this.selected_position);
    }

    public class SeriesCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public SeriesCategoryHolder(View view) {
            super(view);
            this.txt_name = view.findViewById(R.id.txt_name);
        }
    }

}
