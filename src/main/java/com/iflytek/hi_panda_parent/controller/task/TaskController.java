/*
 * Keeps the current device's daily task schedule: it fetches today's list plus the three days
 * before it from the server, saves the merged list and today's position in it to preferences,
 * sorts today's tasks by start time and sets a single alarm for the next task. Every call that
 * adds, submits, modifies, deletes or completes a task wraps the caller's request with
 * chainRequest. When the server change succeeds, the full list is reloaded before the caller's
 * tasks run. Each request method fills url, params and method, then appends a CancellableTask that
 * parses the body into extras or sets an error code, then sends the request. A refresh loop on the
 * main handler re-fetches every half hour once startIfSupported finds the system-task function
 * enabled.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.content.CourseInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.obsalin.android.common.request.CancellableTask;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import ZallaTix.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Holds the schedule state in two fields, dailyTaskList and todayIndex. updateDailyTasks replaces
 * them together and the constructor restores them from preferences.
 */
public class TaskController extends BaseController {


    /**
     * Days of tasks with earlier days first. updateDailyTasks swaps in a new list object rather
     * than editing this one, but sortTasksByTime reorders today's inner task list in place.
     */
    private ArrayList<TaskStore> dailyTaskList;

    /**
     * Position of today's entry in dailyTaskList, equal to the number of earlier days fetched;
     * three earlier days put today at 3. getTasks treats any out-of-range value as no tasks.
     */
    private int todayIndex;

    /**
     * One refresh cycle: fetch the daily lists and, after that fetch finishes, post itself again,
     * which forms a loop until cancelRefresh removes the queued run.
     */
    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {

            final OurRequest request = new OurRequest();
            // The reschedule checks only isFinished, not errorCode, so a fetch that finishes with
            // an error still queues the next try. It is added before the fetch starts because
            // requestDailyTaskInfoList runs this request's tasks when it ends.
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (request.isFinished()) {
                        // refresh again in half an hour
                        mainHandler.postDelayed(refreshRunnable, 1800000L);
                    }
                }
            });

            // The fetch stores its results through updateDailyTasks, so each cycle also re-sorts
            // today's tasks and resets the alarm.
            requestDailyTaskInfoList(request);

        }
    }

    private RefreshRunnable refreshRunnable = new RefreshRunnable();

    /**
     * Restores the last saved list and index so tasks and the alarm exist before any network call.
     * Polling does not start here; it needs startIfSupported.
     */
    public TaskController() {

        todayIndex = loadTodayIndex();
        dailyTaskList = loadDailyTasks();

        reloadTasks();
    }

    /**
     * Posts completion of one task id. The added step only runs applyResponseCode and no body is
     * parsed.
     */
    private void requestFinishTask(final OurRequest request, long taskId) {
        request.url = ApiConstants.completeTaskUrl;
        request.params.put("task_id", String.valueOf(taskId));
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Same shape as requestFinishTask, but against the delete endpoint.
     */
    private void requestDeleteTask(final OurRequest request, long taskId) {
        request.url = ApiConstants.deleteTaskUrl;
        request.params.put("task_id", String.valueOf(taskId));
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Fetches the device's study history and, on success, turns the body's course_list array into
     * CourseInfo objects under RESP_MAP_KEY_STUDY_COMPLETE_INFO_LIST.
     */
    private void requestStudyCompleteInfo(final OurRequest request, String deviceId) {
        request.url = ApiConstants.getStudyTaskHistoryUrl;
        request.params.put("device_id", deviceId);

        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // Parsing waits until applyResponseCode has run and happens only when it left
                // errorCode at 0; any exception while parsing changes the code to -90002.
                if (request.isFinished() && request.errorCode == 0) {

                    try {
                        Gson gson = new JsonBuilder().create();
                        JsonObject jobj = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<CourseInfo> studyCompleteInfoList = gson.fromJson(jobj.get("course_list"), new TypeToken<ArrayList<CourseInfo>>() {
                        }.getType());
                        // Gson yields null for a missing or JSON-null course_list, so callers
                        // always find a list, possibly empty, under the key.
                        if (studyCompleteInfoList == null) studyCompleteInfoList = new ArrayList<>();
                        request.extras.put("RESP_MAP_KEY_STUDY_COMPLETE_INFO_LIST", studyCompleteInfoList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * taskTypes is sent as a JSON array string such as [0,1]. The time window is sent only when
     * both dates are given; with either one null, no start_time or end_time param is added at all.
     */
    private void requestDailyTaskList(final OurRequest request, String deviceId, ArrayList<Integer> taskTypes, Date startTime, Date endTime) {
        request.url = ApiConstants.getTaskListUrl;
        request.params.put("device_id", deviceId);
        if (taskTypes != null) {
            request.params.put("task_type_list", new JsonBuilder().create().toJson(taskTypes));
        }

        if (startTime != null && endTime != null) {
            request.params.put("start_time", DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));
            request.params.put("end_time", DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss"));
        }

        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {

                    try {
                        // Response dates use the pattern yyyy-MM-dd'T'HH:mm:ss, while request
                        // params use yyyy-MM-dd HH:mm:ss. TaskInfo elements are built by
                        // TaskInfoAdapter.
                        Gson gson = new JsonBuilder().registerAdapter(TaskInfo.class, new TaskInfoAdapter()).dateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        JsonObject jobj = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<TaskStore> taskInfoList = gson.fromJson(jobj.get("daily_list"), new TypeToken<ArrayList<TaskStore>>() {
                        }.getType());
                        if (taskInfoList == null) taskInfoList = new ArrayList<>();
                        // requestDailyTaskInfoList reads this key back from the extras of both of
                        // its calls.
                        request.extras.put("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST", taskInfoList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Fetches the task templates for a device; TaskInfo elements again go through TaskInfoAdapter.
     */
    private void requestTaskTemplateList(final OurRequest request, String deviceId) {
        request.url = ApiConstants.getTaskTemplateUrl;
        request.params.put("device_id", deviceId);

        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {

                    try {
                        Gson gson = new JsonBuilder().registerAdapter(TaskInfo.class, new TaskInfoAdapter()).create();
                        JsonObject jobj = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<TemplateTask> taskInfoList = gson.fromJson(jobj.get("template_list"), new TypeToken<ArrayList<TemplateTask>>() {
                        }.getType());
                        // Unlike the other parsers, this one stores null under the key when
                        // template_list is missing or null, rather than an empty list.
                        request.extras.put("RESP_MAP_KEY_TASK_INFO_LIST", taskInfoList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * forceAdd travels as remove_conflicted_task, the text true or false. The start time is
     * formatted as yyyy-MM-dd HH:mm:ss.
     */
    private void requestRescheduleTask(final OurRequest request, long taskId, Date startTime, boolean forceAdd) {
        request.url = ApiConstants.updateTaskUrl;
        request.params.put("task_id", String.valueOf(taskId));
        request.params.put("start_time", DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));
        request.params.put("remove_conflicted_task", String.valueOf(forceAdd));

        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                // Any finished request is examined, but fields are read only for code 0
                // (task_alert into RESP_MAP_KEY_INTEGER) and 14008 (conflicted_task_names into
                // RESP_MAP_KEY_STRING). A missing field throws and becomes -90002, replacing even
                // a 14008.
                if (request.isFinished()) {
                    try {
                        if (request.errorCode == 0) {
                            int alert = new JsonBuilder().create().fromJson(request.body, JsonObject.class).get("task_alert").getAsInt();
                            request.extras.put("RESP_MAP_KEY_INTEGER", alert);
                        } else if (request.errorCode == 14008) {
                            String conflictedTaskName = new JsonBuilder().create().fromJson(request.body, JsonObject.class).get("conflicted_task_names").getAsString();
                            request.extras.put("RESP_MAP_KEY_STRING", conflictedTaskName);
                        }
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }

            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Sorts earliest start first. Equal start times compare as 0, and Collections.sort is stable,
     * so such tasks keep their server order. A null list is ignored.
     */
    private void sortTasksByTime(ArrayList<TaskInfo> sort) {
        if (sort == null) return;

        Collections.sort(sort, new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo lhs, TaskInfo rhs) {
                if (lhs.getStartTime().before(rhs.getStartTime()))
                    return -1;
                else if (lhs.getStartTime().after(rhs.getStartTime()))
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * Removes any queued run before posting a new one, so repeated calls do not stack queued runs;
     * the refresh itself starts on the next pass of the main looper.
     */
    private void scheduleRefresh() {
        cancelRefresh();
        mainHandler.post(refreshRunnable);
    }

    private void cancelRefresh() {
        mainHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Uses the strongest alarm call the API level offers. Plain set is used below 19, where it is
     * still exact. setExact covers 19 to 22, since set became inexact at 19.
     * setExactAndAllowWhileIdle from 23 on also fires during Doze. RTC_WAKEUP means time is
     * wall-clock milliseconds since the epoch.
     */
    private void setAlarm(long time, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Walks today's tasks in sorted order, acts on the first that is either ask-due or upcoming,
     * and then stops, so at most one task is handled per call. Tasks that are neither are skipped.
     */
    private void scheduleNextAlarm() {
        if (getTasks() == null) return;

        for (final TaskInfo task : getTasks()) {

            if (task.isAskDue()) {
                // A due task is not put on the alarm; it is broadcast to TaskAlarmReceiver
                // directly, deferred to the main handler so it runs after the current message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(AppController.getInstance().getContext(), TaskAlarmReceiver.class);
                        intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");

                        intent.putExtra("task_info", task);

                        AppController.getInstance().getContext().sendBroadcast(intent);

                    }
                });

                break;
            } else if (task.isUpcoming()) {
                Intent intent = new Intent(AppController.getInstance().getContext(), TaskAlarmReceiver.class);
                intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");

                intent.putExtra("task_info", task);

                // Request code 20001 and the same action are shared with cancelAlarm.
                // PendingIntent matching ignores extras, so FLAG_UPDATE_CURRENT keeps one
                // PendingIntent and swaps in the newest task. A task starting at 09:00 gets its
                // alarm at 09:15.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance().getContext(), 20001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // getTime: ms, ask 15 minutes after the start time
                setAlarm(task.getStartTime().getTime() + 900000L, pendingIntent);


                break;
            }

        }
    }

    /**
     * Rebuilds an intent with the same component, action and request code as scheduleNextAlarm's.
     * The missing task_info extra does not matter for matching, so this cancels that alarm.
     */
    private void cancelAlarm() {
        Intent intent = new Intent(AppController.getInstance().getContext(), TaskAlarmReceiver.class);
        intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance().getContext(), 20001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Reads what saveDailyTasks wrote, defaulting to the JSON text [] on first run. Unreadable
     * JSON also falls back to an empty list, so the constructor never gets an exception from here.
     */
    private ArrayList<TaskStore> loadDailyTasks() {
        String dailyList = PrefsHelper.getString("APP_SP_KEY_DAILY_TASK_INFO_LIST_LIST", "[]");
        ArrayList<TaskStore> tasks;
        try {
            tasks = new JsonBuilder().create().fromJson(dailyList, new TypeToken<ArrayList<TaskStore>>() {
            }.getType());
            nonNullList(tasks);
        } catch (Exception e) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Defaults to 0; getTasks guards against a saved index that no longer fits the saved list.
     */
    private int loadTodayIndex() {
        return PrefsHelper.getInt("APP_SP_KEY_TASK_TODAY_INDEX", 0);
    }

    /**
     * Sends the add call. Callers fill device_id, start_time and the type-specific params first.
     * Response handling matches requestRescheduleTask: task_alert on success,
     * conflicted_task_names on 14008.
     */
    private void requestTaskAlert(final OurRequest request, boolean forceAdd) {
        request.url = ApiConstants.addTaskUrl;
        request.params.put("remove_conflicted_task", String.valueOf(forceAdd));

        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished()) {
                    try {

                        if (request.errorCode == 0) {
                            int alert = new JsonBuilder().create().fromJson(request.body, JsonObject.class).get("task_alert").getAsInt();
                            request.extras.put("RESP_MAP_KEY_INTEGER", alert);
                        } else if (request.errorCode == 14008) {
                            String conflictedTaskName = new JsonBuilder().create().fromJson(request.body, JsonObject.class).get("conflicted_task_names").getAsString();
                            request.extras.put("RESP_MAP_KEY_STRING", conflictedTaskName);
                        }

                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }

            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * The last step shared by addTask, both overloads, and submitTask: it adds the current device
     * and the formatted start time, then sends.
     */
    private void sendTaskRequest(OurRequest request, Date startTime, boolean forceAdd) {

        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("start_time", DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));

        this.requestTaskAlert(request, forceAdd);
    }

    /**
     * Goes through chainRequest, so the caller's tasks run only after the daily list has been
     * fetched again.
     */
    public void deleteTask(OurRequest request, long taskId) {

        OurRequest intermediateRequest = chainRequest(new OurRequest(), request);

        requestDeleteTask(intermediateRequest, taskId);
    }

    /**
     * No chaining here; the parsed history goes straight into the caller's request extras.
     */
    public void fetchStudyCompleteInfo(OurRequest request) {
        requestStudyCompleteInfo(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    // Loads today's list, then the three days before it, and stores both together.
    public void requestDailyTaskInfoList(final OurRequest request) {
        // Two stages. The first call has no time range. Its first day's date becomes endTime, and
        // three days earlier becomes startTime for the second call. If the first day is the 10th,
        // the second call covers the 7th to the 10th.
        final OurRequest nowRequest = new OurRequest();
        nowRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (nowRequest.isFinished() && nowRequest.errorCode == 0) {

                    try {
                        // The device id is read back from the first call's params, so the second
                        // call targets the same device even if the current device changed in
                        // between.
                        String deviceId = nowRequest.params.get("device_id");

                        // An empty first list makes get(0) throw; the catch below then reports
                        // -90002 to the caller.
                        Date endTime = ((TaskStore) ((ArrayList) nowRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST")).get(0)).getDate();
                        Date startTime = new Date(endTime.getTime());
                        // Date.setDate is lenient, so a day below 1 rolls into the previous month.
                        // Day 2 minus 3 lands two days before the 1st.
                        startTime.setDate(startTime.getDate() - 3);

                        final OurRequest previousRequest = new OurRequest();
                        previousRequest.tasks.add(new CancellableTask() {
                            @Override
                            public void execute() {
                                if (previousRequest.isFinished() && previousRequest.errorCode == 0) {

                                    try {
                                        String deviceId = previousRequest.params.get("device_id");
                                        // Results are stored only if the fetched device is still
                                        // the current one; otherwise they are dropped, but the
                                        // caller is still told how the fetch ended.
                                        if (deviceId != null && deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                                            ArrayList<TaskStore> nowDailyTaskInfoListList = (ArrayList<TaskStore>) nowRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST");
                                            ArrayList<TaskStore> previousDailyTaskInfoListList = (ArrayList<TaskStore>) previousRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST");
                                            // Today's position is the count of earlier days. Three
                                            // earlier days followed by today's list put today at
                                            // index 3 of the merged list.
                                            int todayIndex = previousDailyTaskInfoListList.size();
                                            ArrayList<TaskStore> dailyTaskInfoListList = new ArrayList<>();
                                            dailyTaskInfoListList.addAll(previousDailyTaskInfoListList);
                                            dailyTaskInfoListList.addAll(nowDailyTaskInfoListList);

                                            updateDailyTasks(todayIndex, dailyTaskInfoListList);
                                        }

                                        // Hands the second call's outcome to the caller and runs
                                        // the caller's tasks from the last added to the first, as
                                        // every manual notification here does.
                                        request.state = previousRequest.state;
                                        request.errorCode = previousRequest.errorCode;
                                        for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                                            request.tasks.get(idx).execute();
                                        }

                                    } catch (Exception e) {
                                        request.state = previousRequest.state;
                                        request.errorCode = -90002;
                                        for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                                            request.tasks.get(idx).execute();
                                        }
                                    }
                                } else {
                                    // Either call failing ends the chain with that call's own
                                    // state and errorCode; the stored list is left unchanged.
                                    request.state = previousRequest.state;
                                    request.errorCode = previousRequest.errorCode;
                                    for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                                        request.tasks.get(idx).execute();
                                    }
                                }
                            }
                        });

                        requestDailyTaskList(previousRequest, deviceId, null, startTime, endTime);
                    } catch (Exception e) {
                        request.state = nowRequest.state;
                        request.errorCode = -90002;
                        for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                            request.tasks.get(idx).execute();
                        }
                    }
                } else {
                    request.state = nowRequest.state;
                    request.errorCode = nowRequest.errorCode;
                    for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                        request.tasks.get(idx).execute();
                    }
                }
            }
        });

        // Null task types and null dates send no filter or range params.
        requestDailyTaskList(nowRequest, AppController.getInstance().getDeviceController().getCurrentDeviceId(), null, null, null);
    }

    /**
     * Template results go straight into the caller's request extras, with no reload.
     */
    public void fetchTaskTemplates(OurRequest request) {
        requestTaskTemplateList(request, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    public void startTask(OurRequest request, TaskInfo taskInfo) {
        // An AlbumTask in remote mode never reaches the device. The caller gets state Success with
        // errorCode -90007 and must check errorCode, not state.
        if (taskInfo instanceof AlbumTask && AppController.getInstance().getDeviceController().isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90007;
            for (int idx = request.tasks.size() - 1; idx >= 0; --idx) {
                request.tasks.get(idx).execute();
            }
            return;
        }

        // Otherwise the start is sent as the JSON object {"task_id": id} through postJsonRequest
        // with topic "1501", to the current device only. This does not trigger a list reload.
        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.add(AppController.getInstance().getDeviceController().getCurrentDeviceId());

        JsonObject jobj = new JsonObject();
        jobj.addProperty("task_id", taskInfo.getTaskId());
        String topic = "1501";
        AppController.getInstance().getDeviceController().postJsonRequest(request, topic, jobj, deviceIds);
    }

    /**
     * forceAdd reaches the server as remove_conflicted_task; on 14008 the conflicting names arrive
     * in the caller's extras through chainRequest.
     */
    public void modifyTask(OurRequest request, long taskId, Date date, boolean forceAdd) {
        OurRequest intermediateRequest = chainRequest(new OurRequest(), request);

        requestRescheduleTask(intermediateRequest, taskId, date, forceAdd);
    }

    /**
     * Sorting must come first, because scheduleNextAlarm acts on the first qualifying task in list
     * order.
     */
    private void reloadTasks() {
        sortTasksByTime(getTasks());
        refreshAlarms();
    }

    /**
     * Starts polling only when the device has SystemTask enabled. Otherwise it does nothing, and a
     * loop already running is not stopped.
     */
    public void startIfSupported() {
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SystemTask))
            scheduleRefresh();
    }

    /**
     * Passing null hits the empty fallback in updateDailyTasks. That wipes the saved list, cancels
     * the alarm and broadcasts the empty state before polling restarts.
     */
    public void refresh() {
        updateDailyTasks(0, null);
        startIfSupported();
    }

    /**
     * Local only, with no server call. Listeners hear about the change through
     * BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY.
     */
    public void saveCustomTask(IntervalNotificationTask task) {
        AppController.getInstance().getDataStore().saveTaskHistory(task);
        Intent intent = new Intent("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Reads custom tasks from the local data store, not from the server.
     */
    public ArrayList<IntervalNotificationTask> getCustomTaskHistoryList() {
        return AppController.getInstance().getDataStore().queryTaskHistory();
    }

    /**
     * Local only, like saveCustomTask, and it sends the same broadcast.
     */
    public void deleteCustomTask(IntervalNotificationTask task) {
        AppController.getInstance().getDataStore().deleteTaskHistory(task);
        Intent intent = new Intent("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Returns the stored list object itself, not a copy.
     */
    public ArrayList<TaskStore> getDailyTaskList() {
        return dailyTaskList;
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    /**
     * Returns null rather than an empty list when today's entry is missing or the index is out of
     * range; callers here check for null.
     */
    public ArrayList<TaskInfo> getTasks() {
        if (dailyTaskList == null || todayIndex < 0 || dailyTaskList.size() <= todayIndex || dailyTaskList.get(todayIndex) == null) {
            return null;
        } else {
            return dailyTaskList.get(todayIndex).getTaskList();
        }
    }

    /**
     * Sends task_type 2 with the name and notification text. When the server accepts it, the task
     * goes into local history, through saveTaskHistory for interval tasks and insertTaskHistory
     * for others, and listeners are told.
     */
    public void submitTask(final OurRequest request, final NotificationTask task, boolean forceAdd) {

        final OurRequest intermediateRequest = new OurRequest();
        intermediateRequest.params.put("task_name", task.getTaskName());
        intermediateRequest.params.put("task_type", String.valueOf(2));
        intermediateRequest.params.put("notification", task.getNotification());
        intermediateRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (intermediateRequest.isFinished() && intermediateRequest.errorCode == 0) {
                    if (task instanceof IntervalNotificationTask)
                        AppController.getInstance().getDataStore().saveTaskHistory((IntervalNotificationTask) task);
                    else
                        AppController.getInstance().getDataStore().insertTaskHistory(task);
                    Intent intent = new Intent("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        });
        // chainRequest adds its own step to intermediateRequest and returns that same object, so
        // its result is not needed here.
        chainRequest(intermediateRequest, request);

        sendTaskRequest(intermediateRequest, task.getStartTime(), forceAdd);
    }

    /**
     * Template-based add: task_type 1 plus the template id, with the rest filled in by
     * sendTaskRequest.
     */
    public void addTask(OurRequest request, Date startTime, long templateId, boolean forceAdd) {
        OurRequest intermediateRequest = new OurRequest();
        intermediateRequest.params.put("task_type", String.valueOf(1));
        intermediateRequest.params.put("template_id", String.valueOf(templateId));

        OurRequest mainRequest = this.chainRequest(intermediateRequest, request);
        sendTaskRequest(mainRequest, startTime, forceAdd);
    }

    /**
     * Album-based add with task_type 0. numberPerDay is sent as course_count_per_day and frequency
     * as repeat_days_per_res; removeConflictedTask plays the role of forceAdd.
     */
    public void addTask(OurRequest r, Date date, String taskName, String resourceId, int numberPerDay, int frequency, boolean removeConflictedTask) {
        OurRequest request = new OurRequest();
        request.params.put("task_name", taskName);
        request.params.put("task_type", String.valueOf(0));
        request.params.put("album_id", resourceId);
        request.params.put("course_count_per_day", String.valueOf(numberPerDay));
        request.params.put("repeat_days_per_res", String.valueOf(frequency));

        OurRequest intermediateRequest = chainRequest(request, r);

        sendTaskRequest(intermediateRequest, date, removeConflictedTask);
    }

    /**
     * Like deleteTask: the caller is notified only after the list has been fetched again.
     */
    public void completeTask(OurRequest request, long taskId) {
        OurRequest intermediateRequest = chainRequest(new OurRequest(), request);

        requestFinishTask(intermediateRequest, taskId);
    }

    // On success the daily task list is reloaded before the outer request is notified.
    private OurRequest chainRequest(final OurRequest inner, final OurRequest outer) {
        // Adds to inner a step that decides how outer ends. If inner succeeded, a full list reload
        // runs first; otherwise outer copies inner's state, code and extras at once. In both paths
        // inner's extras, such as task_alert or conflicted_task_names, are copied into outer.
        inner.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (inner.isFinished() && inner.errorCode == 0) {
                    final OurRequest taskListRequest = new OurRequest();
                    taskListRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            // Any finish of the list reload counts, not just success. So the outer
                            // request is reported as Success with errorCode 0 once the inner call
                            // worked, even if the reload failed.
                            if (taskListRequest.isFinished()) {
                                outer.state = OurRequest.ResRequestState.Success;
                                outer.errorCode = 0;
                                outer.extras.putAll(inner.extras);
                                for (int idx = outer.tasks.size() - 1; idx >= 0; --idx) {
                                    outer.tasks.get(idx).execute();
                                }
                            }
                        }
                    });
                    requestDailyTaskInfoList(taskListRequest);
                } else {
                    outer.state = inner.state;
                    outer.errorCode = inner.errorCode;
                    outer.extras.putAll(inner.extras);
                    for (int idx = outer.tasks.size() - 1; idx >= 0; --idx) {
                        outer.tasks.get(idx).execute();
                    }
                }
            }
        });

        // Returns inner so callers can pass it straight to a request method.
        return inner;
    }

    /**
     * A null list or an index outside it resets to index 0 with an empty list; index 3 with only 3
     * days fails the size check. State is set, saved, sorted and alarmed before the broadcast, so
     * listeners calling getTasks see sorted data.
     */
    private void updateDailyTasks(int todayIndex, ArrayList<TaskStore> dailyTasks) {

        if (dailyTasks == null || todayIndex < 0 || dailyTasks.size() <= todayIndex) {
            todayIndex = 0;
            dailyTasks = new ArrayList<>();
        }

        this.todayIndex = todayIndex;
        this.dailyTaskList = dailyTasks;

        saveTodayIndex(todayIndex);

        // The saved copy keeps server order because it is written before reloadTasks sorts; the
        // constructor sorts again after loading.
        saveDailyTasks(dailyTasks);

        reloadTasks();

        Intent intent = new Intent("BROADCAST_ACTION_DAILY_TASK_INFO_LIST");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private void saveDailyTasks(ArrayList<TaskStore> dailyTasks) {

        // Uses a plain builder without TaskInfoAdapter, and loadDailyTasks reads it back with the
        // same plain builder.
        String dailyList = new JsonBuilder().create().toJson(dailyTasks);
        PrefsHelper.setString("APP_SP_KEY_DAILY_TASK_INFO_LIST_LIST", dailyList);
    }

    private void saveTodayIndex(int todayIndex) {
        PrefsHelper.setInt("APP_SP_KEY_TASK_TODAY_INDEX", todayIndex);
    }

    /**
     * Cancels first so that, when no task qualifies, no alarm is left for a task that was removed
     * or moved.
     */
    private void refreshAlarms() {
        cancelAlarm();
        scheduleNextAlarm();
    }
}
