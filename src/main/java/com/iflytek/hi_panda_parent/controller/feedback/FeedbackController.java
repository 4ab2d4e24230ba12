/*
 * Sends feedback to the service and keeps an in-memory history of the messages it accepted during
 * this run. sendMessage fills a POST request and adds a task that, on success, appends a locally
 * built message to the shared list; the other methods only read that list, newest at the end, and
 * loadMessages answers at once without a network call.
 */
package com.iflytek.hi_panda_parent.controller.feedback;

import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * 意见与反馈：发送反馈(helper/create_feedback)；本次运行中的消息保存在内存中(服务没有反馈列表接口)
 */
public class FeedbackController extends BaseController {

    /**
     * 消息列表，按msg_id从旧到新
     */
    private ArrayList<FeedbackMessage> messages = new ArrayList<>();

    /**
     * 未读的客服回复数
     */
    private int unreadCount = 0;

    /**
     * 反馈页面状态(由反馈页面设置)
     */
    private int viewState = 0;

    /**
     * 发送反馈消息，成功后保存到本地，extras "msg_info"为该消息
     *
     * @param msgType 消息类型 1文字 2图片(Base64)
     * @param content 消息内容
     */
    public void sendMessage(final OurRequest request, final int msgType, final String content) {
        // The user info is read once and captured by the task, so the stored message shows the id
        // and nickname as they were at send time.
        final UserInfo userInfo = AppController.getInstance().getUserController().getUserInfo();
        request.url = ApiConstants.createFeedbackUrl;
        request.method = OurRequest.ResRequestMethod.Post;
        request.params.put("parent_id", userInfo.getParentId());
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("content_type", String.valueOf(msgType));
        request.params.put("content", content);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // Only a finished request with error code 0 stores a message, so a failed send
                // leaves both the history and the msg_info extra unchanged.
                if (request.isFinished() && request.errorCode == 0) {
                    FeedbackMessage msg = new FeedbackMessage();
                    // The service returns no id, so the send time serves as the local id.
                    Date now = new Date();
                    msg.setId(now.getTime());
                    msg.setTime(now);
                    msg.setUserType(FeedbackMessage.USER_TYPE_USER);
                    msg.setUserId(userInfo.getParentId());
                    msg.setUserName(userInfo.getNickname());
                    msg.setContentType(msgType);
                    msg.setContent(content);
                    // Appending keeps ids ascending when each send is later than the last, which
                    // the scan in fetchMessages relies on.
                    messages.add(msg);
                    request.extras.put("msg_info", msg);
                }
            }
        });

        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 读取最新的消息，extras "msg_list"为消息列表(旧的在前)，读取后未读数清零
     *
     * @param count 最多条数
     */
    public void loadMessages(OurRequest request, int count) {
        // All steps run on the caller's thread, and the tasks then run from the last added to the
        // first.
        request.extras.put("msg_list", fetchMessages(-1, count));
        unreadCount = 0;
        request.state = OurRequest.ResRequestState.Success;
        request.errorCode = 0;
        for (int i = request.tasks.size() - 1; i >= 0; i--) {
            request.tasks.get(i).execute();
        }
    }

    /**
     * 读取msgId之前的消息
     *
     * @param msgId 小于0时从最新的消息开始
     * @param count 最多条数
     * @return 消息列表，旧的在前
     */
    public ArrayList<Object> fetchMessages(long msgId, int count) {
        // Scans to the first id not below msgId; that message and all later ones are excluded.
        // With ids 100, 200, 300, msgId 250 and count 1, end is 2 and only 200 is returned; msgId
        // -1 with count 5 gives end 3, a start clamped to 0, and all three.
        int end = messages.size();
        if (msgId >= 0) {
            end = 0;
            while (end < messages.size() && messages.get(end).getId() < msgId) {
                end++;
            }
        }
        // The sublist is copied, so later sends leave the returned list alone; a negative count
        // would put the start past end and make subList throw.
        return new ArrayList<Object>(messages.subList(Math.max(0, end - count), end));
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 最新一条消息的时间，没有消息时为当前时间
     */
    public Date getLastMessageTime() {
        ArrayList<Object> last = fetchMessages(-1, 1);
        return last.isEmpty() ? new Date() : ((FeedbackMessage) last.get(0)).getTime();
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }
}
