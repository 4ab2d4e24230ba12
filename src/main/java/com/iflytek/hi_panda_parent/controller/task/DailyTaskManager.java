/*
 * Keeps the device's daily task lists and the index of today's entry, saves both in preferences,
 * and rebuilds the completion alarm whenever they change. Server calls run through OurRequest
 * objects. Each send method sets the URL, the parameters and a completion listener that parses the
 * body into the request's extras. The public methods wrap these so that a successful add, update,
 * delete or complete first triggers a fresh two-step daily list fetch, and only then is the
 * caller's outer request completed. A periodic refresh loop on the inherited main handler repeats
 * that fetch, and a generation counter guards it. Today's tasks are sorted by start time, and the
 * first due or upcoming task drives either an immediate ask broadcast or a single exact alarm.
 */
package com.iflytek.hi_panda_parent.controller.task;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;
import ZallaTix.prefs.PrefsHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.content.CourseInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.request.RequestResultHandler;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DailyTaskManager extends RequestResultHandler {

    /**
     * One shared Runnable instance, so that removeCallbacks in stopRefreshLoop can drop a pending
     * post of this same object.
     */
    private RefreshTask refreshTask = new RefreshTask();
    /**
     * Incremented on each stop. A refresh cycle captures the value when it starts and reschedules
     * itself only if the value is still current.
     */
    private int refreshGeneration;
    /**
     * Position of today's entry in dailyLists. After loading from preferences it is not validated,
     * which is why getTodayTasks checks the range.
     */
    private int currentIndex;
    private ArrayList<TaskList> dailyLists;

    public DailyTaskManager() {
        // Restores the persisted index and lists as they are, then sorts today's tasks and
        // rebuilds the alarm from them.
        currentIndex = loadTodayIndex();
        dailyLists = loadDailyLists();
        sortAndScheduleAlarms();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<TaskList> getDailyLists() {
        return dailyLists;
    }

    private void updateTaskInfo(int currentIndex, ArrayList<TaskList> dailyLists) {
        // A null list, or an index outside [0, size), discards both and stores an empty list at
        // index 0. For example, index 5 with 5 lists is reset, since the highest valid index is 4.
        if (dailyLists == null || currentIndex < 0 || dailyLists.size() <= currentIndex) {
            currentIndex = 0;
            dailyLists = new ArrayList<>();
        }
        // The fields are assigned before sortAndScheduleAlarms because that method reads them
        // through getTodayTasks.
        this.currentIndex = currentIndex;
        this.dailyLists = dailyLists;
        saveTodayIndex(currentIndex);
        saveDailyLists(dailyLists);
        sortAndScheduleAlarms();
        // Listeners are told only after the state is persisted and the alarm is rescheduled, so
        // they see the new state.
        Intent intent = new Intent("BROADCAST_ACTION_DAILY_TASK_INFO_LIST");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    private ArrayList<TaskList> loadDailyLists() {
        String listStr = PrefsHelper.getString("APP_SP_KEY_DAILY_TASK_INFO_LIST_LIST", "[]");
        ArrayList<TaskList> ret = null;
        // A malformed stored string, or any exception in the check, yields an empty list rather
        // than null.
        try {
            ret = new JsonBuilder().
                    create().
                    fromJson(listStr, new TypeToken<ArrayList<TaskList>>() {
                    }.getType());
            checkNotNull(ret);
        } catch (Exception e) {
            ret = new ArrayList<>();
        }
        return ret;
    }

    private void saveDailyLists(ArrayList<TaskList> dailyLists) {
        String listStr = new JsonBuilder().create().toJson(dailyLists);
        PrefsHelper.setString("APP_SP_KEY_DAILY_TASK_INFO_LIST_LIST", listStr);
    }

    private int loadTodayIndex() {
        return PrefsHelper.getInt("APP_SP_KEY_TASK_TODAY_INDEX", 0);
    }

    private void saveTodayIndex(int todayIndex) {
        PrefsHelper.setInt("APP_SP_KEY_TASK_TODAY_INDEX", todayIndex);
    }

    /**
     * The custom task history lives in the shared settings controller, not in this class's
     * preferences.
     */
    public ArrayList<IntervalNotificationTask> getCustomTasks() {
        return AppController.getInstance().getSharedSettingsController().queryTaskCreateHistory();
    }

    public void addCustomTaskHistory(IntervalNotificationTask task) {
        AppController.getInstance().getSharedSettingsController().insertTaskCreateHistory(task);
        // Lets history screens reload after an insert.
        Intent intent = new Intent("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public void resetDailyTasks() {
        // Passing null forces the reset branch of updateTaskInfo, giving an empty list at index 0.
        // The refetch then happens only if the SystemTask function is enabled.
        updateTaskInfo(0, null);
        refreshIfEnabled();
    }

    public void refreshIfEnabled() {
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SystemTask)) {
            startRefreshLoop();
        }
    }

    private void startRefreshLoop() {
        // Stopping first invalidates any cycle still in flight and removes a pending post, so only
        // the new cycle can reschedule itself.
        stopRefreshLoop();
        mainHandler.post(refreshTask);
    }

    private void stopRefreshLoop() {
        refreshGeneration++;
        mainHandler.removeCallbacks(refreshTask);
    }

    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            final OurRequest request = new OurRequest();
            // Captured for each run. If stopRefreshLoop runs while this fetch is in flight,
            // raising the counter from 4 to 5, the completion sees 4 != 5 and does not post again.
            final int generation = refreshGeneration;
            request.callbacks.add(new RequestListener() {
                @Override
                public void onComplete() {
                    // Only isDone is checked, not the error code, so a failed fetch is also
                    // retried after the delay.
                    if (request.isDone() && generation == refreshGeneration) {
                        // refresh again in 30 minutes
                        mainHandler.postDelayed(refreshTask, 1800000L);
                    }
                }
            });
            requestDailyTaskList(request);
        }
    }

    /**
     * Fetches in two steps: first the server's default range, then the range from three days
     * before the first returned day up to that day. It stores the older days followed by the
     * default ones. In every branch, outer gets the state of the last step reached and its
     * callbacks run from last to first.
     */
    public void requestDailyTaskList(final OurRequest outer) {
        final OurRequest dailyRequest = new OurRequest();
        dailyRequest.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                if (dailyRequest.isDone() && dailyRequest.errorCode == 0) {
                    try {
                        final String deviceId = dailyRequest.params.get("device_id");
                        // get(0) throws on an empty result. That lands in the catch below and
                        // reports -90002 to outer.
                        Date endTime = ((TaskList) ((ArrayList) dailyRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST")).get(0)).getDate();
                        // also fetch the three days before the first returned day
                        Date startTime = new Date(endTime.getTime());
                        // Date normalises a day that falls below 1, so the start may land in the
                        // previous month.
                        startTime.setDate(startTime.getDate() - 3);
                        final OurRequest olderRequest = new OurRequest();
                        olderRequest.callbacks.add(new RequestListener() {
                            @Override
                            public void onComplete() {
                                if (olderRequest.isDone() && olderRequest.errorCode == 0) {
                                    try {
                                        String deviceId = olderRequest.params.get("device_id");
                                        // Results are applied only if the response is for the
                                        // device that is still current. Otherwise they are
                                        // dropped, but outer is still completed below.
                                        if (deviceId != null && deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                                            ArrayList<TaskList> dailyLists = (ArrayList<TaskList>) dailyRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST");
                                            ArrayList<TaskList> olderLists = (ArrayList<TaskList>) olderRequest.extras.get("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST");
                                            // Today becomes the first entry of the default
                                            // response, placed after the older ones. With 3 older
                                            // and 5 default lists, the combined list has 8 entries
                                            // and the index is 3.
                                            int currentIndex = olderLists.size();
                                            ArrayList<TaskList> allLists = new ArrayList<>();
                                            allLists.addAll(olderLists);
                                            allLists.addAll(dailyLists);
                                            updateTaskInfo(currentIndex, allLists);
                                        }
                                        // outer copies the second request's outcome even when the
                                        // device check skipped the update.
                                        outer.state = olderRequest.state;
                                        outer.errorCode = olderRequest.errorCode;
                                        for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                                            outer.callbacks.get(i).onComplete();
                                        }
                                    } catch (Exception e) {
                                        outer.state = olderRequest.state;
                                        outer.errorCode = -90002;
                                        for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                                            outer.callbacks.get(i).onComplete();
                                        }
                                    }
                                } else {
                                    outer.state = olderRequest.state;
                                    outer.errorCode = olderRequest.errorCode;
                                    for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                                        outer.callbacks.get(i).onComplete();
                                    }
                                }
                            }
                        });
                        // Reuses the device id that the first request was sent with, so both
                        // halves ask about the same device.
                        sendDailyQuery(olderRequest, deviceId, null, startTime, endTime);
                    } catch (Exception e) {
                        outer.state = dailyRequest.state;
                        outer.errorCode = -90002;
                        for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                            outer.callbacks.get(i).onComplete();
                        }
                    }
                } else {
                    outer.state = dailyRequest.state;
                    outer.errorCode = dailyRequest.errorCode;
                    for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                        outer.callbacks.get(i).onComplete();
                    }
                }
            }
        });
        // No type filter and no time range, so the server's default window is returned.
        sendDailyQuery(dailyRequest, AppController.getInstance().getDeviceController().getCurrentDeviceId(), null, null, null);
    }

    public void requestTemplateList(final OurRequest outer) {
        sendTemplateQuery(outer, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    public void requestCourseList(final OurRequest outer) {
        sendCourseQuery(outer, AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    /**
     * Sends task_type 0 with album and pacing parameters. Like the other adds, it attaches the
     * refresh chain before applyTaskTime queues the request.
     */
    public void addDailyTask(final OurRequest outer, Date startTime, String taskName, String album_id, int courseCountPerDay, int repeatDaysPerRes, boolean skipConflictedTask) {
        OurRequest request = new OurRequest();
        request.params.put("task_name", taskName);
        request.params.put("task_type", String.valueOf(0));
        request.params.put("album_id", album_id);
        request.params.put("course_count_per_day", String.valueOf(courseCountPerDay));
        request.params.put("repeat_days_per_res", String.valueOf(repeatDaysPerRes));
        chainDailyRefresh(request, outer);
        applyTaskTime(request, startTime, skipConflictedTask);
    }

    public void addTemplateTask(final OurRequest outer, Date startTime, int templateId, boolean skipConflictedTask) {
        final OurRequest request = new OurRequest();
        // task_type 1 carries only the template id besides the shared time fields.
        request.params.put("task_type", String.valueOf(1));
        request.params.put("template_id", String.valueOf(templateId));
        chainDailyRefresh(request, outer);
        applyTaskTime(request, startTime, skipConflictedTask);
    }

    public void addTaskItem(final OurRequest outer, final NotificationTask task, boolean skipConflictedTask) {
        final OurRequest request = new OurRequest();
        request.params.put("task_name", task.getTaskName());
        // task_type 2 sends the task's own name and notification text.
        request.params.put("task_type", String.valueOf(2));
        request.params.put("notification", task.getNotification());
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // On success the task is recorded in the creation history before history listeners
                // are notified. Interval tasks go through saveTaskCreateHistory, and all others
                // through insertTaskCreateHistory.
                if (request.isDone() && request.errorCode == 0) {
                    if (task instanceof IntervalNotificationTask) {
                        IntervalNotificationTask history = (IntervalNotificationTask) task;
                        AppController.getInstance().getSharedSettingsController().saveTaskCreateHistory(history);
                    } else {
                        AppController.getInstance().getSharedSettingsController().insertTaskCreateHistory(task);
                    }
                    Intent intent = new Intent("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                }
            }
        });
        // The request is queued inside applyTaskTime, so every listener must be attached before
        // that call.
        chainDailyRefresh(request, outer);
        applyTaskTime(request, task.getStartTime(), skipConflictedTask);
    }

    public void deleteTask(final OurRequest outer, long taskId) {
        OurRequest request = new OurRequest();
        // Delete, update and complete all share the same refresh-then-report chain as the adds.
        chainDailyRefresh(request, outer);
        sendDeleteTask(request, taskId);
    }

    public void updateTask(final OurRequest outer, long taskId, Date newStartTime, boolean newSkipConflictedTask) {
        OurRequest request = new OurRequest();
        chainDailyRefresh(request, outer);
        sendUpdateTask(request, taskId, newStartTime, newSkipConflictedTask);
    }

    public void completeTask(final OurRequest outer, long taskId) {
        OurRequest request = new OurRequest();
        chainDailyRefresh(request, outer);
        sendCompleteTask(request, taskId);
    }

    private void applyTaskTime(final OurRequest request, Date startTime, boolean skipConflictedTask) {
        // Every add targets the current device, with the start time formatted as yyyy-MM-dd
        // HH:mm:ss.
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("start_time", TimeFormatter.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"));
        sendAddTask(request, skipConflictedTask);
    }

    private void sendAddTask(final OurRequest request, boolean skipConflictedTask) {
        request.url = ApiUrls.addTask;
        // The boolean is sent as the text true or false.
        request.params.put("remove_conflicted_task", String.valueOf(skipConflictedTask));
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone()) {
                    try {
                        // On success the integer task_alert is stored. On 14008 the conflicting
                        // names are stored. A missing or malformed field turns either case into
                        // -90002.
                        if (request.errorCode == 0) {
                            JsonObject jsonObject = new JsonBuilder().
                                    create().
                                    fromJson(request.body, JsonObject.class);
                            int taskAlert = jsonObject.get("task_alert").getAsInt();
                            request.extras.put("RESP_MAP_KEY_INTEGER", taskAlert);
                        } else if (request.errorCode == 14008) {
                            // conflicting tasks: report their names
                            JsonObject jsonObject = new JsonBuilder().
                                    create().
                                    fromJson(request.body, JsonObject.class);
                            String conflictedTaskNames = jsonObject.get("conflicted_task_names").getAsString();
                            request.extras.put("RESP_MAP_KEY_STRING", conflictedTaskNames);
                        }
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendDeleteTask(final OurRequest request, long taskId) {
        request.url = ApiUrls.deleteTask;
        request.params.put("task_id", String.valueOf(taskId));
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendUpdateTask(final OurRequest request, long taskId, Date newStartTime, boolean newSkipConflictedTask) {
        request.url = ApiUrls.updateTask;
        request.params.put("task_id", String.valueOf(taskId));
        request.params.put("start_time", TimeFormatter.formatDate(newStartTime, "yyyy-MM-dd HH:mm:ss"));
        request.params.put("remove_conflicted_task", String.valueOf(newSkipConflictedTask));
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone()) {
                    try {
                        // Same response handling as sendAddTask: task_alert on success,
                        // conflicting names on 14008, -90002 if either field cannot be read.
                        if (request.errorCode == 0) {
                            JsonObject jsonObject = new JsonBuilder().
                                    create().
                                    fromJson(request.body, JsonObject.class);
                            int taskAlert = jsonObject.get("task_alert").getAsInt();
                            request.extras.put("RESP_MAP_KEY_INTEGER", taskAlert);
                        } else if (request.errorCode == 14008) {
                            // conflicting tasks: report their names
                            JsonObject jsonObject = new JsonBuilder().
                                    create().
                                    fromJson(request.body, JsonObject.class);
                            String conflictedTaskNames = jsonObject.get("conflicted_task_names").getAsString();
                            request.extras.put("RESP_MAP_KEY_STRING", conflictedTaskNames);
                        }
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendCompleteTask(final OurRequest request, long taskId) {
        request.url = ApiUrls.completeTask;
        request.params.put("task_id", String.valueOf(taskId));
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendTemplateQuery(final OurRequest request, String deviceId) {
        request.url = ApiUrls.getTaskTemplate;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    try {
                        // TaskInfoAdapter is registered so that TaskInfo values nested in
                        // template_list are built by that adapter.
                        Gson gson = new JsonBuilder().
                                registerAdapter(TaskInfo.class, new TaskInfoAdapter()).
                                create();
                        JsonObject root = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<TemplateTask> templateTasks = gson.fromJson(root.get("template_list"), new TypeToken<ArrayList<TemplateTask>>() {
                        }.getType());
                        request.extras.put("RESP_MAP_KEY_TASK_INFO_LIST", templateTasks);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendCourseQuery(final OurRequest request, String deviceId) {
        request.url = ApiUrls.getStudyTaskHistory;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    try {
                        Gson gson = new JsonBuilder().create();
                        JsonObject root = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<CourseInfo> courseList = gson.fromJson(root.get("course_list"), new TypeToken<ArrayList<CourseInfo>>() {
                        }.getType());
                        // A missing course_list gives an empty list rather than null.
                        if (courseList == null) {
                            courseList = new ArrayList<>();
                        }
                        request.extras.put("RESP_MAP_KEY_STUDY_COMPLETE_INFO_LIST", courseList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void sendDailyQuery(final OurRequest request, String deviceId, ArrayList<Integer> list, Date startTime, Date endTime) {
        request.url = ApiUrls.getTaskList;
        request.params.put("device_id", deviceId);
        // When given, the type list is sent as a JSON array. Start and end are sent only when both
        // are non-null, so one of them alone is ignored.
        if (list != null) {
            request.params.put("task_type_list", new JsonBuilder().create().toJson(list));
        }
        if (startTime != null && endTime != null) {
            request.params.put("start_time", TimeFormatter.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"));
            request.params.put("end_time", TimeFormatter.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"));
        }
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    try {
                        // Dates in the body are read as yyyy-MM-dd'T'HH:mm:ss, unlike the
                        // space-separated format sent in the parameters.
                        Gson gson = new JsonBuilder().
                                registerAdapter(TaskInfo.class, new TaskInfoAdapter()).
                                dateFormat("yyyy-MM-dd'T'HH:mm:ss").
                                create();
                        JsonObject root = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<TaskList> dailyLists = gson.fromJson(root.get("daily_list"), new TypeToken<ArrayList<TaskList>>() {
                        }.getType());
                        // A missing daily_list yields an empty list, which requestDailyTaskList
                        // then treats as a failure through get(0).
                        if (dailyLists == null) {
                            dailyLists = new ArrayList<>();
                        }
                        request.extras.put("RESP_MAP_KEY_DAILY_TASK_INFO_LIST_LIST", dailyLists);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    /**
     * On success of {@code request}, reloads the daily task list before reporting to {@code outer}.
     */
    private OurRequest chainDailyRefresh(final OurRequest request, final OurRequest outer) {
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // On success the daily lists are reloaded before outer hears of it. outer then
                // gets Success, code 0 and the original request's extras, whatever error code the
                // refresh itself ended with.
                if (request.isDone() && request.errorCode == 0) {
                    OurRequest refreshRequest = new OurRequest();
                    refreshRequest.callbacks.add(new RequestListener() {
                        @Override
                        public void onComplete() {
                            if (refreshRequest.isDone()) {
                                outer.state = OurRequest.ResRequestState.Success;
                                outer.errorCode = 0;
                                outer.extras.putAll(request.extras);
                                for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                                    outer.callbacks.get(i).onComplete();
                                }
                            }
                        }
                    });
                    requestDailyTaskList(refreshRequest);
                } else {
                    // Failures skip the refresh and pass state, code and extras through unchanged,
                    // for example 14008 with the conflicting task names.
                    outer.state = request.state;
                    outer.errorCode = request.errorCode;
                    outer.extras.putAll(request.extras);
                    for (int i = outer.callbacks.size() - 1; i >= 0; --i) {
                        outer.callbacks.get(i).onComplete();
                    }
                }
            }
        });
        return request;
    }

    protected void sortAndScheduleAlarms() {
        // Sorting comes before scheduling because scheduleNextAlarm acts on the first matching
        // task in the order getTodayTasks returns.
        ArrayList<TaskInfo> todayTasks = getTodayTasks();
        sortTasks(todayTasks);
        scheduleAlarms();
    }

    private void sortTasks(ArrayList<TaskInfo> todayTasks) {
        if (todayTasks == null) {
            return;
        }
        // Collections.sort is stable, so tasks with equal start times keep their relative order.
        Collections.sort(todayTasks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByStartTime((TaskInfo) o1, (TaskInfo) o2);
            }

            public int compareByStartTime(TaskInfo task1, TaskInfo task2) {
                if (task1.getStartTime().before(task2.getStartTime())) {
                    return -1;
                } else if (task1.getStartTime().after(task2.getStartTime())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void scheduleAlarms() {
        // Cancelling first means that a list with no due or upcoming task leaves no alarm set.
        cancelAlarm();
        scheduleNextAlarm();
    }

    private void scheduleNextAlarm() {
        ArrayList<TaskInfo> todayTasks = getTodayTasks();
        if (todayTasks != null) {
            for (final TaskInfo task : todayTasks) {
                // Walks the tasks in order and acts only on the first match. A task due for the
                // question is broadcast at once via the main handler. Otherwise the first upcoming
                // task gets an alarm. Tasks that are neither are skipped.
                if (task.isAskDue()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AppController.getInstance().getAppContext(), TaskAlarmReceiver.class);
                            intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");
                            intent.putExtra("task_info", task);
                            AppController.getInstance().getAppContext().sendBroadcast(intent);
                        }
                    });
                    break;
                } else if (task.isUpcoming()) {
                    Intent intent = new Intent(AppController.getInstance().getAppContext(), TaskAlarmReceiver.class);
                    intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");
                    intent.putExtra("task_info", task);
                    // Request code 20001, the same action and the same receiver make this
                    // PendingIntent match the one in cancelAlarm, since extras are ignored when
                    // matching. FLAG_UPDATE_CURRENT replaces the task extra.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(AppController.getInstance().getAppContext(), 20001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // ask 15 minutes after the task starts
                    setAlarm(task.getStartTime().getTime() + 900000L, alarmIntent);
                    break;
                }
            }
        }
    }

    private void cancelAlarm() {
        Intent intent = new Intent(AppController.getInstance().getAppContext(), TaskAlarmReceiver.class);
        intent.setAction("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE");
        // Built the same way as in scheduleNextAlarm, so that cancel finds the alarm already set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(AppController.getInstance().getAppContext(), 20001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    private void setAlarm(long triggerAtMillis, PendingIntent alarmIntent) {
        AlarmManager alarmManager = (AlarmManager) AppController.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        // Below API 19 it uses set, from 19 to 22 setExact, and from 23 setExactAndAllowWhileIdle
        // so the alarm can still fire while the device idles. RTC_WAKEUP uses wall-clock time and
        // wakes the device.
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        } else if (19 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        }
    }

    public ArrayList<TaskInfo> getTodayTasks() {
        // Returns null instead of throwing when the list is missing, the index is out of range or
        // today's entry is null.
        if (dailyLists != null && 0 <= currentIndex && dailyLists.size() > currentIndex && dailyLists.get(currentIndex) != null) {
            return dailyLists.get(currentIndex).getTaskList();
        }
        return null;
    }

    public void requestTaskCheck(OurRequest request, final TaskInfo task) {
        // An album course check while checks are blocked completes at once with Success and
        // -90007, without a push. Callbacks run from last to first.
        if (task instanceof AlbumCourseTask && AppController.getInstance().getDeviceController().isCourseCheckBlocked()) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90007;
            for (int i = request.callbacks.size() - 1; i >= 0; --i) {
                request.callbacks.get(i).onComplete();
            }
            return;
        }
        ArrayList<String> deviceIds = new ArrayList<>();
        // Otherwise push command 1501 carries the task id to the current device only.
        deviceIds.add(AppController.getInstance().getDeviceController().getCurrentDeviceId());
        JsonObject object = new JsonObject();
        object.addProperty("task_id", task.getTaskId());
        AppController.getInstance().getDeviceController().sendPushCommand(request, "1501", object, deviceIds);
    }
}
