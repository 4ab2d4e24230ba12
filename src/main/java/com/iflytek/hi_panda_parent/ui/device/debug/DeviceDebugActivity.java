/*
 * Shows and changes debug settings (log level, auto-upload of logs, one-shot debug commands)
 * either for the current device or for any device ID the user enters. The boolean intent extra
 * picks the mode. In all-devices mode the screen starts with an empty ID, level -1 and auto-upload
 * off. Otherwise it takes the current device's ID and loads that device's settings through the
 * controller. A fixed four-row adapter draws the rows and sends each change as a request, and the
 * request's task turns the loading view on and off and, on success, updates the fields and
 * notifies the adapter. A new ID from ModifyStringActivity comes back through onActivityResult and
 * reloads the settings.
 */
package com.iflytek.hi_panda_parent.ui.device.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyStringActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SwitchViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceDebugActivity extends BaseActivity {
    private boolean allDevicesMode; //是否管理全部设备
    /**
     * Empty means no device has been chosen yet. Each row except the ID row then refuses to act.
     */
    private String deviceId;
    private int logLevel; //日志等级，-1为无
    private boolean autoUploadLog; //是否自动上传日志

    /**
     * Each pair holds a command type and its label. Only one entry is added, in loadIntentData.
     */
    private ArrayList<Pair<Integer, String>> uploadOptions = new ArrayList<>(); //调试命令选项

    private RecyclerView logListView; //调试项列表

    /**
     * Levels 0 to 3 each have their own string and -1 means none. Any other value falls to the
     * last string, for example 4 or 5 both show log_level_4.
     */
    private String logLevelText(int logLevel){
        switch (logLevel) {
            case 0:
                return getString(R.string.log_level_0);
            case 1:
                return getString(R.string.log_level_1);
            case 2:
                return getString(R.string.log_level_2);
            case 3:
                return getString(R.string.log_level_3);
            case -1:
                return getString(R.string.log_level_none);
            default:
                return getString(R.string.log_level_4);
        }
    }

    //处理Intent中传入的数据
    private void loadIntentData(){
        // If the extra is missing, the default false selects the current-device mode.
        allDevicesMode = getIntent().getBooleanExtra("INTENT_KEY_DEVICE_DEBUG_ALL_DEVICE", false);
        if(allDevicesMode) {
            // All-devices mode sends no request. The rows stay at none/off until an ID is entered.
            deviceId = "";
            logLevel = -1;
            autoUploadLog = false;
        } else {
            // The settings are loaded right away in this mode, and the request's task refreshes
            // the list when it finishes.
            deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
            loadDeviceSettings(deviceId);
        }

        //初始化调试命令选项
        uploadOptions.add(new Pair<>(1, getString(R.string.upload_log)));
    }

    //初始化视图
    private void initViews(){
        setToolbarTitleRes(R.string.device_debug);
        logListView = findViewById(R.id.rv_content);
        // 为列表指定一个布局管理器
        logListView.setLayoutManager(new LinearLayoutManager(this));
        // 显示项之间分隔的线
        logListView.addItemDecoration(new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true));
        // The adapter has no list of its own and reads the activity's fields on every bind.
        logListView.setAdapter(new DebugAdapter());
    }

    //加载设备设置
    private void loadDeviceSettings(final String deviceId){
        // While the request is in Getting, the loading view shows. When it finishes, success reads
        // the level and the flag from the response extras. Failure shows the error and resets them
        // to -1 and false, so the rows show none and off. In both cases the list is redrawn.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if(productRequest.isFinished()){
                    hideLoading();
                    if(productRequest.errorCode == 0){
                        // The extras must hold an Integer and a Boolean under these keys, because
                        // they are unboxed straight into the fields.
                        logLevel = (Integer)productRequest.extras.get("RESP_MAP_KEY_LEVEL");
                        autoUploadLog = (Boolean)productRequest.extras.get("RESP_MAP_KEY_AUTO_UPLOAD");
                    } else {
                        DialogUtils.showHintDialog(DeviceDebugActivity.this, productRequest.errorCode);
                        logLevel = -1;
                        autoUploadLog = false;
                    }
                    logListView.getAdapter().notifyDataSetChanged();
                }
            }
        });
        AppController.getInstance().getDeviceController().getDeviceDebugInfo(productRequest, deviceId);
    }

    //执行调试命令
    private void uploadLog(final int type){
        // Only errors are shown. On success the only visible sign is that the loading view hides.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if(productRequest.isFinished()){
                    hideLoading();
                    if(productRequest.errorCode != 0){
                        DialogUtils.showHintDialog(DeviceDebugActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendDeviceDebugCommand(productRequest, deviceId, type);
    }

    //设置是否自动上传日志
    private void setAutoUploadLog(final boolean autoLog){
        // autoUploadLog changes only after the device confirms it, so the stored value does not
        // run ahead of the device.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if(productRequest.isFinished()){
                    hideLoading();
                    if(productRequest.errorCode == 0){
                        autoUploadLog = autoLog;
                        logListView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(DeviceDebugActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setDeviceAutoUploadLog(productRequest, deviceId, autoLog);
    }

    //设置日志等级
    private void setLogLevel(final int level){
        // The same pattern as setAutoUploadLog: logLevel takes the new level and the row redraws
        // only when errorCode is 0.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if(productRequest.isFinished()){
                    hideLoading();
                    if(productRequest.errorCode == 0){
                        logLevel = level;
                        logListView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(DeviceDebugActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setDeviceLogLevel(productRequest, deviceId, level);
    }

    /**
     * There are four rows in a fixed order, and each position constant equals its type constant.
     * getItemViewType maps position to type, and onCreateViewHolder inflates the switch layout for
     * the auto-upload row and the info layout for every other row. onBindViewHolder casts the
     * holder by position, so positions and types have to stay matched or the casts fail.
     */
    private class DebugAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder>{
        private final int typeDeviceId = 0;
        private final int typeLogLevel = 1;
        private final int typeAutoUpload = 2;
        private final int typeDebugCommand = 3;

        private final int positionDeviceId = 0;
        private final int positionLogLevel = 1;
        private final int positionAutoUpload = 2;
        private final int positionDebugCommand = 3;

        private DebugAdapter(){

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // The skin is updated before the content is bound, on every bind.
            holder.updateSkin();
            switch (position){
                case positionDeviceId:
                    InfoViewHolder deviceIdHolder = (InfoViewHolder) holder;
                    deviceIdHolder.title.setText(R.string.device_id);
                    // Only in all-devices mode can the ID be edited. A tap opens
                    // ModifyStringActivity with the current ID, type 1 and request code 9999.
                    if(allDevicesMode) {
                        deviceIdHolder.arrow.setVisibility(View.VISIBLE);
                        deviceIdHolder.content.setText(deviceId);
                        deviceIdHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //启动修改界面
                                Intent intent = new Intent(v.getContext(), ModifyStringActivity.class);
                                intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
                                intent.putExtra("modify_string_type", 1);
                                startActivityForResult(intent, 9999);
                            }
                        });
                    } else {
                        deviceIdHolder.arrow.setVisibility(View.GONE);
                        // In current-device mode the ID is read again from the controller on each
                        // bind, so the row always shows the device that is selected now.
                        deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                        deviceIdHolder.content.setText(deviceId);
                    }
                    break;
                case positionLogLevel:
                    InfoViewHolder logLevelHolder = (InfoViewHolder) holder;
                    logLevelHolder.title.setText(R.string.log_level);
                    logLevelHolder.content.setText(logLevelText(logLevel));
                    logLevelHolder.arrow.setVisibility(View.VISIBLE);
                    logLevelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a device ID no dialog opens. The same check guards the
                            // auto-upload and command rows.
                            if(TextUtils.isEmpty(deviceId)){
                                DialogUtils.showMessage(v.getContext(), getString(R.string.plz_input_device_id_first));
                            } else {
                                ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
                                // The loop runs from -1 to 4, giving six choices: none, levels 0
                                // to 3, and then 4, which shows the log_level_4 string. Each click
                                // listener keeps its own copy of the level.
                                for(int i = -1; i < 5; i++) {
                                    final int level = i;
                                    items.add(new ListDialog.SimpleAdapter.ItemData(logLevelText(i), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLogLevel(level);
                                        }
                                    }));
                                }
                                new ListDialog.Builder(v.getContext())
                                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                                        .setAdapter(new ListDialog.SimpleAdapter(items))
                                        .show();
                            }
                        }
                    });
                    break;
                case positionAutoUpload:
                    SwitchViewHolder autoUploadSwitch = (SwitchViewHolder) holder;
                    autoUploadSwitch.title.setText(R.string.auto_upload_log);
                    autoUploadSwitch.setChecked(autoUploadLog);
                    autoUploadSwitch.switchIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(deviceId)){
                                DialogUtils.showMessage(v.getContext(), getString(R.string.plz_input_device_id_first));
                            } else {
                                // This asks for the opposite of the stored value. The switch
                                // follows only after setAutoUploadLog succeeds and notifies the
                                // adapter.
                                setAutoUploadLog(!autoUploadLog);
                            }
                        }
                    });
                    break;
                case positionDebugCommand:
                    InfoViewHolder debugCommandHolder = (InfoViewHolder) holder;
                    debugCommandHolder.title.setText(R.string.debug_command);
                    // INVISIBLE hides the content text but keeps its space in the row.
                    debugCommandHolder.content.setVisibility(View.INVISIBLE);
                    debugCommandHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(deviceId)){
                                DialogUtils.showMessage(v.getContext(), getString(R.string.plz_input_device_id_first));
                            } else {
                                ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
                                // Each option's label fills the list, and its type is sent to
                                // uploadLog when that entry is tapped.
                                for(final Pair<Integer, String> option : uploadOptions) {
                                    items.add(new ListDialog.SimpleAdapter.ItemData(option.second, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            uploadLog(option.first);
                                        }
                                    }));
                                }
                                new ListDialog.Builder(v.getContext())
                                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                                        .setAdapter(new ListDialog.SimpleAdapter(items))
                                        .show();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType){
                case typeDeviceId:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                case typeLogLevel:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                case typeAutoUpload:
                    return new SwitchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch, parent, false));
                case typeDebugCommand:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                default:
                    // Any unknown type falls back to the info layout.
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed at four, matching the position constants 0 to 3.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position){
                case positionDeviceId:
                    return typeDeviceId;
                case positionLogLevel:
                    return typeLogLevel;
                case positionAutoUpload:
                    return typeAutoUpload;
                case positionDebugCommand:
                    return typeDebugCommand;
                default:
                    // Positions outside 0 to 3 are treated as the command row.
                    return typeDebugCommand;
            }
        }
    }

    @Override
    protected void refreshSkin(){
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled without checking the request code, and the new ID is
        // read from the same extra key that was sent. If the new ID equals the current one,
        // nothing is reloaded. For example, going from "" to another ID reloads the settings, and
        // when that request finishes, the whole list redraws with the new ID.
        if (resultCode == RESULT_OK){
            String newDeviceId = data.getStringExtra("INTENT_KEY_DEVICE_ID");
            if(!deviceId.equals(newDeviceId)){
                deviceId = newDeviceId;
                //重新加载设备设置
                loadDeviceSettings(newDeviceId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, then loadIntentData fills the fields that the adapter reads,
        // and initViews attaches the adapter after that.
        setContentView(R.layout.activity_device_debug);

        //处理Intent中传入的数据
        loadIntentData();

        //初始化视图
        initViews();

        //换肤
        refreshSkin();
    }
}
