/*
 * Shows a not-activated or locked message, chosen by a flag in the fragment's arguments. It also
 * shows the device id and device key stored in preferences. The dialog can't be cancelled, so it
 * closes only through OK. OK calls the listener when one is set, and otherwise dismisses itself.
 */
package tv.de.virginia.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.de.virginia.R;
import tv.de.virginia.helper.SharedPreferenceHelper;

/**
 * Tells that the device is not activated (or locked) and shows the device id and key to activate
 * it with. Back does not close it; OK goes to the listener, which dismisses.
 */
public class NoRegisterDlgFragment extends DialogFragment {
    OnOkClickListener listener;

    public NoRegisterDlgFragment() {
    }

    /**
     * The flag travels in the arguments bundle so it survives re-creation; the listener field does
     * not.
     */
    public static NoRegisterDlgFragment newInstance(boolean isLockDevice) {
        NoRegisterDlgFragment fragment = new NoRegisterDlgFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_lock_device", isLockDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Blocks Back and outside touches, so OK is the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_register, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(requireContext());
        TextView txt_message = view.findViewById(R.id.txt_message);
        TextView txt_device = view.findViewById(R.id.txt_device);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        // true picks the locked text, false the not-activated text.
        txt_message.setText(requireArguments().getBoolean("is_lock_device") ? R.string.dlg_device_locked : R.string.dlg_device_not_activated);
        // Fills the line from the saved MAC address preference and the app info's device key.
        txt_device.setText(getString(R.string.dlg_device_info, sharedPreferenceHelper.getSharedPreferenceMacAddress(),
                sharedPreferenceHelper.getSharedPreferenceAppInfo().getDevice_key()));
        // After a re-creation no listener is set, so OK just closes.
        btn_ok.setOnClickListener(v -> {
            if (listener != null) listener.onOkClick();
            else dismiss();
        });
        // Starts with OK focused so one confirm press reaches it.
        btn_ok.requestFocus();
        return view;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.listener = listener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
