/*
 * Shows the details of one device and lets the user connect, disconnect or read more about it. The
 * device travels through fragment arguments: createArguments writes six fields under fixed keys,
 * and readArguments, called from onCreate, rebuilds a Device from the same keys for onCreateView
 * and onViewCreated to read. The connect button sends the device's request body to the REST
 * service, and the response either redirects to a URL or, after a disconnect, finishes the host
 * activity with RESULT_OK. Links either open another app or its store page, or open a web view
 * whose OK result also finishes the activity.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.Device;
import com.britezo.ovia.model.DeviceResponse;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.DeviceUpdate;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.squareup.picasso.Picasso;

import app.main.BaseApplication;

public class BaseDeviceInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key names must match readArguments exactly; a field added here needs a matching read there.
     */
    public static Bundle createArguments(Device device) {
        Bundle args = new Bundle();
        args.putString("argImageUrl", device.getImage());
        args.putString("argTitle", device.getTitle());
        args.putString("argText", device.getText());
        args.putBoolean("argConnected", device.isConnected());
        args.putString("argRequestBody", device.getRequestBody());
        args.putString("argUrl", device.getUrl());
        return args;
    }

    /**
     * Builds a new Device from the bundle, so changes made to the original after createArguments
     * are not seen here.
     */
    private void readArguments(Bundle args) {
        device = new Device();
        device.setImage(args.getString("argImageUrl"));
        device.setText(args.getString("argText"));
        device.setTitle(args.getString("argTitle"));
        device.setConnected(args.getBoolean("argConnected"));
        device.setRequestBody(args.getString("argRequestBody"));
        device.setUrl(args.getString("argUrl"));
    }

    private ImageView deviceImage;
    private TextView deviceText;
    private TextView connectButton;
    private TextView learnMoreButton;
    private Device device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the device built in onCreate; the fragment must be created with arguments from
        // createArguments for it to be set.
        getActivity().setTitle(device.getTitle());
        View root = inflater.inflate(R.layout.fragment_device_info, container, false);
        deviceImage = (ImageView) root.findViewById(R.id.device_image);
        deviceText = (TextView) root.findViewById(R.id.device_text);
        connectButton = (TextView) root.findViewById(R.id.device_connect_button);
        learnMoreButton = (TextView) root.findViewById(R.id.device_learn_more);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.get().load(device.getImage()).into(deviceImage);
        deviceText.setText(device.getText());

        // The connect button appears only when the device has a request body, and its label
        // reflects the connected flag stored in the arguments.
        if (!TextUtils.isEmpty(device.getRequestBody())) {
            connectButton.setText(device.isConnected() ? R.string.disconnect : R.string.connect);
            connectButton.setOnClickListener(this);
        } else {
            connectButton.setVisibility(View.GONE);
        }
        learnMoreButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one openUrl uses for the web view; an OK result there is passed on
        // to the host activity, which then closes.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    public void openUrl(String url) {
        // Two fixed app links are matched by exact string and open another app or its store
        // listing; any other URL goes to the web view for a result.
        if (url.equals("oviaFertility://pregnancy-app")) {
            AppUtils.openAppOrStore(getActivity(), "com.britezo.pregnancy");
        } else if (url.equals("oviaPregnancy://fertility-app")) {
            AppUtils.openAppOrStore(getActivity(), "com.britezo.fertility");
        } else {
            startActivityForResult(createWebIntent(url), 3);
        }
    }

    public Intent createWebIntent(String url) {
        return BaseWebViewActivity.createIntent(getActivity(), url);
    }
    /**
     * Failures and cancellations are ignored, so the screen stays as it was.
     */
    OviaCallback<DeviceResponse> deviceUpdateCallback = new OviaCallback<DeviceResponse>() {
        @Override
        public void onResponseSucceeded(DeviceResponse data) {
            handleDeviceResponse(data);
        }

        public void handleDeviceResponse(DeviceResponse deviceResponse) {
            // A redirect takes priority over the disconnect flag; a response with neither leaves
            // the screen open.
            if (!TextUtils.isEmpty(deviceResponse.getRedirect())) {
                openUrl(deviceResponse.getRedirect());
            } else if (deviceResponse.disconnectedDevice()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }

        @Override
        public void onResponseFailed(RestError e) {

        }

        @Override
        public void onRequestCanceled() {

        }

    };

    @Override
    public void onClick(View v) {
        // Connect sends the stored request body; learn more opens the device URL through the same
        // openUrl routing as redirects.
        if (v.getId() == R.id.device_connect_button) {
            addPendingCall(BaseApplication.getInstance().getRestService().updateDevice(deviceUpdateCallback,
                    new DeviceUpdate(device.getRequestBody())));
        } else if (v.getId() == R.id.device_learn_more) {
            openUrl(device.getUrl());
        }
    }
}
