/*
 * Lists season names and reports them through one listener. Moving focus onto a row calls the
 * listener with false, and clicking a row calls it with true, each time with the season and its
 * position.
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
import tv.de.virginia.models.SeasonModel;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder> {
    Context context;
    /**
     * Arguments are the season, its position, and true for a click or false for a focus change.
     */
    Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener;
    List<SeasonModel> modelList;

    public SeasonRecyclerAdapter(Context context, List<SeasonModel> modelList, Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.modelList = modelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    public SeasonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SeasonHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_season, viewGroup, false));
    }

    public void onBindViewHolder(final SeasonHolder seasonHolder, final int i) {
        seasonHolder.txt_name.setText(this.modelList.get(i).getName());
        seasonHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Focus alone reaches the caller here, before any click, and the item is read
                    // from modelList at the moment focus arrives.
                    clickFunctionListener.invoke(modelList.get(i), i, false);
                    seasonHolder.txt_name.setSelected(true);
                    return;
                }
                // Losing focus clears the selected state that gaining focus set.
                seasonHolder.txt_name.setSelected(false);
            }
        });
        seasonHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickFunctionListener.invoke(modelList.get(i), i, true);
            }
        });
    }

    public int getItemCount() {
        // A null list shows as empty rather than failing.
        if (modelList == null) {
            return 0;
        }
        return modelList.size();
    }

    public class SeasonHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public SeasonHolder(View view) {
            super(view);
            this.txt_name = view.findViewById(R.id.txt_name);
        }
    }
}
