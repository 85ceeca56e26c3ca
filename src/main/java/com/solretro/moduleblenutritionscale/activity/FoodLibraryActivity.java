/*
 * Runs a food library screen with three tabs of food lists in one frame and a search overlay above
 * them. Typing schedules a delayed network search through the main-thread handler. A successful
 * search moves the keyword to the front of a history saved in preferences and fills the result
 * list, with shorter names first. Tapping a result calls selectFood. If the food is in the local
 * database, selectFood opens FoodSelectActivity directly. If not, it fetches the food, stores it
 * and calls itself again. The selection screen's result goes back to this screen's caller with the
 * food id, plus the caller's timeType when it is positive.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.SearchHistoryAdapter;
import com.solretro.moduleblenutritionscale.adapter.SearchResultAdapter;
import com.solretro.moduleblenutritionscale.bean.SearchResultBean;
import com.solretro.moduleblenutritionscale.fragment.FoodCollectFragment;
import com.solretro.moduleblenutritionscale.fragment.FoodCustomFragment;
import com.solretro.moduleblenutritionscale.fragment.FoodRecentFragment;
import com.solretro.moduleblenutritionscale.http.HttpUtil;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesByIdBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesPageBean;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.view.MyTabLayout;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * @Description 食物库
 */
public class FoodLibraryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for the delayed search. onTextChanged posts it 500 ms after a change and
     * removes any earlier copy, so only the latest text is searched.
     */
    private static final int MSG_SEARCH = 100;
    /**
     * Request code for FoodSelectActivity. onActivityResult passes a result on only when it
     * carries this code.
     */
    private static final int REQUEST_SELECT_FOOD = 200;
    /**
     * Tag prefix joined with the tab position (0 to 2), so each tab fragment can be found again by
     * tag after the activity is recreated.
     */
    private static final String FRAGMENT_TAG = "food_tab_";
    private MyTabLayout tab_layout;
    private EditText et_search;
    private TextView tv_search_cancel;
    /**
     * Overlay panels for the whole search dialog, the history list, the result list and the error
     * view. Focus changes, text changes and search callbacks switch their visibility.
     */
    private ConstraintLayout cons_search_dialog, cons_search_history, cons_search_result, cons_search_err;
    private RecyclerView rv_search_history, rv_search_result;
    private ImageView iv_search_history_delete, iv_back;
    private TextView tv_search_history, tv_no_data;

    /**
     * showFragment creates or restores each tab fragment on first use and keeps it here. Switching
     * tabs then hides and shows fragments instead of rebuilding them.
     */
    private FoodRecentFragment mRecentFragment;
    private FoodCollectFragment mCollectFragment;
    private FoodCustomFragment mCustomFragment;
    /**
     * The fragment now shown. showFragment hides it before showing another.
     */
    private Fragment mCurFragment;

    /**
     * Backing list of the history adapter, newest keyword first. search() trims it to 100 entries,
     * and each change is written through SpBleNutritionScale.
     */
    private List<String> mSearchHistoryList;
    private SearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * Backing list of the result adapter. Each successful search() response clears and refills it.
     */
    private List<SearchResultBean> mSearchResultList;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Set by the global layout listener below. The click handler on the search box reopens the
     * keyboard only while this is false.
     */
    private boolean mIsKeyboardShow = false;

    // Debounced search trigger
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                search();
            }
        }
    };

    /**
     * Binds views and wires tab switching and the search listeners. It then shows the first tab
     * and loads the saved history. Hiding restored fragments has to come before showFragment(0),
     * or old tabs would stay visible under the new one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_food_library);
        iv_back = findViewById(R.id.iv_back);
        tab_layout = findViewById(R.id.tab_layout);
        et_search = findViewById(R.id.et_search);
        tv_search_cancel = findViewById(R.id.tv_search_cancel);
        cons_search_dialog = findViewById(R.id.cons_search_dialog);
        cons_search_history = findViewById(R.id.cons_search_history);
        cons_search_result = findViewById(R.id.cons_search_result);
        cons_search_err = findViewById(R.id.cons_search_err);
        rv_search_history = findViewById(R.id.rv_search_history);
        iv_search_history_delete = findViewById(R.id.iv_search_history_delete);
        rv_search_result = findViewById(R.id.rv_search_result);
        tv_search_history = findViewById(R.id.tv_search_history);
        tv_no_data = findViewById(R.id.tv_no_data);

        ScreenUtil.setViewTopMargin(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());

        iv_back.setOnClickListener(this);
        tv_search_cancel.setOnClickListener(this);
        iv_search_history_delete.setOnClickListener(this);

        // The order of these tabs fixes positions 0, 1 and 2. showFragment maps them to the
        // recent, collect and custom fragments.
        tab_layout.addTab(tab_layout.newTab().setText(getString(R.string.blens_recent)));
        tab_layout.addTab(tab_layout.newTab().setText(getString(R.string.blens_collect)));
        tab_layout.addTab(tab_layout.newTab().setText(getString(R.string.blens_custom)));
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
        // After recreation the fragment manager brings back the tab fragments it saved, all
        // visible. Hiding each one found by tag stops them from overlapping before showFragment(0)
        // shows only the first.
        if (savedInstanceState != null) {
            for (int i = 0; i < 3; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
                if (restored != null) {
                    getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
                }
            }
        }
        // The fragment fields are null after recreation. showFragment therefore reuses the
        // fragment restored under the same tag instead of adding a second copy.
        showFragment(0);

        // Gaining focus opens the overlay and the cancel button. Losing focus closes them only
        // when the box is empty. This way a typed query keeps its results on screen while search()
        // briefly clears focus to reset the cursor.
        et_search.setOnFocusChangeListener((view, b) -> {
            if (b) {
                cons_search_dialog.setVisibility(View.VISIBLE);
                tv_search_cancel.setVisibility(View.VISIBLE);
            } else {
                if (et_search.getText().toString().length() == 0) {
                    DialogUtil.closeKeyboard(mActivity);
                    cons_search_dialog.setVisibility(View.INVISIBLE);
                    tv_search_cancel.setVisibility(View.GONE);
                }
            }
        });
        // Runs on every layout pass. It compares the root view height with the bottom of the
        // visible window frame, and a gap of 200 or more pixels counts as an open keyboard. For
        // example, a 2000 px root with a visible bottom of 1200 gives a gap of 800, so the flag
        // becomes true.
        et_search.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            int heightDifference = screenHeight - rect.bottom; // 计算键盘的高度
            boolean visible = heightDifference >= 200; // 根据可见区域变化判断键盘的显示隐藏
            if (visible) {
                // 键盘显示
                mIsKeyboardShow = true;
            } else {
                // 键盘隐藏
                mIsKeyboardShow = false;
            }
        });

        // While the keyboard is hidden, the box may still hold focus, so a tap would not fire the
        // focus listener. Clearing focus and asking for it again 50 ms later fires the listener
        // and puts the cursor after the last character.
        et_search.setOnClickListener(view -> {
            if (!mIsKeyboardShow) {
                et_search.clearFocus();
                et_search.postDelayed(() -> {
                    et_search.requestFocus();
                    try {
                        et_search.setSelection(et_search.getText().toString().length());
                    } catch (Exception ignore) {
                    }
                }, 50);
                DialogUtil.openKeyboard(mActivity, et_search);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text shows the history, hides the result and error panels, and cancels any
                // pending search. Without the cancel, a search queued just before clearing would
                // still run and fill the results.
                if (charSequence.toString().length() == 0) {
                    cons_search_history.setVisibility(View.VISIBLE);
                    cons_search_result.setVisibility(View.INVISIBLE);
                    cons_search_err.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(MSG_SEARCH);
                } else {
                    cons_search_history.setVisibility(View.INVISIBLE);
                    // Removing before sending restarts the 500 ms wait on each change. Typing
                    // "egg" quickly sends one message, and search() reads the box then, so it
                    // queries "egg".
                    mHandler.removeMessages(MSG_SEARCH);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mSearchHistoryList = new ArrayList<>();
        mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, mSearchHistoryList);
        rv_search_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_search_history.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryAdapter.setOnSelectListener(new SearchHistoryAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Setting the text goes through onTextChanged, so picking a history entry
                // schedules a search just like typing it.
                String keyWord = mSearchHistoryList.get(position);
                et_search.setText(keyWord);
                try {
                    et_search.setSelection(keyWord.length());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onDelete(int position) {
                // Removes one entry, saves the shorter list, and hides the clear-all icon once the
                // list is empty.
                mSearchHistoryList.remove(position);
                mSearchHistoryAdapter.notifyItemRemoved(position);
                SpBleNutritionScale.setFoodHistory(mSearchHistoryList);
                if (mSearchHistoryList.size() == 0) {
                    iv_search_history_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_search_history_delete.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchResultList = new ArrayList<>();
        mSearchResultAdapter = new SearchResultAdapter(mContext, mSearchResultList);
        rv_search_result.setLayoutManager(new LinearLayoutManager(mContext));
        rv_search_result.setAdapter(mSearchResultAdapter);
        // A tapped result passes only its food id on to selectFood.
        mSearchResultAdapter.setOnSelectListener((position, foodId) -> {
            selectFood(foodId);
        });

        // Fills the history from preferences so the overlay lists past keywords the first time it
        // opens.
        refreshSearchHistory();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a pending search from running after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Cancel resets the text, focus, keyboard and overlay the same way a back press does. Clearing
     * the text also cancels any pending search through onTextChanged. The delete icon empties the
     * history, saves the empty list and reloads the views.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search_cancel) {
            et_search.setText("");
            et_search.clearFocus();
            DialogUtil.closeKeyboard(mActivity);
            cons_search_dialog.setVisibility(View.INVISIBLE);
            tv_search_cancel.setVisibility(View.GONE);
        } else if (id == R.id.iv_search_history_delete) {
            mSearchHistoryList.clear();
            SpBleNutritionScale.setFoodHistory(mSearchHistoryList);
            refreshSearchHistory();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the search overlay first when it is open. Only when it is closed does the
        // press reach the default handling.
        if (cons_search_dialog.getVisibility() == View.VISIBLE) {
            et_search.setText("");
            et_search.clearFocus();
            DialogUtil.closeKeyboard(mActivity);
            cons_search_dialog.setVisibility(View.INVISIBLE);
            tv_search_cancel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from FoodSelectActivity that carries data is passed on. A missing
        // foodId extra reads as -1.
        if (requestCode == REQUEST_SELECT_FOOD && resultCode == RESULT_OK && data != null) {
            long foodId = data.getLongExtra("foodId", -1);
            Intent intent = new Intent();
            intent.putExtra("foodId", foodId);
            // timeType comes from the intent that started this screen. It is added only when it is
            // above zero, so the -1 default and zero are left out.
            int timeType = getIntent().getIntExtra("timeType", -1);
            if (timeType > 0) {
                intent.putExtra("timeType", timeType);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reloads the list from preferences instead of keeping the copy in memory. It shows the header
     * and the clear icon only when at least one entry exists.
     */
    private void refreshSearchHistory() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(SpBleNutritionScale.getFoodHistory());
        mSearchHistoryAdapter.notifyDataSetChanged();
        if (mSearchHistoryList.size() == 0) {
            iv_search_history_delete.setVisibility(View.INVISIBLE);
            tv_search_history.setVisibility(View.INVISIBLE);
        } else {
            iv_search_history_delete.setVisibility(View.VISIBLE);
            tv_search_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the current fragment first. It then uses the cached fragment for the position, or the
     * one found by tag, or a new one. A fragment not yet in the manager is added under its tag,
     * and one already there is only shown.
     */
    private void showFragment(int position) {
        if (mCurFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        Fragment fragment = null;
        // This lookup matters only while the cached field is still null, for example just after
        // recreation.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + position);
        switch (position) {
            case 0:
                if (mRecentFragment == null) {
                    mRecentFragment = restored instanceof FoodRecentFragment ? (FoodRecentFragment) restored : new FoodRecentFragment();
                }
                fragment = mRecentFragment;
                break;
            case 1:
                if (mCollectFragment == null) {
                    mCollectFragment = restored instanceof FoodCollectFragment ? (FoodCollectFragment) restored : new FoodCollectFragment();
                }
                fragment = mCollectFragment;
                break;
            case 2:
                if (mCustomFragment == null) {
                    mCustomFragment = restored instanceof FoodCustomFragment ? (FoodCustomFragment) restored : new FoodCustomFragment();
                }
                fragment = mCustomFragment;
                break;
        }
        // Positions outside 0 to 2 return here, after the current fragment has already been
        // hidden.
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_food, fragment, FRAGMENT_TAG + position).commitAllowingStateLoss();
        }
        mCurFragment = fragment;
    }

    /**
     * Requests page 1 with up to 100 items for the current text. foodName is captured here, so the
     * history records the query that was sent even if the box changes before the reply.
     */
    private void search() {
        String foodName = et_search.getText().toString();
        HttpUtil.getInstance().getFoodsLanguagesPage(1, 100, foodName, new HttpUtil.OnResponseListenerBase() {
            @Override
            public <T> void onSuccess(T bean) {
                HttpGetFoodsLanguagesPageBean pageBean = (HttpGetFoodsLanguagesPageBean) bean;
                // Moving the keyword to the front keeps entries unique, because an earlier copy is
                // removed first. For example, history [rice, egg] with a search for egg becomes
                // [egg, rice].
                if (!TextUtils.isEmpty(foodName)) {
                    mSearchHistoryList.remove(foodName);
                    mSearchHistoryList.add(0, foodName);
                    // Keeps the 100 newest entries. The sublist is copied before clear because
                    // subList is a view backed by the same list and would empty with it.
                    if (mSearchHistoryList.size() > 100) {
                        List<String> subList = new ArrayList(mSearchHistoryList.subList(0, 100));
                        mSearchHistoryList.clear();
                        mSearchHistoryList.addAll(subList);
                    }
                    SpBleNutritionScale.setFoodHistory(mSearchHistoryList);
                    refreshSearchHistory();
                }
                mSearchResultList.clear();
                // Each item becomes an uncollected result with its id, name and energy.
                for (HttpGetFoodsLanguagesPageBean.DataBean.ListBean listBean : pageBean.getData().getList()) {
                    SearchResultBean searchResultBean = new SearchResultBean();
                    searchResultBean.setCollect(false);
                    searchResultBean.setFoodId(listBean.getId());
                    searchResultBean.setFoodName(listBean.getName());
                    // An empty energy string becomes 0 kcal. Any other text is parsed as a float.
                    searchResultBean.setKcal(TextUtils.isEmpty(listBean.getEnergy()) ? 0 : Float.parseFloat(listBean.getEnergy()));
                    mSearchResultList.add(searchResultBean);
                }
                // Shorter names come first, so "egg" ranks above "egg fried rice". Names of equal
                // length keep the server's order because Collections.sort is stable.
                Collections.sort(mSearchResultList, (t1, t2) ->
                        Integer.compare(t1.getFoodName().length(), t2.getFoodName().length())
                );
                mSearchResultAdapter.notifyDataSetChanged();
                if (mSearchResultList.size() > 0) {
                    tv_no_data.setVisibility(View.INVISIBLE);
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
                // The results show only if the box still has text. If it was cleared while the
                // request ran, the history panel stays. Clearing and then asking for focus again
                // moves the cursor to the end, and the overlay stays open because the text is not
                // empty.
                if (et_search.getText().toString().length() > 0) {
                    cons_search_result.setVisibility(View.VISIBLE);
                    cons_search_err.setVisibility(View.INVISIBLE);
                    et_search.clearFocus();
                    et_search.postDelayed(() -> {
                        et_search.requestFocus();
                        try {
                            et_search.setSelection(et_search.getText().toString().length());
                        } catch (Exception ignore) {
                        }
                    }, 50);
                }
            }

            @Override
            public <T> void onFail(T errResponse) {
                // A null error response, or the status "9999", shows the result panel with its
                // no-data view. Any other status shows the error panel, but only while the box
                // still has text.
                if (errResponse == null) {
                    cons_search_result.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    HttpGetFoodsLanguagesPageBean bean = (HttpGetFoodsLanguagesPageBean) errResponse;
                    if (bean.getStatus().equals("9999")) {
                        cons_search_result.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        if (et_search.getText().toString().length() > 0) {
                            cons_search_result.setVisibility(View.INVISIBLE);
                            cons_search_err.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens FoodSelectActivity for a food already in the local database. Otherwise it fetches the
     * food by id behind a loading dialog, stores it, and calls itself with the returned id, which
     * then takes the local branch.
     */
    public void selectFood(long foodId) {
        if (DBHelper.getInstance().getBlensHelper().getFoodByFoodId(foodId) != null) {
            Log.i("Tag1", "本地有食物");
            Intent intent = new Intent(mContext, FoodSelectActivity.class);
            intent.putExtra("foodId", foodId);
            startActivityForResult(intent, REQUEST_SELECT_FOOD);
            // Reloading the history here puts the in-memory list back in line with preferences.
            refreshSearchHistory();
        } else {
            Log.i("Tag1", "本地没有食物，网络请求获取");
            DialogUtil.showLoadingDialog(mActivity);
            HttpUtil.getInstance().getFoodsLanguagesById(foodId, new HttpUtil.OnResponseListenerBase() {
                @Override
                public <T> void onSuccess(T bean) {
                    // The dialog closes before the reply is read, so a null data object leaves no
                    // dialog open.
                    DialogUtil.dismissAllDialog();
                    HttpGetFoodsLanguagesByIdBean dataBean = (HttpGetFoodsLanguagesByIdBean) bean;
                    HttpGetFoodsLanguagesByIdBean.DataBean dataBean1 = dataBean.getData();
                    // When the reply has no data object, nothing is stored and no screen opens.
                    if (dataBean1 != null) {
                        BlensFood food = new BlensFood();
                        // Stored as an uncollected, non-custom food tied to the device id and
                        // sub-user id from preferences.
                        food.setFoodId(dataBean1.getId());
                        food.setDeviceId(SpBleNutritionScale.getDeviceId());
                        food.setSubUserId(SpBleNutritionScale.getSubUserId());
                        food.setIsCustom(false);
                        food.setIsCollect(false);
                        food.setRemark(dataBean1.getRemark());
                        food.setCategory(dataBean1.getCategory());
                        food.setImg(dataBean1.getImg());
                        food.setBelong(dataBean1.getBelong());
                        food.setDetails(dataBean1.getDetails());
                        // The language string is parsed as an int. Each nutrient that arrives as
                        // an empty string is stored as 0, so an empty fiber string gives a dietary
                        // value of 0.
                        food.setLanguage(Integer.parseInt(dataBean1.getLanguage()));
                        food.setName(dataBean1.getName());
                        food.setCal(TextUtils.isEmpty(dataBean1.getEnergy()) ? 0 : Float.parseFloat(dataBean1.getEnergy()));
                        food.setPro(TextUtils.isEmpty(dataBean1.getProtein()) ? 0 : Float.parseFloat(dataBean1.getProtein()));
                        food.setFat(TextUtils.isEmpty(dataBean1.getFat()) ? 0 : Float.parseFloat(dataBean1.getFat()));
                        food.setChole(TextUtils.isEmpty(dataBean1.getCholesterol()) ? 0 : Float.parseFloat(dataBean1.getCholesterol()));
                        food.setCarbo(TextUtils.isEmpty(dataBean1.getCarbohydrate()) ? 0 : Float.parseFloat(dataBean1.getCarbohydrate()));
                        food.setDietary(TextUtils.isEmpty(dataBean1.getFiber()) ? 0 : Float.parseFloat(dataBean1.getFiber()));
                        food.setK(TextUtils.isEmpty(dataBean1.getK()) ? 0 : Float.parseFloat(dataBean1.getK()));
                        food.setCa(TextUtils.isEmpty(dataBean1.getCa()) ? 0 : Float.parseFloat(dataBean1.getCa()));
                        food.setNa(TextUtils.isEmpty(dataBean1.getNa()) ? 0 : Float.parseFloat(dataBean1.getNa()));
                        food.setMg(TextUtils.isEmpty(dataBean1.getMg()) ? 0 : Float.parseFloat(dataBean1.getMg()));
                        food.setFe(TextUtils.isEmpty(dataBean1.getFe()) ? 0 : Float.parseFloat(dataBean1.getFe()));
                        food.setMn(TextUtils.isEmpty(dataBean1.getMn()) ? 0 : Float.parseFloat(dataBean1.getMn()));
                        food.setZn(TextUtils.isEmpty(dataBean1.getZn()) ? 0 : Float.parseFloat(dataBean1.getZn()));
                        food.setCu(TextUtils.isEmpty(dataBean1.getCu()) ? 0 : Float.parseFloat(dataBean1.getCu()));
                        food.setP(TextUtils.isEmpty(dataBean1.getP()) ? 0 : Float.parseFloat(dataBean1.getP()));
                        food.setSe(TextUtils.isEmpty(dataBean1.getSe()) ? 0 : Float.parseFloat(dataBean1.getSe()));
                        food.setVa(TextUtils.isEmpty(dataBean1.getVa()) ? 0 : Float.parseFloat(dataBean1.getVa()));
                        food.setCarotene(TextUtils.isEmpty(dataBean1.getCarotene()) ? 0 : Float.parseFloat(dataBean1.getCarotene()));
                        food.setRetinol(TextUtils.isEmpty(dataBean1.getRe()) ? 0 : Float.parseFloat(dataBean1.getRe()));
                        food.setVb1(TextUtils.isEmpty(dataBean1.getVb1()) ? 0 : Float.parseFloat(dataBean1.getVb1()));
                        food.setVb2(TextUtils.isEmpty(dataBean1.getVb2()) ? 0 : Float.parseFloat(dataBean1.getVb2()));
                        food.setVc(TextUtils.isEmpty(dataBean1.getVc()) ? 0 : Float.parseFloat(dataBean1.getVc()));
                        food.setVe(TextUtils.isEmpty(dataBean1.getVe()) ? 0 : Float.parseFloat(dataBean1.getVe()));
                        food.setNiacin(TextUtils.isEmpty(dataBean1.getNiacin()) ? 0 : Float.parseFloat(dataBean1.getNiacin()));

                        DBHelper.getInstance().getBlensHelper().addFood(food);
                        // The second lookup uses the id the food was stored under.
                        selectFood(dataBean1.getId());
                    }
                }

                @Override
                public <T> void onFail(T errResponse) {
                    // On failure only the loading dialog closes, and the user stays on the search
                    // results.
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }
}
