/*
 * Shows language names with a check mark on one selected row. new_pos holds the checked position,
 * starting from the pos given to the constructor; a click reports the position to
 * clickFunctionListener, then moves the mark there and rebinds the previously and newly checked
 * rows.
 */
package tv.de.virginia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tv.de.virginia.R;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder> {
    List<String> language_data;
    /**
     * Previous checked position, only meaningful after the first click.
     */
    int old_pos = -1;
    int new_pos;
    Function1<Integer,Unit> clickFunctionListener;

    public LanguageRecyclerAdapter(List<String> language_data,int pos,Function1<Integer,Unit> clickFunctionListener) {
        this.language_data = language_data;
        this.clickFunctionListener = clickFunctionListener;
        this.new_pos =pos;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.txt_language.setText(language_data.get(position));
        if (new_pos == position){
            holder.image_check.setVisibility(View.VISIBLE);
        }else{
            holder.image_check.setVisibility(View.GONE);
        }
        // With pos 2 and a click on row 5: old_pos becomes 2, new_pos 5, and rows 2 and 5 rebind
        // so only row 5 shows the check. Clicking the checked row notifies the same row twice.
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(position);
            old_pos = new_pos;
            new_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });

    }

    @Override
    public int getItemCount() {
        // No null check here, so language_data must be non-null.
        return language_data.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder{

        TextView txt_language;
        ImageView image_check;
        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_language = itemView.findViewById(R.id.txt_language);
            image_check  = itemView.findViewById(R.id.image_check);
        }
    }
}
