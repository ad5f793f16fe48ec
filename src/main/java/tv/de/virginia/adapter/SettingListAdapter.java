/*
 * Fills a grid with square tiles, each showing a SideMenu entry's name and image resource. The
 * tile side is computed once from the screen width in the constructor and applied to every view
 * getView returns. setSettingData swaps in a new list and redraws.
 */
package tv.de.virginia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.apps.SideMenu;
import tv.de.virginia.utils.Utils;

public class SettingListAdapter extends BaseAdapter {
    Context context;
    int item_width;
    ImageView image_logo;
    LayoutInflater inflater;
    List<SideMenu> settingData;
    TextView txt_name;

    public SettingListAdapter(Context context, List<SideMenu> settingData) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.settingData = settingData;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sixty-eight percent of the screen width divided by four. On a 1920 px display this is
        // 1920 * 0.68 / 4 = 326.4, truncated to 326, and it is used for both width and height.
        this.item_width = (int) (displayMetrics.widthPixels * 0.68 / 4);
    }

    public int getCount() {
        if (settingData == null) {
            return 0;
        }
        return settingData.size();
    }

    public Object getItem(int i) {
        return this.settingData.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The TV or phone layout is chosen only when a view is first inflated; recycled views
            // keep the layout they were created with.
            if (Utils.checkIsTelevision(this.context)) {
                view = this.inflater.inflate(R.layout.item_setting_tv, viewGroup, false);
            } else {
                view = this.inflater.inflate(R.layout.item_setting, viewGroup, false);
            }
        }
        // The size is reapplied on every call, including for recycled views.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.item_width;
        layoutParams.height = this.item_width;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
        // These fields are overwritten on each call and point at the views of the row bound last.
        this.txt_name = view.findViewById(R.id.txt_name);
        this.txt_name.setText(this.settingData.get(i).getName());
        this.image_logo = view.findViewById(R.id.image_logo);
        this.image_logo.setImageResource(this.settingData.get(i).getImage());
        return view;
    }

    public void setSettingData(List<SideMenu> settingData) {
        // A null list is allowed and shows as empty.
        this.settingData = settingData;
        notifyDataSetChanged();
    }
}
