/*
 * Opens the info screen for a tapped device inside FragmentHolderActivity. The device is passed
 * through BaseDeviceInfoFragment's argument bundle, and the screen is started for a result with
 * request code 4.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.britezo.ovia.data.model.Device;
import com.britezo.ovia.ui.fragment.BaseDeviceInfoFragment;
import com.britezo.ovia.ui.fragment.BaseDevicesFragment;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

public class DevicesFragment extends BaseDevicesFragment {
    
    @Override
    public void onDeviceClicked(Device device) {
    	Bundle b = BaseDeviceInfoFragment.createArguments(device); 
	    Intent intent = FragmentHolderActivity.createIntent(getActivity(), "DeviceInfoFragment", b);
		startActivityForResult(intent, 4);
    }

}
