/*
 * Lists live TV categories in rows whose height is a fixed share of the screen, and reports both
 * focus and clicks through one callback whose third argument is false for focus and true for a
 * click. On non-TV devices a click also marks the row through setSelectItem so it stays
 * highlighted after it loses focus. setBackgroundColor runs on every bind and focus change and
 * decides the highlight from focus and the selection fields.
 */
package tv.de.virginia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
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
import tv.de.virginia.utils.Utils;

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {
    List<CategoryModel> categoryModelList;
    Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener;
    Context context;
    int item_height;
    /**
     * Row marked by setSelectItem; -1 means none yet.
     */
    int selected_position = -1;
    /**
     * Whether the marked row should keep its highlight; any focus gain clears it.
     */
    boolean is_selected = false;

    public LiveCategoryRecyclerAdapter(Context context,List<CategoryModel> list,Function3<CategoryModel, Integer,Boolean, Unit> clickFunctionListener) {
        this.categoryModelList = list;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Twelve rows fill 90% of the screen height; e.g. 1080 pixels gives (int)(1080 * 0.9 / 12)
        // = 81.
        item_height = (int)(dm.heightPixels * 0.9 / 12);
    }

    @NonNull
    @Override
    public LiveCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = item_height;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
        return new LiveCategoryHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LiveCategoryHolder holder, int position) {
        CategoryModel categoryModel = categoryModelList.get(position);
        String category_name = categoryModel.getName();
        if (category_name.contains("!@#%")){
            // Only the text between the first and second "!@#%" is shown, e.g. "5!@#%Sports" shows
            // "Sports".
            category_name = category_name.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(category_name);

        holder.itemView.setOnFocusChangeListener(((view, b) -> {
           setBackgroundColor(holder,position, b);
        }));

        holder.itemView.setOnClickListener(view -> {
            if (!Utils.checkIsTelevision(context)) {
                setSelectItem(position,true);
            }
            clickFunctionListener.invoke(categoryModel, position,true);
        });
        // Binding a row that already has focus also runs the focus branch, so the callback fires
        // with false on that rebind too.
        setBackgroundColor(holder,position, holder.itemView.isFocused());
    }

    private void setBackgroundColor(LiveCategoryHolder holder,int position,boolean isFocused) {
        if (isFocused) {
            is_selected = false;
            CategoryModel categoryModel = categoryModelList.get(position);
            clickFunctionListener.invoke(categoryModel, position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
            Log.e("focused_category_true",isFocused + "");
        } else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
            Log.e("focused_category_false",isFocused + "");
        }

        // Checked after the focus branch so a marked row keeps item_category_sel even when it has
        // lost focus and was just set transparent.
        if (position == selected_position && is_selected) {
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {
        return categoryModelList ==null ?0:categoryModelList.size();
    }

    public void setSelectItem(int position, boolean is_selected){
        this.is_selected = is_selected;
        int old_position = this.selected_position;
        this.selected_position = position;

        // The old row is rebound to drop its highlight; this is skipped on the first selection,
        // when there is none.
        if (old_position != -1){
            notifyItemChanged(old_position);
        }
        notifyItemChanged(this.selected_position);
    }

    public class LiveCategoryHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public LiveCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
