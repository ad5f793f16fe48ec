/*
 * Shows a vertical list of live channels, each row giving the channel number, name, logo and a
 * favourite mark. Every row event goes to one four-argument callback: focus sends (channel,
 * position, false, false), a click sends (channel, position, true, false) and a long click sends
 * (channel, position, false, true). The click selection is kept in selected_position and
 * is_selected, which setSelectItem writes and setBackgroundColor reads. Giving any row focus
 * clears the flag, and setChannelList swaps the data and resets both values.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import tv.de.virginia.R;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.utils.Utils;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder> {

    Context context;

    List<EPGChannel> epgChannelList;

    /**
     * Called with the channel, its adapter position, whether the row was clicked, and whether it
     * was long-clicked.
     */
    Function4<EPGChannel,Integer,Boolean,Boolean, Unit> clickFunctionListener;

    int item_height;

    boolean is_selected = false;

    /**
     * A value of -1 means no row is selected, so setSelectItem has no previous row to redraw.
     */
    int selected_position =-1;

    public LiveChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function4<EPGChannel,Integer,Boolean,Boolean, Unit> clickFunctionListener){
        this.context =context;

        this.epgChannelList =epgChannelList;

        this.clickFunctionListener =clickFunctionListener;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Fits twelve rows into 90% of the screen height: for 1080 pixels, 1080*0.9/12 = 81 pixels
        // per row.
        item_height = (int) (displayMetrics.heightPixels*0.9/12);

    }

    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_channel, viewGroup, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Replaces the height set by the layout file, so every row gets the computed height.
        params.height=item_height;
        view.setLayoutParams(params);
        view.requestLayout();

        return new LiveChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int i) {

        EPGChannel model = epgChannelList.get(i);

        holder.txt_num.setText(model.getNum());

        holder.txt_name.setText(model.getName());

        // A null or empty icon URL falls back to the app launcher icon.
        if(model.getStream_icon() !=null && !model.getStream_icon().isEmpty()){
            Glide.with(context).load(model.getStream_icon()).into(holder.image_logo);
        }else{
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.image_logo);
        }

        if(model.is_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else {
            holder.image_fav.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener((view, hasfocus) -> setBackgroundColor(holder,i, hasfocus));

        holder.itemView.setOnClickListener(view -> {

            // On a TV, focus drives the highlight, so a click marks the row selected only on other
            // devices.
            if(!Utils.checkIsTelevision(context)) {
                setSelectItem(i, true);
            }

            clickFunctionListener.invoke(model,i,true,false);

        });

        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(model,i,false,true);

            // Returning true consumes the long click, so a plain click does not also fire.
            return true;
        });

        // Holders are recycled, so the background is set again on each bind to match the current
        // focus state.
        setBackgroundColor(holder,i,holder.itemView.isFocused());

    }

    private void setBackgroundColor(LiveChannelHolder holder, int i, boolean isFocused) {
        // Focus ends the click selection and reports the row to the callback without a click.
        if(isFocused) {
            is_selected =false;
            EPGChannel model = epgChannelList.get(i);
            clickFunctionListener.invoke(model, i, false, false);
            holder.info_lay.setBackgroundResource(R.drawable.item_category_bg);
        }else {
            holder.info_lay.setBackgroundResource(R.color.transparent);
        }

        // The selected row gets the selected drawable and takes focus even when it is not focused.
        if(i==selected_position && is_selected){
            holder.info_lay.setBackgroundResource(R.drawable.item_category_sel);
            holder.itemView.requestFocus();
        }

    }

    @Override
    public int getItemCount() {

        // A null list shows no rows.
        return epgChannelList ==null? 0: epgChannelList.size();
    }

    public void setChannelList(List<EPGChannel> epgChannelList) {

        this.epgChannelList = epgChannelList;
        selected_position =-1;
        is_selected =false;
        notifyDataSetChanged();

    }

    public void setSelectItem(int selected_position, boolean is_selected) {

        this.is_selected = is_selected;

        int prev = this.selected_position;

        this.selected_position = selected_position;

        if(prev!=-1)
            notifyItemChanged(prev);

        notifyItemChanged(this.selected_position);

    }

    public class LiveChannelHolder extends RecyclerView.ViewHolder {
        TextView txt_num,txt_name;
        ImageView image_logo,image_fav;
        ConstraintLayout info_lay;

        public LiveChannelHolder(@NonNull View itemView) {
            super(itemView);
            txt_num =itemView.findViewById(R.id.txt_num);
            txt_name =itemView.findViewById(R.id.txt_name);
            image_logo =itemView.findViewById(R.id.image_logo);
            image_fav =itemView.findViewById(R.id.image_fav);
            info_lay = itemView.findViewById(R.id.info_lay);
        }
    }

}
