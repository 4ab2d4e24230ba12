/*
 * Connects the cloud call SDK (JCClient, JCCall, JCMediaDevice, JCNet) to the app's call and
 * monitor screens, the floating call window and system notifications. initJustalk creates the SDK
 * objects only when a bound device has a listed prefix, and tryLogin then fetches fresh user info
 * and logs in. SDK callbacks arrive on this object and go to a live CallCallback first, then to
 * the registered CallStateCallback screen, then to CallFloatWindowService, and last to a
 * notification. Incoming calls are recorded in unhandledIncomingIds and dispatched 800 ms later
 * through CallHandler, so a call removed in the meantime is dropped. Most SDK-facing state is
 * static and shared by every instance, and the handler also holds a 30-second delayed disconnect
 * that network recovery or call removal cancels.
 */
package com.iflytek.hi_panda_parent.controller.call;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppApplication;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.NotificationActionReceiver;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.call.CallActivity;
import com.iflytek.hi_panda_parent.ui.call.CallFloatWindowService;
import com.iflytek.hi_panda_parent.ui.call.MonitorActivity;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.juphoon.cloud.JCCall;
import com.juphoon.cloud.JCCallCallback;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCClient;
import com.juphoon.cloud.JCClientCallback;
import com.juphoon.cloud.JCMediaDevice;
import com.juphoon.cloud.JCMediaDeviceCallback;
import com.juphoon.cloud.JCMediaDeviceVideoCanvas;
import com.juphoon.cloud.JCNet;
import com.juphoon.cloud.JCNetCallback;
import com.obsalin.android.common.badge.BadgeUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.push.PushRegistrar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One object listens to all four SDK callback interfaces. Login state and the handler are instance
 * fields, while SDK objects, screen classes and callbacks are static so the static helpers below
 * can reach them.
 */
public class CallController extends BaseController implements
        JCClientCallback, JCMediaDeviceCallback, JCCallCallback, JCNetCallback {

    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;
    /**
     * The expression -10000-1 evaluates to -10001.
     */
    public static final int ERROR_CODE_INIT_FAIL = -10000-1;
    public static final String ACTION_CALL_INTERRUPT = "call_interrupt";
    public static final String ACTION_CALL_RESUME = "call_resume";
    public static final String KEY_INFO_TYPE = "info_type";
    public static final String KEY_INFO_CONTENT = "info_content";
	/**
	 * Set to true by the delayed audio/video switch runnable in onOnlineMessageReceive when
	 * neither a live screen nor the float window could take the switch. It is set back to false
	 * when one of them could.
	 */
	public static boolean pendingVideoSwitch = false;
	/**
	 * Only read in onCallItemUpdate, where true makes an active video item with the peer uploading
	 * report onVideoStreamUploaded after 800 ms.
	 */
	public static boolean videoStreamPending = false;
	/**
	 * Handler() binds to the Looper of the thread that constructs the controller, so delayed
	 * incoming-call dispatch, disconnect timeouts and posted runnables all run on that thread.
	 */
	private CallHandler handler = new CallHandler(this);
	private boolean sdkInitialized = false;
	private boolean loggedIn = false;
	/**
	 * Exact string matches against DeviceInfo2.getDevicePrefix(): initJustalk uses contains, so a
	 * prefix such as "10650" does not match "1065".
	 */
	public static final ArrayList<String> SPECIAL_NUMBERS = new ArrayList<String>() {
		{
	        add("1065");
	        add("1086");
	        add("1087");
	        add("1101");
	        add("1107");
		}
    };
	/**
	 * Written only by PhoneStateCallListener. While it is true, handleIncomingCallMsg rejects
	 * every incoming SDK call.
	 */
	private static boolean inPhoneCall = false;
	private static JCClient justalkClient = null;
	private static JCMediaDevice mediaDevice = null;
	private static JCCall justalkCall = null;
	private static TelephonyManager telephonyManager = null;
	private static PhoneStateCallListener phoneStateListener = null;
	private static Context appContext = null;
	private static Class<?> callActivityClass;
	private static Class<?> monitorActivityClass;
	private static CallCallback callCallback;
	private static CallStateCallback stateCallback;
	/**
	 * Ids of incoming calls that arrived while a CallCallback was registered but its Activity was
	 * finishing. onCallItemRemove drops a listed id silently instead of routing the termination.
	 */
	private static ArrayList<Long> pendingIncomingIds;
	/**
	 * Ids recorded by onCallItemAdd and awaiting their delayed dispatch. An id leaves the list
	 * either when handleIncomingCallMsg handles it or when onCallItemRemove sees the call end
	 * first, so each call is handled at most once.
	 */
	private static ArrayList<Long> unhandledIncomingIds;

	private static final String SERVER_ADDRESS = "http:cn.router.justalkcloud.com:8080";

	private static final String KEY_IS_VIDEO = "is_video";
	private static final String KEY_AUDIO_VIDEO_SWITCH = "audio_video_switch";

    // 处理延迟派发的来电消息
    private static void handleIncomingCallMsg(final JCCallItem callItem) {
    	 // Starts as an empty object so the has() checks below simply find nothing when the SDK
    	 // gives no extra parameter.
    	 JsonObject extraParse = new JsonObject();
      	 if (!TextUtils.isEmpty(callItem.getExtraParam())) {
      		 extraParse = new JsonParser().parse(callItem.getExtraParam()).getAsJsonObject();
      	 }
      	long incomingId = 0;

      	// The server call id keys both id lists and the notification, so a call without one cannot
      	// be tracked and is ignored.
      	if (!TextUtils.isEmpty(callItem.getServerCallId())) {
      	 incomingId = Long.parseLong(callItem.getServerCallId());
        }
      	else {
           return;
        }
		// 只处理在 onCallItemAdd 中登记且尚未被移除的来电
		if (unhandledIncomingIds == null || !unhandledIncomingIds.contains(incomingId)) {
			Log.d("Myjustalk", "unHandledIncomingList not include : " + incomingId + "returned");
			return;
		}
    	// A long argument boxes to Long and selects remove(Object), so the id itself is removed,
    	// not an element at that index.
    	unhandledIncomingIds.remove(incomingId);
		 Log.d("Myjustalk", "handleCallIncomingMsg : " + incomingId + " " + extraParse);
		 String headImage = "";
		 // Defaults when the extra JSON lacks the keys: no head image, and the call counts as
		 // coming from a device.
		 boolean isCallingFromDevice = true;
		 if (!extraParse.isJsonNull()) { 
			 if (extraParse.has("headImage")) {
				 headImage = extraParse.get("headImage").getAsString();
			 }
			 if (extraParse.has("isCallingFromDevice")) {
				 isCallingFromDevice = extraParse.get("isCallingFromDevice").getAsBoolean();
			 }
		 }

        // A cellular call in progress, or a call already held by the float window, makes the new
        // call end through term with reason 8 before any screen sees it.
        if (isPhoneCalling()) {
            justalkCall.term(callItem, 8, "");
            return;
        }

		if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
            justalkCall.term(callItem, 8, "");
            return;
        }

		// Three outcomes: a live screen takes the call directly; a registered but finishing screen
		// gets the id parked in pendingIncomingIds; with no screen registered, an activity or
		// notification is shown.
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
		if (callback != null) {
			callback.onIncomingCall(callItem, headImage, isCallingFromDevice);
			Log.d("Myjustalk", "incoming callback != null");
		} else if (AppController.getInstance().getCallController().getCallback() != null){
		    if (pendingIncomingIds == null) {
			 	pendingIncomingIds = new ArrayList<>();
			}
			pendingIncomingIds.add(incomingId);
			Log.d("Myjustalk", "pendinglist add " + incomingId);
		} else {
			showIncomingCall(callItem, headImage, isCallingFromDevice);
			Log.d("Myjustalk", "call incoming ");
		}
    }

    /**
     * Runs two delayed jobs: the incoming-call dispatch posted by onCallItemAdd and the 30-second
     * disconnect timeout posted by the network handlers.
     */
    private static class CallHandler extends Handler {

        private static final int HANDLER_MSG_INCOMING_CALL = 0;
        private static final int HANDLER_MSG_CALL_DISCONNECTED = 1;
        private WeakReference<CallController> controllerRef;

        public CallHandler(CallController controller) {
            controllerRef = new WeakReference<>(controller);
        }
       
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Prefers the controller held by AppController and falls back to the weak reference;
            // if both are gone the message is dropped.
            CallController controller = AppController.getInstance().getCallController();
            if(controller == null) {
                controller = controllerRef.get();
                if(controller == null) return;
            }
            switch (msg.what) {
                case HANDLER_MSG_INCOMING_CALL:

                    final JCCallItem callItem = (JCCallItem) msg.obj;
                    handleIncomingCallMsg(callItem);
                    break;
                case HANDLER_MSG_CALL_DISCONNECTED:
                    // Disconnect timeout fired: a live screen gets cause 4. Without one, a
                    // float-window call is ended with reason 4, and the window, its audio and both
                    // video streams are torn down only when the window shows this same server call
                    // id.
                    final JCCallItem dcItem = (JCCallItem) msg.obj;
                    Log.d("Myjustalk", "handle HANDLER_MSG_CALL_DISCONNECTED");
                    CallCallback callback = controller.getLiveCallback();
                    if (callback != null) {
                        callback.onCallTerminated(dcItem.getServerCallId(), 4, "");
                    } else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
                        controller.getCall().term(dcItem, 4, "");
                        if (TextUtils.equals(CallFloatWindowService.getServerCallId(), dcItem.getServerCallId())) {
                            CallFloatWindowService.resetAudio();
                            CallFloatWindowService.dismiss(appContext);
                            CallFloatWindowService.stop(appContext);
                            dcItem.stopSelfVideo();
                            dcItem.stopOtherVideo();
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Stores the context, starts listening for cellular call state, and sets the activity classes
     * used by startCallActivity, startMonitorActivity and showIncomingCall; those depend on
     * initJustalk having reached this step.
     */
    private void initTelephony(Context context) {
    	appContext = context;
    	phoneStateListener = new PhoneStateCallListener();

    	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	setCallActivityClass(CallActivity.class);
    	setMonitorActivityClass(MonitorActivity.class);
    }

    /**
     * Only the application context is stored here; SDK setup waits for initJustalk.
     */
    public CallController(Context context) {
    	appContext = context.getApplicationContext();
    }

    /**
     * Push type 1 makes call notifications use Notification.CATEGORY_CALL.
     */
    public boolean shouldUseCallCategory() {
    	return PushRegistrar.getPushType(appContext) == 1;
    }
    
    public void initJustalk() {
    	boolean shouldInit = false;
    	Iterator<DeviceInfo2> it = AppController.getInstance().getDeviceController().getDeviceList().iterator();
        while (it.hasNext()) {
        	DeviceInfo2 c = it.next();
        	String devicePrefix = c.getDevicePrefix();
        	// The SDK is set up only when at least one bound device has a prefix in
        	// SPECIAL_NUMBERS. Otherwise sdkInitialized stays false, and getCall and
        	// getMediaDevice can return null.
        	if (SPECIAL_NUMBERS.contains(devicePrefix)) {
				shouldInit = true;
				break;
        	}
        }
        if (!shouldInit) {
        	return;
        }
        // The first successful run creates the client, media device and call object, registers the
        // network callback, telephony and invite push, and only then sets sdkInitialized and logs
        // in. An exception leaves the flag false, so a later call tries the whole setup again.
        // Later runs only log in again when the client is not in state 3.
        if (sdkInitialized == false) {	
        	try {
				JCClient.CreateParam createParam = new JCClient.CreateParam(AppController.getInstance().getContext());
				createParam.sdkLogLevel = 0;
				justalkClient = JCClient.create(AppController.getInstance().getContext(), "YOUR_JUSTALK_APP_KEY", this, createParam);
				// State 0 is only logged here; setup carries on with the client as returned.
				if (justalkClient.getState() == 0) {
					Log.d("Myjustalk", "justalk init fail");
				}
				mediaDevice = JCMediaDevice.create(justalkClient, this);
				justalkCall = JCCall.create(justalkClient,
						mediaDevice, this);
				// Limits the call object to one call at a time.
				justalkCall.maxCallNum = 1;
				JCCall.MediaConfig mediaConfig = JCCall.MediaConfig
						.generateByMode(3);
				justalkCall.updateMediaConfig(mediaConfig);
				JCNet.getInstance().addCallback(this);
				initTelephony(AppController.getInstance().getContext());
				JustalkPushHelper.setupInvitePush();
				sdkInitialized = true;
				tryLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        } else {
        	if (!refreshLoginState()) {
        		tryLogin();
        	}
        }
    }

    /**
     * Client state 3 counts as logged in, the same test sendOnlineMessage uses. Before setup it
     * returns false and leaves loggedIn unchanged.
     */
    public boolean refreshLoginState() { 
    	if (!isInitialized()) {
    		return false;
    	}
    	if (justalkClient.getState() != 3) {	
    		Log.d("Myjustalk", "is Justalk logined : " + false);
    		loggedIn = false;
    	} else {
    		loggedIn = true;
    		Log.d("Myjustalk", "is Justalk logined : " + true);
    	}
    	return loggedIn;
    }
    
    public boolean isInitialized() {
    	return sdkInitialized;
    }

	/**
	 * Does nothing on alpha egg builds. Without setup it defers to initJustalk, which either
	 * returns early when no listed device exists or sets sdkInitialized before calling back here,
	 * so the two cannot recurse endlessly.
	 */
	public void tryLogin() {
		if (BuildFlavorUtil.isAlphaEggBuild()) {
			return;
		}
    	if (sdkInitialized == false) {	
    		initJustalk();
    		return;
    	} else {
			if (AppController.getInstance().getUserController().isLoggedIn()) {
				// User info is requested first so that the token passed to login is the one just
				// returned; nothing happens if the user is not logged in to the app.
				final OurRequest request = new OurRequest();
				request.tasks.add(new CancellableTask() {
					@Override
					public void execute() {

						// errorCode == 0 after finishing is treated as success, as in
						// uploadCallRecord; any other outcome skips the login.
						if (request.isFinished()) {
							if (request.errorCode == 0) {
								login(getAccountPrefixedId(), AppController.getInstance().getUserController().getUserInfo().getToken());
							}
						}
					}
				});
				AppController.getInstance().getUserController().requestUserInfo(request);
			}
		}
    }
    
    /**
     * Clears loggedIn, then logs in only from client state 1; any other state triggers logout
     * instead and the method returns false. A true result is the value client.login returns;
     * onLogin later sets loggedIn from the actual outcome.
     */
    public boolean login(String userId, String pwd) {
    	if (justalkClient == null){
    		return false;
    	}
    	// login前先重置loggedin
    	loggedIn = false;
    	if (justalkClient.getState() == 1) {
	    	JCClient.LoginParam loginParam = new JCClient.LoginParam();
	    	justalkClient.setDisplayName(AppController.getInstance().getUserController().getUserInfo().getName());
		    justalkClient.setServerAddress(SERVER_ADDRESS);
	    	loggedIn = justalkClient.login(toClientName(userId), pwd, loginParam);
		}
    	else {
    		justalkClient.logout();
    	}
    	return loggedIn;
    }

    private String toClientName(String accountPrefixedId) {
        // Replaces every "@" with "_", e.g. "a@b" becomes "a_b"; an id from getAccountPrefixedId
        // such as "wia42" passes through unchanged.
        return accountPrefixedId.replace("@", "_");
    }
    
    public String getAccountPrefixedId() {
        return "wia" + AppController.getInstance().getUserController().getUserInfo().getId();
    }
    
    /**
     * Strips a leading "wid": "wid42" becomes "42", while "abc" is returned as is. Used to show
     * the caller's name in notifications.
     */
    public String fromDeviceTag(String widId) {
        if (widId.startsWith("wid")) {
            return widId.substring(3, widId.length());
        }
        return widId;
    }
    
    /**
     * Inverse of fromDeviceTag: "42" becomes "wid42".
     */
    public String addWidPrefix(String accountPrefixedIdWithoutWid) {
    	return "wid" + accountPrefixedIdWithoutWid;
    }

    /**
     * Sends only in client state 3. A message id above 0 means the send was queued; delivery is
     * reported later through onOnlineMessageSendResult.
     */
    public boolean sendOnlineMessage(String dstId, String msg) {
        if (justalkClient == null || justalkClient.getState() != 3) {
			return false;
		}
    	int msgId = justalkClient.sendOnlineMessage(dstId, msg);
        return msgId > 0;
    }
    
    /**
     * Acts only when set up and currently logged in. removeCallbacksAndMessages(null) also drops
     * queued incoming-call dispatches and disconnect timeouts; onLogout does the rest when the SDK
     * reports it.
     */
    public void logout() {
    	if (isInitialized() && refreshLoginState()) {
    		justalkClient.logout();
    		if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
    	}
    }

    /**
     * Posts one call record with the current user as "from"; callType is expected to be
     * CALL_TYPE_AUDIO or CALL_TYPE_VIDEO. The result is only logged.
     */
    public void uploadCallRecord(final OurRequest request, int callType, String to, String start,
                                        String end, long duration) {
        request.url = ApiConstants.addCallRecordsUrl;
        request.params.put("from", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("to", to);
        request.params.put("type", String.valueOf(callType));
        request.params.put("start", start);
        request.params.put("end", end);
        request.params.put("duration", String.valueOf(duration));
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                CallController.this.applyResponseCode(request);
                if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        Log.d("Myjustalk", "requestUploadCallRecord SUCCESS controller");
                    } else {
                        Log.d("Myjustalk", "requestUploadCallRecord fail controller" + request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
        Log.d("Myjustalk", "requestUploadCallRecord controller");
    }
    
    /**
     * When the float window holds a call, it is brought back instead of opening a new screen; when
     * it holds a monitor session, only a toast is shown and nothing opens.
     */
    public static void startCallActivity(String number, String name, String image, boolean isVideo,
                                         boolean isCallingFromDevice) {
        if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
            if (CallFloatWindowService.isCallType()) {
                CallFloatWindowService.startCallActivity();
            } else if (CallFloatWindowService.isMonitorType()) {
                Toast.makeText(appContext, R.string.during_monitor_hint, Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(appContext, callActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.putExtra("INTENT_KEY_NUMBER", number);
        	intent.putExtra("INTENT_KEY_USER_NAME", name);
        	intent.putExtra("INTENT_KEY_USER_HEAD_IMAGE", image);
        	intent.putExtra("INTENT_KEY_IS_VIDEO", isVideo);
            intent.putExtra("INTENT_KEY_IS_CALLING_DEVICE", isCallingFromDevice);
        	appContext.startActivity(intent);
        }
    }
    
    /**
     * Mirror of startCallActivity: a float-window monitor session is resumed, while an ongoing
     * call only shows a toast.
     */
    public static void startMonitorActivity(String number, String name, String image) {
		if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			if (CallFloatWindowService.isCallType()) {
				Toast.makeText(appContext, R.string.during_call_hint, Toast.LENGTH_SHORT).show();
			} else if (CallFloatWindowService.isMonitorType()) {
				CallFloatWindowService.startCallActivity();
			}
		} else {
    		Intent intent = new Intent(appContext, monitorActivityClass);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("INTENT_KEY_NUMBER", number);
    		intent.putExtra("INTENT_KEY_USER_NAME", name);
    		intent.putExtra("INTENT_KEY_USER_HEAD_IMAGE", image);
    		appContext.startActivity(intent);
        }
	}
    
    private static void setCallActivityClass(Class<?> cls) {
		callActivityClass = cls;
	}

	private static void setMonitorActivityClass(Class<?> cls) {
		monitorActivityClass = cls;
	}
	
    /**
     * In the foreground the call screen opens at once; in the background a notification carries
     * the same extras. The long server id is cast to int for both the extra and the notification
     * id, so ids above Integer.MAX_VALUE wrap, e.g. 4294967297 becomes 1.
     */
    private static void showIncomingCall(JCCallItem callItem, String headImage, boolean isCallingDevice) {
    	if (AppApplication.isForeground()) {
            Intent fullIntent = new Intent(appContext, callActivityClass);
            fullIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fullIntent.putExtra("INTENT_KEY_CALL_ID", (int) Long.parseLong(callItem.getServerCallId()));
            fullIntent.putExtra("INTENT_KEY_USER_HEAD_IMAGE", headImage);
            fullIntent.putExtra("INTENT_KEY_IS_CALLING_FROM_DEVICE", isCallingDevice);
            appContext.startActivity(fullIntent);
        }
        else {
            String incomingCallerUserId = callItem.getUserId();
            Intent intent = new Intent(appContext, callActivityClass);
            // CLEAR_TOP with SINGLE_TOP reuses a CallActivity already on top of its task instead
            // of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INTENT_KEY_CALL_ID", (int) Long.parseLong(callItem.getServerCallId()));
            intent.putExtra("INTENT_KEY_USER_HEAD_IMAGE", headImage);
            intent.putExtra("INTENT_KEY_IS_CALLING_FROM_DEVICE", isCallingDevice);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every incoming-call notification share
            // one PendingIntent whose extras are replaced by the latest call's.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) return;
            String incomingCallerUserName = AppController.getInstance().getCallController().fromDeviceTag(incomingCallerUserId);
            String contentText = appContext.getString(R.string.incoming_message, incomingCallerUserName);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, NotificationUtil.getCallChannelId(appContext))
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent);
            if (AppController.getInstance().getCallController().shouldUseCallCategory()) {
                builder.setCategory(Notification.CATEGORY_CALL);
            }
            Notification notification = builder.build();
            BadgeUtil.applyCount(appContext, notification, 1);

            int notificationId =(int) Long.parseLong(callItem.getServerCallId());
            // Tag plus call-derived id: a later notify with the same call id, such as the one in
            // onCallItemRemove, replaces this notification.
            notificationManager.notify(AppConstants2.CALL_NOTIFICATION_CHANNEL_ID, notificationId, notification);
        }
    }
    
    /**
     * Stops telephony updates and drops the manager and listener; SDK objects and sdkInitialized
     * are left as they are.
     */
    public static void release() {
    	if (telephonyManager != null) {
    		telephonyManager.listen(null, PhoneStateListener.LISTEN_CALL_STATE);
    		telephonyManager = null;
    		phoneStateListener = null;
    	}
    }
    
    private static void noOp(int textMessageId, boolean b) {
	}

    /**
     * Only logs; state 0 is logged as an init failure.
     */
    @Override
    public void onClientStateChange(int state, int oldState) {
        Log.d("Myjustalk", "onClientStateChange oldstate:" + oldState + " state:" + state);
        if (state == 0) {
        	Log.d("Myjustalk", "initFail");
        }
    }

    /**
     * On success, push is registered and the handler is recreated if missing. On failure, a retry
     * starts when the token is non-empty; getAccountPrefixedId always begins with "wia", so only
     * the token decides. Each failure starts another user-info request and login.
     */
    @Override
    public void onLogin(boolean success, int errCode) {
        Log.d("Myjustalk", "login " + success + " , state: " + errCode);
        setLoggedIn(success);
        if (success == true) {
			JustalkPushHelper.registerPush(AppController.getInstance().getContext(), "YOUR_PUSH_ID", "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
			if (handler == null) {
		           handler = new CallHandler(this);
		    }
        } else {
            if (!TextUtils.isEmpty(getAccountPrefixedId()) && !TextUtils.isEmpty(AppController.getInstance().getUserController().getUserInfo().getToken())) {
                Log.d("Myjustalk", "loginFail");
                tryLogin();
            }
        }
    }

    /**
     * Clears the invite push readiness, then tells the first of: a live call screen, the
     * registered call/monitor screen, or, for a float-window call, restores the audio route and
     * closes the window.
     */
    @Override
    public void onLogout(int reason) {
        Log.d("Myjustalk", "LogoutOk");
        setLoggedIn(false);
		JustalkPushHelper.resetInviteReady(AppController.getInstance().getContext());
        CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
        CallStateCallback stateCallback = getActiveCallback();
        if (callback != null) {
            callback.onLogoutDone();
        } else if (stateCallback != null) {
            stateCallback.onLoggedOut();
        } else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			restoreAudioRoute(appContext);
        }
    }

    /**
     * Direction 0 is handled as incoming and direction 1 as outgoing. An incoming call is not
     * shown at once; it is queued for 800 ms and its id recorded, so onCallItemRemove can drop it
     * if it ends first.
     */
    @Override
    public void onCallItemAdd(JCCallItem callItem) {
        if (callItem.getDirection() == 0) { 
        	if (TextUtils.isEmpty(callItem.getServerCallId())) {
        		return;
        	}
        	long callId = Long.parseLong(callItem.getServerCallId());
            final Message msg = handler.obtainMessage(
                    CallHandler.HANDLER_MSG_INCOMING_CALL, 0, 0, callItem);
            handler.sendMessageDelayed(msg, 800);
            if (unhandledIncomingIds == null) {
		    	unhandledIncomingIds = new ArrayList<>();
		    }
		    unhandledIncomingIds.add(callId);
            Log.d("Myjustalk", "jcCallItem: " + callItem.getExtraParam());
			
        } else if(callItem.getDirection() == 1) {
			CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
			if (callback == null) {
				handOnToScreen(callItem);
				return;
			}
			switchCallState(callItem, callback);
        }
        
    }

    /**
     * Without a live CallCallback, state changes go to the call/monitor screen and peer camera
     * changes go straight to the float window. With one, state, network and camera changes go to
     * it, the camera change after an 800 ms delay.
     */
    @Override
    public void onCallItemUpdate(final JCCallItem callItem, final JCCallItem.ChangeParam changeParam) {
    	CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
        if (callback == null) {
    		if (changeParam.state) {
    			handOnToScreen(callItem);
    		}
    		if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
    			if (changeParam.uploadVideoStreamOther && callItem.getActive() && callItem.getState() == 3) {
    				// The first value is used when the peer uploads video and the second when it
    				// does not; both are passed on unchanged.
    				int cameraStatus = callItem.getUploadVideoStreamOther() ? 1852992876 : 1668245094;
    				CallFloatWindowService.notifyPeerCameraState(cameraStatus);
    			}
    		}
    		return;
        }
        if (changeParam.state) {
            Log.d("Myjustalk", "onCallItemUpdate changeParam.state:" + callItem.getState());
            switchCallState(callItem, callback);
        }
        if (changeParam.netStatus) {
			Log.d("Myjustalk", "onCallItemUpdate changeParam.netStatus:" + callItem.getAudioNetReceiveStatus());
			handleNetStatus(callItem, callback);
		}
        
    	if (changeParam.uploadVideoStreamOther && callItem.getActive() && callItem.getState() == 3) {
    		Log.d("Myjustalk", "onCallItemUpdate changeParam.uploadVideoStreamOther:" + callItem.getVideoNetReceiveStatus());
			int cameraStatus = callItem.getUploadVideoStreamOther() ? 1852992876 : 1668245094;
			final int status = cameraStatus;
			// The callback is looked up again when the runnable runs, since the screen may have
			// closed or changed during the 800 ms.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CallCallback callback1 = AppController.getInstance().getCallController().getLiveCallback();
					if (callback1 == null) {
						if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
							CallFloatWindowService.notifyPeerCameraState(status);
							return;
						} else {
							Log.d("Myjustalk", "mtcCallControllerVideoReceiveStaChanged callback1==null");
							return;
						}
					}
					callback1.onVideoReceiveStatus(callItem.getServerCallId(), status);
				}
			}, 800);
		}
        
        if (videoStreamPending && callItem.getUploadVideoStreamOther() && callItem.getVideo() &&
        		callItem.getState() == 3) {
        	handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CallCallback libCallback = AppController.getInstance().getCallController().getLiveCallback();
					if (libCallback == null) {
						return;
					}
					libCallback.onVideoStreamUploaded(callItem.getServerCallId());
					
				}
			}, 800);
        	
        }
        if (changeParam.mute) {
        	Log.d("Myjustalk", "onCallItemUpdate changeParam.mute:" + callItem.getMicrophoneMute() + " ");
        }
    }

	/**
	 * Uses the video status for video calls and the audio status otherwise. Any value above -3
	 * cancels a pending disconnect timeout, e.g. -1 cancels it while -3 or -5 does not. Only a
	 * float-window call without a live screen can start a new timeout.
	 */
	private void handleNetStatus(JCCallItem callItem, CallCallback callback) {
    	int videoNetStatus = callItem.getVideo() ? callItem.getVideoNetReceiveStatus() : callItem.getAudioNetReceiveStatus();
		if (videoNetStatus > -3 && handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
			handler.removeMessages(handler.HANDLER_MSG_CALL_DISCONNECTED);
			Log.d("Myjustalk", "CallController  removeDisconnected + netstachange");
		}
		if (callback != null) {
			callback.onNetStatusChanged(callItem.getServerCallId(), videoNetStatus);
			return;
		} else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			// No active network schedules a single 30-second disconnect; the hasMessages check
			// keeps repeated updates from stacking timeouts.
			if (getNetworkType() == -2) {	
				Log.d("Myjustalk", "getNet() == -2");
				if (!handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
                	final Message msg = handler.obtainMessage(handler.HANDLER_MSG_CALL_DISCONNECTED, callItem);
                	handler.sendMessageDelayed(msg, 30 * 1000);
        			Log.d("Myjustalk", "CallController sendDisconnectedaudioNetSta <= -3");

                }
			} else if (videoNetStatus == -3 && callItem.getVideo()) {	
				Log.d("Myjustalk", "!isVideo && networkStatus == -3");
				int audioNetSta = callItem.getAudioNetReceiveStatus();
				Log.d("Myjustalk", "audioNetSta :" + audioNetSta);
				if (audioNetSta <= -3 && !handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
					final Message msg = handler.obtainMessage(handler.HANDLER_MSG_CALL_DISCONNECTED, callItem);
                	handler.sendMessageDelayed(msg, 30 * 1000);
        			Log.d("Myjustalk", "CallController sendDisconnectedaudioNetSta <= -3");
				}
			}
		}
	}

	// 无网络时返回 -2，否则返回网络类型左移 8 位
	public int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
				.getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			// The ConnectivityManager type is shifted left 8 bits, e.g. TYPE_MOBILE (0) gives 0
			// and TYPE_WIFI (1) gives 256; -2 matches NET_STATUS_NO_NETWORK.
			return mNetworkInfo.getType() << 8;
		}
		return -2;
	}

	/**
	 * The call and monitor screens (CallStateCallback) take the item's state by the int id their
	 * Mtc session has, which is the item's server call id.
	 */
	private static void handOnToScreen(JCCallItem callItem) {
		CallStateCallback screen = getActiveCallback();
		if (screen == null || TextUtils.isEmpty(callItem.getServerCallId())) {
			return;
		}
		// The long server id is narrowed to int, the same cast used for notification ids.
		int callId = (int) Long.parseLong(callItem.getServerCallId());
		// Only SDK states 0 to 3 reach the screen; any other state is ignored here.
		switch (callItem.getState()) {
			case 0:
				screen.onOutgoingStarted(callId);
				break;
			case 1:
				screen.onCallAlerted(callId, 0);
				break;
			case 2:
				screen.onCallConnecting(callId);
				break;
			case 3:
				screen.onCallTalking(callId);
				break;
		}
	}

	/**
	 * Maps SDK item states to CallCallback: 0 ready, 1 connecting, 2 started, 3 active. States 4
	 * to 7 are ignored, and state 8 ends the item through term with reason 100.
	 */
	private void switchCallState(JCCallItem callItem, CallCallback callback) {
		if (callItem == null) {
			return;
		}
    	switch (callItem.getState()) {
            case 0:
                callback.onCallReady();
                break;
            case 1:
    			callback.onConnecting(0);
                break;
            case 2:
            	callback.onCallStarted(callItem);
                break;
            case 3:
            	callback.onCallActive(callItem.getServerCallId());
                break;
            case 4:
    		case 5:
    		case 6:
    		case 7:
                break;
    		case 8:
    		    justalkCall.term(callItem, 100, "");
    		default:
    			Log.d("Myjustalk", "switchJCCallState with none state");
    			break;
        }
	}
    
    @Override
	public void onCallItemRemove(final JCCallItem callItem, int reason,
			final String description) {
    	Log.d("Myjustalk", "onCallItemRemove reason: " + reason + " description: " + description);
    	// Both video streams are stopped before anything else, whatever path follows.
    	callItem.stopSelfVideo();
    	callItem.stopOtherVideo();
    	long callId = 0;
    	// With no server id nothing can be matched, so only a live screen hears of it, with an
    	// empty id.
    	if (TextUtils.isEmpty(callItem.getServerCallId())){
    		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
    		if (callback != null) {
                callback.onCallTerminated("", reason, description);
            }
            return;   		 
    	} else {
    		callId = Long.parseLong(callItem.getServerCallId());
    	}
    	// An incoming call that ends before its 800 ms dispatch is removed from the list here; its
    	// queued message then finds no id and does nothing, so the call never shows.
    	if (unhandledIncomingIds != null && unhandledIncomingIds.contains(callId)) {
			Log.d("Myjustalk", "unHandledIncomingList.contains " + callId + " removed");
			unhandledIncomingIds.remove(callId);
			return;
		}
    	// The call is gone, so any pending 30-second disconnect for it is cancelled.
    	if (handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
			handler.removeMessages(handler.HANDLER_MSG_CALL_DISCONNECTED);
			Log.d("Myjustalk", "CallController  removeDisconnected +  netstachange");
		}
    	if (pendingIncomingIds != null) {
    		Log.d("Myjustalk", "" + pendingIncomingIds.toString());
    	}
    	// remove(Object) on the boxed id returns true when the id was parked, so a call never
    	// shown to a screen ends silently.
    	if (pendingIncomingIds != null && pendingIncomingIds.remove(callId)) return;
    	// Termination goes to the first of: a live CallCallback, the call/monitor screen, or the
    	// float window, which has its audio restored and its notification cancelled.
    	CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
    	if (callback != null) {
    		callback.onCallTerminated(callItem.getServerCallId(), reason, description);
    		Log.d("Myjustalk", "mtcCallControllerTermed activeCallback" + callId);
    	} else if (getActiveCallback() != null) {
    		getActiveCallback().onCallTerminated((int) callId, reason, description);
    	} else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
    		Log.d("Myjustalk", "not mtcCallControllerTermed CallFloatWindowService" + callId);
    		restoreAudioRoute(appContext);
            CallFloatWindowService.cancelNotification();
		} else {
	    	 // With no screen and no float window, reason 6 is dropped; any other reason posts a
	    	 // notification under the same tag and id as the incoming one, replacing it, and
	    	 // tapping it broadcasts to NotificationActionReceiver.
	    	 if (reason == 6) {
	            return;
	        }
	        Intent intent = new Intent(appContext, NotificationActionReceiver.class);
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        if (notificationManager == null) return;
	        String incomingCallerUserId = callItem.getUserId();
	        String incomingCallerUserName = AppController.getInstance().getCallController().fromDeviceTag(incomingCallerUserId);
	        String contentText = appContext.getString(R.string.incoming_message, incomingCallerUserName);

	        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, NotificationUtil.getCallChannelId(appContext))
	                .setContentText(contentText)
	                .setWhen(System.currentTimeMillis())
	                .setSmallIcon(R.mipmap.ic_launcher)
	                .setDefaults(Notification.DEFAULT_ALL)
	                .setAutoCancel(true)
	                .setOnlyAlertOnce(false)
	                .setContentIntent(pendingIntent);
	        if (AppController.getInstance().getCallController().shouldUseCallCategory()) {
	            builder.setCategory(Notification.CATEGORY_CALL);
	        }
	        Notification notification = builder.build();
	        BadgeUtil.applyCount(appContext, notification, 1);

	        int notificationId =(int) callId;
	        notificationManager.notify(AppConstants2.CALL_NOTIFICATION_CHANNEL_ID, notificationId, notification);
		}
	}

	@Override
	public void onMissedCallItem(JCCallItem callItem) {
	}

	@Override
	public void onNeedKeyFrame() {
	}

	@Override
	public void onDtmfReceived(JCCallItem callItem, int code) {
	}
	
	/**
	 * Only the content string is forwarded; the mime type is not used.
	 */
	@Override
	public void onMessageReceive(String mime, String content, JCCallItem callItem) {
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
        if (callback != null) {
            callback.onMessageReceived(callItem.getServerCallId(), content);
        }
	}
	
	@Override
	public void onRenderReceived(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
		if (callback != null) {
			callback.onVideoRender(jcMediaDeviceVideoCanvas);
		} else {
			Log.d("Myjustalk", "onRenderReceived callback==null");
		}
	}

	@Override
	public void onRenderStart(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {
	}
	
	@Override
	public void onVideoError(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
		if (callback != null) {
			callback.onVideoFailed();
		} else {
			Log.d("Myjustalk", "onVideoError callback==null");
		}
	}
	
	@Override
	public void onCameraUpdate() {
	}
	
	@Override
	public void onAudioOutputTypeChange(int audioType) {
	}

	/**
	 * The message must be a JSON object with string fields info_type and info_content. For the
	 * audio/video switch, info_content is itself JSON whose is_video of 1 means video, e.g.
	 * {"is_video":1} gives videoOn true.
	 */
	@Override
	public void onOnlineMessageReceive(String displayName, String msg) {
		Log.d("Myjustalk", "onOnlineMessageReceive senderId: " + displayName + " content: " + msg);
		JsonObject MtcIMInfo = new JsonParser().parse(msg).getAsJsonObject();
		String infoContent = MtcIMInfo.get(KEY_INFO_CONTENT).getAsString();
		final String senderId = displayName;
		switch (MtcIMInfo.get(KEY_INFO_TYPE).getAsString()) {
		
		case KEY_AUDIO_VIDEO_SWITCH:
			boolean isVideo = new JsonParser().parse(infoContent).getAsJsonObject().get(KEY_IS_VIDEO).getAsInt() == 1;
			Log.d("isVideo", isVideo + "");
			Log.d("Myjustalk", "IMinfo:" + msg);
			final boolean videoOn = isVideo;
			// Applied after 1000 ms, first to a live screen and else to the float window; if
			// neither exists, pendingVideoSwitch records the unapplied switch.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CallCallback callback1 = AppController.getInstance().getCallController().getLiveCallback();
					if (callback1 != null) {
						callback1.onVideoSwitch(senderId, videoOn);
						pendingVideoSwitch = false;
						return;
					} else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
						CallFloatWindowService.updateVideoState(senderId, videoOn);
						pendingVideoSwitch = false;
						return;
					}
					Log.d("Myjustalk", "MTC_IM_TYPE_AUDIO_VIDEO_SWITCH callback1==null");
					pendingVideoSwitch = true;
				}
			}, 1000);
			
			return;
		// Any other info type goes to a live screen as a raw key/value pair and is dropped
		// otherwise.
		default:
			CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
            if (callback != null) {
                callback.onInfoReceived(MtcIMInfo.get(KEY_INFO_TYPE).getAsString(), MtcIMInfo.get(KEY_INFO_CONTENT).getAsString());
            }
            return;
		}
	}

	@Override
	public void onOnlineMessageSendResult(int msgId, boolean ok) {
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
		if (callback != null) {
			if (!ok) {
	            callback.onMessageSendFailed();
			}
	        else {
	            callback.onMessageSent();
			}
		} else {
			Log.d("Myjustalk", "onOnlineMessageSendResult callback==null");
		}
	}


	/**
	 * Network type 0 maps to status -3 and any other type to 0, so any reconnection (0 is above
	 * -3) cancels a pending disconnect timeout.
	 */
	@Override
	public void onNetChange(int netType, int oldNetType) {
		int networkStatus =  netType == 0 ? -3 :0;
		final int finalNetStatus = networkStatus;
		if (finalNetStatus > -3 && handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
			handler.removeMessages(handler.HANDLER_MSG_CALL_DISCONNECTED);
			Log.d("Myjustalk", "CallController  removeDisconnected +  netstachange");
		}
		CallCallback callback = AppController.getInstance().getCallController().getLiveCallback();
		if (callback != null) {
			JCCallItem callItem = justalkCall.getActiveCallItem();
			if(callItem == null) return;
			callback.onNetStatusChanged(callItem.getServerCallId(), finalNetStatus);
		} else if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			JCCallItem callItem = justalkCall.getActiveCallItem();
			if(callItem == null) return;
			if (getNetworkType() == -2) {
				Log.d("Myjustalk", "getNet() == -2");
                if (!handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {
                	final Message msg = handler.obtainMessage(handler.HANDLER_MSG_CALL_DISCONNECTED, callItem);
                	handler.sendMessageDelayed(msg, 30 * 1000);
        			Log.d("Myjustalk", "CallController sendDisconnectedaudioNetSta <= -3");
                }
			} else if (finalNetStatus == -3) {
				Log.d("Myjustalk", "!isVideo && networkStatus == -3");
				int audioNetSta = callItem.getAudioNetReceiveStatus();
				Log.d("Myjustalk", "audioNetSta :" + audioNetSta);
				if (audioNetSta <= -3 && !handler.hasMessages(handler.HANDLER_MSG_CALL_DISCONNECTED)) {					
					final Message msg = handler.obtainMessage(handler.HANDLER_MSG_CALL_DISCONNECTED, callItem);
                	handler.sendMessageDelayed(msg, 30 * 1000);
        			Log.d("Myjustalk", "CallController sendDisconnectedaudioNetSta <= -3");

				}
			}
		}
	}
    
	/**
	 * Ringing and off-hook both count as a cellular call; idle reports an end only after one of
	 * them, and other states are ignored. Ringing then off-hook reports a start twice for one
	 * answered call.
	 */
	private class PhoneStateCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String number) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				inPhoneCall = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				inPhoneCall = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (inPhoneCall == true) {
			    	inPhoneCall = false;
				} else {
					return;
				}
				break;
			default:
				return;
			}
			// No SDK setup means no call to protect, so nothing is reported.
			if (sdkInitialized == false) {
				return;
			}
			CallCallback libCallback = AppController.getInstance().getCallController().getLiveCallback();
			CallStateCallback stateCallback = getActiveCallback();
			if (libCallback != null) {
                if (inPhoneCall) {
                    libCallback.onPhoneCallStarted();
                    Log.d("Myjustalk", "phoneCallBegan");
                } else {
                    libCallback.onPhoneCallEnded();
                    Log.d("Myjustalk", "phoneCallend");
                }
            }
            else if (stateCallback != null) {
                if (inPhoneCall) {
                    stateCallback.onPhoneCallBegan();
                } else {
                    stateCallback.onPhoneCallEnded();
                }
            }
            else if(CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
				// Without any screen, a float-window call gets its audio route restored and the
				// window closed, whether the cellular call began or ended.
				restoreAudioRoute(appContext);
			}
        }
    }

	/**
	 * False until initTelephony registers the listener and a cellular call begins.
	 */
	public static boolean isPhoneCalling() {
		return inPhoneCall;
	}

	/**
	 * A non-null callback always replaces the current one. Null clears it only when the previous
	 * callback's Activity is finishing; otherwise the old callback stays. Callbacks are cast to
	 * Activity, so implementers must be Activities.
	 */
	public void setCallback(CallCallback callback) {
		// 置空时只在上一个回调所属的 Activity 已经结束时才清除
		if (callback == null) {
			CallCallback lastCB = this.getCallback();
	        if (lastCB != null) {
	        	if (((Activity)lastCB).isFinishing()) {
	        		this.callCallback = callback;
	        		return;
	        	}
	        }
		} else {
	        this.callCallback = callback;
		}
    }
    
    public void setLoggedIn(boolean logined) {
    	this.loggedIn = logined;
    }
    
    
    /**
     * Treats a callback whose Activity is finishing as absent. handleIncomingCallMsg compares this
     * with getCallback to tell a finishing screen from no screen.
     */
    public CallCallback getLiveCallback() {
        CallCallback callback = this.getCallback();
        if (callback != null) {
            Activity activity = (Activity) callback;
            if (activity.isFinishing()) {
                return null;
            }
        }
        return callback;
    }

	/**
	 * 注册通话/监控界面；置空时只在上一个界面已经结束时才清除
	 */
	public static void setStateCallback(CallStateCallback callback) {
		if (callback == null) {
			if (stateCallback != null && ((Activity) stateCallback).isFinishing()) {
				stateCallback = null;
			}
		} else {
			stateCallback = callback;
		}
	}

	/**
	 * The registered call or monitor screen, or null when none is registered or its Activity is
	 * finishing.
	 */
	public static CallStateCallback getActiveCallback() {
		if (stateCallback != null && ((Activity) stateCallback).isFinishing()) {
			return null;
		}
		return stateCallback;
	}

	/**
	 * Callback of the call and monitor screens (CallActivity, MonitorActivity), keyed by the int
	 * session id of the call. Methods only one of the two screens uses have empty defaults.
	 */
	public interface CallStateCallback {
		void onIncomingCall(int callId, String auxData, boolean video);

		void onOutgoingStarted(int callId);

		void onCallAlerted(int callId, int mediaDir);

		void onCallConnecting(int callId);

		void onCallTalking(int callId);

		void onCallTerminated(int callId, int statusCode, String reason);

		void onAudioVideoSwitch(String from, boolean video);

		default void onAudioVideoSwitch(String key, String value) {
		}

		default void onCallHoldChanged(int callId, boolean held) {
		}

		default void onImMessage(String peerUri, String properties) {
		}

		void onImSendFailed();

		void onImSendOk();

		void onLoggedOut();

		void onNetworkStatusChanged(int callId, boolean network, boolean p2p, int rank);

		default void onCallInfo(int callId, String info) {
		}

		default void onCallInfoReceived(int callId, String info) {
		}

		void onVideoReceiveStatusChanged(int callId, int state);

		default void onReferIn(int callId, boolean supportNotify) {
		}

		void onPhoneCallEnded();

		void onPhoneCallBegan();
	}

	public enum CallType {None, Call, Monitor}

	/**
	 * A registered screen decides first; one that is neither CallActivity nor MonitorActivity
	 * yields None without checking the float window. Otherwise the float window type decides.
	 */
	public CallType getCallState() {
    	if (!isInitialized()) {
    		return CallType.None;
    	}
    	if (getActiveCallback() != null) {
            if(getActiveCallback() instanceof CallActivity) {
                return CallType.Call;
            } else if(getActiveCallback() instanceof MonitorActivity) {
                return CallType.Monitor;
            }
        }
        else if(CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown){
            if (CallFloatWindowService.getWindowType() == CallFloatWindowService.FloatWindowType.CALL) {
                return CallType.Call;
            }
            else if (CallFloatWindowService.getWindowType() == CallFloatWindowService.FloatWindowType.MONITOR) {
                return CallType.Monitor;
            }
        }
    	return CallType.None;
    }

    /**
     * Implemented by call Activities, since setCallback and getLiveCallback cast it to Activity.
     */
    public interface CallCallback extends CallStateCodes, CallInfoLabels {
        void onCallReady();

        void onConnecting(int connectState);

        void onCallStarted(JCCallItem callItem);

        void onCallActive(String callId);

        void onNetStatusChanged(String callId, int networkStatus);

        void onVideoReceiveStatus(String callId, int cameraStatus);

        void onVideoStreamUploaded(String callId);

        void onMessageReceived(String callId, String message);

        void onMessageSent();

        void onMessageSendFailed();

        void onCallTerminated(String callId, int cause, String message);

        void onVideoSwitch(String callId, boolean isVideo);

        void onVideoUploadChanged(String callId, boolean isUploading);

        void onPhoneCallStarted();

        void onPhoneCallEnded();

        void onVideoFailed();

        void onLogoutDone();
        
        void onVideoRender(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas);

        void onIncomingCall(JCCallItem callItem, String otherHeadImage, boolean isCallingDevice);

        void onInfoReceived(String key, String value);
    }
    
    public CallCallback getCallback() {
        return callCallback;
    }

    /**
     * While the call object is null, each call retries initJustalk, which rescans the device list
     * every time.
     */
    public JCCall getCall() {
    	if (justalkCall == null) {
    		initJustalk();
    	}
        return justalkCall;
    }

    public JCMediaDevice getMediaDevice() {
    	if (mediaDevice == null) {
    		initJustalk();
    	}
        return mediaDevice;
    }

    /**
     * The NET_STATUS values match the network handling above: -2 is what getNetworkType returns
     * with no network, and -3 is the threshold for disconnect timeouts.
     */
    public interface CallStateCodes {

        int CALL_STATE_IDLE = 0;
        int CALL_STATE_DIALING = 1;
        int CALL_STATE_RINGING = 2;
        int CALL_STATE_ACTIVE = 3;
        int CALL_STATE_DISCONNECTED = 4;
    	int CALL_STATE_HELD = 5;
    	int CALL_STATE_REJECTED = 6;
		int CALL_STATE_FAILED = 7;
        int CALL_STATE_BUSY = 8;
    	int CALL_STATE_MISSED = 9;
    	int CALL_STATE_ENDING = 10;
    	int CALL_STATE_TRANSFER = 11;
    	int CALL_STATE_HOLD_REMOTE = 12;
    	int CALL_STATE_RESUME = 13;
    	int NET_STATUS_UNKNOWN = -1;
    	int NET_STATUS_NO_NETWORK = -2;
    	int NET_STATUS_DISCONNECTED = -3;
    	int NET_STATUS_POOR = -4;
    	int NET_STATUS_FAIR = -5;
    	int NET_STATUS_GOOD = -6;
    	int NET_STATUS_EXCELLENT = -7;
    }
    
    public interface CallInfoLabels {
    	
    	final static String LABEL_CALL_PAUSE = "Call Pause";
    	final static String LABEL_CALL_INTERRUPT = "Call Interrupt";
        final static String LABEL_CALL_RESUME = "Call Resume";
        final static String LABEL_VIDEO_PAUSE = "Video Pause"; 
        final static String LABEL_VIDEO_RESUME = "Video Resume";
        final static String LABEL_VIDEO_OFF = "Video Off"; 
        final static String LABEL_VIDEO_ON = "Video On";
    }


	/**
	 * Acts only while the float window holds a session. When logged in, the service resets audio
	 * itself; otherwise the speaker is turned on, audio focus is abandoned and the mode is set to
	 * normal. The window is dismissed and stopped in both cases.
	 */
	public void restoreAudioRoute(Context context) {
		if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			if (refreshLoginState()) {
				CallFloatWindowService.resetAudio();
			} else {
				AudioManager audioManager = (AudioManager) AppController.getInstance()
						.getContext().getSystemService(Context.AUDIO_SERVICE);
				if (audioManager != null) {
					audioManager.setSpeakerphoneOn(true);
					audioManager.abandonAudioFocus(null);
					if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
						audioManager.setMode(AudioManager.MODE_NORMAL);	
					}
				}
			}
			CallFloatWindowService.dismiss(context);
			CallFloatWindowService.stop(context);
		}
	}


	/**
	 * Tears the window down only when it belongs to the given user, e.g. "42" matches a window
	 * number of "wid42".
	 */
	public void restoreFloatWindowFor(Context context, String targetUserId) {
		if (!isInitialized()) {
			return;
		}
		if (CallFloatWindowService.isShowing || CallFloatWindowService.notificationShown) {
			if(addWidPrefix(targetUserId).equals(
					CallFloatWindowService.getNumber())) {
				restoreAudioRoute(context);
			}
		}
	}
}
