/*
 * Lists the other families a given parent belongs to and opens a family's base-info screen when
 * one is tapped. onCreate runs initViews, which reads the required ParentInfo extra and sets up
 * the list, then refreshSkin, which styles the window and builds a title with the nickname
 * colored. It then runs loadFamilies, which asks the family controller for that parent's families.
 * The order matters because refreshSkin uses recyclerView, decoration, titleView and parentInfo,
 * all set in initViews. When the request succeeds, familyList is replaced and the inner Adapter is
 * told to redraw.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

public class FamilyParentOtherFamilyActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Kept as a field so refreshSkin can redraw the dividers after a skin change.
     */
    private RecyclerViewListDecoration decoration;
    private TextView titleView;

    /**
     * Stays null until the request succeeds, and the adapter shows no rows while it is null.
     */
    private ArrayList<FamilyInfo> familyList;
    private ParentInfo parentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_parent_other_family);

        initViews();
        refreshSkin();
        loadFamilies();
    }

    private void initViews() {
        // Must be present, since loadFamilies and refreshSkin both call methods on parentInfo.
        parentInfo  = (ParentInfo) getIntent().getSerializableExtra(
                "INTENT_KEY_PARENT_INFO");

        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this,
                RecyclerView.VERTICAL, false, true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new FamilyParentOtherFamilyActivity.Adapter());

        titleView = (TextView) findViewById(R.id.tv_title);
    }

    private void loadFamilies() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The two checks are separate ifs, so a single run can act on a loading state and
                // a finished state independently.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }
                if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // The list is taken from the request's extras under this key and replaces
                        // any previous list before a full redraw.
                        familyList = (ArrayList<FamilyInfo>)productRequest.extras.get("family_base_info_list");
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showErrorToast(FamilyParentOtherFamilyActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The request is sent only with the parent's id, after the task above has been attached.
        AppController.getInstance().getFamilyController().getFamilyListOfParent(productRequest, parentInfo.getParentId());
    }


    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");

        // Redrawing makes every bound row call updateSkin again in onBindViewHolder, so the list
        // picks up the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();

        String title = String.format(getString(R.string.someone_groups),
                parentInfo.getNickname(),
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
        // The span colors characters 0 up to the nickname's length, which covers the nickname when
        // the format string places it first. For example, a 3-character nickname colors indices 0
        // to 2.
        SpannableString spannableString = new SpannableString(title);
        //设置文字前景色
        spannableString.setSpan(new ForegroundColorSpan(
                AppController.getInstance().getSkinController().getColor("text_color_section_1")),
                0, parentInfo.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleView.setText(spannableString);
        // The span's color takes precedence over the TextView color inside its range, so only the
        // rest of the title uses text_color_section_2.
        ViewStyles.setTextStyle(titleView, "text_size_section_2", "text_color_section_2");
        ViewStyles.setBackgroundColor(titleView, "color_cell_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider), "color_line_1");
    }


    /**
     * Reads the enclosing activity's familyList directly, so it always shows whatever list the
     * last successful load stored.
     */
    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            holder.updateSkin();

            // getItemCount returns 0 while familyList is null, so this get only runs once a list
            // exists.
            final FamilyInfo familyInfo = familyList.get(position);
            holder.titleView.setText(familyInfo.getFamilyNickname());
            holder.subtitleView.setText(
                    String.format(context.getString(R.string.creator_is_someone),
                            familyInfo.getCreatorNickname()));
            //load family icon
            Glide.with(context).asBitmap()
                    .load(familyInfo.getFamilyIconUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCrop())
                    .into(holder.iconView);

            // Tapping a row passes that row's FamilyInfo to FamilyBaseInfoActivity. The final
            // local keeps the listener bound to this position's family.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FamilyParentOtherFamilyActivity.this,
                            FamilyBaseInfoActivity.class);
                    intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
                    FamilyParentOtherFamilyActivity.this.startActivity(intent);
                }
            });
        }

        @Override
        public FamilyParentOtherFamilyActivity.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base,
                    parent, false);
            return new FamilyParentOtherFamilyActivity.Adapter.ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than failing.
            return familyList == null ? 0 : familyList.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView subtitleView;
            private final ImageView iconView;

            protected ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            }

            @Override
            protected void applySkin(Context context) {
                // Skin is applied through updateSkin on each bind, and the decoration and
                // end-arrow views are looked up each time rather than cached.
                ViewStyles.setCellBackground(itemView, "color_cell_1");
                ImageView decoration = itemView.findViewById(R.id.iv_item_icon_decoration);
                ViewStyles.setImage(context, decoration, "ic_icon_decoration");

                ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setImage(context, (ImageView) itemView.findViewById(R.id.iv_item_end_image), "ic_right_arrow");
            }
        }
    }
}
