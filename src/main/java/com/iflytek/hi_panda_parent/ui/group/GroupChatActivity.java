/*
 * Shows a family's group chat as a RecyclerView of text and voice messages, with a text box and a
 * record button for sending. While the screen is resumed, a handler polls for new messages every
 * 15 seconds. The messages list is the shared state: loadMessages, pollNewMessages and
 * loadOlderMessages ask the group controller for data, reload the local list from earliestMsgId
 * onward and pass it to updateMessageList, and the three send paths merge the server's returned
 * message in directly. earliestMsgId and latestMsgId bound the loaded window, and zero means
 * nothing is loaded yet, so polling and pull-to-refresh both fall back to a full load. onResume
 * registers the receivers, binds the media player service and starts polling, and onPause undoes
 * all three.
 */
package com.iflytek.hi_panda_parent.ui.group;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyInfoActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.user.UserModifyPhoneActivity;
import com.iflytek.hi_panda_parent.ui.view.RecordButton;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.WavConverter;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;
import com.iflytek.libicocodec.ICOUtil;
import com.obsalin.android.common.request.CancellableTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.UUID;

public class GroupChatActivity extends BaseActivity {
    /**
     * Read from the launching intent; groupId is then looked up from it through the group
     * controller, and if either is empty the activity finishes in initGroupFromIntent.
     */
    private String familyId;
    private String groupId;

    private RecyclerView recyclerView;
    private ImageView voiceSwitchButton;
    private EditText inputEditText;
    private RecordButton recordButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView complaintButton;

    /**
     * Kept in ascending time order, oldest first, so index 0 is the top row and the last index is
     * the newest message. The adapter reads this list directly, so every change here is followed
     * by a notify call on the adapter.
     */
    private ArrayList<MsgInfo> messages = new ArrayList<>();
    /**
     * Id of the newest message loaded; pollNewMessages asks for messages after it, and while it is
     * 0 polling does a full load instead.
     */
    private long latestMsgId = 0;
    /**
     * Id of the oldest message loaded; local reloads start from it and pull-to-refresh asks for
     * messages before it. 0 means no window yet.
     */
    private long earliestMsgId = 0;

    /**
     * The binder is set when the service connects and cleared on disconnect; onVoiceClick checks
     * it for null before playing anything.
     */
    private ServiceConnection mediaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mediaBinder = (MediaPlayService.PlayerBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mediaBinder = null;
        }

    };
    private String playingPath = "";
    /**
     * Tag of the item the player last reported; rows compare it with buildCacheKey to decide
     * whether their voice animation runs.
     */
    private String playingTag = "";
    /**
     * Last state the player reported; a row animates only when its key matches playingTag and this
     * is Started.
     */
    private MediaPlayService.MediaPlayerState playerState = MediaPlayService.MediaPlayerState.Idle;
    /**
     * Every player broadcast replaces tag, path and state together, then redraws all rows, because
     * the newly playing row and the one that stopped can be anywhere in the list.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playingTag = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_TAG");
            playingPath = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH");
            playerState = (MediaPlayService.MediaPlayerState) intent.getSerializableExtra("INTENT_KEY_MEDIA_PLAYER_STATE");
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    private MediaPlayService.PlayerBinder mediaBinder;

    /**
     * Retitles the toolbar when the family info list broadcast arrives, so a renamed family shows
     * its new name while the chat is open.
     */
    private BroadcastReceiver familyInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFamilyTitle();
        }
    };

    /**
     * Binds each message to a left or right row: right for messages sent by the signed-in user,
     * left for all others. It fills in the sender, the bubble, the voice animation and the unread,
     * unsent and download markers.
     */
    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {


        /**
         * Holds each row's views. downloadAnimator is built in applySkin and voiceAnimator is
         * built in onBindViewHolder, so both are rebuilt while the holder is reused.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final TextView nameView;
            private final TextView messageView;
            private final ImageView decorationView;
            private final ImageView avatarView;
            private final ImageView sendStateView;
            private final ImageView downloadStateView;
            private final ImageView notificationView;
            private final ImageView voiceView;
            private final TextView lengthView;
            private FrameAnimator voiceAnimator;
            private FrameAnimator downloadAnimator;

            public ViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
                messageView = (TextView) itemView.findViewById(R.id.tv_item_message);
                decorationView = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                sendStateView = (ImageView) itemView.findViewById(R.id.iv_item_send_state);
                downloadStateView = (ImageView) itemView.findViewById(R.id.iv_item_download_state);
                notificationView = (ImageView) itemView.findViewById(R.id.iv_item_notification);
                voiceView = (ImageView) itemView.findViewById(R.id.iv_item_voice);
                lengthView = (TextView) itemView.findViewById(R.id.tv_item_length);
                // Caps the bubble at the screen width minus a fixed dimension, so long text wraps
                // inside that width rather than widening the row.
                messageView.setMaxWidth(itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115));
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(timeView, "text_size_chat_2", "text_color_chat_5");
                ViewStyles.setTextSizeAndColor(nameView, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.setTextSizeAndColor(messageView, "text_size_chat_1", "text_color_chat_1");
                ViewStyles.setTextSizeAndColor(lengthView, "text_size_chat_1", "text_color_chat_6");
                ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
                // The download animator exists only after applySkin has run; onBindViewHolder
                // calls updateSkin before it starts or stops this animator.
                downloadAnimator = new FrameAnimator(downloadStateView, "voice_download_loading", null);
            }
        }

        private static final int VIEW_TYPE_LEFT = 0;
        private static final int VIEW_TYPE_RIGHT = 1;

        /**
         * Captured once when the adapter is created; any message whose sender id equals it is
         * drawn on the right.
         */
        private String currentUserId = AppController.getInstance().getUserController().getUserInfo().getUserId();
        /**
         * Frame lists for the voice animation, one per bubble side, resolved through the skin
         * controller.
         */
        private ArrayList<Integer> leftVoiceIcons = new ArrayList<>();
        private ArrayList<Integer> rightVoiceIcons = new ArrayList<>();

        public Adapter() {
            // The first frame, 03, is the same image loaded when a row is not playing, so the
            // animation starts from the resting icon.
            leftVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_left_03"));
            leftVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_left_01"));
            leftVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_left_02"));

            rightVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_right_03"));
            rightVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_right_01"));
            rightVoiceIcons.add(AppController.getInstance().getSkinController().getResourceId("ic_voice_right_02"));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_LEFT) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_left, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_right, parent, false));
            }
        }

        /**
         * Builds the player tag from the message id and its current file path; for example, id 42
         * with path /v/a.wav gives "msg42/v/a.wav". Because the path is part of the key, it
         * changes once a download sets a new path.
         */
        private String buildCacheKey(MsgInfo info) {
            return "msg" + info.getMsgId() + info.getFilePath();
        }

        /**
         * Marks the message read for any message type, but only plays voice messages. A voice file
         * that already exists on disk is played or stopped at once; otherwise it is downloaded,
         * decoded and then played.
         */
        private void onVoiceClick(MsgInfo info) {
            // Persists the read flag and redraws the row, which hides its unread dot.
            if(!info.isRead()) {
                info.setRead(true);
                AppController.getInstance().getGroupController().updateMsgInfo(info);
                notifyItemChanged(messages.indexOf(info));
            }

            // Text messages stop here, after being marked read.
            if(info.getMsgType() != MsgInfo.MsgType.IcoUrlAndText)
                return;

            // The binder is null before the service connects and after it disconnects, so a tap in
            // that window does nothing.
            if(mediaBinder == null) {
                DebugLog.info("Adapter", "media player service binder is null");
                return;
            }

            String path = info.getFilePath();
            // A non-empty path that exists on disk goes straight to the binder's playOrStop with
            // this row's key.
            if(!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                mediaBinder.playOrStop(path, buildCacheKey(info));
            } else {
                // the voice file is downloaded as ico, decoded to pcm and converted to wav
                final String captureName = UUID.randomUUID().toString();
                final String tempName = getCacheDir() + File.separator + captureName;
                final String tempDownloadName = tempName + ".ico";

                final OurRequest productRequest = new OurRequest();
                // The task branches on the request's state. While it is Getting, the row is marked
                // Downloading so the spinner shows; once it has finished, the file is either
                // decoded and played or the row is marked failed.
                productRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        if(productRequest.state == OurRequest.ResRequestState.Getting) {
                            info.setDownloadState(MsgInfo.DownloadState.Downloading);
                            AppController.getInstance().getGroupController().updateMsgInfo(info);
                            notifyItemChanged(getOuterActivity().messages.indexOf(info));
                        } else if(productRequest.isFinished()) {
                            // errorCode is the result code here; 0 means success.
                            if(productRequest.errorCode == 0) {
                                String pcmName = tempName + ".pcm";
                                String voiceName = AppController.getInstance().getGroupController().getVoiceDir(GroupChatActivity.this).getPath() +
                                        File.separator + UUID.randomUUID().toString() + ".wav";
                                // Decodes the downloaded ico to raw pcm, then wraps that as wav in
                                // the voice directory; both temporary files are deleted afterwards
                                // and only the wav is kept.
                                ICOUtil.decode(tempDownloadName, pcmName);
                                WavConverter.pcmToWav(pcmName, voiceName);
                                (new File(tempDownloadName)).delete();
                                (new File(pcmName)).delete();

                                // The path is stored before the cache key is built, so the key
                                // passed to play matches what onBindViewHolder computes for this
                                // row. Later taps find the file and take the playOrStop branch.
                                info.setFilePath(voiceName);
                                info.setDownloadState(MsgInfo.DownloadState.Success);
                                AppController.getInstance().getGroupController().updateMsgInfo(info);
                                // Uses play rather than playOrStop, so the tap that triggered the
                                // download also starts playback.
                                mediaBinder.play(voiceName, buildCacheKey(info));
                            } else {
                                info.setDownloadState(MsgInfo.DownloadState.Fail);
                                AppController.getInstance().getGroupController().updateMsgInfo(info);
                            }
                            // Redraws the row after both success and failure, so the spinner is
                            // replaced by nothing or by the failure icon.
                            notifyItemChanged(getOuterActivity().messages.indexOf(info));
                        }
                    }
                });
                // The task is added before the request is handed to the controller, so it is in
                // place for the request's first state change.
                AppController.getInstance().getGroupController().requestDownloadVoice(productRequest, info, tempDownloadName);
            }
        }

        /**
         * Looks the sender up among the bound devices or among the parents of this screen's
         * family, and sets the name and a circle-cropped avatar. When no match is found it blanks
         * the name and shows the placeholder. That matters because holders are reused, and an
         * earlier row's name would otherwise stay on screen.
         */
        private void bindSenderInfo(final Context context, MsgInfo info, TextView nameView, ImageView iconView) {
            boolean senderFound = false;
            // sender ids starting with C belong to devices, the others to parents
            boolean fromDevice = info.getParentOrChildId().matches("^[Cc].*$");
            if(fromDevice) {
                for(DeviceInfo2 deviceInfo : AppController.getInstance().getDeviceController().getDeviceList()) {
                    if(deviceInfo.getBindTargetId().equals(info.getParentOrChildId())) {
                        senderFound = true;
                        nameView.setText(deviceInfo.getBindNickname());
                        Glide.with(context).asBitmap().load(deviceInfo.getDeviceIdForDisplay())
                                .placeholder(R.drawable.common_ic_device_placeholder)
                                .transform(new CircleCrop()).into(iconView);
                        break;
                    }
                }
            } else {
                // Only the family whose id matches this screen's familyId is searched for parents.
                for(FamilyDetail familyDetail : AppController.getInstance().getFamilyController().getFamilyList()) {
                    if(familyDetail.getFamilyId().equals(familyId)) {
                        for(ParentInfo parentInfo : familyDetail.getParentList()) {
                            if(parentInfo.getParentId().equals(info.getParentOrChildId())) {
                                senderFound = true;

                                // The nickname set inside the family wins; the account nickname is
                                // shown only when that one is empty.
                                if(TextUtils.isEmpty(parentInfo.getNicknameInFamily()))
                                    nameView.setText(parentInfo.getNickname());
                                else
                                    nameView.setText(parentInfo.getNicknameInFamily());

                                Glide.with(context).asBitmap().load(parentInfo.getIconUrl())
                                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                                        .transform(new CircleCrop()).into(iconView);
                                break;
                            }
                        }

                        // Leaves the family loop once the inner loop has matched, since the inner
                        // break only exits the parent loop.
                        if(senderFound)
                            break;
                    }
                }
            }

            // Covers unknown senders, such as a device that is no longer bound or a parent who has
            // left the family.
            if(!senderFound) {
                nameView.setText("");
                iconView.setImageResource(fromDevice ? R.drawable.common_ic_device_placeholder
                        : R.drawable.common_ic_headimage_placeholder);
            }
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final MsgInfo info = messages.get(position);
            final Context context = holder.itemView.getContext();
            // Applies the skin first, which is where the download animator is created before it is
            // used below.
            holder.updateSkin();

            if(getItemViewType(position) == VIEW_TYPE_RIGHT) {
                ViewStyles.setSelectedStateBackground(context, holder.messageView,
                        "bg_bubble_right", "bg_bubble_right_selected");
                // Each bind replaces the voice animator with one built for this row's side,
                // passing in the holder's previous animator.
                holder.voiceAnimator = new FrameAnimator(holder.voiceView, rightVoiceIcons, 400, null,
                        holder.voiceAnimator);
            } else {
                ViewStyles.setSelectedStateBackground(context, holder.messageView,
                        "bg_bubble_left", "bg_bubble_left_selected");
                holder.voiceAnimator = new FrameAnimator(holder.voiceView, leftVoiceIcons, 400, null,
                        holder.voiceAnimator);
            }

            holder.timeView.setText(DateUtil.format(info.getMsgTime(), "yyyy-MM-dd HH:mm:ss"));
            // a voice message's content is the JSON of its recognised text and audio URL; its bubble shows the text
            holder.messageView.setText(info.getMsgType() == MsgInfo.MsgType.IcoUrlAndText ? info.getText() : info.getMsgContent());
            bindSenderInfo(context, info, holder.nameView, holder.avatarView);

            // The unread dot shows only for messages not yet marked read; onVoiceClick clears it
            // on tap.
            if(info.isRead())
                holder.notificationView.setVisibility(View.GONE);
            else
                holder.notificationView.setVisibility(View.VISIBLE);

            // A new listener is attached on every bind so that a long press on a reused view
            // deletes the message now in that row.
            holder.messageView.setOnLongClickListener(new MessageLongClickListener(this, context, info));

            if(info.getMsgType() == MsgInfo.MsgType.IcoUrlAndText) {
                // Shows msgSize followed by a double-quote mark; for example, a size of "7"
                // displays as 7". For voice messages the size is the rounded length in seconds.
                holder.lengthView.setText(String.format("%1$s\"", info.getMsgSize()));
                holder.lengthView.setVisibility(View.VISIBLE);
                holder.voiceView.setVisibility(View.VISIBLE);
                holder.messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVoiceClick(info);
                    }
                });
                // Animates only if the player's last tag is this row's key and the player is
                // Started; otherwise it stops the animation and restores the resting icon for this
                // side.
                if(playingTag.equals(buildCacheKey(info))
                        &&playerState == MediaPlayService.MediaPlayerState.Started) {
                    holder.voiceAnimator.start();
                } else {
                    holder.voiceAnimator.stop();
                    if(getItemViewType(position) == VIEW_TYPE_RIGHT) {
                        ViewStyles.loadImageInto(context, holder.voiceView, "ic_voice_right_03");
                    } else {
                        ViewStyles.loadImageInto(context, holder.voiceView, "ic_voice_left_03");
                    }
                }
            } else {
                holder.lengthView.setVisibility(View.GONE);
                holder.voiceView.setVisibility(View.GONE);
                // Clears any voice click listener left on a reused holder, so tapping a text
                // bubble does nothing.
                holder.messageView.setOnClickListener(null);
            }

            // Unsent messages show a resend icon. Its click listener is set on every row, and
            // resendMessage itself ignores any message that is not Unsent.
            if(info.getSendState() == MsgInfo.SendState.Unsent)
                holder.sendStateView.setVisibility(View.VISIBLE);
            else
                holder.sendStateView.setVisibility(View.GONE);

            // Downloading shows the animated spinner and Fail shows a static failure icon. Any
            // other state hides the view and stops the animator.
            if(info.getDownloadState() == MsgInfo.DownloadState.Downloading) {
                holder.downloadAnimator.start();
                holder.downloadStateView.setVisibility(View.VISIBLE);
            } else if(info.getDownloadState() == MsgInfo.DownloadState.Fail) {
                holder.downloadAnimator.stop();
                holder.downloadStateView.setImageResource(R.drawable.common_ic_download_voice_fail);
                holder.downloadStateView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadStateView.setVisibility(View.GONE);
                holder.downloadAnimator.stop();
            }
            holder.sendStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendMessage(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows; scrollToBottom relies on that to return early.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Chooses the side by comparing the sender id with the signed-in user's id.
            MsgInfo info = messages.get(position);
            if(currentUserId.equals(info.getParentOrChildId())) {
                return VIEW_TYPE_RIGHT;
            }

            return VIEW_TYPE_LEFT;
        }

        /**
         * Lets the long-press delete path and the download task reach the activity's list and
         * deleteMessage.
         */
        final GroupChatActivity getOuterActivity() {
            return GroupChatActivity.this;
        }

    }

    /**
     * Removes the message from local storage, then from the list. The position is read before
     * removal because the adapter needs the old index; with the message at index 5, row 5 is
     * animated out.
     */
    final void deleteMessage(MsgInfo info) {
        AppController.getInstance().getGroupController().deleteMsgInfo(info);
        int position = messages.indexOf(info);
        messages.remove(info);
        recyclerView.getAdapter().notifyItemRemoved(position);
    }

    /**
     * Orders messages by time, ascending. Equal times compare as 0, and Collections.sort is
     * stable, so messages with the same time keep the order they had.
     */
    private Comparator<MsgInfo> messageComparator = new Comparator<MsgInfo>() {
        @Override
        public int compare(MsgInfo a, MsgInfo b) {
            if(a.getMsgTime().after(b.getMsgTime()))
                return 1;
            else if(a.getMsgTime().before(b.getMsgTime()))
                return -1;
            else
                return 0;
        }
    };

    /**
     * Replaces the whole list with the sorted new one while keeping the user's place. A null or
     * empty list is ignored, so the current messages stay as they are.
     */
    private void updateMessageList(ArrayList<MsgInfo> newList) {
        if(newList != null && !newList.isEmpty()) {
            Collections.sort(newList, messageComparator);
            // Both positions are read before the list is replaced, because they refer to the old
            // rows.
            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            boolean bottom = false;

            long firstVisibleMsgId = 0;
            if(firstVisiblePosition != RecyclerView.NO_POSITION) {
                firstVisibleMsgId = messages.get(firstVisiblePosition).getMsgId();
                // bottom is true only when the old last message was fully visible, meaning the
                // user was reading the newest message.
                bottom = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                        == messages.size()-1;
            }

            messages.clear();
            messages.addAll(newList);
            recyclerView.getAdapter().notifyDataSetChanged();

            // keep the previously first visible message in place
            if(firstVisiblePosition != RecyclerView.NO_POSITION) {
                // Finds the old top message by id in the new list. If it has moved, for example
                // from 3 to 13 after ten older messages were loaded, it scrolls so the message
                // sits at the top again. If it has not moved and the user was at the bottom, it
                // scrolls down to show the new messages. If the id is not found, the scroll is
                // left alone.
                for(int i=0; i<messages.size(); ++i) {
                    if(messages.get(i).getMsgId() == firstVisibleMsgId) {
                        if(i != firstVisiblePosition) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(i, 0);
                        } else if(bottom){
                            scrollToBottom();
                        }

                        break;
                    }
                }
            } else {
                // With no row visible, as on the first load, the view jumps to the newest message.
                scrollToBottom();
            }

        }
    }
    /**
     * Schedules the next run 15 seconds ahead before polling, so the chain keeps going until
     * stopPolling removes the pending callback.
     */
    private class PollingTask implements Runnable {
        @Override
        public void run() {
            pollHandler.postDelayed(pollTask, 15000);
            pollNewMessages();
        }
    }
    /**
     * Created while the activity is constructed, so polls run on that thread's looper.
     */
    private Handler pollHandler = new Handler();
    private PollingTask pollTask = new PollingTask();

    /**
     * Called from onResume, so the group's push notification is cleared whenever the chat becomes
     * visible.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) AppController.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // the notification id is the numeric part of the group id
        if(notificationManager != null && groupId != null && groupId.length() >= 2) {
            String idText = groupId.substring(2);
            int id = Integer.valueOf(idText);
            notificationManager.cancel(AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID, id);
        }
    }

    private void registerFamilyInfoReceiver() {
        // Paired with unregisterFamilyInfoReceiver in onPause, so the title only updates while the
        // screen is resumed.
        IntentFilter skinIntentFilter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(familyInfoReceiver, skinIntentFilter);
    }

    private void bindMediaService() {
        // The receiver is registered before binding, so player broadcasts are picked up from the
        // start of the binding.
        IntentFilter mediaFilter = new IntentFilter("BROADCAST_ACTION_MEDIA_PLAYER");
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, mediaFilter);
        Intent serviceIntent = new Intent(this, MediaPlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; mediaBinder stays null until
        // onServiceConnected.
        bindService(serviceIntent, mediaConnection, Context.BIND_AUTO_CREATE);
    }

    public void startPolling() {
        // Removes any pending run first, so repeated calls never leave two polling chains; post
        // then runs the first poll right away.
        stopPolling();
        pollHandler.post(pollTask);
    }

    private void initGroupFromIntent() {
        familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        groupId = AppController.getInstance().getGroupController().getGroupId(familyId);

        if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(groupId)) {
            DebugLog.info("GroupChatActivity", "family id or group id error");
            finish();
            return;
        }
        // Enters the group and clears its unread count before the first load, which shows the
        // progress indicator.
        AppController.getInstance().getGroupController().enterGroup(groupId);
        AppController.getInstance().getGroupController().setUnreadCount(groupId, 0);
        loadMessages(true);
    }

    private void initViews() {
        refreshFamilyTitle();
        // The toolbar's end text, labelled with the setting string, opens the family info screen
        // for this family.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupChatActivity.this, FamilyInfoActivity.class);
                intent.putExtra("INTENT_KEY_FAMILY_ID", familyId);
                startActivity(intent);
            }
        }, R.string.setting);

        recyclerView = (RecyclerView)  findViewById(R.id.recycler_view);
        voiceSwitchButton = (ImageView) findViewById(R.id.iv_change);
        inputEditText = (EditText) findViewById(R.id.et_message);
        recordButton = (RecordButton) findViewById(R.id.btn_record);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pulling down loads messages older than earliestMsgId.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlderMessages();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter());

        voiceSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected flag holds the current mode. When it was selected,
                // clearing it shows the record button and hides the keyboard; when it was not,
                // setting it brings back the text box and keyboard.
                boolean voiceMode = voiceSwitchButton.isSelected();
                voiceSwitchButton.setSelected(!voiceMode);
                if(voiceMode) {
                    inputEditText.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                } else {
                    recordButton.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(inputEditText, 0);
                }
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Accepts both the send action and the unspecified action, and always returns true
                // so the action is consumed. Empty text is not sent, and the box is cleared once
                // sendTextMessage returns, whether or not validation accepted the text.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    final String result = inputEditText.getText().toString();
                    if (!"".equals(result)) {
                        sendTextMessage(result);
                        inputEditText.setText("");
                    }
                }
                return true;
            }
        });

        recordButton.setOnRecordCompleteListener(new RecordButton.RecordListener() {
            @Override
            public void onRecordComplete(float length, File pcmFile) {
                // Converts the recorded pcm to a wav under a random name in the voice directory,
                // deletes the pcm, and sends the wav with the recorded length.
                String voiceName = AppController.getInstance().getGroupController().getVoiceDir(GroupChatActivity.this).getPath() +
                        File.separator + UUID.randomUUID().toString() + ".wav";
                WavConverter.pcmToWav(pcmFile.getPath(), voiceName);
                pcmFile.delete();
                sendVoiceMessage(voiceName, length);
            }
        });

        // scroll to the newest message when the soft keyboard shrinks the content
        final View contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout never scrolls; only a later drop in height does.
            private int lastHeight;
            @Override
            public void onGlobalLayout() {
                int currentHeight = contentView.getHeight();
                if (lastHeight > currentHeight) {
                    scrollToBottom();
                }
                lastHeight = currentHeight;
            }
        });

        complaintButton = (ImageView)findViewById(R.id.iv_complaint);
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the complaint screen for this group.
                Intent intent = new Intent(GroupChatActivity.this, ComplaintActivity.class);
                intent.putExtra("INTENT_KEY_GROUP_ID", groupId);
                view.getContext().startActivity(intent);
            }
        });
    }

    private void refreshFamilyTitle() {
        // If the family is not found, the toolbar keeps its current title.
        FamilyDetail familyDetail = AppController.getInstance().getFamilyController().getFamily(familyId);
        if(familyDetail != null)
            initToolbar(familyDetail.getFamilyNickname());
    }

    /**
     * Asks for messages newer than latestMsgId. On success with new messages, it moves latestMsgId
     * to the last one's id, reloads the local list from earliestMsgId so the older loaded messages
     * stay, and redraws. Failed or empty polls change nothing and wait for the next tick.
     */
    private void pollNewMessages() {
        // With nothing loaded yet, a poll runs a full load instead, without the progress
        // indicator.
        if(latestMsgId == 0) {
            loadMessages(false);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Only finished, successful requests are handled; polling shows no loading UI.
                if(productRequest.isFinished() && productRequest.errorCode == 0) {
                    ArrayList<MsgInfo> newlyMsgList = (ArrayList<MsgInfo>) productRequest
                            .extras.get("msg_info_list");

                    if(newlyMsgList != null && !newlyMsgList.isEmpty()) {
                        latestMsgId = newlyMsgList.get(newlyMsgList.size()-1).getMsgId();
                        ArrayList<MsgInfo> resultList = AppController.getInstance().getGroupController()
                                .getLocalMsgListFrom(groupId, earliestMsgId);
                        updateMessageList(resultList);
                    }
                    ((Long) productRequest.extras.get("last_msg_id")).longValue();

                }
            }
        });
        AppController.getInstance().getGroupController().requestNewMsgList(productRequest, groupId, latestMsgId);
    }

    /**
     * Asks the server for messages older than earliestMsgId. If that fails, it uses locally stored
     * messages before that id instead. The first returned message becomes the new earliestMsgId,
     * and the local list is reloaded from there so the display grows upward, while
     * updateMessageList keeps the user's place.
     */
    private void loadOlderMessages() {
        // Pull-to-refresh before any window exists runs a full load, which also stops the spinner.
        if(earliestMsgId == 0) {
            loadMessages(false);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.isFinished()) {
                    // Stops the pull-to-refresh spinner on every finish, whether the request
                    // succeeded or not.
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<MsgInfo> resultList;
                    if(productRequest.errorCode == 0) {
                        resultList = (ArrayList<MsgInfo>)productRequest.
                                extras.get("msg_info_list");
                    } else {
                        resultList = AppController.getInstance().getGroupController().getLocalMsgListBefore(groupId, earliestMsgId);
                    }

                    if(resultList != null && !resultList.isEmpty()) {
                        earliestMsgId = resultList.get(0).getMsgId();
                        resultList = AppController.getInstance().getGroupController()
                                .getLocalMsgListFrom(groupId, earliestMsgId);
                        updateMessageList(resultList);
                    }


                }
            }
        });
        AppController.getInstance().getGroupController().requestOldMsgList(productRequest, groupId, earliestMsgId);
    }

    /**
     * Loads the latest messages, showing the progress indicator only when displayProgress is true,
     * as on first entry. On success with messages, both ids are set from the first and last
     * message and the local list is reloaded from the earliest. On failure, the whole local list
     * is shown and the ids stay 0, so the next poll tries a full load again.
     */
    private void loadMessages(final boolean displayProgress) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(displayProgress && productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if(productRequest.isFinished()) {
                    // Also stops the pull-to-refresh spinner, because loadOlderMessages falls back
                    // to this method when no window exists.
                    swipeRefreshLayout.setRefreshing(false);
                    if(displayProgress)
                        hideLoading();
                    ArrayList<MsgInfo> resultList = null;
                    if(productRequest.errorCode == 0) {
                        resultList = (ArrayList<MsgInfo>)productRequest
                                .extras.get("msg_info_list");

                        // A successful but empty result leaves the ids and the list unchanged.
                        if(!resultList.isEmpty()) {
                            earliestMsgId = resultList.get(0).getMsgId();
                            latestMsgId = resultList.get(resultList.size()-1).getMsgId();

                            resultList = AppController.getInstance().getGroupController()
                                    .getLocalMsgListFrom(groupId, earliestMsgId);
                            updateMessageList(resultList);
                        }
                    } else {
                        resultList = AppController.getInstance().getGroupController().getLocalMsgList(groupId);
                        updateMessageList(resultList);
                    }
                }
            }
        });
        AppController.getInstance().getGroupController().requestLatestMsgs(productRequest, groupId);
    }

    /**
     * Resends a message that failed to send; any other state returns at once. When the request
     * finishes, the old entry is removed and the returned message is added, whatever the error
     * code. The error code then decides which dialog, if any, follows.
     */
    private void resendMessage(final MsgInfo info) {
        if(info.getSendState() != MsgInfo.SendState.Unsent)
            return;

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if(productRequest.isFinished()) {
                    hideLoading();

                    messages.remove(info);
                    MsgInfo responseInfo = (MsgInfo) productRequest.extras.get("msg_info");
                    messages.add(responseInfo);
                    // Copying through a LinkedHashSet drops entries equal to one already in the
                    // list, keeping the first occurrence, and sorting then restores time order.
                    messages = new ArrayList<>(new LinkedHashSet<MsgInfo>(messages));
                    Collections.sort(messages, messageComparator);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    scrollToBottom();

                    // 2036: sending needs identity verification
                    if(productRequest.errorCode == 2036) {
                        showAuthDialog();
                    } else if(productRequest.errorCode != 0) {
                        // Any other non-zero code is shown as a hint dialog.
                        DialogUtils.showHintDialog(GroupChatActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getGroupController().requestSendMsg(productRequest, info);
    }

    /**
     * Validates the text, then sends a new Text message stamped with the current time. When the
     * request finishes, the returned message is merged into the list as in resendMessage. A
     * non-zero result from the length check shows that hint and sends nothing.
     */
    private void sendTextMessage(String text) {
        int errorMessageId = InputValidator.checkDescriptionLength(text);
        if(errorMessageId != 0) {
            DialogUtils.showHintDialog(this, errorMessageId);
            return;
        }

        final MsgInfo info = new MsgInfo();
        info.setMsgGroupId(groupId);
        info.setMsgTime(new Date());
        info.setMsgType(MsgInfo.MsgType.Text);
        // The size is the character count; for example, "hello" is stored as "5".
        info.setMsgSize("" + text.length());
        // The sender's own message starts as read, so no unread dot appears on it.
        info.setRead(true);
        info.setText(text);

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoadingImmediately();
                } else if(productRequest.isFinished()) {
                    hideLoadingNow();

                    MsgInfo responseInfo = (MsgInfo) productRequest.extras.get("msg_info");
                    messages.add(responseInfo);
                    messages = new ArrayList<>(new LinkedHashSet<MsgInfo>(messages));
                    Collections.sort(messages, messageComparator);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    scrollToBottom();

                    // 2036 leads to the identity verification dialog, as in resendMessage.
                    if(productRequest.errorCode == 2036) {
                        showAuthDialog();
                    } else if(productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(GroupChatActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getGroupController().requestSendMsg(productRequest, info);
    }

    /**
     * Sends a recorded wav as a voice message, keeping the local path so the sender can play it
     * without a download. The response is handled as for text messages.
     */
    private void sendVoiceMessage(String newName, float length) {
        final MsgInfo info = new MsgInfo();
        info.setMsgGroupId(groupId);
        info.setMsgTime(new Date());
        info.setMsgType(MsgInfo.MsgType.IcoUrlAndText);
        // Rounds the length to whole seconds; for example, 2.6 becomes (int) 3.1, which is 3, and
        // 2.4 becomes 2.
        info.setMsgSize("" + (int)(length + 0.5));
        info.setRead(true);
        info.setFilePath(newName);

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if(productRequest.isFinished()) {
                    hideLoading();

                    MsgInfo responseInfo = (MsgInfo) productRequest.extras.get("msg_info");
                    messages.add(responseInfo);
                    messages = new ArrayList<>(new LinkedHashSet<MsgInfo>(messages));
                    Collections.sort(messages, messageComparator);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    scrollToBottom();

                    if(productRequest.errorCode == 2036) {
                        showAuthDialog();
                    } else if(productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(GroupChatActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getGroupController().requestSendMsg(productRequest, info);
    }

    /**
     * Scrolls to the last message with an offset of minus the list's own height. An empty list
     * returns first, since there is no last position to scroll to.
     */
    private void scrollToBottom() {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if(itemCount == 0)
            return;

        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemCount-1,
                -recyclerView.getHeight());
    }

    /**
     * The positive button dismisses, opens the phone change screen and finishes this chat. The
     * negative button only dismisses.
     */
    private void showAuthDialog() {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(getString(R.string.send_msg_fail_and_need_authentication))
                .setPositiveButton(R.string.identification, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(GroupChatActivity.this,
                                UserModifyPhoneActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSelectedStateImage(this, voiceSwitchButton, "ic_keyboard", "ic_record");
        ViewStyles.setTextStyle(inputEditText, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyleAndBackground(this, recordButton, "text_size_button_1",
                "text_color_button_3", "ic_btn_bg_corner2_5");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);

        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.loadImageInto(this, complaintButton, "ic_topbar_complaint");
    }

    private void unbindMediaService() {
        // Clears the player first if it is connected, then stops listening for player broadcasts,
        // then unbinds.
        if(mediaBinder != null)
            mediaBinder.clear();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver);
        unbindService(mediaConnection);
    }

    private void unregisterFamilyInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(familyInfoReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        initGroupFromIntent();
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the unread count again when the screen is destroyed, as was done on entry.
        AppController.getInstance().getGroupController().setUnreadCount(groupId, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes each step of onResume, so receivers, the service binding and polling are active
        // only while the screen is in the foreground.
        unregisterFamilyInfoReceiver();
        unbindMediaService();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers receivers and binds the service before polling starts, then clears this
        // group's notification.
        registerFamilyInfoReceiver();
        bindMediaService();
        startPolling();
        cancelNotification();
    }

    public void stopPolling() {
        // Removes only the pending scheduled run of the polling task.
        pollHandler.removeCallbacks(pollTask);
    }
}
