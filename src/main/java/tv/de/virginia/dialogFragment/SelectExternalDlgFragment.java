/*
 * Shows a list dialog of player options and saves the tapped index in preferences. newInstance
 * puts the options into the arguments, and onCreateView reads them back. It then titles the dialog
 * in the saved language and hands the list and the saved index to LanguageRecyclerAdapter. A tap
 * writes the index, calls the listener set through setSelectItemClickListener, and dismisses the
 * dialog.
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

import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.adapter.LanguageRecyclerAdapter;
import tv.de.virginia.helper.SharedPreferenceHelper;

/**
 * Picks the player for movies and episodes, the saved one checked. The options come in the order
 * default, VLC, MX, so a pick saves its position (0, 1, 2) itself, tells the listener and closes.
 */
public class SelectExternalDlgFragment extends DialogFragment {
    /**
     * Not kept in the arguments, so a dialog that the system re-creates has a null listener; a
     * pick then still saves but notifies nobody.
     */
    OnSelectItemClickListener listener;

    /**
     * The framework re-creates the fragment through this constructor, so state must travel in the
     * arguments, as newInstance does.
     */
    public SelectExternalDlgFragment() {
    }

    public static SelectExternalDlgFragment newInstance(List<String> options) {
        SelectExternalDlgFragment fragment = new SelectExternalDlgFragment();
        Bundle args = new Bundle();
        // Bundle only takes an ArrayList, so any List, such as an immutable one, is copied first.
        args.putStringArrayList("options", new ArrayList<>(options));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the system title bar; the title is shown in txt_title of the layout instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_list, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(requireContext());
        TextView txt_title = view.findViewById(R.id.txt_title);
        RecyclerView recycler_list = view.findViewById(R.id.recycler_list);
        // Picks the language at the saved language position (0 by default) and uses its word for
        // the external player setting.
        txt_title.setText(sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels()
                .get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel().getExternal_player());
        recycler_list.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler_list.setAdapter(new LanguageRecyclerAdapter(requireArguments().getStringArrayList("options"),
                sharedPreferenceHelper.getSharedPreferenceExternalPlayer(), pos -> {
            // The index is saved before the listener runs, so a listener that reads the preference
            // sees the new choice.
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(pos);
            if (listener != null) listener.onItemClick();
            dismiss();
            return null;
        }));
        return view;
    }

    public void setSelectItemClickListener(OnSelectItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSelectItemClickListener {
        void onItemClick();
    }
}
