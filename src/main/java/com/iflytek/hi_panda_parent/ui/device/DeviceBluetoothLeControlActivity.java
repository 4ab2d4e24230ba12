/*
 * Scans for Bluetooth LE devices whose names match a fixed pattern, lets the user pick up to four
 * of them, connects them through a bound BluetoothLeService, and streams game-pad control packets
 * built from the on-screen joysticks and buttons to each connected pick. onCreate builds the
 * views, registers a broadcast receiver and binds the service; once the service connects, the scan
 * panel opens and a scan starts. The receiver turns the service's broadcasts into changes to three
 * shared lists: scanned devices shown in the scan panel, devices the user selected, and selected
 * devices that are connected with discovered services, whose order gives the numbered chips in the
 * control bar. Each device has its own packet queue so that only one write is in flight at a time,
 * with the next packet sent from the write-completion broadcast.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.photo.CipherUtils;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.ble.BluetoothDeviceWrapper;
import com.iflytek.hi_panda_parent.ui.device.ble.BluetoothLeService;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.ui.glnk.MoveControlView;
import com.iflytek.hi_panda_parent.ui.view.FlowLamp;
import com.iflytek.hi_panda_parent.ui.view.PressedImageView;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Handles both small joysticks and the four face buttons itself through onMove and onPressChanged;
 * the main joystick gets its own listener in initViews.
 */
public class DeviceBluetoothLeControlActivity extends BaseActivity
        implements MoveControlView.OnMoveListener, PressedImageView.PressListener {
    /**
     * Control packets go to the WRITE characteristic of this service, both for the first write in
     * sendControlData and for queued writes in the receiver; the UUIDs are built from 16-bit short
     * values by uuidFromShort.
     */
    private static final UUID SERVICE_UUID = BluetoothLeService.uuidFromShort(0x2C00);
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = BluetoothLeService.uuidFromShort(0x2C01);
    private static final UUID WRITE_CHARACTERISTIC_UUID = BluetoothLeService.uuidFromShort(0x2C02);
    private static final UUID CONTROL_CHARACTERISTIC_UUID = BluetoothLeService.uuidFromShort(0x2C03);
    /**
     * Upper bound on pending packets per device; when an add takes a queue from 10 to 11 entries,
     * sendControlData removes the head, leaving 10.
     */
    private static final int MAX_QUEUE_SIZE = 10;
    /**
     * Limit on selected devices. The count in the switch click handler skips devices whose
     * previous state is 1 and current state is 4, so such devices do not use up a slot.
     */
    private static final int MAX_CONNECTED_DEVICES = 4;
    /**
     * A name must start with TY_ and end in four decimal digits followed by four hex digits. For
     * example, in TY_X0123ABCD the part 0123 becomes the type code and ABCD the check code in
     * checkScannedDevice.
     */
    private final Pattern devicePattern = Pattern.compile("^TY_.*[0-9]{4}[0-9a-fA-F]{4}$");
    private ViewGroup scanPanel;
    private ViewGroup hasDevicesPanel;
    private ViewGroup noDevicesPanel;
    private ImageView arrowImage;
    private ImageView disconnectImage;
    private TextView scanButtonText;
    private RecyclerView controlledRecycler;
    private DeviceStateAdapter controlledAdapter;
    private RecyclerView scannedRecycler;
    private DeviceListAdapter scannedAdapter;
    private PressedImageView triangleButton;
    private PressedImageView circleButton;
    private PressedImageView crossButton;
    private PressedImageView squareButton;
    private MoveControlView mainJoystick;
    private MoveControlView leftJoystick;
    private MoveControlView rightJoystick;

    private ImageView leftCircleImage;
    private ImageView rightCircleImage;
    private View scanMaskView;

    private FlowLamp flowLamp;

    /**
     * Every device the receiver accepted during the current scan, in arrival order; the scan list
     * adapter shows them ahead of its two spacer rows.
     */
    private ArrayList<BluetoothDeviceWrapper> scannedDevices = new ArrayList<>();
    /**
     * Devices the user switched on; membership, not connection state, decides whether a scanned
     * row shows status details and whether connection broadcasts are acted on.
     */
    private ArrayList<BluetoothDeviceWrapper> selectedDevices = new ArrayList<>();
    /**
     * Selected devices that reached the connected state with services; packets go only to these,
     * and the position in this list plus one is the number shown for each device.
     */
    private ArrayList<BluetoothDeviceWrapper> controlDevices = new ArrayList<>();
    /**
     * Packets waiting per device, with the head being the packet currently being written;
     * getWriteQueue creates entries on demand.
     */
    private HashMap<BluetoothDeviceWrapper, Queue<byte[]>> writeQueues = new HashMap<>();
    private BluetoothLeService bluetoothService;

    private PermissionNoticeDialog permissionDialog;
    private ConfirmDialog2 bluetoothDialog;


    /**
     * Receives the service's scan, connection and write broadcasts and keeps the three device
     * lists and both adapters in step with them.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // Broadcasts that arrive before the service is bound or after it is unbound are
            // dropped, as are broadcasts that arrive before the scan list adapter exists.
            if ((action != null)
                    && (bluetoothService != null)
                    && (scannedAdapter != null)) {
                switch (action) {
                    // Resets all three lists together, so chips and scan rows are rebuilt from
                    // nothing.
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICES_CLEAR":
                        scannedDevices.clear();
                        selectedDevices.clear();
                        controlDevices.clear();
                        controlledAdapter.notifyDataSetChanged();
                        scannedAdapter.notifyDataSetChanged();
                        break;
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_FOUND":
                        String address = intent.getStringExtra("com.iflytek.hi_panda_parent.bluetooth.le.EXTRA_DEVICE_ADDRESS");
                        BluetoothDeviceWrapper wrapper = bluetoothService.getDeviceWrapper(address);
                        // checkScannedDevice also sets the display name as a side effect. The
                        // contains check keeps a device that is reported more than once to a
                        // single row.
                        if (wrapper != null
                                && checkScannedDevice(wrapper)
                                && !scannedDevices.contains(wrapper)) {
                            scannedDevices.add(wrapper);
                            // Device rows come first in the adapter, so the new row's position is
                            // the last device index, before the spacer rows.
                            scannedAdapter.notifyItemInserted(scannedDevices.size() - 1);
                        }
                        break;
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_SCAN_FINISH":
                        scanButtonText.setText(R.string.scan);
                        // The empty-result panel appears only when the scan ended with nothing;
                        // otherwise the list panel shown by startScan stays visible.
                        if (scannedDevices.isEmpty()) {
                            noDevicesPanel.setVisibility(View.VISIBLE);
                            hasDevicesPanel.setVisibility(View.GONE);
                        }
                        break;
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_CONNECTION_STATE_CHANGED":
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                        address = intent.getStringExtra("com.iflytek.hi_panda_parent.bluetooth.le.EXTRA_DEVICE_ADDRESS");
                        wrapper = bluetoothService.getDeviceWrapper(address);
                        // Only selected devices matter here. A device is added to the control list
                        // once it is both connected and has services, so the services-discovered
                        // broadcast is what normally adds it. Nothing is removed here: a device
                        // that drops stays in the list and its chip switches to the failed icon.
                        if (isSelected(wrapper)) {
                            if (isConnected(wrapper)
                                    && !controlDevices.contains(wrapper)) {
                                controlDevices.add(wrapper);
                            }
                            controlledAdapter.notifyDataSetChanged();
                            scannedAdapter.notifyDataSetChanged();
                        }
                        break;
                    // A failed write and a successful write both advance the queue, so one lost
                    // packet does not stall later ones.
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE_FAIL":
                    case "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE":
                        String deviceAddress = intent.getStringExtra("com.iflytek.hi_panda_parent.bluetooth.le.EXTRA_DEVICE_ADDRESS");
                        BluetoothDeviceWrapper deviceWrapper = bluetoothService.getDeviceWrapper(deviceAddress);
                        Queue<byte[]> writeQueue = getWriteQueue(deviceWrapper);
                        // Removes the packet whose write just finished; the new head, if any,
                        // becomes the next packet in flight.
                        writeQueue.poll();
                        byte[] writeData = writeQueue.peek();
                        if (writeData != null) {
                            // The rest of the queue is sent only while the device is still
                            // controlled and connected; otherwise pending packets are dropped.
                            if (controlDevices.contains(deviceWrapper)
                                    && (deviceWrapper.getState() == BluetoothProfile.STATE_CONNECTED)) {
                                BluetoothGattCharacteristic controlCharacteristic = deviceWrapper.getGatt().getService(SERVICE_UUID).getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                                controlCharacteristic.setValue(writeData);
                                controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                bluetoothService.writeCharacteristic(deviceWrapper, controlCharacteristic);
                                // Starts the flow lamp view each time a packet is written.
                                flowLamp.start();
                            } else {
                                writeQueue.clear();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Connection to the local BluetoothLeService; the activity uses it for scanning, connecting,
     * disconnecting and writing.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (bluetoothService != null) {
                // Caches the adapter state that checkBluetoothState later checks; it stays -1 if
                // the binder yields no service.
                bluetoothState = bluetoothService.getBluetoothState();
            }
            // Simulated taps open the scan panel and then run startScan, so the first scan begins
            // as soon as the service is ready.
            arrowImage.performClick();
            scanButtonText.performClick();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            // With the field null, the receiver ignores broadcasts and checkBluetoothState returns
            // false.
            bluetoothService = null;
        }
    };

    /**
     * Stays -1 until the service connects; checkBluetoothState shows a not-initialized message for
     * this value.
     */
    private int bluetoothState = -1;

    /**
     * BIND_AUTO_CREATE starts the service if needed; the result arrives later in
     * serviceConnection.
     */
    private void bindBluetoothService() {
        bindService(new Intent(this, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are received for the
     * whole life of the activity, including while it is in the background.
     */
    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_FOUND");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICES_CLEAR");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_SCAN_FINISH");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_CONNECTION_STATE_CHANGED");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE");
        filter.addAction("com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE_FAIL");
        registerReceiver(scanReceiver, filter);
    }

    /**
     * Returns true only when the cached state is 0, location permission and location services are
     * available, and Bluetooth is on. States 1 to 4 and -1 show a message and return false, and
     * any other value returns false without a message.
     */
    private boolean checkBluetoothState() {
        if (bluetoothService == null) {
            return false;
        }

        boolean state = false;
        switch (bluetoothState) {
            case 0:
                // Because of short-circuit evaluation, the Bluetooth check and its dialog run only
                // after the location checks pass.
                state = (checkPermissions()
                        && checkBluetoothEnabled());
                break;
            case -1:
                DialogUtils.showMessage(this, "not initialized.");
                break;
            case 1:
            case 2:
                DialogUtils.showMessage(this, getString(R.string.ble_not_supported));
                break;
            case 3:
            case 4:
                DialogUtils.showMessage(this, getString(R.string.bluetooth_not_supported));
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Location permission is needed before scanning. Without it, this shows the notice dialog,
     * creating it once and reusing it, and starts a runtime request. With it, this also requires
     * location services to be switched on, and offers a shortcut to the system location settings.
     */
    private boolean checkPermissions() {
        boolean permission = LocationUtil.hasLocationPermission(this);
        if (!permission) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice), getString(R.string.permission_location)))
                        .setMessage(R.string.permission_location_notice)
                        .setCancelable(false)
                        .show();
            } else if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            // The result comes back in onRequestPermissionsResult, which matches this same request
            // code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    10014);
            return false;
        } else {
            // A granted permission is not enough: if location services are off, this returns false
            // after offering to open the location settings screen.
            if (!LocationUtil.isLocationAvailable(this)) {
                new ConfirmDialog2.ConfirmDialogBuilder(this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.open_location_hint)
                        .setPositiveButton(R.string.open_now, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                if (permissionDialog != null && permissionDialog.isShowing()) {
                                    permissionDialog.dismiss();
                                }
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    DialogUtils.showMessage(DeviceBluetoothLeControlActivity.this, getString(R.string.open_location_error));
                                }
                            }
                        })
                        .setCancelable(true)
                        .show();
                return false;
            } else if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        return true;
    }

    /**
     * Does nothing while the panel is already hidden, so the close button and the mask can both
     * call it safely. Otherwise it animates the panel and mask out and brings the arrow back.
     */
    private void hideScanPanel() {
        if (scanPanel.getVisibility() == View.VISIBLE) {
            scanPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_ble_control_arrow_top_out));
            scanPanel.setVisibility(View.GONE);
            scanMaskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_ble_control_scan_bg_fade_out));
            scanMaskView.setVisibility(View.GONE);
            arrowImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_ble_control_arrow));
            arrowImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing except show the enable-Bluetooth dialog when Bluetooth is off; the result of
     * the connect attempt arrives later as a connection broadcast.
     */
    private void connectDevice(String address) {
        if (checkBluetoothEnabled()) {
            bluetoothService.connect(address);
        }
    }

    /**
     * Guarded the same way as connectDevice; the state change also arrives later as a broadcast.
     */
    private void disconnectDevice(String address) {
        if (checkBluetoothEnabled()) {
            bluetoothService.disconnect(address);
        }
    }

    /**
     * Creates an empty queue the first time a device is seen and keeps it in writeQueues; the map
     * is keyed by the wrapper's equals and hashCode.
     */
    private Queue<byte[]> getWriteQueue(BluetoothDeviceWrapper wrapper) {
        Queue<byte[]> writeQueue = writeQueues.get(wrapper);
        if (writeQueue == null) {
            writeQueue = new LinkedList<>();
            writeQueues.put(wrapper, writeQueue);
        }
        return writeQueue;
    }

    /**
     * Looks up all views and wires their listeners; the fields set here are used by the receiver
     * and service callback, which is why onCreate runs this before either is set up.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setImmersiveMode();

        ImageView backImage = (ImageView) findViewById(R.id.iv_toolbar_back);
        controlledRecycler = (RecyclerView) findViewById(R.id.rv_controlled);
        scanPanel = (ViewGroup) findViewById(R.id.vg_scan);
        hasDevicesPanel = (ViewGroup) findViewById(R.id.vg_scan_has_devices);
        noDevicesPanel = (ViewGroup) findViewById(R.id.vg_scan_no_devices);
        scannedRecycler = (RecyclerView) findViewById(R.id.rv_scanned);
        scanMaskView = findViewById(R.id.view_mask);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        scanButtonText = (TextView) findViewById(R.id.tv_scan);
        // The close icon sits inside the device-list panel and only hides the scan panel; it does
        // not disconnect anything.
        disconnectImage = (ImageView) hasDevicesPanel.findViewById(R.id.iv_item_cross);

        // setOnClickListener makes a view clickable even with a null listener, so taps on the list
        // panel are consumed instead of falling through to the mask that would close it.
        hasDevicesPanel.setOnClickListener(null);
        ViewStyles.setBackgroundImageRes(this, disconnectImage, R.drawable.common_ble_disconnect);
        disconnectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                hideScanPanel();
            }
        });
        scanButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startScan();
            }
        });

        // The control bar is a horizontal strip holding one numbered chip per controlled device.
        controlledRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        controlledRecycler.setHasFixedSize(true);
        controlledAdapter = new DeviceStateAdapter();
        controlledRecycler.setAdapter(controlledAdapter);
        controlledRecycler.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setOrientation(0)
                .setSizeRes(R.dimen.size_20)
                .setColorKey("")
                .build());

        scannedRecycler.setLayoutManager(new LinearLayoutManager(this));
        scannedRecycler.setHasFixedSize(true);
        scannedAdapter = new DeviceListAdapter();
        scannedRecycler.setAdapter(scannedAdapter);
        // Draws a two-tone divider under each device row and nothing under the spacer rows.
        scannedRecycler.addItemDecoration(new ScanDecoration());

        triangleButton = (PressedImageView) findViewById(R.id.iv_triangle);
        squareButton = (PressedImageView) findViewById(R.id.iv_square);
        crossButton = (PressedImageView) findViewById(R.id.iv_cross);
        circleButton = (PressedImageView) findViewById(R.id.iv_circle);
        mainJoystick = (MoveControlView) findViewById(R.id.mcv_main);
        leftJoystick = (MoveControlView) findViewById(R.id.mcv_small_left);
        rightJoystick = (MoveControlView) findViewById(R.id.mcv_small_right);

        flowLamp = (FlowLamp) findViewById(R.id.flow_lamp_device_control);

        leftCircleImage = (ImageView) findViewById(R.id.iv_circle_left);
        rightCircleImage = (ImageView) findViewById(R.id.iv_circle_right);

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        // Opening the panel hides the arrow; hideScanPanel shows it again on close.
        arrowImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                scanPanel.startAnimation(AnimationUtils.loadAnimation(DeviceBluetoothLeControlActivity.this, R.anim.device_ble_control_arrow_top_in));
                scanPanel.setVisibility(View.VISIBLE);
                scanMaskView.startAnimation(AnimationUtils.loadAnimation(DeviceBluetoothLeControlActivity.this, R.anim.device_ble_control_scan_bg_fade_in));
                scanMaskView.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.GONE);
            }
        });
        // Tapping the dimmed area around the panel closes it.
        scanMaskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                hideScanPanel();
            }
        });

        // The main joystick's listener also refreshes the left direction ring before sending,
        // while the two small joysticks use onMove, which only sends.
        mainJoystick.setMoveTriggerIntervalMillis(0L);
        mainJoystick.setOnMoveListener(new MoveControlView.OnMoveListener() {

            @Override
            public void onMove(final int degree, final int distance) {
                updateDirectionImages();
                sendControlState();
            }
        });
        leftJoystick.setOnMoveListener(this);
        rightJoystick.setOnMoveListener(this);
        // Null listeners only make the buttons clickable; press changes reach this activity
        // through setOnPressListener.
        triangleButton.setOnClickListener(null);
        circleButton.setOnClickListener(null);
        squareButton.setOnClickListener(null);
        crossButton.setOnClickListener(null);
        triangleButton.setOnPressListener(this);
        circleButton.setOnPressListener(this);
        squareButton.setOnPressListener(this);
        crossButton.setOnPressListener(this);
        mainJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_buttons, R.drawable.common_buttons_left,
                R.drawable.common_buttons_up, R.drawable.common_buttons_right,
                R.drawable.common_buttons_down);
        leftJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_joystick, R.drawable.common_joystick_left,
                R.drawable.common_joystick_up, R.drawable.common_joystick_right,
                R.drawable.common_joystick_down);
        rightJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_joystick, R.drawable.common_joystick_left,
                R.drawable.common_joystick_up, R.drawable.common_joystick_right,
                R.drawable.common_joystick_down);

        // Sets both direction rings to match the starting pressed state before any input arrives.
        updateDirectionImages();
    }

    /**
     * A device counts as connected for control only once its services have been discovered;
     * connected without services is shown as still connecting.
     */
    private boolean isConnected(BluetoothDeviceWrapper wrapper) {
        return (wrapper.getState() == BluetoothProfile.STATE_CONNECTED)
                && hasServices(wrapper);
    }

    /**
     * Services are checked only on API 18 and above; below that this always returns false, so no
     * device ever counts as connected.
     */
    private boolean hasServices(BluetoothDeviceWrapper wrapper) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                && (wrapper.getGatt() != null)
                && !wrapper.getGatt().getServices().isEmpty();
    }

    private boolean isSelected(BluetoothDeviceWrapper wrapper) {
        return selectedDevices.contains(wrapper);
    }

    /**
     * Accepts a device only if its advertised name matches devicePattern and its four-digit type
     * code is supported, and sets the display name as a side effect. For TY_X0123ABCD (length 12),
     * substring(4, 8) gives 0123 and substring(8, 12) gives ABCD. A null device or a null name is
     * rejected.
     */
    private boolean checkScannedDevice(BluetoothDeviceWrapper wrapper) {
        if (wrapper.getDevice() != null) {
            BluetoothDevice bl = wrapper.getDevice();
            String deviceName = bl.getName();
            if (deviceName != null && devicePattern.matcher(deviceName).matches()) {
                int length = deviceName.length();
                String deviceSN = deviceName.substring(length - 8, length - 4);
                String check = deviceName.substring(length - 4, length);
                if (AppController.getInstance().getDeviceController().isDeviceTypeSupported(deviceSN)) {
                    DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findDeviceInfo(deviceSN, check);
                    // Uses the saved name of a known device; otherwise the name is the type name,
                    // a dash and the check code, for example the type name followed by " - ABCD".
                    wrapper.setName(deviceInfo == null ? AppController.getInstance().getDeviceController().getDeviceTypeName(deviceSN) + " - " + check : deviceInfo.getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes both dialogs and opens this app's system details page so the permission can be
     * granted by hand; if no activity handles that intent, a hint asks the user to do it manually.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // 进入系统设置界面，手动修改权限
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            localIntent.setData(uri);
            startActivity(localIntent);
        } catch (Exception e) {
            DialogUtils.showHintDialog(this, R.string.manual_open_settings);
        }
    }

    /**
     * Cancel in the settings-rationale dialog closes the screen, because scanning cannot work
     * without the permission.
     */
    private void exitOnDenied(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        finish();
    }

    /**
     * Confirm in the rationale dialog runs checkPermissions again, which shows the notice and asks
     * for the permission again.
     */
    private void retryPermission(DialogInterface dialog, int which) {
        // 缺乏权限，再次提示并重新等待权限
        dialog.dismiss();
        checkPermissions();
    }

    /**
     * Cancel in the rationale dialog closes the screen; the dialog itself is not dismissed here.
     */
    private void exitActivity(DialogInterface dialog, int which) {
        // 直接取消重试，结束该Activity
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
    }

    /**
     * The content view must be set before initViews looks up views. The receiver is registered
     * before binding, so broadcasts sent once the service connects and scans are caught.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bluetooth_le_control);
        initViews();
        refreshSkin();
        registerScanReceiver();
        bindBluetoothService();
    }

    /**
     * Unbinds only if still bound, unregisters the receiver and drops the permission notice so it
     * is recreated next time.
     */
    @Override
    protected void onDestroy() {
        unbindBluetoothService();
        unregisterScanReceiver();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the two small joysticks; they have no direction ring, so this only sends the new
     * state.
     */
    @Override
    public void onMove(final int degree, final int distance) {
        sendControlState();
    }

    /**
     * Called when any face button is pressed or released; updates the right ring and sends.
     */
    @Override
    public void onPressChanged(final boolean pressed) {
        updateDirectionImages();
        sendControlState();
    }

    /**
     * Acts only on request code 10014 with one result per permission. It stops at the first
     * permission still missing: it shows the retry dialog if Android says a rationale should be
     * shown, and the go-to-settings dialog otherwise. If all are granted, the notice dialog is
     * closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull  String[] permissions,
                                           @NonNull  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 10014)
                && permissions.length == grantResults.length) {
            for (String permission : permissions) {
                if (!LocationUtil.hasPermission(this, permission)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission)) {
                        // 用户曾经选择了"拒绝"，需要再解释一遍，用户可选择"确认"或者"取消"
                        showPermissionPermitRationale();
                    } else {
                        // 用户曾经选择过"拒绝后不再提示"，因此需要提示用户去设置中授予权限
                        showPermissionRationale();
                    }
                    return;
                }
            }
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Every caller that fails here also shows the "open Bluetooth" dialog, unless it is showing
     * already. Bluetooth below API 18 always counts as not enabled.
     */
    protected boolean checkBluetoothEnabled() {
        boolean isEnabled = ((bluetoothService != null)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                && bluetoothService.isBluetoothEnabled());
        // A new dialog is built only when none is on screen, so repeated failing checks, such as a
        // stream of joystick moves, do not stack dialogs.
        if (!isEnabled && (bluetoothDialog == null || !bluetoothDialog.isShowing())) {
            bluetoothDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.open_bluetooth_to_scan_devices)
                    .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            // Asks the system to show its own enable-Bluetooth prompt; if nothing
                            // can handle the request, an error message is shown.
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                DialogUtils.showMessage(DeviceBluetoothLeControlActivity.this, getString(R.string.open_bluetooth_error));
                            }
                        }
                    })
                    .setCancelable(true)
                    .show();
        }
        return isEnabled;
    }

    private void unregisterScanReceiver() {
        unregisterReceiver(scanReceiver);
    }

    /**
     * Sends one packet, encoding the three sticks and four buttons, to every controlled device. It
     * shows hint dialogs when there is no controlled device or none of them is connected, and
     * sends nothing in those cases.
     */
    private void sendControlData(final int degree, final int pressed, final int degree1, final int pressed1, final int degree2, final int pressed2, final boolean cross, final boolean circle, final boolean square, final boolean triangle) {
        if (checkBluetoothEnabled()
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            // Hint code -90019 is used when no device is controlled, and -90020 below when the
            // controlled devices exist but none is connected.
            if (controlDevices.isEmpty()) {
                DialogUtils.showHintDialog(DeviceBluetoothLeControlActivity.this, -90019);
            } else {
                boolean hasConnectedDevice = false;
                for (BluetoothDeviceWrapper wrapper : controlDevices) {
                    if (wrapper.getState() == BluetoothProfile.STATE_CONNECTED) {
                        hasConnectedDevice = true;
                        break;
                    }
                }
                if (!hasConnectedDevice) {
                    DialogUtils.showHintDialog(DeviceBluetoothLeControlActivity.this, -90020);
                    return;
                }

                // The command is built as a hex string and turned into bytes once; the same array
                // is queued for every device.
                String controlDataAscii = AppController.getInstance().getDeviceController().buildCommandCode(degree, pressed, degree1, pressed1, degree2, pressed2, cross, circle, square, triangle);
                byte[] data = CipherUtils.hexToBytes(controlDataAscii);
                for (final BluetoothDeviceWrapper wrapper : controlDevices) {
                    Queue<byte[]> writeQueue = getWriteQueue(wrapper);
                    if (wrapper.getState() == BluetoothProfile.STATE_CONNECTED) {
                        writeQueue.add(data);
                        // 队列中只有当前数据时就开始发送，失败或者成功都会走write回调继续发送队列
                        if (writeQueue.size() <= 1) {
                            BluetoothGatt deviceGatt = wrapper.getGatt();
                            BluetoothGattCharacteristic controlCharacteristic = deviceGatt.getService(SERVICE_UUID).getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                            controlCharacteristic.setValue(data);
                            controlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            bluetoothService.writeCharacteristic(wrapper, controlCharacteristic);
                            flowLamp.start();
                        } else if (writeQueue.size() > MAX_QUEUE_SIZE) {
                            writeQueue.poll();
                        }
                    } else {
                        // A controlled device that is not connected has its pending packets
                        // dropped, so it does not resume with stale input.
                        writeQueue.clear();
                    }
                }
            }
        }
    }

    /**
     * Starts a scan only after checkBluetoothState passes. The control list is cleared when a scan
     * starts, but selections are kept, and connected selected devices are added back when their
     * connection broadcasts arrive.
     */
    private void startScan() {
        if (checkBluetoothState()
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            if (bluetoothService.scanDevices()) {
                controlDevices.clear();
                controlledAdapter.notifyDataSetChanged();
                scanButtonText.setText("扫描中");
                noDevicesPanel.setVisibility(View.GONE);
                // The list panel is shown while scanning; the scan-finish broadcast switches to
                // the empty panel if nothing was found.
                hasDevicesPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shown when the permission was refused and Android will not ask again: the only choices are
     * the app settings page or leaving the screen.
     */
    private void showPermissionRationale() {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.request_permission)
                .setMessage(R.string.rational_access_location)
                .setPositiveButton(R.string.go_setting, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> exitOnDenied(dialog, which))
                .show();
    }

    /**
     * Shown when Android says a rationale should be shown: confirm asks again, and cancel leaves
     * the screen.
     */
    private void showPermissionPermitRationale() {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.request_permission)
                .setMessage(R.string.permit_rational_access_location)
                .setPositiveButton(R.string.confirm, (dialog, which) -> retryPermission(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> exitActivity(dialog, which))
                .show();
    }

    /**
     * The left ring shows the main joystick's direction by quadrant: 45 to 134 gives right, 135 to
     * 224 down, 225 to 314 left, and any other angle up, so 90 shows right and 10 shows up. The
     * right ring shows the first pressed button, in the order square, triangle, circle, cross;
     * both rings return to neutral when nothing is pressed.
     */
    private void updateDirectionImages() {
        if (mainJoystick.isPressed()) {
            int degree = mainJoystick.getAngle();
            if (degree >= 45 && degree < 135) {
                leftCircleImage.setBackgroundResource(R.drawable.common_circle_right);
            } else if (degree >= 135 && degree < 225) {
                leftCircleImage.setBackgroundResource(R.drawable.common_circle_down);
            } else if (degree >= 225 && degree < 315) {
                leftCircleImage.setBackgroundResource(R.drawable.common_circle_left);
            } else {
                leftCircleImage.setBackgroundResource(R.drawable.common_circle_up);
            }
        } else {
            leftCircleImage.setBackgroundResource(R.drawable.common_circle);
        }

        if (squareButton.isPressed()) {
            rightCircleImage.setBackgroundResource(R.drawable.common_circle_left);
        } else if (triangleButton.isPressed()) {
            rightCircleImage.setBackgroundResource(R.drawable.common_circle_up);
        } else if (circleButton.isPressed()) {
            rightCircleImage.setBackgroundResource(R.drawable.common_circle_right);
        } else if (crossButton.isPressed()) {
            rightCircleImage.setBackgroundResource(R.drawable.common_circle_down);
        } else {
            rightCircleImage.setBackgroundResource(R.drawable.common_circle);
        }
    }

    /**
     * Reads every control and sends one full snapshot, so each packet describes the whole pad, not
     * just the control that changed. The main joystick fills the first angle and press pair, the
     * left small joystick the second, and the right small joystick the third.
     */
    private void sendControlState() {
        int leftStickDegree = mainJoystick.getAngle();
        boolean leftStickButton = mainJoystick.isPressed();
        int rightStickDegree = leftJoystick.getAngle();
        boolean rightStickButton = leftJoystick.isPressed();
        int directionKeyDegree = rightJoystick.getAngle();
        boolean directionKeyButton = rightJoystick.isPressed();
        boolean crossButtonState = crossButton.isPressed();
        boolean circleButtonState = circleButton.isPressed();
        boolean squareButtonState = squareButton.isPressed();
        boolean triangleButtonState = triangleButton.isPressed();
        sendControlData(
                leftStickDegree,
                leftStickButton ? 1 : 0,
                rightStickDegree,
                rightStickButton ? 1 : 0,
                directionKeyDegree,
                directionKeyButton ? 1 : 0,
                crossButtonState,
                circleButtonState,
                squareButtonState,
                triangleButtonState
        );
    }

    /**
     * Sets the field to null after unbinding, so any broadcast that arrives late is ignored by the
     * receiver's guard.
     */
    private void unbindBluetoothService() {
        if (bluetoothService != null) {
            unbindService(serviceConnection);
            bluetoothService = null;
        }
    }

    /**
     * One chip per controlled device, numbered from 1 in list order, blue with the success icon
     * while connected with services and red with the failed icon otherwise.
     */
    private class DeviceStateAdapter extends RecyclerView.Adapter<DeviceStateAdapter.StateViewHolder> {

        @Override
        @NonNull
        public StateViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
            return new StateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bluetooth_control_state, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final StateViewHolder viewHolder, final int position) {
            final BluetoothDeviceWrapper wrapper = controlDevices.get(position);
            viewHolder.stateIndex.setText(String.valueOf(position + 1));
            if (isConnected(wrapper)) {
                viewHolder.stateIcon.setImageResource(R.drawable.common_connect_success);
                viewHolder.stateIndex.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.blue_00beff));
            } else {
                viewHolder.stateIcon.setImageResource(R.drawable.common_connect_failed);
                viewHolder.stateIndex.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.red_ff4848));
            }
        }

        @Override
        public int getItemCount() {
            return controlDevices == null ? 0 : controlDevices.size();
        }

        class StateViewHolder extends RecyclerView.ViewHolder {

            private ImageView stateIcon;
            private TextView stateIndex;

            public StateViewHolder(final View itemView) {
                super(itemView);
                stateIcon = (ImageView) itemView.findViewById(R.id.iv_item_state);
                stateIndex = (TextView) itemView.findViewById(R.id.tv_item_index);
            }
        }
    }

    /**
     * Lists the scanned devices, followed by two fixed-height spacer rows at the end.
     */
    private class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_DEVICE = 1;
        private static final int TYPE_SPACE = 2;
        /**
         * Used in getItemViewType as the number of trailing spacer rows, not as a view type.
         */
        private static final int TYPE_SPACE_TAIL = 2;

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
            // Any view type other than a device row gets a spacer view of size_50 height.
            if (i == TYPE_DEVICE) {
                return new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bluetooth_control_device, viewGroup, false));
            } else {
                return new SpaceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_space, viewGroup, false),
                        viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.size_50));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
            // Spacer rows have nothing to bind.
            if (viewHolder instanceof DeviceViewHolder) {
                final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
                final BluetoothDeviceWrapper wrapper = scannedDevices.get(position);
                deviceViewHolder.nameText.setText(wrapper.getName());
                // Only selected devices show status. Unselected rows are reset to plain, since
                // recycled holders may still carry another device's status.
                if (isSelected(wrapper)) {
                    // State 1, or connected but with no services yet, is shown as connecting, with
                    // the switch off.
                    if (wrapper.getState() == 1
                            || ((wrapper.getState() == BluetoothProfile.STATE_CONNECTED)
                            && !hasServices(wrapper))) {
                        deviceViewHolder.stateText.setText(R.string.connecting);
                        deviceViewHolder.stateIcon.setVisibility(View.GONE);
                        deviceViewHolder.indexText.setVisibility(View.GONE);
                        deviceViewHolder.switchIcon.setSelected(false);
                    } else if (isConnected(wrapper)) {
                        deviceViewHolder.stateText.setText(null);
                        deviceViewHolder.stateIcon.setImageResource(R.drawable.common_connect_success);
                        deviceViewHolder.stateIcon.setVisibility(View.VISIBLE);
                        // The number matches the chip for this device in the control bar.
                        deviceViewHolder.indexText.setText(String.valueOf(controlDevices.indexOf(wrapper) + 1));
                        deviceViewHolder.indexText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.blue_00beff));
                        deviceViewHolder.indexText.setVisibility(View.VISIBLE);
                        deviceViewHolder.switchIcon.setSelected(true);
                    } else if (wrapper.getPreviousState() == 1
                            && wrapper.getState() == 4) {
                        deviceViewHolder.stateText.setText(R.string.connect_fail);
                        deviceViewHolder.stateIcon.setVisibility(View.GONE);
                        deviceViewHolder.indexText.setVisibility(View.GONE);
                        deviceViewHolder.switchIcon.setSelected(false);
                    } else if (wrapper.getState() == 4) {
                        deviceViewHolder.stateText.setText(R.string.disconnected);
                        deviceViewHolder.stateIcon.setImageResource(R.drawable.common_connect_failed);
                        deviceViewHolder.stateIcon.setVisibility(View.VISIBLE);
                        deviceViewHolder.indexText.setText(String.valueOf(controlDevices.indexOf(wrapper) + 1));
                        deviceViewHolder.indexText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.red_ff4848));
                        deviceViewHolder.indexText.setVisibility(View.VISIBLE);
                        deviceViewHolder.switchIcon.setSelected(false);
                    } else {
                        DebugLog.debug("DeviceBluetoothLeControl", "device wrapper state error");
                    }
                } else {
                    deviceViewHolder.stateText.setText(null);
                    deviceViewHolder.stateIcon.setVisibility(View.GONE);
                    deviceViewHolder.indexText.setVisibility(View.GONE);
                    deviceViewHolder.switchIcon.setSelected(false);
                }

                // The listener is set again on every bind and holds the wrapper bound at that
                // moment.
                deviceViewHolder.switchIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (isSelected(wrapper)) {
                            // 之前已经选择过该设备
                            switch (wrapper.getState()) {
                                case 4:
                                    // 之前选择的设备已经连接失败，需要再次连接
                                    if (wrapper.getPreviousState() != 1) {
                                        // A device that dropped after being connected leaves the
                                        // control list before reconnecting; a first attempt that
                                        // failed was never added.
                                        controlDevices.remove(wrapper);
                                        controlledAdapter.notifyDataSetChanged();
                                    }
                                    connectDevice(wrapper.getDevice().getAddress());
                                    break;
                                case BluetoothProfile.STATE_CONNECTED:
                                    // 已经连接上并可用了，需要断开
                                    if (hasServices(wrapper)) {
                                        // 之前选择的设备已经连接上，断开连接
                                        controlDevices.remove(wrapper);
                                        // The device is deselected as well, so its row returns to
                                        // the plain style and later broadcasts for it are ignored.
                                        selectedDevices.remove(wrapper);
                                        controlledAdapter.notifyDataSetChanged();
                                        scannedAdapter.notifyDataSetChanged();
                                        disconnectDevice(wrapper.getDevice().getAddress());
                                    }
                                    break;
                                case 0:
                                    DebugLog.info("DeviceBluetoothLeControl", "touched device in unknown state.");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // 未选择过该设备
                            int usefulCount = 0;
                            // Example: four selected devices, one of which went from state 1 to
                            // state 4, give a count of 3, so a fifth can still be selected.
                            for (BluetoothDeviceWrapper w : selectedDevices) {
                                if (!(w.getPreviousState() == 1
                                        && w.getState() == 4)) {
                                    usefulCount++;
                                }
                            }
                            if (usefulCount >= MAX_CONNECTED_DEVICES) {
                                DialogUtils.showMessage(DeviceBluetoothLeControlActivity.this,
                                        getString(R.string.disconnect_device_before_connect_another_one));
                                return;
                            }
                            // The device is selected before the connect call, so the broadcasts
                            // from that attempt pass the receiver's isSelected check.
                            selectedDevices.add(wrapper);
                            scannedAdapter.notifyDataSetChanged();
                            // States 0 and 4 start a connection. A device already connected with
                            // services joins the control list at once. Any other state is left for
                            // the connection broadcasts to settle.
                            if (wrapper.getState() == 0
                                    || wrapper.getState() == 4) {
                                // 之前连接失败或者未被连接过，则连接
                                connectDevice(wrapper.getDevice().getAddress());
                            } else if (isConnected(wrapper)) {
                                // 已连接，则将其加入到控制列表中
                                controlDevices.add(wrapper);
                                controlledAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Two spacer rows always follow the devices; for example, 3 devices give 5 items, and
            // an empty list still gives 2.
            return (scannedDevices != null ? scannedDevices.size() : 0) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 devices, getItemCount is 5, so positions 3 and 4 (at or above 5 - 2) are
            // spacers and 0 to 2 are devices.
            return position >= getItemCount() - TYPE_SPACE_TAIL ? TYPE_SPACE : TYPE_DEVICE;
        }

        private class DeviceViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView stateText;
            private TextView indexText;
            private ImageView stateIcon;
            private ImageView switchIcon;

            private DeviceViewHolder(final View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
                stateText = (TextView) itemView.findViewById(R.id.tv_item_state);
                indexText = (TextView) itemView.findViewById(R.id.tv_item_index);
                stateIcon = (ImageView) itemView.findViewById(R.id.iv_item_state);
                switchIcon = (ImageView) itemView.findViewById(R.id.iv_item_switch);
            }
        }
    }

    /**
     * Reads its sizes from the application context when it is created, so it does not hold a
     * reference to the activity.
     */
    public static class ScanDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight = AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.divider);
        private int sidePadding = AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_30);
        private Paint paint;

        private ScanDecoration() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Decides by the adapter's view type at the child's layout position, so spacer rows get no
         * divider.
         */
        private boolean isDeviceItem(RecyclerView parent, View view) {
            int position = parent.getChildLayoutPosition(view);
            return parent.getAdapter().getItemViewType(position) == DeviceListAdapter.TYPE_DEVICE;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            if (isDeviceItem(parent, view)) {
                // Reserves a band twice the divider height under each device row; onDraw paints
                // into that band.
                outRect.set(0, 0, 0, dividerHeight * 2);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isDeviceItem(parent, child)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + dividerHeight * 2;
                    // Splits the band in half: the top half is painted opaque dark gray and the
                    // bottom half translucent white. For example, with top 100 and a divider
                    // height of 1, bottom is 102 and middle is 101.
                    float middle = (top + bottom) / 2;

                    paint.setColor(0XFF333333);
                    c.drawRect(left + sidePadding, top, right - sidePadding, middle, paint);
                    paint.setColor(0X33FFFFFF);
                    c.drawRect(left + sidePadding, middle, right - sidePadding, bottom, paint);
                }
            }
        }
    }
}
