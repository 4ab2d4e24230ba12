/*
 * Shows a dialog for choosing a voice and one of its speeds, plays previews through cloud speech
 * synthesis, and sends the choice to the device controller. A ViewPager with side padding shows
 * the voice names and enlarges the centred one. Selecting a page loads that voice's speed options
 * into the RecyclerView below and marks the option that matches the stored settings. A tap on a
 * row's inner layout plays or stops a preview, and the shared playingOption field plus a full
 * adapter refresh keep each row's wave animation in step with playback. A tap elsewhere on a row
 * hides the dialog and sends the request, and the dialog is dismissed once the request finishes.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.SpeechSettings;
import com.iflytek.hi_panda_parent.controller.device.VoiceOption;
import com.iflytek.hi_panda_parent.controller.device.VoiceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

//类别-音色选择对话框
public class VoicePickerDialog extends DialogFragment {

    private FrameLayout closeLayout;
    private CornerLinearLayout cornerLayout;
    private ViewPager viewPager;
    /**
     * Voices shown as pager pages, loaded once in initViews; the pager position indexes into this
     * list.
     */
    private ArrayList<VoiceInfo> devices;
    private RecyclerView recyclerView;
    private ImageView previousButton;
    private ImageView nextButton;

    /**
     * Speed option whose preview is playing, or null; rows and the play/stop toggle compare
     * against it by reference.
     */
    private VoiceOption playingOption;
    /**
     * Created in onAttach, which runs before any view code that calls stopSpeech, and destroyed in
     * onDetach.
     */
    private SpeechSynthesizer synthesizer;

    public static VoicePickerDialog newInstance() {
        return new VoicePickerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TipDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view =  inflater.inflate(R.layout.dialog_voice_picker, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Styling reads views through getView, which returns the view only after onCreateView has
        // returned, so it runs here and not inside initViews.
        applyTheme();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Leaving the screen cuts off any preview and clears the playing row.
        stopSpeech();

        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        synthesizer.setParameter("engine_type", "cloud");
    }

    @Override
    public void onDetach() {
        // Speech is stopped before destroy so a running preview ends before the engine is
        // released.
        synthesizer.stopSpeaking();
        synthesizer.destroy();

        super.onDetach();
    }

    //----------------------private methods------------------

    private void initViews(View view) {
        closeLayout = (FrameLayout) view.findViewById(R.id.close_layout);
        cornerLayout = (CornerLinearLayout) view.findViewById(R.id.corner_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_items);
        previousButton = (ImageView) view.findViewById(R.id.button_icon_left);
        nextButton = (ImageView) view.findViewById(R.id.button_icon_right);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        devices = AppController.getInstance().getDeviceController().loadTtsSpeeds();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each page change the list is rebuilt for the new voice, any preview is
                // stopped, and the arrows are shown or hidden by position.
                VoiceAdapter adapter = (VoiceAdapter) recyclerView.getAdapter();
                adapter.setDevice(devices.get(position));
                adapter.notifyDataSetChanged();
                stopSpeech();

                // The first page hides the previous arrow, the last page hides the next arrow, and
                // pages in between show both.
                if (position == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position == devices.size() - 1) {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pager setup waits for the first layout because the padding depends on the measured
        // width, which is zero before then.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the setup runs only once, even though global layout fires
                // repeatedly.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // A third of the width on each side leaves the middle third for the current page,
                // with neighbours visible at the sides; for a 900 px pager the padding is 300 and
                // each page is 300 wide.
                int padding = viewPager.getWidth() / 3;
                viewPager.setPadding(padding, 0, padding, 0);
                viewPager.setPageTransformer(false, new PageZoomTransformer());
                viewPager.setAdapter(new DevicePagerAdapter());
                // A limit of count minus one keeps every voice page alive, so each stays laid out
                // and transformed; with one or no voices the value is below 1, and ViewPager
                // raises it to 1.
                viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(view.getContext(), 1, false, false));

        // The list starts with the first voice so rows show before any page change; with no voices
        // the adapter reports zero rows.
        VoiceAdapter adapter = new VoiceAdapter();

        if (devices != null && !devices.isEmpty()) {
            adapter.setDevice(devices.get(0));
            adapter.notifyDataSetChanged();
        }

        recyclerView.setAdapter(adapter);

        DialogStyler.applyStatusBarStyle(getDialog(), "color_pop_view_2");
    }

    /**
     * Applies skin colours, sizes and icons, and does nothing when there is no view.
     */
    private void applyTheme() {
        View view = getView();
        if (view == null) return;

        ViewStyler.applyBackground(cornerLayout, "color_pop_view_1");
        cornerLayout.setRadius(AppController.getInstance().getSkinController().getDimension("radius_pop_view_1"));
        ViewStyler.applyBackground(closeLayout, "color_pop_view_2");
        ViewStyler.styleText((TextView) view.findViewById(R.id.label_title), "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText((TextView) view.findViewById(R.id.label_top), "text_size_label_6", "text_color_label_3");
        ViewStyler.applyBackground(view.findViewById(R.id.view_line), "color_line_1");
        ViewStyler.applyBackground(view.findViewById(R.id.view_line_2), "color_line_1");
        ViewStyler.loadImageResource(view.getContext(), previousButton, "ic_previous");
        ViewStyler.loadImageResource(view.getContext(), nextButton, "ic_next");
    }

    /**
     * Sends the chosen voice's language and speed to the controller. While the request is Getting,
     * the task shows the loading indicator. Once it finishes, the task hides the indicator,
     * dismisses the dialog that the row tap hid, and shows the outcome.
     */
    private void requestDeviceAction(final VoiceInfo device, final VoiceOption speed) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                // getActivity returns null after detach, which also fails this check, so late
                // callbacks do nothing.
                if (!(activity instanceof BaseActivity)) return;

                if (request.state == OurRequest.ResRequestState.Getting) {
                    ((BaseActivity) activity).showLoading();
                } else if (request.isFinished()) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.hideLoading();
                    getDialog().dismiss();

                    // Success while offline shows the sync notice, success while online shows a
                    // summary, and a non-zero code shows the generic error dialog.
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogHelper.showDialogWithMessage(
                                    baseActivity, request.errorCode, activity.getString(R.string.set_wait_to_sync));
                        } else {
                            String message = String.format(activity.getString(R.string.home_set_voice_result),
                                    device.getName(), speed.getName());
                            SpannableString spannableString = new SpannableString(message);
                            // The first span covers as many leading characters as the voice name
                            // has, and the second covers as many trailing characters as the speed
                            // name has. They cover the names only when the format string starts
                            // with the voice name and ends with the speed name; for a 20-character
                            // message and a 4-character speed name, the second span is 16 to 20.
                            spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), 0, device.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), message.length() - speed.getName().length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            DialogHelper.showDialogWithMessage(
                                    baseActivity, request.errorCode, spannableString);
                        }
                    } else {
                        DialogHelper.showDialog(baseActivity, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().updateTimePoint(request, device.getLanguage(), speed.getSpeed());
    }

    /**
     * Toggles a preview: a tap on the playing option stops it, and a tap on any other option stops
     * the current one and starts this one.
     */
    private void playVoice(final VoiceOption speed, final VoiceInfo device) {
        // Captured before the reset below, which clears playingOption.
        boolean stop = playingOption == speed;

        // Stopping and clearing first means only the newly started option can be marked as
        // playing.
        synthesizer.stopSpeaking();
        setPlayingOption(null);

        if (stop) return;

        synthesizer.setParameter("params", device.getParams());
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("aue", "ico");
        synthesizer.setParameter("voice_name", device.getVoice());
        // The option's speed is scaled by ten for the synthesizer; a speed of 5 is sent as 50.
        synthesizer.setParameter("speed", String.valueOf(speed.getSpeed() * 10));

        // playingOption is set only once speaking begins, so the wave starts together with the
        // audio; pause and completion clear it again.
        synthesizer.startSpeaking(device.getText(), new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                setPlayingOption(speed);
            }

            @Override
            public void onSpeakPaused() {
                setPlayingOption(null);
            }

            @Override
            public void onSpeakResumed() {
                setPlayingOption(speed);
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onCompleted(SpeechError error) {
                setPlayingOption(null);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
    }

    private void stopSpeech() {
        synthesizer.stopSpeaking();
        setPlayingOption(null);
    }

    /**
     * Every change rebinds all rows, which is how rows start or stop their wave animation; the
     * refresh is skipped until the adapter is set.
     */
    private void setPlayingOption(VoiceOption playingOption) {
        this.playingOption = playingOption;

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    //-----------------------inner classes---------------------------------
    private class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceViewHolder> {
        /**
         * Frames of the wave animation, looked up from the skin once per adapter.
         */
        private ArrayList<Integer> iconIds;

        private VoiceInfo selectedDevice;
        /**
         * Row that shows the selected icon; it is 0 unless the stored settings name another speed.
         */
        private int selectedIndex;

        private VoiceAdapter() {
            iconIds = new ArrayList<>();

            iconIds.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_left_03"));
            iconIds.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_left_01"));
            iconIds.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_left_02"));
        }

        /**
         * Takes a voice and looks up its current speed in the controller's stored settings: the
         * first entry with the same language is used, and the index of the matching speed becomes
         * selectedIndex. If the language has no entry, or its speed is not in the list, row 0
         * stays selected.
         */
        private void setDevice(VoiceInfo device) {
            selectedDevice = device;
            selectedIndex = 0;

            ArrayList<SpeechSettings> categories = AppController.getInstance().getDeviceController().getSmsList();

            // Missing settings, a null voice or a null speed list leave index 0; getItemCount then
            // gives zero rows for a null voice or speed list.
            if (categories == null || device == null || device.getSpeedList() == null) return;

            for (SpeechSettings category : categories) {
                if (category.getLanguage() == device.getLanguage()) {
                    for (int i = 0; i < device.getSpeedList().size(); i++) {
                        if (category.getSpeed() == device.getSpeedList().get(i).getSpeed()) {
                            selectedIndex = i;
                            break;
                        }
                    }

                    // Only the first entry for the language is considered.
                    break;
                }
            }
        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cell_voice, parent, false));
        }

        @Override
        public void onBindViewHolder(VoiceViewHolder holder, int position) {
            holder.refreshTheme();

            // Rows index directly into the selected voice's speed list, whose size getItemCount
            // reports.
            final VoiceOption speed = selectedDevice.getSpeedList().get(position);
            holder.nameText.setText(speed.getName());

            if (position == selectedIndex) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Reference equality with playingOption decides whether this row animates; other rows
            // stop and show the same image as the first animation frame.
            if (playingOption == speed) {
                holder.waveAnimator.start();
            } else {
                holder.waveAnimator.stop();
                ViewStyler.loadImageResource(holder.itemView.getContext(), holder.avatarView, "ic_voice_left_03");
            }

            // The row and its inner layout have separate listeners: a tap on the inner layout
            // previews the speed, and a tap elsewhere on the row applies it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hide keeps the fragment attached, so the request task can still reach the
                    // activity through getActivity; the dialog is dismissed when the request
                    // finishes.
                    getDialog().hide();
                    requestDeviceAction(selectedDevice, speed);
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVoice(speed, selectedDevice);
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedDevice == null || selectedDevice.getSpeedList() == null ? 0 : selectedDevice.getSpeedList().size();
        }

        private class VoiceViewHolder extends BaseThemeHolder {
            private final ConstraintLayout itemLayout;
            private final TextView nameText;
            private final ImageView avatarView;
            private final ImageView icon;
            private FrameAnimator waveAnimator;

            public VoiceViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.icon);
                avatarView = (ImageView) itemView.findViewById(R.id.avatar);
                nameText = (TextView) itemView.findViewById(R.id.label_name);
                itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
                waveAnimator = new FrameAnimator(avatarView, iconIds, 400, null, waveAnimator);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadImageResource(context, icon, "ic_select");
                ViewStyler.styleText(nameText, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText((TextView) itemView.findViewById(R.id.label_description), "text_size_label_7", "text_color_label_3");
                ViewStyler.applyPressedStrokeBackground(itemLayout,
                        "color_cell_1", "radius_button_1", "color_line_1");
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            }
        }
    }

    /**
     * Scales pages by their position; the centred page sits at position 1 because of the one-third
     * side padding.
     */
    private class PageZoomTransformer implements ViewPager.PageTransformer {
        private float minScale = 0.8f;
        /**
         * Colours are read from the skin once, when the transformer is created during the first
         * layout.
         */
        private int dimColor = AppController.getInstance().getSkinController().getColor("text_color_label_3");
        private int focusColor = AppController.getInstance().getSkinController().getColor("text_color_label_1");

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            page.setPivotX(pageWidth / 2);
            page.setPivotY(pageHeight / 2);
            // Outside 0 to 2 the page stays at minimum scale; from 0 to 1 it grows linearly to
            // full size, and from 1 to 2 it shrinks back.
            if (position < 0) {
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            } else if (position > 2) {
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            } else if (position < 1) {
                // At position 0.5 the scale is 0.8 + 0.2 × 0.5 = 0.9.
                float scale = minScale + (1 - minScale) * position;

                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                // Mirror of the branch above: position 1.5 gives 0.8 + 0.2 × 0.5 = 0.9, and
                // exactly 1 gives 1.
                float scale = minScale + (1 - minScale) * (2 - position);

                page.setScaleX(scale);
                page.setScaleY(scale);
            }

            // Only a page within 0.05 of the centre takes the focus colour, so the highlight
            // appears only once scrolling has nearly settled.
            if (page instanceof TextView) {
                if (Math.abs(position - 1) < 0.05) {
                    ((TextView) page).setTextColor(focusColor);
                } else {
                    ((TextView) page).setTextColor(dimColor);
                }
            }
        }
    }

    /**
     * Builds one TextView page per voice name; each view is returned as its own key, and
     * isViewFromObject compares keys by reference.
     */
    private class DevicePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            TextView view = new TextView(container.getContext());
            view.setText(devices.get(position).getName());
            ViewStyler.styleText(view, "text_size_label_2", "text_color_label_3");
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setPadding(2, 2, 2, 2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a side page scrolls it to the centre, which fires onPageSelected
                    // and reloads the list.
                    viewPager.setCurrentItem(position, true);
                }
            });

            container.addView((View) view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
