/*
 * Shows a full-screen pop-up with the message passed to newInstance, which closes when its window
 * view is tapped.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iflytek.hi_panda_parent.R;

public class CommonMessageDialog extends DialogFragment {

    /**
     * showMessage looks up and replaces any earlier message dialog by this tag.
     */
    private static final String TAG = "common_message_dialog";
    private static final String MESSAGE_ARG = "message";

    private void setupViews(View view) {
        ViewGroup windowView = view.findViewById(R.id.vg_window);
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView messageText = view.findViewById(R.id.tv_message);
        // With no arguments, the text view is set to null and shows nothing.
        messageText.setText(getArguments() != null ? getArguments().getCharSequence(MESSAGE_ARG) : null);

        // Passes an empty skin key, unlike the list dialogs, which pass color_pop_view_2.
        PopDialogUtils.applyStatusBarTheme(getDialog(), "");
    }

    public static CommonMessageDialog newInstance(CharSequence message) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(MESSAGE_ARG, message);
        CommonMessageDialog dialog = new CommonMessageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes any message dialog already showing, adds this one to the back stack so that back
     * closes it, and commits the transaction through show.
     */
    public static void showMessage(FragmentManager fragmentManager, CharSequence message) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog = newInstance(message);
        dialog.show(ft, TAG);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title, full-screen style so that the inflated layout fills the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_message, container, false);
        setupViews(view);
        return view;
    }
}
