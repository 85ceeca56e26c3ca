package com.normevik.modulebase.widget.wheel.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Text items of a wheel. The item whose text is the selected text is drawn larger and in the
 * selected colour; all others in the normal size and colour.
 */
public class WheelTextAdapter {

    private final Context mContext;
    private final ArrayList<?> mItems;
    private final int mSelectedColor;
    private final int mNormalColor;
    private float mMaxTextSize;
    private float mMinTextSize;
    private String mSelectedText;
    private final List<Runnable> mObservers = new ArrayList<>();

    /**
     * @param selectedColorRes colour resource of the selected item
     * @param normalColorRes   colour resource of the other items
     */
    public WheelTextAdapter(Context context, ArrayList<?> items, int currentIndex, int selectedColorRes, int normalColorRes) {
        mContext = context;
        mItems = items == null ? new ArrayList<>() : items;
        mSelectedColor = context.getResources().getColor(selectedColorRes);
        mNormalColor = context.getResources().getColor(normalColorRes);
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        mMaxTextSize = 20 * scaled;
        mMinTextSize = 16 * scaled;
        setCurrentIndex(currentIndex);
    }

    /**
     * @param maxDimenRes dimension resource of the selected item's text
     * @param minDimenRes dimension resource of the other items' text
     */
    public void setTextSize(int maxDimenRes, int minDimenRes) {
        mMaxTextSize = mContext.getResources().getDimension(maxDimenRes);
        mMinTextSize = mContext.getResources().getDimension(minDimenRes);
        notifyChanged();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        Object item = mItems.get(index);
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public void setSelectedText(String selectedText) {
        mSelectedText = selectedText;
        notifyChanged();
    }

    public void setCurrentIndex(int index) {
        CharSequence text = getItemText(index);
        setSelectedText(text == null ? null : text.toString());
    }

    public boolean isSelected(int index) {
        CharSequence text = getItemText(index);
        return text != null && text.toString().equals(mSelectedText);
    }

    public int getTextColor(int index) {
        return isSelected(index) ? mSelectedColor : mNormalColor;
    }

    public float getTextSize(int index) {
        return isSelected(index) ? mMaxTextSize : mMinTextSize;
    }

    /**
     * The wheel showing this adapter redraws through this when the selection or sizes change.
     */
    public void registerObserver(Runnable observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    private void notifyChanged() {
        for (Runnable observer : new ArrayList<>(mObservers)) {
            observer.run();
        }
    }
}
