/*
 * Shows the home menu as tiles, each with a name and an icon from a SideMenu entry. The
 * constructor measures the screen once to fix the tile side, and onCreateViewHolder applies it to
 * each new tile. Focus enlarges and highlights a tile and reports its id and position to
 * focusListener; a click reports the same pair to clickFunctionListener. setHomeLists swaps the
 * whole list and redraws every tile.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.de.virginia.R;
import tv.de.virginia.apps.SideMenu;
import tv.de.virginia.utils.Utils;

/**
 * Home menu tiles, each forced square with side item_width.
 */
public class HomeMenuRecyclerAdapter extends RecyclerView.Adapter<HomeMenuRecyclerAdapter.HomelistHolder> {
    List<SideMenu> homeLists;
    Function2<String, Integer, Unit> clickFunctionListener;
    Function2<String,Integer,Unit> focusListener;
    Context context;
    int item_width;
    @NonNull
    @Override
    public HomelistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // TV and phone use different tile layouts, both inflated with parent so getLayoutParams
        // below is non-null.
        if (Utils.checkIsTelevision(context)){
            view =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_phone, parent, false);
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Both dimensions are overridden here, so whatever size either tile layout declares is
        // replaced.
        layoutParams.height = item_width;
        layoutParams.width = item_width;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
        return new HomeMenuRecyclerAdapter.HomelistHolder(view);
    }

    public HomeMenuRecyclerAdapter(Context context, List<SideMenu> homeLists, Function2<String, Integer, Unit> clickFunctionListener,Function2<String,Integer,Unit> focusListener) {
        this.homeLists = homeLists;
        this.clickFunctionListener = clickFunctionListener;
        this.focusListener = focusListener;
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Six tiles share the screen width after 60dp is taken off; e.g. on 1920 pixels, if dp2px
        // returns 90, each tile is (1920 - 90) / 6 = 305 pixels.
        item_width = ( width - Utils.dp2px(context,60) ) / 6;
    }


    @Override
    public void onBindViewHolder(@NonNull HomelistHolder holder, int position) {
        holder.txt_name.setText(homeLists.get(position).getName());
        holder.image_logo.setImageResource(homeLists.get(position).getImage());
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if (b){
                // Focused tiles are drawn at full size and unfocused ones at 0.9, so focus reads
                // as a zoom-in.
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg);
                focusListener.invoke(homeLists.get(position).getId(), position);
            }
            else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg_normal);
            }
        });

        // Each bind starts with the normal background; the focused background appears only after
        // the next focus change.
        holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg_normal);
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(homeLists.get(position).getId(), position));
    }

    @Override
    public int getItemCount() {
        return homeLists ==null ?0:homeLists.size();
    }

    public class HomelistHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        ImageView image_logo;
        public HomelistHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
        }
    }

    public void setHomeLists(List<SideMenu> homeLists){
        this.homeLists = homeLists;
        notifyDataSetChanged();
    }

}
