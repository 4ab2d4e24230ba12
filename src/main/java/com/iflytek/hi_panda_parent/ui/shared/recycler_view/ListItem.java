/*
 * Holds the data for one list row: a title, a label, an enabled flag, a URI and a click listener.
 * Each is read and written through plain getters and setters with no checks.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.net.Uri;
import android.view.View;

public class ListItem {
    /**
     * Title and label start empty rather than null, and enabled starts true, so an untouched item
     * still has text to show. Uri and clickListener start null until a setter replaces them.
     */
    private CharSequence title = "";
    private String label = "";
    private boolean enabled = true;
    private Uri uri;
    private View.OnClickListener clickListener;

    public CharSequence getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
