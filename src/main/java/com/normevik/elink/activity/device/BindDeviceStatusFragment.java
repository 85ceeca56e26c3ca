package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

/**
 * The picture of the device being bound with its state: binding (progress), bound, or failed.
 * bindFail hands over to BindDeviceResultActivity (request BIND_FAILURE), whose retry answers
 * RESULT_OK to the bind screen.
 */
public class BindDeviceStatusFragment extends Fragment {
    private static final int BINDING = 0;

    private int mType;
    private int mVid;
    private int mPid;
    private String mBindIconUrl;
    private int mState = BINDING;
    private ImageView mIvDevice;
    private ProgressBar mPbBind;
    private TextView mTvStatus;

    public void setInit(int type, int vid, int pid, String bindIconUrl) {
        setInit(type, vid, pid, bindIconUrl, true, BINDING);
    }

    /**
     * @param binding true: shows progress until bindSuccess or bindFail; false: shows result at once
     * @param result  BindDeviceResultActivity.BIND_SUCCESS or BIND_FAILURE
     */
    public void setInit(int type, int vid, int pid, String bindIconUrl, boolean binding, int result) {
        mType = type;
        mVid = vid;
        mPid = pid;
        mBindIconUrl = bindIconUrl;
        mState = binding ? BINDING : result;
        showState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_device_status, container, false);
        mIvDevice = view.findViewById(R.id.iv_bind_device);
        mPbBind = view.findViewById(R.id.pb_bind_device);
        mTvStatus = view.findViewById(R.id.tv_bind_status);
        GlideShowImgUtil.showDefaultImgDevice(requireContext(), DeviceTypeUtils.getDeviceBindImage(mType), mBindIconUrl, mIvDevice);
        showState();
        return view;
    }

    public void bindSuccess() {
        mState = BindDeviceResultActivity.BIND_SUCCESS;
        showState();
    }

    /**
     * Only the first failure opens the result screen (a failed handshake is followed by the
     * disconnect, which fails again).
     */
    public void bindFail() {
        if (mState == BindDeviceResultActivity.BIND_FAILURE) {
            return;
        }
        bindFailWatch();
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), BindDeviceResultActivity.class);
            intent.putExtra("deviceType", mType);
            intent.putExtra("deviceVid", mVid);
            intent.putExtra("devicePid", mPid);
            intent.putExtra("BingIconUrl", mBindIconUrl);
            intent.putExtra("result", BindDeviceResultActivity.BIND_FAILURE);
            getActivity().startActivityForResult(intent, BindDeviceResultActivity.BIND_FAILURE);
        }
    }

    /**
     * Shows the failure without leaving the screen.
     */
    public void bindFailWatch() {
        mState = BindDeviceResultActivity.BIND_FAILURE;
        showState();
    }

    private void showState() {
        if (mTvStatus == null) {
            return;
        }
        mPbBind.setVisibility(mState == BINDING ? View.VISIBLE : View.GONE);
        if (mState == BINDING) {
            mTvStatus.setText(R.string.bind_device_binding);
        } else if (mState == BindDeviceResultActivity.BIND_SUCCESS) {
            mTvStatus.setText(R.string.bind_device_success);
        } else {
            mTvStatus.setText(R.string.bind_device_fail);
        }
    }
}
