/*
 * Shows one list row per Bluetooth device, with its address and its name, for an AdapterView.
 * getView inflates the row layout only when no recycled view is passed in. It caches the two
 * TextViews in a holder stored as the view's tag, so a recycled row skips the findViewById
 * lookups.
 */
package com.galmedex.label.Adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmedex.label.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    private List<BluetoothDevice> devices = null;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a device when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            // Inflating with a null parent means the root's layout_* attributes have no parent to
            // apply to.
            convertView = LayoutInflater.from(context).inflate(R.layout.blue_list_item, null, false);
            viewHolder.addressView = convertView.findViewById(R.id.tv_blue_list_address);
            viewHolder.nameView = convertView.findViewById(R.id.tv_blue_list_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        BluetoothDevice device = (BluetoothDevice) getItem(position);

        viewHolder.addressView.setText(device.getAddress());
        viewHolder.nameView.setText(device.getName());

        return convertView;
    }


    /**
     * Holds the row's views so they are looked up once per inflated row.
     */
    static class DeviceViewHolder{
        TextView nameView;
        TextView addressView;
    }

}
