/*
 * Shows one pushed message as a full-screen dialog. show() packs the message into the fragment
 * arguments through newInstance and commits the dialog under a fixed tag. onCreateView then reads
 * the message back, marks it read, fills the views and applies theme colours. Tapping the tinted
 * backdrop dismisses the dialog, while taps on the card itself are swallowed. When the message has
 * a link, the bottom row logs an analytics event, opens the link, marks the message read again and
 * closes the dialog.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息展示
 */
public class PushedMsgDialog extends DialogFragment {

    /**
     * Fragment tag used to find and replace a dialog that is already on screen.
     */
    private static final String TAG_DIALOG = "pushed_message_dialog";
    private static final String ARG_PUSHED_MSG = "pushed_msg";

    private PushedMessage message;

    private ViewGroup contentLayout;
    private ImageView image;
    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView arrow;

    /**
     * Runs on every view creation, including after recreation, because the message comes from the
     * arguments bundle. The read mark is therefore sent again each time the view is rebuilt.
     */
    private void readMessage() {
        message = getArguments().getParcelable(ARG_PUSHED_MSG);
        AppController.getInstance().getUserController().markPushedMessageRead(message.getId());
    }

    private void initViews(View view) {
        ViewGroup windowBg = (ViewGroup) view.findViewById(R.id.window_bg);

        // Stretches the dialog window to fill the screen in both directions and turns off its
        // enter and exit animation, so the tinted backdrop covers everything behind the card.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(0);
        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");

        ViewStyles.setBackgroundColor(windowBg, "color_pop_view_2");

        // Tapping the backdrop closes the dialog; the card's own listeners below keep taps on it
        // from reaching here.
        windowBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentLayout = (ViewGroup) view.findViewById(R.id.ll_content);

        // 顶部图片
        image = (ImageView) view.findViewById(R.id.riv_image);
        // 标题
        title = (TextView) view.findViewById(R.id.tv_title);
        // 消息内容
        content = (TextView) view.findViewById(R.id.tv_content);
        // 时间
        time = (TextView) view.findViewById(R.id.tv_time);
        // 箭头
        arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        // 没有图片的时候，就不显示
        if (TextUtils.isEmpty(message.getImageUrl())) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).asBitmap().load(message.getImageUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_product_placeholder"))
                    .into(image);
        }
        title.setText(message.getTitle());
        content.setText(message.getContent());

        // 按内容的实际高度计算最大行数
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the line limit is computed
                // only once, after the first layout pass gives content a measured height.
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Integer division drops any partial line. For example, a measured height of 300
                // px with a 42 px line height gives 7 lines, so the text is cut at the last line
                // that fits whole.
                int lines = content.getMeasuredHeight() / content.getLineHeight();
                content.setMaxLines(lines);
            }
        });

        // The message time is parsed as a date-time without a zone and redisplayed as month, day,
        // hour and minute with Chinese unit marks.
        Date date = DateUtil.parse(message.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
        time.setText(DateUtil.format(date, "MM'月'dd'日' HH:mm"));

        // These empty listeners make the image and the card clickable, so a tap on them is
        // consumed there and does not fall through to the backdrop's dismiss.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // 底部区域
        RelativeLayout bootButton = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // 没有跳转目标的时候，就不显示箭头
        if (TextUtils.isEmpty(message.getLink())) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            // The bottom row gets a click action only when a link exists; without one it stays
            // inert and shows no arrow.
            bootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("msg_open", String.valueOf(message.getOpenType()));
                    MobclickAgent.onEvent(getContext(), "push_msg_click_type", map);
                    // 打开Url
                    AppUtils.openUri(getContext(), message.getLink());
                    // 已读推送消息
                    AppController.getInstance().getUserController().markPushedMessageRead(message.getId());
                    dismiss();
                }
            });
        }
    }

    /**
     * Private so that callers go through show(). The message travels in the arguments bundle so
     * the fragment manager can recreate the dialog with it.
     */
    private static PushedMsgDialog newInstance(PushedMessage data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PUSHED_MSG, data);
        PushedMsgDialog dialog = new PushedMsgDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void applyTheme() {
        ViewStyles.setBackgroundColor(contentLayout, "color_cell_1");
        ViewStyles.setTextStyle(title, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyle(content, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyle(time, "text_size_label_5", "text_color_label_3");

        ViewStyles.setImage(getContext(), arrow, "ic_more_arrow");
    }

    /**
     * Builds one transaction that drops any dialog already under the tag, adds the new one and
     * records it on the back stack. commitAllowingStateLoss lets this go through after the host
     * has saved its state. An IllegalStateException from adding or committing is caught and
     * ignored, which leaves the dialog unshown.
     */
    public static void show(FragmentManager fragmentManager, PushedMessage message) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(PushedMsgDialog.TAG_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        try {
            ft.add(newInstance(message), PushedMsgDialog.TAG_DIALOG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, so the no-title
        // fullscreen theme takes effect.
        setStyle(STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pushed_message, container, false);
        // Order matters: readMessage supplies the message that initViews reads, and initViews
        // assigns the views that applyTheme styles.
        readMessage();
        initViews(view);
        applyTheme();
        return view;
    }
}
