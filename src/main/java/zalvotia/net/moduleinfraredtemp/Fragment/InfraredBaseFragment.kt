/*
 * Inflates the subclass's layout and, once the view exists, runs its setup hooks. Messages posted
 * to mHandler go to the subclass on the main thread. mHandler exists only from onViewCreated until
 * onDestroyView clears its queue.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the module's pages: the page's layout (getLayoutId), then, once the view stands,
 * initView, initData and initListener; messages to mHandler go to uiHandlerMessage.
 */
abstract class InfraredBaseFragment : Fragment() {
    /**
     * This is null until onViewCreated, so nothing can be posted before the view exists.
     */
    var mHandler: Handler? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    abstract fun initListener()

    abstract fun uiHandlerMessage(msg: Message?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new Handler is created for each view on the main looper. Returning true marks every
        // message as handled.
        mHandler = Handler(Looper.getMainLooper()) { msg ->
            uiHandlerMessage(msg)
            true
        }
        // The three hooks run in this order, after super.onViewCreated.
        initView(view)
        initData()
        initListener()
    }

    override fun onDestroyView() {
        // Pending messages and callbacks are removed so none reach uiHandlerMessage after the view
        // is gone.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
