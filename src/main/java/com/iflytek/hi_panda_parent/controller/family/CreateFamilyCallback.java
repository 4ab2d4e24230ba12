package com.iflytek.hi_panda_parent.controller.family;

import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.obsalin.android.common.request.CancellableTask;

/**
 * Attached to the create request. Failures go to callerRequest, and success triggers a full
 * refresh before the caller is told.
 */
class CreateFamilyCallback extends CancellableTask {

    final FamilyController controller;
    final ProductRequest createRequest;
    final ProductRequest callerRequest;

    CreateFamilyCallback(FamilyController familyController, ProductRequest create, ProductRequest caller) {
        controller = familyController;
        createRequest = create;
        callerRequest = caller;
    }

    @Override
    public void execute() {
        // Unfinished states are forwarded too, so caller tasks must check isFinished.
        if (createRequest.isFinished() == false || createRequest.attempts != 0) {
            callerRequest.state = createRequest.state;
            callerRequest.attempts = createRequest.attempts;

            for (int i = callerRequest.tasks.size() - 1; i >= 0; i--) {
                callerRequest.tasks.get(i).execute();
            }
            return;
        }

        final ProductRequest refreshRequest = new ProductRequest();
        refreshRequest.tasks.add(new CreateFamilyRefreshCallback(this, refreshRequest));

        controller.refreshAllFamilyData(refreshRequest);
    }

}
