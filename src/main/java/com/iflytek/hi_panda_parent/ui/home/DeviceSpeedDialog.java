/*
 * A dialog for choosing a speech voice and its speed: a paged strip of voice names sits above a
 * list of that voice's speeds. Paging to a voice rebinds the list, and the row already marked is
 * the device's saved speed for that language. Tapping a row's listen area plays a sample through
 * the speech synthesizer, whose callbacks set `selectedSpeed` so the matching row animates.
 * Tapping the row itself hides the dialog and sends the voice's language and speed through
 * `updateTimePoint`. A task then dismisses the dialog and shows the outcome. The synthesizer is
 * created in `onAttach` and destroyed in `onDetach`, so it exists for the whole time the views do.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.SpeechSettings;
import com.iflytek.hi_panda_parent.controller.device.VoiceOption;
import com.iflytek.hi_panda_parent.controller.device.VoiceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceSpeedDialog extends DialogFragment {

    private FrameLayout contentLayout;
    private CornerLinearLayout dialogLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Voices loaded once in `initViews`; may be null, which the pager adapter treats as zero
     * pages.
     */
    private ArrayList<VoiceInfo> voiceRoles;
    /**
     * Speed whose sample is currently playing, or null when nothing plays; rows compare against it
     * by reference to decide whether to animate.
     */
    private VoiceOption selectedSpeed;
    private SpeechSynthesizer synthesizer;

    public static DeviceSpeedDialog newInstance() {
        return new DeviceSpeedDialog();
    }

    /**
     * Must run before `applySkin`, which styles the views looked up here, and after `onAttach`,
     * because the page listener calls `stopPlayback` on the synthesizer.
     */
    private void initViews(View root) {
        contentLayout = root.findViewById(R.id.fl_content);
        dialogLayout = root.findViewById(R.id.ll_dialog);
        viewPager = root.findViewById(R.id.view_pager);
        recyclerView = root.findViewById(R.id.recycler_view);
        leftArrow = root.findViewById(R.id.iv_left_arrow);
        rightArrow = root.findViewById(R.id.iv_right_arrow);

        // Tapping the backdrop outside the dialog box closes the dialog.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        voiceRoles = AppController.getInstance().getDeviceManager().loadTtsSpeeds();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                SpeedAdapter adapter = (SpeedAdapter) recyclerView.getAdapter();
                // The list follows the pager: a new voice resets the marked row to that voice's
                // saved speed, and any sample still playing is stopped.
                adapter.selectVoice(voiceRoles.get(position));
                adapter.notifyDataSetChanged();
                stopPlayback();
                if (position == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (position == voiceRoles.size() - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The pager has no width until it is laid out, so padding and the adapter are set in the
        // first layout pass; removing the listener first makes this run once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // One third of the width on each side leaves the middle third for the current
                // page, so its neighbours show at the edges; for example, 900 px wide gives 300 px
                // of padding each side.
                int pading = viewPager.getWidth() / 3;
                viewPager.setPadding(pading, 0, pading, 0);
                viewPager.setPageTransformer(false, new ScaleTransformer());
                viewPager.setAdapter(new VoicePagerAdapter());
                // Keeps every page instantiated, so the transformer scales and colours all of
                // them, not only those next to the current page.
                viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration(root.getContext(), 1, false, false));
        SpeedAdapter adapter = new SpeedAdapter();
        // The first voice is selected by hand here because setting the adapter does not report
        // page 0 through `onPageSelected`.
        if (voiceRoles != null && !voiceRoles.isEmpty()) {
            adapter.selectVoice(voiceRoles.get(0));
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }

    /**
     * Toggles playback. Tapping the speed that is playing only stops it; any other tap stops the
     * current sample and starts this one. `selectedSpeed` is cleared first and set again only when
     * `onSpeakBegin` fires.
     */
    private void speakSample(VoiceOption speed, VoiceInfo selectedVoice) {
        boolean toStop = selectedSpeed == speed;

        synthesizer.stopSpeaking();

        setSelectedSpeed(null);

        if (toStop) {
            return;
        }

        synthesizer.setParameter("params", selectedVoice.getParams());
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("aue", "ico");
        synthesizer.setParameter("voice_name", selectedVoice.getVoice());
        // Speeds are sent scaled by ten; a speed of 5 becomes the parameter "50".
        synthesizer.setParameter("speed", String.valueOf(speed.getSpeed() * 10));

        // Each callback goes through `setSelectedSpeed`, which refreshes the whole list so the
        // playing row starts or stops its animation.
        synthesizer.startSpeaking(selectedVoice.getText(), new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                setSelectedSpeed(speed);
            }

            @Override
            public void onSpeakPaused() {
                setSelectedSpeed(null);
            }

            @Override
            public void onSpeakResumed() {
                setSelectedSpeed(speed);
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                setSelectedSpeed(null);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    /**
     * Skips styling when the view is gone; otherwise applies skin colours, sizes and arrow images
     * to views found in `initViews`.
     */
    private void applySkin() {
        View root = getView();
        if (root == null) {
            return;
        }

        ViewStyles.setSolidBackground(dialogLayout, "color_pop_view_1");
        dialogLayout.setRadius(AppController.getInstance().getSkinManager().getDimen("radius_pop_view_1"));
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");

        TextView titleView = root.findViewById(R.id.tv_title);
        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_2", "text_color_title_2");
        TextView messageView = root.findViewById(R.id.tv_message);
        ViewStyles.setTextSizeAndColor(messageView, "text_size_label_6", "text_color_label_3");

        ViewStyles.setSolidBackground(root.findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(root.findViewById(R.id.iv_divider_1), "color_line_1");

        ViewStyles.loadImageInto(root.getContext(), leftArrow, "ic_previous");
        ViewStyles.loadImageInto(root.getContext(), rightArrow, "ic_next");
    }

    /**
     * Every change rebinds all rows, because the animating row is decided in `onBindViewHolder`.
     */
    private void setSelectedSpeed(VoiceOption speed) {
        selectedSpeed = speed;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Builds a request whose task runs as the request changes state. While it is in progress the
     * host activity's loading indicator shows. Once it finishes, the loading indicator hides, the
     * dialog is dismissed, and either an error hint or a result message appears. The dialog was
     * only hidden before this, so the fragment is still attached and `getActivity` still returns
     * the host.
     */
    private void saveVoiceSetting(final VoiceInfo selectedVoice, final VoiceOption speed) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                // Outside a `BaseActivity` nothing is shown at all, neither loading nor result.
                if (!(activity instanceof BaseActivity)) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    ((BaseActivity) activity).showLoading();
                    return;
                }
                if (productRequest.isFinished()) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.hideLoading();
                    DeviceSpeedDialog.this.getDialog().dismiss();

                    int returnCode = productRequest.errorCode;
                    // A non-zero code means the request failed; the hint dialog reports that code
                    // and no result message follows.
                    if (returnCode != 0) {
                        DialogUtils.showHintDialog(baseActivity, returnCode);
                        return;
                    }

                    // 检测设备是否连接Wi-Fi
                    if (!AppController.getInstance().getDeviceManager().isWifiConnected()) {
                        DialogUtils.showDialogWithMessage(baseActivity, returnCode, activity.getString(R.string.device_wifi_unconnected_hint));
                    } else {
                        // The message is formatted from the voice name and the speed name.
                        String sourceMessage = String.format(activity.getString(R.string.set_to),
                                selectedVoice.getName(),
                                speed.getName());
                        SpannableString message = new SpannableString(sourceMessage);
                        // The two spans assume the formatted text starts with the voice name and
                        // ends with the speed name. For example, with name "Ann" (3 chars), speed
                        // "Fast" (4) and a 20-char message, the spans cover [0,3) and [16,20).
                        message.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1")), 0, selectedVoice.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        message.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1")), sourceMessage.length() - speed.getName().length(), sourceMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        DialogUtils.showDialogWithMessage(baseActivity, returnCode, message);
                    }
                }
            }
        });
        // Sends the voice's language rather than its name, together with the unscaled speed value.
        AppController.getInstance().getDeviceManager().updateTimePoint(productRequest, selectedVoice.getLanguage(), speed.getSpeed());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // 初始化合成对象.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        // 设置参数
        synthesizer.setParameter("engine_type", "cloud");
    }

    @Override
    public void onDetach() {
        // Stops any sample and releases the synthesizer when the fragment leaves its activity.
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }

        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_device_speed, container, false);

        initViews(root);

        return root;
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the sample and clears the playing row.
        stopPlayback();

        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after `onCreateView` has called `initViews`, so the styled fields are already set.
        applySkin();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shared by paging, pausing and `speakSample`'s logic to silence playback and drop the
     * animation.
     */
    private void stopPlayback() {
        synthesizer.stopSpeaking();
        setSelectedSpeed(null);
    }

    /**
     * Scales pages so the one in the centre slot is full size and those beside it shrink, and
     * colours the centre page's text.
     */
    private class ScaleTransformer implements ViewPager.PageTransformer {

        private static final float DEFAULT_MIN_SCALE = 0.8f;

        private float mMinScale = DEFAULT_MIN_SCALE;
        private int unselectedColor;
        private int selectedColor;

        public ScaleTransformer() {
            unselectedColor = AppController.getInstance().getSkinManager().getColor("text_color_label_3");
            selectedColor = AppController.getInstance().getSkinManager().getColor("text_color_label_1");
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Scaling pivots on the page centre, so pages shrink toward their own middle.
            view.setPivotX(pageWidth / 2);
            view.setPivotY(pageHeight / 2);
            // Outside [0,2] pages sit at the minimum scale. Inside, scale rises linearly from 0.8
            // at 0 to 1.0 at 1 and falls back to 0.8 at 2; for example, position 0.5 or 1.5 gives
            // 0.2 × 0.5 + 0.8 = 0.9.
            if (position < 0) {
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
            } else if (position > 2) {
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
            } else { // [0,2]
                if (position < 1) {
                    float scaleFactor = (1 - mMinScale) * position + mMinScale;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                } else {
                    float scaleFactor = (1 - mMinScale) * (2 - position) + mMinScale;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
            }
            if (view instanceof TextView) {
                // Within 0.05 of position 1, the slot this transformer treats as the centre, text
                // takes the selected colour; every other page gets the unselected colour.
                if (Math.abs(position - 1) < 0.05) {
                    ((TextView) view).setTextColor(selectedColor);
                } else {
                    ((TextView) view).setTextColor(unselectedColor);
                }
            }

        }
    }

    /**
     * One centred, two-line, ellipsized `TextView` per voice name; the view itself is the page
     * key.
     */
    private class VoicePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return voiceRoles == null ? 0 : voiceRoles.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView textView = new TextView(container.getContext());
            textView.setText(voiceRoles.get(position).getName());
            ViewStyles.setTextSizeAndColor(textView, "text_size_label_2", "text_color_label_3");
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(2, 2, 2, 2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a side page scrolls the pager to it, which then fires
                    // `onPageSelected`.
                    viewPager.setCurrentItem(position, true);
                }
            });
            container.addView(textView);
            return textView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Lists the speeds of one voice. `selectedIndex` marks the saved speed with a check icon.
     * Separately, the row equal to the dialog's `selectedSpeed` plays the speaker animation.
     */
    private class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

        private VoiceInfo selectedVoice;
        private int selectedIndex;
        private ArrayList<Integer> iconResIds;

        private SpeedAdapter() {
            // Three frames for the speaker animation; the first is also the still icon shown when
            // a row is not playing.
            this.iconResIds = new ArrayList<>();
            iconResIds.add(AppController.getInstance().getSkinManager().getDrawableRes("ic_voice_left_03"));
            iconResIds.add(AppController.getInstance().getSkinManager().getDrawableRes("ic_voice_left_01"));
            iconResIds.add(AppController.getInstance().getSkinManager().getDrawableRes("ic_voice_left_02"));
        }

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SpeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tts_speed, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
            holder.updateSkin();
            // Only called when `getItemCount` is non-zero, which requires a voice and its speed
            // list.
            final VoiceOption itemSpeed = selectedVoice.getSpeedList().get(position);
            holder.titleView.setText(itemSpeed.getName());
            if (position == selectedIndex) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // A row restarts its animation on every rebind while its speed is the one playing;
            // other rows stop it and reset to the still icon.
            if (DeviceSpeedDialog.this.selectedSpeed == itemSpeed) {
                holder.frameAnimator.restart();
            } else {
                holder.frameAnimator.stop();
                ViewStyles.loadImageInto(holder.itemView.getContext(), holder.voiceIcon, "ic_voice_left_03");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden rather than dismissed, so the fragment stays alive until the save
                    // task finishes and dismisses it.
                    DeviceSpeedDialog.this.getDialog().hide();
                    saveVoiceSetting(selectedVoice, itemSpeed);
                }
            });
            holder.listenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speakSample(itemSpeed, selectedVoice);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows when no voice is selected or it has no speed list.
            return selectedVoice == null || selectedVoice.getSpeedList() == null ? 0 : selectedVoice.getSpeedList().size();
        }

        /**
         * Marks the row whose speed equals the saved setting for this voice's language, defaulting
         * to 0. Only the first setting with a matching language is checked. For example, a saved
         * speed 5 with speeds [3, 5, 7] gives index 1; no match leaves 0.
         */
        private void selectVoice(VoiceInfo selectedVoice) {
            this.selectedVoice = selectedVoice;
            this.selectedIndex = 0;
            ArrayList<SpeechSettings> speechSettingsList = AppController.getInstance().getDeviceManager().getSmsList();
            if (speechSettingsList == null || selectedVoice == null || selectedVoice.getSpeedList() == null) {
                return;
            }

            for (SpeechSettings settings : speechSettingsList) {
                if (settings.getLanguage() != selectedVoice.getLanguage()) {
                    continue;
                }
                for (int i = 0; i < selectedVoice.getSpeedList().size(); i++) {
                    if (settings.getSpeed() == selectedVoice.getSpeedList().get(i).getSpeed()) {
                        selectedIndex = i;
                        break;
                    }
                }
                break;
            }
        }

        class SpeedViewHolder extends RecyclerViewSkinViewHolder {

            private FrameAnimator frameAnimator;
            private final ImageView selectedIcon;
            private final TextView titleView;
            private final ImageView voiceIcon;
            private final ConstraintLayout listenLayout;

            public SpeedViewHolder(View itemView) {
                super(itemView);
                this.selectedIcon = itemView.findViewById(R.id.iv_item_selected);
                this.voiceIcon = itemView.findViewById(R.id.iv_item_voice);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
                this.listenLayout = itemView.findViewById(R.id.cl_item_listen);
                // Each holder animates its own voice icon through the adapter's shared frame list.
                this.frameAnimator = new FrameAnimator(voiceIcon, iconResIds, 400, null, frameAnimator);

            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                TextView listenView = itemView.findViewById(R.id.tv_item_listen);
                ViewStyles.setTextSizeAndColor(listenView, "text_size_label_7", "text_color_label_3");
                ViewStyles.setPressableBorderedBackground(listenLayout, "color_cell_1", "radius_button_1", "color_line_1");
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            }
        }
    }
}
