/*
 * Completion task for the private create request that createFamilyAndNotify sends. If that request
 * is unfinished or has failed, its state and errorCode are copied to callerRequest and the
 * caller's tasks run from last to first. On success it calls refreshAllFamilyData with a new
 * request. That request carries a CreateFamilyRefreshCallback, which finishes the chain.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

class CreateFamilyCallback extends CancellableTask {

    final FamilyController controller;
    final OurRequest createRequest;
    final OurRequest callerRequest;

    CreateFamilyCallback(FamilyController familyController, OurRequest create, OurRequest caller) {
        controller = familyController;
        createRequest = create;
        callerRequest = caller;
    }

    @Override
    public void execute() {
        if (createRequest.isFinished() == false || createRequest.errorCode != 0) {
            callerRequest.state = createRequest.state;
            callerRequest.errorCode = createRequest.errorCode;

            for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                callerRequest.tasks.get(i).execute();
            }
            return;
        }

        final OurRequest refreshRequest = new OurRequest();
        refreshRequest.tasks.add(new CreateFamilyRefreshCallback(this, refreshRequest));

        controller.refreshAllFamilyData(refreshRequest);
    }

}
