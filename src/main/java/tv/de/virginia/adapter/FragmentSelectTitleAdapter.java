/*
 * Shows a list of title strings as focusable rows and reports clicks to a callback. Each row
 * displays its string, with "*" shown as "All", and a click passes the stored string, its position
 * and true to clickeListenerFunction.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder> {
    private List<String> datas;
    /**
     * Position whose row asks for focus when bound; -1 matches no row.
     */
    private int selected_pos=-1;
    Context context;
    Function3<String,Integer,Boolean, Unit> clickeListenerFunction;

    public FragmentSelectTitleAdapter(Context context, List<String> datas,Function3<String,Integer,Boolean, Unit> clickeListenerFunction) {
        this.context =context;
        this.datas = datas;
        this.clickeListenerFunction = clickeListenerFunction;

    }
    @NonNull
    @Override
    public CategoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryListViewHolder (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListViewHolder holder, int position) {
        // The comparison ignores case, but "*" has no case, so only that exact string gets the
        // label "All"; the callback still receives "*".
        if (datas.get(position).equalsIgnoreCase("*")){
            holder.txt_name.setText("All");
        }else {
            holder.txt_name.setText(datas.get(position));
        }
        holder.itemView.setOnFocusChangeListener(((view, b)  -> {
            if (b){
                holder.txt_name.setTextColor(Color.parseColor("#ffffff"));

            }
            else
            {
                holder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }

        }));
        // datas.get(position) is read at click time, so if datas changes without a rebind, the
        // click reports whatever now sits at that index.
        holder.itemView.setOnClickListener(view -> clickeListenerFunction.invoke(datas.get(position), position,true));
        // Focus is requested during binding, so the row at selected_pos takes focus each time it
        // is bound again.
        if (selected_pos == position){
            holder.itemView.requestFocus();
        }

    }

    class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;
        private RelativeLayout main_lay;
        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas ==null ?0:datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
