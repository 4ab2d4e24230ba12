/*
 * Lets the user pick a brand and then a model for one electronics device type, then save that
 * pairing or remove it through the device controller. onCreate resolves the type from the intent
 * extras and seeds the selection from a matching entry in the controller's electronics device
 * list. It then builds the views and applies skin styles. Brand and model lists are fetched on
 * first tap and cached; picking a brand drops the model list and the chosen model, so models are
 * fetched again for the new brand. The four request methods share one pattern: a task on an
 * OurRequest shows loading while the state is Getting, and once the request is finished it hides
 * loading and acts on errorCode, where 0 is success.
 */
package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsBrand;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsModel;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 电器品牌及型号的设置界面
 * Activity_电器品牌型号设置
 */
public class DeviceElectronicsBrandAndModelSettingActivity extends BaseActivity {

    /**
     * Device entry for the type being edited, either taken from the controller's list or created
     * here. The brand and model dialogs update it in place, and it is what the save request and
     * the model-match screen receive.
     */
    private ElectronicsDeviceInfo deviceInfo;
    private LinearLayout brandLayout;
    private LinearLayout modelLayout;

    /**
     * Current picks, where null means nothing is chosen. Both are non-null after loading an
     * existing entry and both are null for a new type.
     */
    private ElectronicsBrand selectedBrand;
    private ElectronicsModel selectedModel;


    private TextView introView;
    private TextView brandValueView;
    private TextView modelValueView;
    private TextView searchButton;
    private TextView confirmButton;
    private TextView clearButton;

    /**
     * Cached server lists. If a list is null or empty, the next tap on its row sends a new
     * request. modelList is set back to null whenever the brand changes or the selection is reset.
     */
    private ArrayList<ElectronicsBrand> brandList;
    private ArrayList<ElectronicsModel> modelList;

    /**
     * Finds the device entry whose type id equals the INTENT_KEY_TYPE_ID extra. The loop does not
     * stop at the first hit, so if two entries share the id the last one wins.
     */
    private void loadIntentData() {
        String deviceTypeId = getIntent().getStringExtra("INTENT_KEY_TYPE_ID");
        String deviceTypeName = getIntent().getStringExtra("INTENT_KEY_TYPE_NAME");
        for (ElectronicsDeviceInfo tempInfo : AppController.getInstance().getDeviceController().getElectronicsDeviceList()) {
            if (tempInfo.getTypeId().equals(deviceTypeId)) {
                deviceInfo = tempInfo;
            }
        }
        //说明设备环境中还没有这个品类的存在
        if (deviceInfo == null) {
            deviceInfo = new ElectronicsDeviceInfo(deviceTypeId, deviceTypeName);
            selectedBrand = null;
            selectedModel = null;
        } else {
            // For an existing entry, the stored brand and model ids and names become the starting
            // selection. The rows then show them, and the clear button takes the server delete
            // path.
            selectedBrand = new ElectronicsBrand(deviceInfo.getBrandId(), deviceInfo.getBrandName());
            selectedModel = new ElectronicsModel(deviceInfo.getModelId(), deviceInfo.getModelName());
        }
    }

    /**
     * Must run after loadIntentData, since the title, the intro text and the row values read
     * deviceInfo and the selected fields.
     */
    private void initViews() {
        initToolbar(getString(R.string.electronics_settings,deviceInfo.getTypeName()));

        introView = findViewById(R.id.tv_intro);
        introView.setText(getString(R.string.config_base_on_electronics_type,deviceInfo.getTypeName()));

        brandLayout = findViewById(R.id.ll_brand);
        modelLayout = findViewById(R.id.ll_model);
        clearButton = findViewById(R.id.tv_clear);
        brandValueView = findViewById(R.id.tv_brand_value);
        modelValueView = findViewById(R.id.tv_model_value);
        confirmButton = findViewById(R.id.tv_confirm);
        searchButton = findViewById(R.id.tv_search);

        if (selectedBrand == null) {
            brandValueView.setText("");
        } else {
            brandValueView.setText(selectedBrand.getName());
        }

        if (selectedModel == null) {
            modelValueView.setText("");
        } else {
            modelValueView.setText(selectedModel.getName());
        }

        // Model matching needs only a brand. The match screen receives deviceInfo with whatever
        // brand id was loaded or last written by the brand dialog.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedBrand == null) {
                    String headerContent = getString(R.string.please_select_first, getString(R.string.brand));
                    DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, headerContent);
                } else {
                    Intent intent = new Intent(DeviceElectronicsBrandAndModelSettingActivity.this, DeviceElectronicsModelMatchActivity.class);
                    intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
                    startActivity(intent);
                }
            }
        });

        // Saving needs both a brand and a model, checked in that order, because submitConfig sends
        // selectedModel's id.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBrand == null) {
                    String headerContent = getString(R.string.please_select_first, getString(R.string.brand));
                    DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, headerContent);
                } else if (selectedModel == null) {
                    String headerContent = getString(R.string.please_select_first, getString(R.string.model));
                    DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, headerContent);
                } else {
                    submitConfig();
                }
            }
        });

        // With no model chosen, only the local selection is cleared and no request is sent. With a
        // model, deleteIrcode runs first and the selection is cleared only if it succeeds.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel == null) {
                    resetSelection();
                } else {
                    clearDeviceConfig();
                }
            }
        });

        // The brand list is requested once and then reused. An empty cached list counts as not
        // loaded, so an empty fetch is retried on the next tap.
        brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandList == null || brandList.size() == 0) {
                    loadBrandList();
                } else {
                    showBrandDialog();
                }
            }
        });

        // A brand must be chosen first because loadModelList passes selectedBrand's id to the
        // request.
        modelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBrand == null) {
                    String headerContent = getString(R.string.please_select_first, getString(R.string.brand));
                    DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, headerContent);
                } else {
                    if (modelList == null || modelList.size() == 0) {
                        loadModelList();
                    } else {
                        showModelDialog();
                    }
                }
            }
        });

    }

    //消除绑定关系
    private void clearDeviceConfig() {
        // Removes the stored pairing for the chosen model and this device type. While the state is
        // Getting, the task shows the loading view. Once finished, it hides loading and then
        // either resets the selection when errorCode is 0 or shows the error toast for that code.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        resetSelection();
                    } else {
                        DialogUtils.showErrorToast(DeviceElectronicsBrandAndModelSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        // selectedModel is non-null here, since the clear handler calls this method only in that
        // case.
        AppController.getInstance().getDeviceController().deleteIrcode(productRequest, selectedModel.getId(), deviceInfo.getTypeId());

    }

    //请求品牌列表
    private void loadBrandList() {
        // Fetches the brands for this device type. On success, the list under RESP_MAP_KEY_LIST is
        // copied into brandList. An empty result shows a toast instead of the dialog and leaves
        // brandList empty, so the next tap retries.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // The ArrayList constructor copies the elements, so brandList is a
                        // separate list from the one held in the request extras.
                        brandList = new ArrayList<>((ArrayList<ElectronicsBrand>) productRequest.extras.get("RESP_MAP_KEY_LIST"));
                        if (brandList.size() == 0) {
                            DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, getString(R.string.fail_get_brand_list));
                        } else {
                            showBrandDialog();
                        }
                    } else {
                        DialogUtils.showErrorToast(DeviceElectronicsBrandAndModelSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadVendorList(productRequest, deviceInfo.getTypeId());
    }

    //请求型号列表
    private void loadModelList() {
        // Same flow as loadBrandList, but for the models of the chosen brand within this type. An
        // empty result shows a toast and leaves modelList empty, so the next tap on the model row
        // requests again.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        modelList = new ArrayList<>((ArrayList<ElectronicsModel>) productRequest.extras.get("RESP_MAP_KEY_LIST"));
                        if (modelList.size() == 0) {
                            DialogUtils.showToast(DeviceElectronicsBrandAndModelSettingActivity.this, getString(R.string.fail_get_model_list));
                        } else {
                            showModelDialog();
                        }
                    } else {
                        DialogUtils.showErrorToast(DeviceElectronicsBrandAndModelSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // selectedBrand is non-null here because the model row handler checks it before calling.
        AppController.getInstance().getDeviceController().requestModelList(productRequest, deviceInfo.getTypeId(), selectedBrand.getId());
    }

    /**
     * 提交品牌型号的配置
     */
    private void submitConfig() {
        // Saves the chosen model for deviceInfo. On success,
        // ActivityStack.finishDeviceElectronicsActivities is called to close the electronics
        // activities. On failure, an error toast is shown and the selection stays.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        ActivityStack.finishDeviceElectronicsActivities();
                    } else {
                        DialogUtils.showErrorToast(DeviceElectronicsBrandAndModelSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        // deviceInfo holds the brand and model that were loaded at start or last written by the
        // dialogs.
        AppController.getInstance().getDeviceController().saveModel(productRequest, selectedModel.getId(), deviceInfo);

    }

    /**
     * Clears both rows and both picks and drops the model list. brandList is kept, so the brand
     * dialog opens again without a new request. deviceInfo's brand and model fields are left as
     * they were.
     */
    private void resetSelection() {
        brandValueView.setText("");
        modelValueView.setText("");
        selectedBrand = null;
        selectedModel = null;
        modelList = null;
    }

    /**
     * Builds one dialog item per cached brand, in list order. Each click handler captures its own
     * brand through the final loop variable. Requires a non-empty brandList, which both callers
     * ensure.
     */
    private void showBrandDialog() {
        ArrayList<ListDialog.NewSimpleAdapter.ItemData> brandNameList = new ArrayList<>();

        for (final ElectronicsBrand brand : brandList) {
            brandNameList.add(new ListDialog.NewSimpleAdapter.ItemData(brand.getName(), new ListDialog.NewSimpleAdapter.ItemClickListener() {

                @Override
                public void onItemClick(Dialog dialog, View view, ListDialog.NewSimpleAdapter.ItemData data) {
                    dialog.dismiss();
                    selectedBrand = brand;
                    brandValueView.setText(selectedBrand.getName());
                    //品牌的选择框被改变后，型号部分的内容都是要被清空的
                    modelValueView.setText("");
                    selectedModel = null;
                    // Dropping modelList makes the model row fetch models for the new brand on its
                    // next tap.
                    modelList = null;
                    //在改变品牌的选择框后，也需要重新给这个类别对应的设备修改品牌
                    deviceInfo.setBrandId(brand.getId());
                    deviceInfo.setBrandName(brand.getName());
                }
            }));
        }

        final ListDialog.NewSimpleAdapter adapter = new ListDialog.NewSimpleAdapter(brandNameList);

        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setLayoutManager(new LinearLayoutManager(this));
        builder.setItemDecoration(new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, false));
        builder.setAdapter(adapter);
        builder.setCancelable(true);
        builder.setTitleResource(R.string.brand);
        builder.show();
    }

    /**
     * Same dialog as showBrandDialog, but over modelList. Choosing a model changes only the model
     * fields; the brand and the cached lists stay as they are.
     */
    private void showModelDialog() {
        ArrayList<ListDialog.NewSimpleAdapter.ItemData> modelNameList = new ArrayList<>();

        for (final ElectronicsModel model : modelList) {
            modelNameList.add(new ListDialog.NewSimpleAdapter.ItemData(model.getName(), new ListDialog.NewSimpleAdapter.ItemClickListener() {

                @Override
                public void onItemClick(Dialog dialog, View view, ListDialog.NewSimpleAdapter.ItemData data) {
                    dialog.dismiss();
                    // Writing the model into deviceInfo as well as selectedModel keeps the object
                    // passed to submitConfig and to the match screen in step with the row shown.
                    selectedModel = model;
                    modelValueView.setText(selectedModel.getName());
                    //在改变型号的选择框后，也需要重新给这个类别对应的设备修改型号
                    deviceInfo.setModelId(model.getId());
                    deviceInfo.setModelName(model.getName());
                }
            }));
        }

        final ListDialog.NewSimpleAdapter adapter = new ListDialog.NewSimpleAdapter(modelNameList);

        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setLayoutManager(new LinearLayoutManager(this));
        builder.setItemDecoration(new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, false));
        builder.setAdapter(adapter);
        builder.setCancelable(true);
        builder.setTitleResource(R.string.model);
        builder.show();
    }


    /**
     * Reapplies the skin styles by name. It uses the view fields set in initViews, so it must not
     * run before initViews.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Skin keys are names resolved by ViewStyles. The confirm and clear buttons share one button
        // style.
        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextStyle(introView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_brand), "text_size_label_4", "text_color_label_11");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_model), "text_size_label_4", "text_color_label_11");
        ViewStyles.setTextStyle(brandValueView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyle(modelValueView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyle(searchButton, "text_size_label_6", "text_color_label_1");
        // The brand and model rows get the same arrow drawable, the same background and the same
        // label styles.
        ViewStyles.setImageDrawable(this, (ImageView) findViewById(R.id.iv_arrow_1), "ic_right_arrow");
        ViewStyles.setImageDrawable(this, (ImageView) findViewById(R.id.iv_arrow_2), "ic_right_arrow");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_brand), "color_cell_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_model), "color_cell_1");
        ViewStyles.setButtonStyle(this, confirmButton, "text_size_button_2", "text_color_label_1", "ic_btn_bg_corner3_1");
        ViewStyles.setButtonStyle(this, clearButton, "text_size_button_2", "text_color_label_1", "ic_btn_bg_corner3_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_3), "color_line_1");
    }

    /**
     * Order matters here. loadIntentData sets deviceInfo, which initViews reads for the title, and
     * refreshSkin styles the views that initViews looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronics_model);

        loadIntentData();
        initViews();
        refreshSkin();
    }
}
