/*
 * Shows the user's collected single tracks in a swipe-refreshable list and lets the user send one
 * track or all of them to the device, either to play now or to add to its play list. The adapter's
 * list comes from the user controller's getPushMusicList and is replaced only in initViews and
 * when the local broadcast arrives. loadCollection fetches the collection through one of two
 * controller calls, chosen by whether the cache is valid. Each of the four send methods builds an
 * OurRequest whose task shows or hides loading and reports the result in a dialog, and every send
 * action first checks that music push is enabled, otherwise opening ContentGuideActivity. Views
 * are built in onCreateView, styled and registered in onViewCreated, and the receiver is removed
 * in onDestroyView.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class UserMusicCollectionSingleFragment extends BaseFragment
{
    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments and gets all its data
     * from AppController.
     */
    public static UserMusicCollectionSingleFragment newInstance()
    {
        UserMusicCollectionSingleFragment fragment = new UserMusicCollectionSingleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private LoadMoreRecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;
    private Adapter adapter;
    /**
     * Package-private rather than private; the loadCollection tasks use it to stop the refresh
     * spinner.
     */
    SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout headerLayout;
    private TextView pushAllText;
    private TextView addAllText;


    /**
     * Binds ResourceInfo items to rows showing a one-based index, the name and an optional type
     * label, and opens a two-action ListDialog when a row is tapped.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>
    {
        /**
         * Holds whatever list reference setItems was given, without copying it, and may be null
         * until a list is set.
         */
        private ArrayList<ResourceInfo> items;

        private ArrayList<ResourceInfo> getItems()
        {
            return items;
        }

        private void setItems(ArrayList<ResourceInfo> items)
        {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.updateSkin();
            // Final so that both dialog click listeners can capture the item bound to this row.
            final ResourceInfo resource = items.get(position);
            // The index is one-based, so position 0 shows "1" and position 4 shows "5".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.titleText.setText(resource.getName());
            // A source value of 2 shows the type label; any other value clears and hides it, which
            // is needed because a recycled row would otherwise keep the previous item's label.
            if (resource.getResSource() == 2)
            {
                holder.typeText.setText(R.string.ximalaya);
                holder.typeText.setVisibility(View.VISIBLE);
            }else{
                holder.typeText.setText(null);
                holder.typeText.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so that it always captures the resource now
            // shown in this row.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog offers play now, then add to play list, in that order; both check
                    // isMusicPushEnabled at tap time, not at bind time.
                    ArrayList<ListDialog.SimpleAdapter.ItemData> dataList = new ArrayList<>();
                    dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled())
                            {
                                pushSingleMusic(resource);
                            } else
                            {
                                Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));
                    dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.add_to_device_play_list), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled())
                            {
                                addSingleMusicToPlaylist(resource);
                            } else
                            {
                                Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));
                    // A new layout manager and divider decoration are created for each dialog,
                    // because each dialog has its own RecyclerView.
                    new ListDialog.Builder(v.getContext())
                            .setLayoutManager(new LinearLayoutManager(v.getContext()))
                            .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), RecyclerView.VERTICAL, false, false))
                            .setAdapter(new ListDialog.SimpleAdapter(dataList))
                            .show();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_collected_single, parent, false));
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as zero items, so an adapter with no list set renders as an empty
            // list.
            return items == null ? 0 : items.size();
        }

        /**
         * Caches the three text views so that binding and applySkin do not search the layout
         * again.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder
        {
            private final TextView indexText;
            private final TextView titleText;
            private final TextView typeText;

            public ViewHolder(View view)
            {
                super(view);
                indexText = (TextView) view.findViewById(R.id.tv_item_index);
                titleText = (TextView) view.findViewById(R.id.tv_item_title);
                typeText = (TextView) itemView.findViewById(R.id.tv_item_type);
            }

            @Override
            protected void applySkin(Context context)
            {
                // The style keys are names that ViewStyles looks up in the current skin;
                // updateSkin in onBindViewHolder reapplies them on each bind.
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(indexText, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(typeText, "text_size_cell_7", "text_color_cell_2");
            }
        }

    }


    /**
     * Replaces the adapter's list with the controller's current list and redraws every row; it
     * touches adapter and recyclerView, so it may only run while the view exists.
     */
    private BroadcastReceiver musicInfoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            adapter.setItems(AppController.getInstance().getUserController().getPushMusicList());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Registers musicInfoReceiver for the music list broadcast. It must stay
     * paired with unregisterMusicInfoReceiver in onDestroyView, because the receiver touches adapter
     * and recyclerView, which belong to the current view.
     */
    private void registerMusicInfoReceiver()
    {
        // The action string must match the broadcaster's action exactly, or this receiver is never
        // called.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_PUSH_MUSIC_INFO_LIST");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(musicInfoReceiver, intentFilter);
    }

    private void unregisterMusicInfoReceiver()
    {
        // Called from onDestroyView, while the fragment still has a context for
        // LocalBroadcastManager.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(musicInfoReceiver);
    }

    @Override
    protected void onSkinChanged()
    {
        super.onSkinChanged();
        // Returns early when there is no view, since every field styled below belongs to the view
        // and is unset before onCreateView.
        View view = getView();
        if (view == null)
        {
            return;
        }
        // Redrawing all rows makes each bound row call updateSkin again, so the list picks up the
        // new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setBackgroundImage(view.getContext(), emptyImage, "ic_without_playlist");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_3", "text_color_label_2");
        listDecoration.refreshDivider();
        ViewStyles.setSolidBackground(headerLayout, "color_bottom_bar_1");
        ViewStyles.setTextSizeAndColor(pushAllText, "text_size_section_2", "text_color_section_4");
        ViewStyles.setTextSizeAndColor(addAllText, "text_size_section_2", "text_color_section_4");
        ViewStyles.setSolidBackground(view.findViewById(R.id.iv_divider), "color_line_1");
        ViewStyles.setSolidBackground(view.findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_music_collection_single, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters before super.onDestroyView, so that no broadcast reaches the adapter after
        // the view is torn down.
        unregisterMusicInfoReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // The skin is applied before the first load, and the receiver is registered before
        // loadCollection, so that a broadcast sent during that load is received.
        onSkinChanged();
        registerMusicInfoReceiver();
        loadCollection(false);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Finds and sets up every view and click handler; the fields it assigns are used by
     * onSkinChanged, the receiver and the send actions.
     */
    private void initViews(View rootView)
    {
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_collection);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_single);
        // Fixed size is set because the list's bounds do not depend on its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        listDecoration = new RecyclerViewListDecoration(rootView.getContext(), RecyclerView.VERTICAL, false, true);
        recyclerView.addItemDecoration(listDecoration);
        adapter = new Adapter();
        // The first content comes straight from the controller's current list, which may be null
        // and then shows as empty.
        adapter.setItems(AppController.getInstance().getUserController().getPushMusicList());
        recyclerView.setAdapter(adapter);
        recyclerView.finishLoadMore(false);
        // LoadMoreRecyclerView shows cl_empty when the list is empty; the listener also hides the
        // header so that the push-all and add-all actions vanish with an empty list.
        recyclerView.setEmptyView(rootView.findViewById(R.id.cl_empty));
        recyclerView.setOnEmptyStateChangeListener(new LoadMoreRecyclerView.OnEmptyStateChangeListener()
        {
            @Override
            public void onEmptyStateChanged(boolean empty)
            {
                if (empty)
                {
                    headerLayout.setVisibility(View.GONE);
                } else
                {
                    headerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        pushAllText = (TextView) rootView.findViewById(R.id.tv_push_all);
        addAllText = (TextView) rootView.findViewById(R.id.tv_add_all);
        pushAllText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the adapter's list at tap time, so it sends exactly what is shown; a null
                // or empty list is handled inside pushAllMusic.
                ArrayList<ResourceInfo> items = adapter.getItems();

                if (AppController.getInstance().getDeviceController().isMusicPushEnabled())
                {
                    pushAllMusic(items);
                } else
                {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }
            }
        });
        addAllText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As with push-all, the shown list is sent, and addAllMusicToPlaylist rejects a
                // null or empty one.
                ArrayList<ResourceInfo> items = adapter.getItems();

                if (AppController.getInstance().getDeviceController().isMusicPushEnabled())
                {
                    addAllMusicToPlaylist(items);
                } else
                {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A swipe calls loadCollection(true), whose tasks are the only place that stops this
        // spinner.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_single);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadCollection(true);
            }
        });
    }

    /**
     * With a valid cache it calls fetchCollection and, on code 0 or 2011, calls itself again with
     * the same refresh flag; otherwise it calls fetchCollectionOnce and stops. For example, with
     * refresh true, a successful fetch reloads, and if the cache check then fails, the
     * fetchCollectionOnce path stops the spinner.
     */
    final void loadCollection(final boolean refresh)
    {
        final OurRequest productRequest = new OurRequest();
        if (AppController.getInstance().getUserController().isCacheValid())
        {
            productRequest.tasks.add(new CancellableTask()
            {
                @Override
                public void execute()
                {
                    // The task may run several times per request; it acts only once the request
                    // reports finished.
                    if (productRequest.isFinished())
                    {
                        // 2011 is handled like success and triggers a reload
                        if (productRequest.errorCode == 0 || productRequest.errorCode == 2011)
                        {
                            // A detached fragment has no activity, and then the reload is skipped;
                            // runOnUiThread runs the reload on the main thread whatever thread the
                            // task runs on.
                            Activity activity = getActivity();
                            if (activity != null)
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        loadCollection(refresh);
                                    }
                                });
                            }
                        } else
                        {
                            // A failure is reported only for a user refresh; the first load on
                            // view creation fails silently.
                            if (refresh)
                            {
                                refreshLayout.setRefreshing(false);
                                DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                            }
                        }
                    }
                }
            });
            AppController.getInstance().getUserController().fetchCollection(productRequest);
        } else
        {
            productRequest.tasks.add(new CancellableTask()
            {
                @Override
                public void execute()
                {
                    if (productRequest.isFinished())
                    {
                        // Only a user refresh has UI here: the spinner is stopped on any result,
                        // and a dialog is shown for a non-zero code.
                        if (refresh)
                        {
                            refreshLayout.setRefreshing(false);
                            if (productRequest.errorCode != 0)
                            {
                                DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                            }
                        }
                    }
                }
            });
            AppController.getInstance().getUserController().fetchCollectionOnce(productRequest);
        }
    }

    /**
     * Sends one track through loadSingleItem; the task shows loading while the request is in the
     * Getting state, then hides it and shows the push hint on code 0 or an error dialog otherwise.
     */
    final void pushSingleMusic(final ResourceInfo resource)
    {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // Getting is checked first, so a request in that state never reaches the finished
                // branch on the same run.
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                } else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), productRequest.errorCode, ErrorMessageHelper.buildPushHint());
                    } else
                    {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, resource);
    }

    /**
     * Same loading and result pattern as pushSingleMusic, but it sends through loadDevice and
     * reports success with the play hint instead of the push hint.
     */
    final void addSingleMusicToPlaylist(final ResourceInfo resource)
    {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                } else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), productRequest.errorCode, ErrorMessageHelper.buildPlayHint());
                    } else
                    {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(productRequest, resource);
    }

    /**
     * Sends the whole shown list through loadDeviceList and reports success with the play hint.
     */
    private void addAllMusicToPlaylist(final ArrayList<ResourceInfo> list)
    {
        // A null or empty list shows a short message and sends no request, so the loading
        // indicator never appears.
        if (list == null || list.isEmpty())
        {
            DialogUtils.showMessage(getContext(), getString(R.string.no_add_push_music));
            return;
        }
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                } else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), productRequest.errorCode, ErrorMessageHelper.buildPlayHint());
                    } else
                    {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDeviceList(productRequest, list);
    }

    /**
     * Sends the whole shown list through loadItemsWithDedup and reports success with the push
     * hint; a null or empty list shows a message and sends nothing.
     */
    private void pushAllMusic(final ArrayList<ResourceInfo> list)
    {
        if (list == null || list.isEmpty())
        {
            DialogUtils.showMessage(getContext(), getString(R.string.no_push_music));
            return;
        }
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                } else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), productRequest.errorCode, ErrorMessageHelper.buildPushHint());
                    } else
                    {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadItemsWithDedup(productRequest, list);
    }
}
