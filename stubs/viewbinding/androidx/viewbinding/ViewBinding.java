/*
 * Stand-in for the androidx viewbinding library (androidx.viewbinding:viewbinding), which no registry
 * here serves. Same type and member the generated binding classes use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A type which binds the views in a layout XML to fields. */
public interface ViewBinding {
    /** Returns the outermost View in the associated layout file. */
    @NonNull
    View getRoot();
}
