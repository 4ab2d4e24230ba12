/*
 * Final task in the chainRefreshRequest flow, attached to the request passed to
 * refreshAllFamilyData. Once that request finishes, it marks callerRequest Success with errorCode
 * 0, whatever the refresh's own errorCode. It also copies in every extra of the original mutating
 * request, then runs the caller's tasks from last to first.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

class RefreshResultCallback extends CancellableTask {
    final RefreshThenNotifyCallback outer;
    final OurRequest fetchRequest;

    RefreshResultCallback(final RefreshThenNotifyCallback outerCallback, OurRequest request) {
        outer = outerCallback;
        fetchRequest = request;
    }

    @Override
    public void execute() {
        if (fetchRequest.isFinished() == false) {
            return;
        }

        outer.callerRequest.state = OurRequest.ResRequestState.Success;
        outer.callerRequest.errorCode = 0;
        outer.callerRequest.extras.putAll(outer.refreshRequest.extras);

        for (int i = outer.callerRequest.tasks.size() - 1; i >= 0; i--) {
            outer.callerRequest.tasks.get(i).execute();
        }
    }
}
