/*
 * Lists Bluetooth devices so the user can pick one for the shared PrintManager to connect to, and
 * shows the connected name and address. onCreate binds views, builds the lists and adapters in
 * initData, then wires listeners in setListeners, which registers the status listener that
 * initData created, so that order must stay. startSearch registers discoveryReceiver and starts
 * scanning, and found devices are appended to the unpaired list. stopSearch ends the scan when
 * discovery finishes, when an unpaired device is tapped, or when the screen is destroyed. The text
 * of operationView doubles as the search state that its click handler reads.
 */
package com.galmedex.label.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.label.Adapter.BluetoothDeviceAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.common.PrintManager;

import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrintfBlueListActivity extends BaseActivity {

    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult matches it to start
     * discovery once the user turns Bluetooth on.
     */
    private static int REQUEST_ENABLE_BLUETOOTH = 0x2;
    private PrintManager printManager;
    private View rootView;
    private LinearLayout alreadyPairedHeader;
    private LinearLayout unpairedHeader;
    private TextView backButton;
    private TextView operationView;
    private TextView modifyButton;
    private TextView nameView;
    private TextView addressView;
    private TextView titleView;
    private ImageView alreadyPairedArrow;
    private ImageView unpairedArrow;
    private Button printfPageButton;
    /**
     * Track whether each list is shown. The header click handlers read them to choose between
     * collapsing and expanding, so each must change together with its list's visibility and its
     * arrow's rotation.
     */
    private boolean alreadyPairedExpanded;
    private boolean unpairedExpanded;
    private ListView unpairedListView;
    private ListView alreadyPairedListView;
    private BluetoothAdapter bluetoothAdapter = null;
    private List<BluetoothDevice> alreadyPairedDevices;
    /**
     * Filled only by discoveryReceiver and cleared at each startSearch; unpairedAdapter renders
     * this same list object, so each change is followed by notifyDataSetChanged.
     */
    private AbstractList<BluetoothDevice> unpairedDevices;
    private BluetoothDeviceAdapter unpairedAdapter;
    private Context context;
    private String TAG = PrintfBlueListActivity.class.getSimpleName();
    /**
     * Receives scan results while startSearch has it registered. A found device is added only if
     * isDeviceExcluded lets it through, so nameless devices and repeats within one scan are
     * skipped.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e(TAG, "action：" + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice deviceFound = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "名字：" + deviceFound.getName() + "," + "地址：" + deviceFound.getAddress());
                if (!isDeviceExcluded(deviceFound, unpairedDevices)) {
                    unpairedDevices.add(deviceFound);
                    unpairedAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                operationView.setText(getString(R.string.printf_blue_list_search));
                // Discovery ended on its own. stopSearch unregisters this receiver, so a later
                // scan must go through startSearch to register it again.
                stopSearch();
            }
        }
    };
    /**
     * Set and cleared by the registerReceiver and unregisterReceiver overrides so stopSearch can
     * tell whether unregistering is needed; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private PrintManager.StatusListener statusListener;

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printf_blue_list);

        context = this;
        bindViews();
        initData();
        setListeners();
        // Searching starts right away only if the permission check passes; otherwise a search can
        // start from onRequestPermissionsResult once a grant for PermissionUtils.REQUEST_CODE
        // arrives.
        if (PermissionUtils.checkBluetoothPermission(context)) {
            startSearch();
        }
    }

    /**
     * Ends a scan and puts operationView back to the search label. It can be called when no scan
     * is running: the receiver is unregistered only while receiverRegistered is true, an exception
     * there is swallowed, and the stop toast appears only after an actual unregister.
     */
    private void stopSearch() {
        operationView.setText(getString(R.string.printf_blue_list_search));
        if (discoveryReceiver != null) {
            if (receiverRegistered) {
                try {
                    unregisterReceiver(discoveryReceiver);
                    ToastUtils.showToast(context, getString(R.string.stop_search));
                } catch (Exception e) {

                }
            }
        }
        // Cancelling discovery also matters before a connection attempt, since an ongoing
        // Bluetooth scan slows connecting.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE:
                // Only the first grant result is checked. A grant starts a search unless
                // PrintManager already holds a connection; a denial shows a dialog whose positive
                // button opens the screen from ToastUtils.getSettingsIntent.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!printManager.isConnected()) {
                        startSearch();
                    }
                } else {
                    new AlertDialog.Builder(context)
                            .setMessage(getString(R.string.permissions_are_rejected_bluetooth))
                            .setPositiveButton(getString(R.string.to_set_up), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = ToastUtils.getSettingsIntent(context);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(getString(R.string.prompt))
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any scan and unregisters the receiver before the activity goes away, then detaches
        // the status listener added in setListeners so PrintManager stops updating this activity's
        // views.
        stopSearch();
        printManager.removeStatusListener(statusListener);
        super.onDestroy();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Every registration made through this activity sets the flag that stopSearch relies on.
        receiverRegistered = true;
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);
        // The flag is cleared only after super returns; if unregistering throws, it stays true.
        receiverRegistered = false;
    }

    /**
     * Clears the previous results, registers discoveryReceiver, then starts discovery. If there is
     * no adapter or it is disabled, it asks the user to enable Bluetooth instead, and
     * onActivityResult starts discovery on RESULT_OK. The receiver is registered in both cases, so
     * results from that later scan still arrive.
     */
    private void startSearch() {
        operationView.setText(getString(R.string.printf_blue_list_stop));
        ToastUtils.showToast(context, getString(R.string.start_search));
        unpairedDevices.clear();
        unpairedAdapter.notifyDataSetChanged();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, filter);
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.startDiscovery();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        }
    }

    private void setListeners() {
        // In debug builds only, tapping the title unpairs every bonded device through
        // removeAllBonds.
        if (AppConfig.isDebugMode) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showMessage("正在清楚已经配对的列表");
                    removeAllBonds();
                }
            });
        }
        // A successful connection closes this screen, whichever list the device was chosen from.
        printManager.setConnectListener(new PrintManager.ConnectListener() {
            @Override
            public void onConnected() {
                finish();
            }
        });
        printfPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printManager.feedLine();
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming is offered only while connected; the typed name is passed to
                // PrintManager.changeBluetoothName.
                if (printManager.isConnected()) {
                    InputPopup popup = InputPopup.getInstance(context);
                    popup.show(getString(R.string.bluetooth_name), getString(R.string.please_input_bluetooth_name),
                            getString(R.string.bluetooth_name), rootView);
                    popup.setTextInputType();
                    popup.setListener(new InputPopup.InputCallback() {
                        @Override
                        public void onInputConfirmed(String input) {
                            printManager.changeBluetoothName(input);
                        }
                    });
                } else {
                    ToastUtils.showToast(context, getString(R.string.please_connect_bluetooth));
                }
            }
        });

        alreadyPairedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alreadyPairedExpanded) {
                    alreadyPairedExpanded = false;
                    animateArrowCollapse(alreadyPairedArrow);
                    alreadyPairedListView.setVisibility(View.GONE);
                } else {
                    expandAlreadyPaired();
                }

            }
        });
        unpairedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unpairedExpanded) {
                    unpairedExpanded = false;
                    animateArrowCollapse(unpairedArrow);
                    unpairedListView.setVisibility(View.GONE);
                } else {
                    expandUnpaired();
                }
            }
        });

        alreadyPairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paired devices are connected directly; position indexes alreadyPairedDevices,
                // which the list adapter renders in the same order.
                printManager.connectAndSave(alreadyPairedDevices.get(position));
            }
        });
        unpairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.showToast(context, getString(R.string.connect_now));
                // Scanning stops before connecting. The device is looked up again by address
                // through the adapter, and a failure such as an invalid address (getRemoteDevice
                // throws IllegalArgumentException) is only printed.
                stopSearch();
                try {
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(unpairedDevices.get(position).getAddress());
                    printManager.connectAndSave(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the state: the search label starts a scan and the stop label
                // ends it; any other text does nothing. Comparing against getString keeps this
                // working in every locale.
                String current = operationView.getText().toString();
                String stop = getString(R.string.printf_blue_list_stop);
                if (current.equals(getString(R.string.printf_blue_list_search))) {
                    startSearch();
                } else if (current.equals(stop)) {
                    stopSearch();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the listener built in initData, which is why initData runs first; onDestroy removes
        // it again.
        PrintManager printManager = PrintManager.getInstance(context);
        printManager.addStatusListener(statusListener);
    }

    /**
     * Sets the flag, rotates the arrow from 0 to 90 degrees and shows the list; the collapse
     * handlers reverse all three, keeping arrow, flag and visibility in step.
     */
    private void expandAlreadyPaired() {
        alreadyPairedExpanded = true;
        animateArrowExpand(alreadyPairedArrow);
        alreadyPairedListView.setVisibility(View.VISIBLE);
    }

    private void expandUnpaired() {
        unpairedExpanded = true;
        animateArrowExpand(unpairedArrow);
        unpairedListView.setVisibility(View.VISIBLE);
    }

    /**
     * Rotates back from 90 to 0 degrees, the reverse of animateArrowExpand.
     */
    private void animateArrowCollapse(View arrow) {
        ToastUtils.rotateView(arrow, 90, 0);
    }

    private void animateArrowExpand(View arrow) {
        ToastUtils.rotateView(arrow, 0, 90);
    }

    /**
     * Builds both device lists and their adapters, then fills the name and address labels. Bonded
     * devices pass through isDeviceExcluded, so nameless paired devices are never listed. The
     * unpaired list ends up expanded, while the paired flag keeps its default false.
     */
    private void initData() {
        PrintManager printManager = PrintManager.getInstance(context);
        this.printManager = printManager;
        unpairedDevices = new ArrayList<>();
        alreadyPairedDevices = new ArrayList<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (Object pairedDevice : pairedDevices) {
                BluetoothDevice deviceFound = (BluetoothDevice) pairedDevice;
                if (!isDeviceExcluded(deviceFound, alreadyPairedDevices)) {
                    alreadyPairedDevices.add(deviceFound);
                }
            }
        }
        unpairedAdapter = new BluetoothDeviceAdapter(context, unpairedDevices);
        unpairedListView.setAdapter(unpairedAdapter);
        alreadyPairedListView.setAdapter(new BluetoothDeviceAdapter(context, alreadyPairedDevices));

        // Without a connection both labels show the "no" string; when connected they show the name
        // and address stored in AppPrefs.
        String name = getString(R.string.no);
        String address = getString(R.string.no);
        boolean connected = printManager.isConnected();
        if (connected) {
            name = AppPrefs.getBlueName(context);
            address = AppPrefs.getBlueAddress(context);
        }
        nameView.setText(getString(R.string.name_colon) + name);
        addressView.setText(getString(R.string.address_colon) + address);

        // Later changes reported by PrintManager refresh the same two labels; the listener is only
        // created here and is registered in setListeners.
        statusListener = new PrintManager.StatusListener() {
            @Override
            public void onStatusChanged(String name, String address) {
                nameView.setText(getString(R.string.name_colon) + name);
                addressView.setText(PrintfBlueListActivity.this.getString(R.string.address_colon) + address);
            }
        };
        expandUnpaired();
    }

    private void bindViews() {
        rootView = findViewById(R.id.root);
        alreadyPairedHeader = findViewById(R.id.ll_blue_list_already_paired);
        unpairedHeader = findViewById(R.id.ll_blue_list_unpaired);
        unpairedListView = findViewById(R.id.lv_blue_list);
        alreadyPairedListView = findViewById(R.id.lv_already_blue_list);
        backButton = findViewById(R.id.tv_blue_list_back);
        operationView = findViewById(R.id.tv_blue_list_operation);
        modifyButton = findViewById(R.id.tv_blue_list_modify);
        nameView = findViewById(R.id.tv_blue_list_name);
        addressView = findViewById(R.id.tv_blue_list_address);
        alreadyPairedArrow = findViewById(R.id.iv_blue_list_already_paired);
        unpairedArrow = findViewById(R.id.iv_blue_list_unpaired);
        printfPageButton = findViewById(R.id.btn_blue_list_printf_page);
        titleView = findViewById(R.id.tv_blue_list_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached after startSearch asked to enable Bluetooth. The receiver is already registered,
        // so starting discovery is enough. A refusal leaves the stop label shown until the user
        // taps it.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Returns true for a null device, a device already in the list, or a device without a name.
     * contains relies on BluetoothDevice.equals, which compares addresses, so the same device
     * reported twice is added once.
     */
    private boolean isDeviceExcluded(BluetoothDevice device, List<BluetoothDevice> list) {
        if (device == null || list.contains(device) || device.getName() == null)
            return true;
        return false;
    }

    /**
     * Entry point for other screens: while PrintManager is still connecting it only shows a toast
     * and does not open the list.
     */
    public static void open(Activity context) {
        PrintManager printManager = PrintManager.getInstance(context);
        boolean connecting = printManager.isConnecting();
        if (connecting) {
            ToastUtils.showToast(context, context.getString(R.string.bluetooth_is_being_connected));
            return;
        }
        context.startActivity(new Intent(context, PrintfBlueListActivity.class));
    }

    /**
     * Unpairs each bonded device with one reflective call per device; a failure on one is logged
     * and the loop moves on to the next.
     */
    public void removeAllBonds() {
        if (null != bluetoothAdapter) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                removeBond(device);
            }
        }
    }

    // removeBond is a hidden BluetoothDevice API, so it is called through reflection
    private void removeBond(BluetoothDevice device) {
        try {
            // Null parameter types select the no-argument removeBond, and null arguments invoke it
            // with none.
            Method removeBonding = device.getClass().getMethod("removeBond", (Class<?>[]) null);
            removeBonding.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }
}
