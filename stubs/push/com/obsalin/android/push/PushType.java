// Stand-in for the vendor push aggregator (com.obsalin.android.push): the push channel ids.
// 1 = HMS (Huawei) push, 2 = Mi push.
package com.obsalin.android.push;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({1, 2})
public @interface PushType {
}
