/*
 * Lists the programmes of a channel's guide, each with a title, a start time, an archive icon and
 * a live label. The title is passed through Utils.decode64String, and the start time is given in
 * seconds and converted to milliseconds for Utils.Offset. Focus and clicks go to a three-argument
 * callback (programme, position, clicked). On non-TV devices a click marks the row selected
 * through setSelectItem, and focusing any row clears that selection.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.models.CatchUpEpg;
import tv.de.virginia.utils.Utils;

public class ProgramRecyclerAdapter extends RecyclerView.Adapter<ProgramRecyclerAdapter.ProgramHolder> {

    Context context;

    List<CatchUpEpg> programList;

    Function3<CatchUpEpg,Integer,Boolean, Unit> clickFunctionListener;

    /**
     * A value of -1 means no selection, so setSelectItem has no previous row to redraw.
     */
    int selected_pos = -1;

    boolean is_selected = false;

    public ProgramRecyclerAdapter(Context context, List<CatchUpEpg> programList, Function3<CatchUpEpg,Integer,Boolean, Unit> clickFunctionListener){

        this.context = context;
        this.programList = programList;
        this.clickFunctionListener =clickFunctionListener;

    }

    @NonNull
    @Override
    public ProgramHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // TV devices use item_program_tv and other devices use item_program, and both must provide
        // the four views the holder looks up.
        if(Utils.checkIsTelevision(context)) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_program_tv, viewGroup, false);
            return new ProgramHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_program, viewGroup, false);
            return new ProgramHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ProgramHolder holder, int i) {

        CatchUpEpg model= programList.get(i);

        holder.txt_program.setText(Utils.decode64String(model.getTitle()));
        // The start timestamp is in seconds, and multiplying by 1000L makes a long product in
        // milliseconds, so 60 becomes 60000.
        holder.txt_time.setText(Utils.Offset(model.getStart_timestamp()*1000L,true));

        // Only the value 1 shows the catch-up icon, and the same rule decides the live label
        // below.
        if(model.getHas_archive()==1){
            holder.catch_image.setVisibility(View.VISIBLE);
        }else{
            holder.catch_image.setVisibility(View.GONE);
        }

        if(model.getNow_playing()==1){
            holder.txt_live.setVisibility(View.VISIBLE);
        }else{
            holder.txt_live.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, hasfocus) -> setBackgroundColor(holder,i,hasfocus));

        holder.itemView.setOnClickListener(view -> {

            // On a TV the focus highlight marks the row, so a click stores a selection only on
            // other devices.
            if(!Utils.checkIsTelevision(context)) {
                setSelectItem(i,true);
            }

            clickFunctionListener.invoke(model,i,true);
        });

        // Recycled holders get their background set again to match the current focus.
        setBackgroundColor(holder,i,holder.itemView.isFocused());

    }

    private void setBackgroundColor(ProgramHolder holder, int i, boolean isFocused) {
        CatchUpEpg model= programList.get(i);
        if(isFocused) {
            // Focus clears the click selection and reports the row without a click.
            is_selected =false;
            clickFunctionListener.invoke(model,i,false);
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }else {
            holder.itemView.setBackgroundResource(R.color.transparent);
        }

        // The clicked row keeps its highlight while no other row has taken focus.
        if(i==selected_pos && is_selected){
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }

    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the stable id.
        return position;
    }

    public void setProgramList(List<CatchUpEpg> programList) {

        this.programList = programList;

        notifyDataSetChanged();

    }

    public class ProgramHolder extends RecyclerView.ViewHolder {
        TextView txt_program,txt_time,txt_live;
        ImageView catch_image;

        public ProgramHolder(@NonNull View itemView) {

            super(itemView);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_live = itemView.findViewById(R.id.txt_live);
            txt_program = itemView.findViewById(R.id.txt_program);
            catch_image = itemView.findViewById(R.id.catch_image);

        }
    }

    public void setSelectItem(int selected_pos, boolean is_selected) {

        this.is_selected = is_selected;
        int prev = this.selected_pos ;
        this.selected_pos = selected_pos;

        // The first selection has no previous row to redraw.
        if(prev!=-1)
            notifyItemChanged(prev);
        notifyItemChanged(this.selected_pos);

    }

}
