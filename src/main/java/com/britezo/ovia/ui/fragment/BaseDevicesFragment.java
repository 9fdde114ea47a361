/*
 * Lists the user's devices fetched from the REST service and hands a tapped device to the subclass
 * through onDeviceClicked. onViewCreated attaches an empty DevicesAdapter, creates the state
 * toggle and starts loadDevices. devicesCallback then fills the adapter and shows content, or
 * shows the message or error state. A result with request code 4 and RESULT_OK reloads the list,
 * so screens started with that code can trigger a refresh.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.Device;
import com.britezo.ovia.data.model.DevicesResponse;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle.State;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.TextView;
import com.squareup.picasso.Picasso;

import app.main.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDevicesFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        return root;
    }

    /**
     * Package-visible so the adapter's click handler and the callback can reach them.
     */
    RecyclerView recyclerView;
    DevicesAdapter adapter;
    private FullStateToggle stateToggle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DevicesAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.grey_super_light));
        getActivity().setTitle(R.string.devices_fragment_title);
        // The toggle must exist before loadDevices, which sets it to progress at once.
        stateToggle = new FullStateToggle(getActivity(), view, R.id.recycler_view);
        loadDevices();

        // The superclass hook runs last, after the first request has started.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with an OK result triggers a reload; other results are ignored.
        if(requestCode == 4 && resultCode == Activity.RESULT_OK) {
            loadDevices();
        }
    }

    private void loadDevices() {
        stateToggle.setState(State.PROGRESS);
        addPendingCall(BaseApplication.getInstance().getRestService().getDevices(devicesCallback));
    }

    private OviaCallback<DevicesResponse> devicesCallback = new OviaCallback<DevicesResponse>() {
        @Override
        public void onResponseSucceeded(DevicesResponse data) {
            handleDevicesResponse(data);
        }

        public void handleDevicesResponse(DevicesResponse devicesResponse) {
            // setDevices only stores the list, so the change notification is sent here.
            if (!devicesResponse.getData().isEmpty()) {
                adapter.setDevices(devicesResponse.getData());
                adapter.notifyDataSetChanged();
                stateToggle.setState(State.CONTENT);
            } else {
                // An empty response shows the message state and leaves the adapter's previous list
                // in place.
                stateToggle.setState(State.MESSAGE);
            }
        }

        @Override
        public void onResponseFailed(RestError e) {
            stateToggle.setErrorMessage(e.getDisplayMessage(getActivity()));
            stateToggle.setState(State.ERROR);
        }

        @Override
        public void onRequestCanceled() {
            // A cancelled request shows the error state without setting a new message.
            stateToggle.setState(State.ERROR);
        }
    };

    public class DevicesAdapter extends RecyclerView.Adapter {
        /**
         * Starts as an empty list so getItemCount works before the first response.
         */
        List<Device> devices = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDevice((DeviceVH) holder, position);
        }

        @Override
        public DeviceVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceHolder(parent, viewType);
        }

        public DeviceVH createDeviceHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_list_item, parent, false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    // The device is passed to onDeviceClicked only when the position is resolved and
                    // the list and the entry at that position are non-null.
                    if (position != RecyclerView.NO_POSITION && devices != null && devices.get(position) != null) {
                        Device clickedDevice = devices.get(position);
                        BaseDevicesFragment.this.onDeviceClicked(clickedDevice);
                    }
                }
            });
            return new DeviceVH(itemView);
        }

        public void bindDevice(DeviceVH holder, int position) {
            Device device = devices.get(position);
            Picasso.get().load(device.getImage()).into(holder.image);
            holder.title.setText(device.getTitle());
            holder.description.setText(device.getDescription());
            // The connected label follows the device's connected flag.
            UiUtils.setVisibleOrInvisible(holder.connectedLabel, device.isConnected());
        }


        @Override
        public int getItemCount() {
            return devices.size();
        }

        public void setDevices(List<Device> devices) {
            // Stores the reference without notifying; callers must call notifyDataSetChanged, as
            // devicesCallback does.
            this.devices = devices;
        }

        public class DeviceVH extends RecyclerView.ViewHolder{
            public TextView title;
            public TextView description;
            public ImageView image;
            public TextView connectedLabel;

            public DeviceVH(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.device_title);
                description = (TextView) itemView.findViewById(R.id.device_description);
                image = (ImageView) itemView.findViewById(R.id.device_image);
                connectedLabel = (TextView)itemView.findViewById(R.id.device_connected);
            }
        }
    }
    public abstract void onDeviceClicked(Device clickedDevice);
}
