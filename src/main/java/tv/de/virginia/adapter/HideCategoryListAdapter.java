/*
 * Backs a list of checkable category names, each row a CheckedTextView whose state comes from the
 * checks array. toggleChecked and allChecked write into that array, which is the same object the
 * caller passed in, and then redraw the list.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import tv.de.virginia.R;

public class HideCategoryListAdapter extends BaseAdapter {
    Context context;
    String[] datas;
    /**
     * Parallel to datas: checks[i] is the state of datas[i], so it must be at least as long as
     * datas.
     */
    boolean[] checks;
    LayoutInflater inflater;
    HideCategoryListAdapter.OnClick onClick;
    public HideCategoryListAdapter(Context context, String[] datas, boolean[] checks, HideCategoryListAdapter.OnClick onClick) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.checks = checks;

        this.onClick = onClick;

    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null)
            view = inflater.inflate(R.layout.item_hide_category, parent, false);
        CheckedTextView checkedTextView = view.findViewById(R.id.checked_textview);
        // Names holding the "!@#%" marker show only the text between the first and second marker,
        // e.g. "12!@#%News" splits to ["12", "News"] and shows "News".
        if (datas[i].contains("!@#%"))
            checkedTextView.setText(datas[i].split("!@#%", -1)[1]);
        else checkedTextView.setText(datas[i]);

        checkedTextView.setChecked(checks[i]);
        return view;
    }

    public void toggleChecked(int i) {
        checks[i] = !checks[i];
        notifyDataSetChanged();
    }

    public boolean getCheckedItem(int i) {
        return checks[i];
    }

    public void allChecked(){
        // Only indexes below datas.length are set; any extra entries in checks keep their values.
        for (int i=0;i < datas.length;i++){
            checks[i] = true;
        }
        notifyDataSetChanged();
    }

    // click listener interface
    public interface OnClick {
        public boolean onClick(int pos, boolean newChecked);
    }

}
