package zalvotia.net.modulebroadcastscale.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.User;

/**
 * A page of the broadcast scale: inflates LayoutId, binds it in findView, loads it in initData and
 * hands its clicks to OnclickEvent.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected int LayoutId;
    protected View view;
    /**
     * Set by the host to hear of user changes.
     */
    public ToRefreshActivity toRefreshActivity;
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        uiHandlerMessage(msg);
        return true;
    });

    public interface ToRefreshActivity {
        void refreshfromFragment(int type, Fragment fragment, User user);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(LayoutId, container, false);
        findView(view);
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {
        OnclickEvent(v.getId());
    }

    /**
     * Opens a page at the given time ("time") for a result.
     */
    protected void openActivity(Class<?> cls, long time, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("time", time);
        startActivityForResult(intent, requestCode);
    }

    protected abstract void findView(View view);

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void OnclickEvent(int id);
}
