/*
 * Drives the device-binding screens: it sends a bind request through the device controller and, on
 * success, fetches interest tags, broadcasts the new binding and calls the subclass hook. Every
 * request gets a listener that shows loading while the request is Getting and, once it is done,
 * hides loading and branches on errorCode. The bind-state check first refreshes all family data,
 * retries once after a 5-second delay on either of two specific codes, and then looks for deviceId
 * among the bound devices. When deviceId is not found, the user can create a default family and
 * bind, or open the fast-bind screen. Most exits go through finishBindFlow, which closes the
 * device Wi-Fi activities.
 */
package com.iflytek.hi_panda_parent.ui.device;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.BoundDevice;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

import java.util.ArrayList;

/**
 * Base for bind screens. bindDevice and bindDeviceChecked send the bind request. On success they
 * fetch interest tags, broadcast the new binding and call the subclass hook onDeviceBound.
 * checkBindState runs a bind-state check for deviceId that ends in finishBindFlow.
 */
public abstract class DeviceBindBaseActivity extends BaseActivity {


    /**
     * Set by subclasses. Null or empty skips the bind-state query in checkBindState.
     */
    protected String deviceId;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, which is the main thread; it is used only for the delayed retry in
     * queryBindState.
     */
    private Handler handler = new Handler();

    /**
     * Shows loading while the request is Getting. When done, errorCode 0 continues to
     * onBindSucceeded, 20008 shows the device-count limit dialog, and any other code goes to the
     * generic error dialog.
     */
    protected void bindDevice(final BoundDevice boundDevice) {
        // Each call makes a fresh request, so the callbacks of one bind never see the state of
        // another.
        OurRequest request = new OurRequest();
        // The listener is added before the request goes to the controller, so it is already in
        // place for any callback the controller triggers.
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // States that are neither Getting nor done fall through both checks and change
                // nothing on screen.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else {
                    if (request.isDone()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            onBindSucceeded();
                        } else if (request.errorCode == 20008) {
                            new ConfirmDialog.ConfirmDialogBuilder(DeviceBindBaseActivity.this)
                                    .setTitle(R.string.error_title)
                                    .setMessage(getString(R.string.device_quantity_limit))
                                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Dismissing is the only action here, so the user
                                            // stays on the current screen and can try again.
                                            dialogInterface.dismiss();
                                        }
                                    }).show();

                        } else {
                            // DialogHelper chooses the message from the error code alone.
                            DialogHelper.showDialog(DeviceBindBaseActivity.this, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().bindDevice(request, boundDevice);
    }

    /**
     * Sends the same controller bind request as bindDevice and handles 0 and 20008 the same way,
     * but code 4006 gets its own dialog explaining the device is bound to another family; any
     * other code still goes to the generic dialog.
     */
    protected void bindDeviceChecked(final BoundDevice boundDevice) {
        OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else {
                    if (request.isDone()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            onBindSucceeded();
                        } else if (request.errorCode == 20008) {
                            new ConfirmDialog.ConfirmDialogBuilder(DeviceBindBaseActivity.this)
                                    .setTitle(R.string.error_title)
                                    .setMessage(getString(R.string.device_quantity_limit))
                                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();

                        } else if (request.errorCode == 4006) {
                            // Passes the error code along with an explicit title and message
                            // resource, instead of letting the code pick the text.
                            DialogHelper.showDialogWithStringRes(DeviceBindBaseActivity.this, request.errorCode, R.string.error_title, R.string.device_already_bind_other_family);
                        } else {
                            DialogHelper.showDialog(DeviceBindBaseActivity.this, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().bindDevice(request, boundDevice);
    }

    /**
     * Runs after a bind returned 0. It checks the controller's last bound device, and interest
     * tags are fetched only when that device has an id. DeviceInterestActivity opens only for a
     * non-empty tag list. notifyDeviceBound runs exactly once per outcome: after the tag request
     * finishes, on success or error, or at once when there is no usable device.
     */
    private void onBindSucceeded() {

        // The device is read back from controller state instead of the argument of the bind call,
        // so this depends on the controller having recorded the last bind.
        BoundDevice boundDevice = AppController.getInstance().getDeviceController().getLastBoundDevice();
        if (boundDevice!=null&&!TextUtils.isEmpty(boundDevice.getDeviceId()) ) {
            OurRequest request = new OurRequest();
            request.callbacks.add(new RequestListener() {
                @Override
                public void onComplete() {
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    }
                    if (
                            request.isDone()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                             // The tag list arrives in the request extras under this string key,
                             // and the unchecked cast assumes it holds strings.
                             ArrayList<String> deviceInterestTagList = (ArrayList<String>) request.extras.get("RESP_MAP_KEY_DEVICE_INTEREST_TAG_LIST");
                            if (!deviceInterestTagList.isEmpty()) {

                                // The interest screen is started and notifyDeviceBound runs right
                                // after it in this same callback, so the broadcast and hook do not
                                // wait for that screen to close.
                                Intent intent = new Intent(DeviceBindBaseActivity.this, DeviceInterestActivity.class);
                                startActivity(intent);
                            }
                            notifyDeviceBound();
                        } else {
                            // A failed tag fetch does not undo or block the bind, so the binding
                            // is still announced.
                            notifyDeviceBound();
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceController().getDeviceInterestTags(request);

        }else {
            notifyDeviceBound();
        }
    }

    /**
     * The broadcast goes out before the hook runs, so the bind is announced even if the subclass
     * finishes the activity inside onDeviceBound.
     */
    private void notifyDeviceBound() {
        sendBindBroadcast();
        onDeviceBound();
    }

    private void sendBindBroadcast() {
        // The intent carries no extras, so receivers learn only that a bind happened and must
        // re-read device data themselves.
        Intent result = new Intent("BROADCAST_ACTION_NEW_BIND_DEVICE");
        // The application context keeps the broadcast manager independent of this activity's
        // lifecycle.
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(result);
    }

    /**
     * Called once after each successful bind, after the broadcast; subclasses decide what follows,
     * such as closing or moving on.
     */
    protected abstract void onDeviceBound();

    /**
     * Without a device id, or when the user controller reports unavailable, there is nothing to
     * check, so the flow ends at once; otherwise the first query runs with automatic retry
     * allowed.
     */
    protected void checkBindState() {
        if (TextUtils.isEmpty(deviceId) || !AppController.getInstance().getUserController().isAvailable()) {
            finishBindFlow();
        } else {
            queryBindState(true);
        }
    }

    /**
     * firstCheck controls the retry: the first call passes true, so a failure with either listed
     * code waits 5000 ms and calls again with false. Every later failure shows a dialog instead,
     * where yes queries again (still false) and no ends the flow.
     */
    private void queryBindState(final boolean firstCheck) {
        OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else {
                    if (request.isDone()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            checkExistingDevice();
                        } else if (request.errorCode == -90000 ||
                                request.errorCode == -90001) {
                            if (firstCheck) {
                                // 首次失败时延时5秒自动重试一次
                                showLoading();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hidden before the new query, which shows its own loading
                                        // when it reaches Getting.
                                        hideLoading();
                                        queryBindState(false);
                                    }
                                }, 5000);
                            } else {
                                new ConfirmDialog.ConfirmDialogBuilder(DeviceBindBaseActivity.this)
                                        .setTitle(R.string.error_title)
                                        .setMessageRes(R.string.device_wifi_bind_continue_check)
                                        .setPositiveButton(R.string.question_wanna, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                queryBindState(false);
                                            }
                                        })
                                        .setNegativeButton(R.string.question_dont_wanna, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                finishBindFlow();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // Other errors only show a dialog and do not end the flow, so the user
                            // stays on this screen.
                            DialogHelper.showDialog(DeviceBindBaseActivity.this, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().refreshAllFamilyData(request);
    }

    /**
     * Relies on the bound-device list that queryBindState has just refreshed. A match means the
     * device is already bound, so the flow ends without asking anything.
     */
    private void checkExistingDevice() {
        for (BoundDevice device : AppController.getInstance().getDeviceController().getBoundDevices()) {
            if (device.getDeviceId().equals(deviceId)) {
                finishBindFlow();
                return;
            }
        }

        // Both branches show the same message, formatted with the flexible home-group name. Only
        // the Bind action differs: with no family, one is created first; with a family, the
        // fast-bind screen opens for this device id.
        if (AppController.getInstance().getFamilyController().getFamilyList().isEmpty()) {
            new ConfirmDialog.ConfirmDialogBuilder(this).setMessage(String.format(getString(R.string.device_wifi_bind_check_family), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
                    .setPositiveButton(R.string.device_bind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Creates a default family and then binds into it, since a bind needs
                            // a family id.
                            requestFamilyAndBind();
                        }
                    })
                    .setNegativeButton(R.string.finish_bind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishBindFlow();
                        }
                    })
                    .show();
        } else {
            new ConfirmDialog.ConfirmDialogBuilder(this).setMessage(String.format(getString(R.string.device_wifi_bind_check_family), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
                    .setPositiveButton(R.string.device_bind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            Intent intent = new Intent(DeviceBindBaseActivity.this, DeviceWifiFastBindActivity.class);
                            // The fast-bind screen receives the device id under this key and
                            // handles the bind itself.
                            intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.finish_bind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishBindFlow();
                        }
                    })
                    .show();
        }
    }

    /**
     * Creates a family from the current user id and the default family name; on code 0 the new id
     * is read from the extras under family_id and the bind follows, and any other code shows the
     * generic error dialog.
     */
    private void requestFamilyAndBind() {
        OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else {
                    if (request.isDone()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            String familyId = (String) request.extras.get("family_id");
                            createAndBindDevice(familyId);
                        } else {
                            DialogHelper.showDialog(DeviceBindBaseActivity.this, request.errorCode);
                        }
                    }
                }
            }
        });
        String mUserId = AppController.getInstance().getFamilyController().getUserId(this);
        String familyName = AppController.getInstance().getFamilyController().getDefaultFamilyName(this);
        AppController.getInstance().getFamilyController().createFamily(request, mUserId, familyName);
    }

    /**
     * Builds the bind target from the screen's deviceId and the new family id, then uses the plain
     * bindDevice path, so a 4006 here gets the generic dialog rather than the other-family
     * message.
     */
    private void createAndBindDevice(final String familyId) {
        BoundDevice boundDevice = new BoundDevice();
        boundDevice.setDeviceId(deviceId);
        boundDevice.setFamilyId(familyId);
        // The null second argument leaves the default nickname to be derived from the context and
        // device id only.
        boundDevice.setBindNickname(AppController.getInstance().getFamilyController().getDefaultDeviceNickname(DeviceBindBaseActivity.this, null, deviceId));
        bindDevice(boundDevice);
    }

    /**
     * Protected and non-final, so subclasses may add steps; the base version only closes the
     * activities that ActivityStack tracks as the device Wi-Fi flow.
     */
    protected void finishBindFlow() {
        ActivityStack.finishDeviceWifiActivities();
    }

}
