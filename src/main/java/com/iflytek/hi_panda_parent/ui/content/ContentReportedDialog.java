/*
 * Shows a full-screen dialog with one report entry for a piece of content. The album id, content
 * id and content name travel in the fragment arguments, which newInstance writes and
 * openReportedActivity reads. Tapping the entry starts ContentReportedActivity with those values
 * and closes the dialog. Tapping the window or the space view closes it without doing anything
 * else. showDialog and showIn both remove any fragment already shown under the same tag before
 * showing this one in a back-stack transaction.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ContentReportedDialog extends DialogFragment {
    /**
     * Shared tag that lets showDialog and showIn find and remove an earlier instance, so only one
     * copy stays on screen.
     */
    private static final String dialogTag = "contentReportedDialog";
    /**
     * Argument keys used only inside the fragment bundle; the Intent extras in
     * openReportedActivity use different key strings.
     */
    private static final String albumIdKey = "albumId";
    private static final String contentIdKey = "contentId";
    private static final String contentNameKey = "contentName";


    private void setupViews(View view) {
        ViewGroup layoutPopDialog = (ViewGroup) view.findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(layoutPopDialog, "color_pop_view_2");
        // Any tap on the window background closes the dialog.
        layoutPopDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentReportedDialog.this.dismiss();
            }
        });

        View spaceView = view.findViewById(R.id.space);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentReportedDialog.this.dismiss();
            }
        });

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");

        ViewGroup llItem = view.findViewById(R.id.ll_item);
        // The lambda captures the inflated root view, so openReportedActivity builds and starts
        // the Intent from that view's context.
        llItem.setOnClickListener((View v) -> openReportedActivity(view, v));

        ImageView imageView  = (ImageView) view.findViewById(R.id.iv_icon);
        ViewStyles.loadImageInto(view.getContext(), imageView, "ic_report");
    }

    /**
     * Relies on the arguments set by newInstance. It copies each stored string into an Intent
     * extra and starts the activity, then closes the dialog so the activity is not left with the
     * dialog still over it.
     */
    private void openReportedActivity(View rootView, View view) {
        Intent intent = new Intent(rootView.getContext(), ContentReportedActivity.class);
        intent.putExtra("album_id", getArguments().getString(albumIdKey));
        intent.putExtra("INTENT_KEY_RES_ID", getArguments().getString(contentIdKey));
        intent.putExtra("INTENT_KEY_NAME", getArguments().getString(contentNameKey));
        rootView.getContext().startActivity(intent);
        dismiss();
    }

    public static ContentReportedDialog newInstance(String albumId, String contentId, String contentName) {
        Bundle args = new Bundle();
        args.putString(albumIdKey, albumId);
        args.putString(contentIdKey, contentId);
        args.putString(contentNameKey, contentName);
        ContentReportedDialog fragment = new ContentReportedDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removing the previous tagged fragment and adding the new dialog happen in one transaction.
     * addToBackStack(null) lets Back pop the dialog, and show(ft, tag) commits the transaction.
     */
    public static void showDialog(FragmentManager fm, String albumId, String contentId, String contentName) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog =  ContentReportedDialog.newInstance(albumId, contentId, contentName);
        dialog.show(ft, dialogTag);
    }

    /**
     * Same replace-and-show steps as showDialog, for an instance that already carries its
     * arguments.
     */
    public void showIn(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, dialogTag);
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置最大布局
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Passes false so the layout is not attached to the container; the DialogFragment attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.dialog_content_reported, container, false);

        setupViews(view);

        return view;
    }
}
