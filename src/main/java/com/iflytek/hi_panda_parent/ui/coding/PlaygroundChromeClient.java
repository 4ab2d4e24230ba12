/*
 * An empty WebChromeClient subclass; the playground overrides onProgressChanged on an anonymous
 * instance.
 */
package com.iflytek.hi_panda_parent.ui.coding;

import android.webkit.WebChromeClient;

public class PlaygroundChromeClient extends WebChromeClient {
}
