/*
 * Base for the app's fragments: onCreateView inflates the layout whose id a subclass put in
 * LayoutId and hands it to findView, then onActivityCreated calls initData, so initData always
 * runs after the views are bound. Clicks on views that use this fragment as their listener arrive
 * in OnclickEvent as view ids, and messages posted to mHandler reach uiHandlerMessage. It also
 * offers a popup with a dimmed background and a single reusable loading dialog.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 底层Fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    public Message message;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs the
     * fragment; its pending messages are dropped in onDestroyView.
     */
    protected  Handler mHandler = new MyHandler(this);
    /**
     * Must be set by the subclass, normally in its constructor, before onCreateView inflates it.
     */
    protected int LayoutId;
    protected View view;
    protected ToRefreshActivity toRefreshActivity;
    private WeakReference toRefreshActivityReference;
    private WeakReference callbackReference;
    private WeakReference viewReference;
    private LoadingIosDialogFragment mDialogFragment;

    public BaseFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(LayoutId, container, false);
        viewReference = new WeakReference(view);
        findView((View) viewReference.get());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Only the id is forwarded, so subclasses tell views apart by their R.id value.
     */
    public void onClick(View v) {
        OnclickEvent(v.getId());
    }

    /**
     * 初始化view
     *
     * @param view
     */
    protected abstract void findView(View view);

    /**
     * 点击事件
     *
     * @param id id
     */
    protected abstract void OnclickEvent(int id);

    /**
     * 消息处理
     *
     * @param msg msg
     */
    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 初始化 逻辑
     */
    protected abstract void initData();

    /**
     * 弹窗
     *
     * @param v
     * @param pop
     * @param sp
     */
    public void showPopup(View v, PopupWindow pop, int sp) {
        // Dims the window before showing; the dismiss listener undoes it, so every dismissal, by
        // the user or by code, restores full opacity.
        isShowPop(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // sp supplies the vertical gravity and is combined with horizontal centring and no offset;
        // for example Gravity.BOTTOM gives bottom-centre.
        pop.showAtLocation(v, sp | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets the host window alpha to 0.6 when b is true and back to 1 otherwise; the fragment must
     * be attached, since getActivity() is dereferenced.
     */
    public void isShowPop(boolean b) {
        if (b) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            getActivity().getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 1f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so none reaches
            // uiHandlerMessage after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment in
     * memory; if the fragment was collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseFragment> mFragment;

        MyHandler(BaseFragment fragment) {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // 获取当前的类
            BaseFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            fragment.uiHandlerMessage(msg);
        }
    }

    public void setToRefreshActivity(ToRefreshActivity eventListener) {
        toRefreshActivityReference = new WeakReference(eventListener);
        this.toRefreshActivity = (ToRefreshActivity) toRefreshActivityReference.get();
    }

    /**
     * One dialog instance is created lazily and reused by later calls.
     */
    public void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    public void dismissLoading() {
        // Does nothing if the dialog was never created or is not showing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

}
