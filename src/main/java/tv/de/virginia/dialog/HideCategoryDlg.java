/*
 * Shows names with checkboxes through HideCategoryListAdapter. Each row click first toggles the
 * row in the adapter, then passes the adapter's new state for it to the listener with this dialog.
 */
package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import tv.de.virginia.R;
import tv.de.virginia.adapter.HideCategoryListAdapter;

/**
 * Lists categories with the visible ones checked. Each click flips the row in checkedItems and
 * reports the new state at once; there is no confirm step.
 */
public class HideCategoryDlg extends Dialog {
    String[] names;
    /**
     * Indexed like names: entry i is the checked state shown for names[i].
     */
    boolean[] checkedItems;
    DialogInterface.OnMultiChoiceClickListener listener;

    public HideCategoryDlg(Context context, String[] names, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        super(context);
        this.names = names;
        this.checkedItems = checkedItems;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_hide_category);
        // Passes each change to the listener and returns the same state unchanged back to the
        // adapter.
        HideCategoryListAdapter.OnClick onClick = (pos, newChecked) -> {
            listener.onClick(this, pos, newChecked);
            return newChecked;
        };
        HideCategoryListAdapter adapter = new HideCategoryListAdapter(getContext(), names, checkedItems, onClick);
        ListView list_category = findViewById(R.id.list_category);
        list_category.setAdapter(adapter);
        list_category.setOnItemClickListener((parent, view, position, id) -> {
            // Toggling first means getCheckedItem already holds the new state when it is reported.
            adapter.toggleChecked(position);
            onClick.onClick(position, adapter.getCheckedItem(position));
        });
    }
}
