/*
 * Lists recommendations for one content category from the Ximalaya open SDK. The category id
 * travels in the fragment arguments, is read in onCreate, and is given to a RecommendAdapter when
 * the view is built. Once the view exists, two SDK requests run, one for the category's tags and
 * one for its recommended albums. Each success stores its result in the adapter and refreshes the
 * whole list, and each error shows a dialog for the converted fault code.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.HashMap;
import java.util.Map;

public class CategoryAlbumsFragment extends BaseFragment
{
    private RecyclerView recyclerView;
    private DividerItemDecoration itemDecoration;
    private long categoryId;

    /**
     * Stores the id under "category_id", the same key onCreate reads back.
     */
    public static CategoryAlbumsFragment newInstance(long categoryId)
    {
        CategoryAlbumsFragment fragment = new CategoryAlbumsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId stays at its default of 0, and that 0 is then used for the
        // adapter and both requests.
        if(getArguments() != null)
            categoryId = getArguments().getLong("category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_category_albums, container, false);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // onSkinChanged uses itemDecoration, which initRecyclerView creates in onCreateView.
        // loadTagsAndAlbums starts the tag request and then the album request.
        onSkinChanged();
        loadTagsAndAlbums();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSkinChanged()
    {
        super.onSkinChanged();
        itemDecoration.prepareDivider();
    }

    /**
     * Must run after onCreate has set categoryId, since the adapter is created with it here.
     */
    private void initRecyclerView(View view)
    {
        recyclerView = view.findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemDecoration = new DividerItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(new RecommendAdapter(categoryId));
    }

    /**
     * The two requests are issued one after the other without waiting; each callback sets only its
     * own part of the adapter, so either result can arrive first.
     */
    private void loadTagsAndAlbums()
    {
        loadTags();
        loadRecommendedAlbums();
    }

    private void loadTags()
    {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("type", "0");

        CommonRequest.getTags(map, new IDataCallBack<TagList>()
        {
            @Override
            public void onSuccess(@Nullable final TagList object)
            {
                onTagsLoaded(object);
            }

            @Override
            public void onError(int code, String message)
            {
                // The SDK's error code is converted through FaultTextResolver before the dialog is
                // shown.
                DialogHelper.showDialog((BaseActivity) getActivity(), FaultTextResolver.toFaultCode(code));
            }

            public void onTagsLoaded(TagList object)
            {
                // The result may be null and is passed to the adapter as it is; a full
                // notifyDataSetChanged follows because no finer change is computed.
                RecommendAdapter adapter = (RecommendAdapter)recyclerView.getAdapter();
                adapter.setTagList(object);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadRecommendedAlbums()
    {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("display_count", "3");
        CommonRequest.getCategoryRecommendAlbums(map, new IDataCallBack<CategoryRecommendAlbumsList>()
        {
            @Override
            public void onSuccess(@Nullable final CategoryRecommendAlbumsList object)
            {
                onAlbumsLoaded(object);
            }

            @Override
            public void onError(int code, String message)
            {
                DialogHelper.showDialog((BaseActivity) getActivity(), FaultTextResolver.toFaultCode(code));
            }

            public void onAlbumsLoaded(CategoryRecommendAlbumsList object)
            {
                // Same pattern as the tags callback, but it fills the album part of the adapter,
                // leaving any tags already set in place.
                RecommendAdapter adapter = (RecommendAdapter)recyclerView.getAdapter();
                adapter.setCategoryList(object);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
