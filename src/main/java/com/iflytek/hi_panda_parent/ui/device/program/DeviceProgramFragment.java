/*
 * One page of the schedule pager, listing one day's programs in time order in a RecyclerView. The
 * page knows only its index, which newInstance stores in the arguments. The adapter fetches that
 * day from the hosting DeviceProgramActivity through getDailyPrograms each time the item count is
 * asked. Tapping a row opens DeviceProgramDetailActivity for a result with request code 3, and
 * tapping the subscribe label asks the activity to toggle the subscription, so all data changes
 * happen in the activity.
 */
package com.iflytek.hi_panda_parent.ui.device.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ProgramInfo;
import com.iflytek.hi_panda_parent.controller.device.ProgramSchedule;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DeviceProgramFragment extends BaseFragment {

    /**
     * Index into the activity's dailyPrograms, set from the "index" argument in onCreate.
     */
    private int pageIndex = 0;
    private RecyclerView recyclerView;

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new Adapter());
    }

    // 实际的新建过程放在 newInstance 这个静态方法中
    public static DeviceProgramFragment newInstance(int index) {
        // Keeping the index in the arguments bundle, rather than in a constructor, lets it be read
        // again when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("index", index);
        DeviceProgramFragment fragment = new DeviceProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 读取传入的页面索引
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_program, container, false);
        initRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The skin is applied once the view exists, because onSkinChanged styles getView().
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        ViewStyles.setSolidBackground(getView(),"color_bg_1");
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        /**
         * Cached by getItemCount and read by onBindViewHolder, so binding relies on the count
         * having been asked first, which RecyclerView does before binding positions.
         */
        private ArrayList<ProgramInfo> programs;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_program, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The skin is applied before the subscribe view is set, so the state-specific colours
            // from updateSubscribeView end up on top.
            holder.updateSkin();

            final ProgramInfo program = programs.get(position);

            holder.nameView.setText(program.getProgramName());
            holder.timeView.setText(DateUtil.format(program.getProgramTime(), "HH:mm"));
            updateSubscribeView(holder.subscribeView, program.isSubscribed());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DeviceProgramDetailActivity.class);
                    // Passes the whole daily list and the tapped program. Starting from the
                    // activity sends the result to DeviceProgramActivity.onActivityResult, not to
                    // this fragment.
                    intent.putExtra("INTENT_KEY_DAILY_PROGRAM_LIST_INFO_LIST",
                            ((DeviceProgramActivity) getActivity()).getDailyPrograms());
                    intent.putExtra("INTENT_KEY_PROGRAM_INFO", program);
                    getActivity().startActivityForResult(intent, 3);
                }
            });

            holder.subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // If the fragment is detached or hosted elsewhere, the tap does nothing.
                    if(activity != null && activity instanceof DeviceProgramActivity) {
                        // 根据是否已订阅，取消订阅或者订阅
                        ((DeviceProgramActivity) activity).toggleSubscribe(program);
                    }
                }
            });
        }

        private void updateSubscribeView(TextView subscribeView, boolean isSubscribe) {
            subscribeView.setSelected(isSubscribe);
            // Same styling as the detail screen's button: subscribed shows the cancel label with
            // colour 4 and background 4, otherwise the subscribe label with colour 1 and
            // background 2.
            if(isSubscribe) {
                subscribeView.setText(R.string.cancel_subscribe);
                ViewStyles.setTextStyleAndBackground(subscribeView.getContext(), subscribeView,
                        "text_size_button_6",
                        "text_color_button_4",
                        "ic_btn_bg_corner2_4");
            } else {
                subscribeView.setText(R.string.subscribe);
                ViewStyles.setTextStyleAndBackground(subscribeView.getContext(), subscribeView,
                        "text_size_button_6",
                        "text_color_button_1",
                        "ic_btn_bg_corner2_2");
            }
        }

        @Override
        public int getItemCount() {

            // The day is read fresh from the activity on every call, so after the activity refills
            // its list the count reflects the new data at this index.
            ProgramSchedule programSchedule = ((DeviceProgramActivity) getActivity()).getDailyPrograms().get(pageIndex);
            // The cached list is the activity's own list and is sorted in place below, earliest
            // time first. Equal times compare as 0 and keep their order, because Collections.sort
            // is stable. Example: 19:00, 08:30 becomes 08:30, 19:00.
            programs = programSchedule.getProgramList();

            //排序
            Collections.sort(programs, new Comparator<ProgramInfo>() {
                public int compare(ProgramInfo o1, ProgramInfo o2) {
                    if(o1.getProgramTime().before(o2.getProgramTime())){
                        return -1;
                    }else if(o1.getProgramTime().after(o2.getProgramTime())){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });

            return programs == null ? 0 : programs.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView nameView;
            private final TextView timeView;
            private final TextView subscribeView;

            public ViewHolder(View view) {
                super(view);

                nameView = (TextView) view.findViewById(R.id.tv_item_program_name);
                timeView = (TextView) view.findViewById(R.id.tv_item_time);
                subscribeView = (TextView) view.findViewById(R.id.tv_item_subscribe);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView,
                        "color_bg_1");

                ViewStyles.setTextSizeAndColor(nameView,
                        "text_size_cell_4",
                        "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(timeView,
                        "text_size_cell_4",
                        "text_color_cell_2");

                // Reuses the selected flag set at bind time, so a skin change keeps the subscribed
                // or unsubscribed look.
                updateSubscribeView(subscribeView, subscribeView.isSelected());
            }
        }
    }
}
