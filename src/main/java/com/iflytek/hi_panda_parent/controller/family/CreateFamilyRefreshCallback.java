/*
 * Last step of the create-family chain, run as the task of the refresh request. It waits until the
 * refresh has finished. It then reports Success with errorCode 0 to callerRequest, whatever the
 * refresh's own errorCode, and copies in the new family_id from the create request. Finally it
 * runs the caller's tasks from last to first.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

class CreateFamilyRefreshCallback extends CancellableTask {
    final CreateFamilyCallback outer;
    final OurRequest refreshRequest;

    CreateFamilyRefreshCallback(CreateFamilyCallback outerCallback, OurRequest request) {
        outer = outerCallback;
        refreshRequest = request;
    }

    @Override
    public void execute() {
        if (refreshRequest.isFinished() == false) {
            return;
        }

        outer.callerRequest.state = OurRequest.ResRequestState.Success;
        outer.callerRequest.extras.put("family_id", outer.createRequest.extras.get("family_id"));
        outer.callerRequest.errorCode = 0;

        for (int i = outer.callerRequest.tasks.size() - 1; i >= 0; i--) {
            outer.callerRequest.tasks.get(i).execute();
        }
    }
}
