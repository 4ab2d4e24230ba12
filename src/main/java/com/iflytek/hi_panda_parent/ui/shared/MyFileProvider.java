/*
 * Uses FileProvider's behavior unchanged; the subclass declares no members of its own.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
