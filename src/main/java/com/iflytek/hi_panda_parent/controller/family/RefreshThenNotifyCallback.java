/*
 * Task that chainRefreshRequest puts on a mutating request, such as the ones respondApply or
 * respondInvite send. If that request is unfinished or has failed, its state and errorCode go to
 * callerRequest, whose tasks then run from last to first. On success it runs refreshAllFamilyData
 * on a new request carrying RefreshResultCallback, which reports to the caller once the refresh is
 * done.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

class RefreshThenNotifyCallback extends CancellableTask {

    final FamilyController controller;
    final OurRequest refreshRequest;
    final OurRequest callerRequest;

    RefreshThenNotifyCallback(FamilyController familyController, OurRequest refresh, OurRequest caller) {
        controller = familyController;
        refreshRequest = refresh;
        callerRequest = caller;
    }

    @Override
    public void execute() {
        if (refreshRequest.isFinished() == false || refreshRequest.errorCode != 0) {
            callerRequest.state = refreshRequest.state;
            callerRequest.errorCode = refreshRequest.errorCode;

            for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                callerRequest.tasks.get(i).execute();
            }
            return;
        }

        final OurRequest fetchRequest = new OurRequest();
        fetchRequest.tasks.add(new RefreshResultCallback(this, fetchRequest));

        controller.refreshAllFamilyData(fetchRequest);
    }

}
