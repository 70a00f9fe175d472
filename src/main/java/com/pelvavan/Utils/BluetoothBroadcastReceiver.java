/*
 * Reacts to broadcasts by action. For Bluetooth adapter state changes it shows toasts and logs
 * when the adapter is turning off or is off, only logs when it is on, and ignores turning on. For
 * ACL connect and disconnect it shows a toast with the remote device's name. It keeps no state
 * between broadcasts.
 */
package com.pelvavan.Utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {



    public String TAG = "CAllActivity_rec";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action is logged at error level under TAG, whatever case it falls into later.
        Log.e(TAG, "Action " + action+"received");

        // A switch on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The -1 default matches no case, so a missing state extra is ignored.
                int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("BroadcastActions", "Bluetooth is on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Toast.makeText(context,"Bluetooth is turning off", Toast.LENGTH_SHORT).show();
                        Log.d("BroadcastActions", "Bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Toast.makeText(context,"Bluetooth is off", Toast.LENGTH_SHORT).show();
                        Log.d("BroadcastActions", "Bluetooth is off");
                        break;
                }
                break;

            case BluetoothDevice.ACTION_ACL_CONNECTED:
                BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // getName can return null, and the concatenation then prints "null".
                Toast.makeText(context, "Connected to " + connectedDevice.getName(), Toast.LENGTH_SHORT).show();
                Log.d("BroadcastActions", "Connected to " + connectedDevice.getName());
                break;

            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Disconnection shows a toast only and writes no log.
                Toast.makeText(context, "Disconnected from " + disconnectedDevice.getName(), Toast.LENGTH_SHORT).show();

                break;
        }

    }
}
