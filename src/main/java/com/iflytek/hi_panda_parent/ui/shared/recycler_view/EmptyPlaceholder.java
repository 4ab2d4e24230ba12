/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

public class EmptyPlaceholder {
}
