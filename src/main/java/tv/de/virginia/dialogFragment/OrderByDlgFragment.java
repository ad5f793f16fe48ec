/*
 * Lists the labels from Utils.getOrderLists in a list dialog. A pick reports the label and its
 * position when a listener is set, and always dismisses. Because the listener is a plain field, a
 * re-created dialog still closes on a pick but reports nothing.
 */
package tv.de.virginia.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.de.virginia.R;
import tv.de.virginia.adapter.FragmentSelectTitleAdapter;
import tv.de.virginia.utils.Utils;

/**
 * Lists the sort orders of Utils.getOrderLists. A pick reports its label and position, then
 * closes; the listener saves it.
 */
public class OrderByDlgFragment extends DialogFragment {
    /**
     * Set through setSelectListener; it may be null, and every use checks for that.
     */
    OnSelectListener listener;

    public OrderByDlgFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_list, container, false);
        TextView txt_title = view.findViewById(R.id.txt_title);
        RecyclerView recycler_list = view.findViewById(R.id.recycler_list);
        txt_title.setText(R.string.dlg_order_title);
        recycler_list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The list shows exactly the labels and order returned by getOrderLists, so the reported
        // position indexes that list.
        recycler_list.setAdapter(new FragmentSelectTitleAdapter(requireContext(), Utils.getOrderLists(requireContext()), (item, position, is_click) -> {
            // The adapter's is_click flag is not used; every callback counts as a pick.
            if (listener != null) listener.onSelect(item, position);
            // Dismisses whether or not a listener was told.
            dismiss();
            // The callback's return value is null.
            return null;
        }));
        return view;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String item, int position);
    }
}
