/*
 * Holds, as a process-wide singleton, the watermarks placed on one TouchParentLayout. Adds,
 * removes and swaps wrapper views in its child list, so child order is the stacking order. It
 * tracks watermark ids per category so that new local ids can be generated. The history helper's
 * listener is told before and after each change, and the callback is told when the count may have
 * changed. Undo and redo are passed to the helper. retainWatermark followed by init(layout) moves
 * the current wrappers onto a new layout.
 */
package com.nordetix.rcfont.widget.watermark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.rcfont.widget.TouchParentLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CustomeWatermarkController {

    protected static final String TAG = "CustomeWatermarkController";
    /**
     * Created lazily by getInstance; uninstall drops it so that the next getInstance builds a
     * fresh controller with empty state.
     */
    private static CustomeWatermarkController INSTANCE = null;
    /**
     * addWatermark does nothing once the layout holds this many children; the deprecated back
     * stack is trimmed to the same size.
     */
    public static int SIZE_LIMIT = 21;
    private WatermarkHistoryHelper helper;
    /**
     * Filled only by setTextWatermarkFont and emptied by clearAll.
     */
    private HashMap<WatermarkWrapperInterface, String> textWatermarkFontMap = null;
    private TouchParentLayout watermarkGrand;
    private WatermarkCallback callback;
    /**
     * Nothing here changes it from 1, so the visual sizes equal the layout sizes.
     */
    private float grandScale = 1;
    
    /**
     * Ids per category, read by generateNextIdForLocal; still kept up to date on every add, remove
     * and restore.
     */
    @Deprecated
    private HashMap<WatermarkWrapperGenerator.Category, List<Integer>> ids = new HashMap<WatermarkWrapperGenerator.Category, List<Integer>>();
    /**
     * 用于放置watermark进入的顺序
     */
    @Deprecated
    private Stack<WatermarkWrapperInterface> backWatermark = new Stack<WatermarkWrapperInterface>();
    /**
     * 用与放置唤回的watermark撤销后可恢复
     */
    @Deprecated
    private Stack<WatermarkWrapperInterface> recycleBinWatermark = new Stack<WatermarkWrapperInterface>();
    
    private WatermarkHistoryHelper.WatermarkChangeListener listener;

    public interface WatermarkCallback {
        void onWatermarkNumberChanged();
    }

    /**
     * Snapshot of the layout's children in stacking order, taken by retainWatermark and re-added
     * by restoreWatermark.
     */
    private List<WatermarkWrapperInterface> history = new ArrayList<WatermarkWrapperInterface>();
    /**
     * Records whether a watermark was selected when the snapshot was taken, so that
     * restoreWatermark can select one again.
     */
    private boolean selected = false;

    private CustomeWatermarkController() {
        textWatermarkFontMap = new HashMap<>();
    }

    private void init() {
        if (helper == null) {
            helper = new WatermarkHistoryHelper(this);
        }
    }

    /**
     * Runs init on every call, but init creates the helper only once.
     */
    public synchronized static CustomeWatermarkController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomeWatermarkController();
        }
        INSTANCE.init();
        return INSTANCE;
    }

    public void setCallback(WatermarkCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebinds to a layout and re-adds the wrappers kept by retainWatermark. The ids are cleared
     * and then saved again for the re-added wrappers.
     */
    public void init(TouchParentLayout watermarkGrand) {
        // If retainWatermark was never called, history is empty and only the layout binding
        // changes.
        this.watermarkGrand = watermarkGrand;
        ids.clear();
        restoreWatermark();
    }

    public int getGrandVisualHeight() {
        return (int) (getGrandHeight() * grandScale);
    }

    public int getGrandVisualWidth() {
        return (int) (getGrandWidth() * grandScale);
    }

    /**
     * The size and layout getters below need init(TouchParentLayout) to have run, because
     * watermarkGrand is null until then.
     */
    public int getGrandHeight() {
        return watermarkGrand.getHeight();
    }

    public int getGrandWidth() {
        return watermarkGrand.getWidth();
    }

    public int getMeasuredGrandHeight() {
        return watermarkGrand.getMeasuredHeight();
    }

    public int getMeasuredGrandWidth() {
        return watermarkGrand.getMeasuredWidth();
    }

    public int getBaseSize() {
        // For example, a 1080 by 720 layout gives 720.
        return Math.min(getGrandHeight(), getGrandWidth());
    }

    public void addWatermarkChangedListener(WatermarkHistoryHelper.WatermarkChangeListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * 添加一个watermark
     *
     * @param wrapper
     */
    public void addWatermark(WatermarkWrapperInterface wrapper) {
        if(listener != null) {
            // For an add, beforeChanged gets null and onChanged gets the new wrapper;
            // removeWatermark passes them the other way round.
            listener.beforeChanged(null);
        }
        if (getTotalSize() < SIZE_LIMIT) {
            // The index is the child count before the add, so the new watermark goes on top.
            int index = addWatermarkView(wrapper);
            saveId(wrapper.getCategoryId(), wrapper.getWatermarkId());
            setTargetSelected(wrapper);
            if (listener != null) {
                listener.onChanged(wrapper,index);
            }
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
    }
    
    private int addWatermarkView(WatermarkWrapperInterface wrapper){
        int addIndex = watermarkGrand.getChildCount();
        addWatermarkView(addIndex, wrapper);
        return addIndex;
    }

    /**
     * Sends touches on the wrapper and its rotate view, and clicks on its delete and edit views,
     * to the layout. It then hides the decor, places the view, and logs "add" in the view's tag
     * list.
     */
    private void addWatermarkView(int index, WatermarkWrapperInterface wrapper) {
        View view = wrapper.getWrapperView();
        view.setOnTouchListener(watermarkGrand);
        View rotateView = wrapper.getRotateView();
        if (rotateView != null) {
            rotateView.setOnTouchListener(watermarkGrand);
        }
        View deleteView = wrapper.getDeleteView();
        if (deleteView != null) {
            deleteView.setOnClickListener(watermarkGrand);
        }
        View editView = wrapper.getEditView();
        if (editView != null) {
            editView.setOnClickListener(watermarkGrand);
        }
        setWatermarkControlViewVisible(wrapper, false);
        RelativeLayout.LayoutParams lp = createLayoutParams(view, wrapper.getInitX(),
                wrapper.getInitY());
        // The view tag is a list of operation names ("add", "remove", "swap") created on first
        // add; any existing tag must already be a List<String>.
        List<String> tagList = (List<String>) view.getTag();
        if (tagList == null) {
            tagList = new ArrayList<String>();
            view.setTag(tagList);
        }
        tagList.add("add");
        watermarkGrand.addView(view, index, lp);
    }
    

    public boolean removeWatermark(WatermarkWrapperInterface wrapper) {
        if(listener != null) {
            listener.beforeChanged(wrapper);
        }
        // The index is read before removal; it is -1 if the view is not a child of the layout.
        int index = removeWatermarkView(wrapper);
        removeId(wrapper.getCategoryId(), wrapper.getWatermarkId());
        if(listener != null) {
            listener.onChanged(null,index);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        // Always returns true.
        return true;
    }

    /**
     * Copies every child into history, so every child must implement WatermarkWrapperInterface. It
     * then detaches the helper's history wrappers from their parents so that they can be added to
     * another layout later.
     */
    public void retainWatermark() {
        history.clear();
        int childCount = watermarkGrand.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = watermarkGrand.getChildAt(i);
            history.add((WatermarkWrapperInterface) child);
        }
        List<WatermarkWrapperInterface> historyWatermarks = helper.getHistoryWatermarks();
        if (historyWatermarks != null) {
            for (WatermarkWrapperInterface wrapper : historyWatermarks) {
                View childView = wrapper.getWrapperView();
                ViewGroup parent = (ViewGroup) childView.getParent();
                if (parent != null) {
                    // An Android view that still has a parent cannot be added to a new one, so
                    // each wrapper is detached first.
                    parent.removeView(childView);
                }
            }
        }
        selected = getCurrentSelect() != null;
    }

    private void restoreWatermark() {
        if (watermarkGrand != null && history != null) {
            for (WatermarkWrapperInterface wrapper : history) {
                // Re-adding in the saved order keeps the stacking order, and the ids cleared by
                // init are saved again.
                addWatermarkView(wrapper);
                saveId(wrapper.getCategoryId(), wrapper.getWatermarkId());
            }
            if (selected) {
                // Selects the top child, which is not always the one that was selected before.
                setTargetSelected();
            }
        }
    }
    
    /**
     * Moves no views itself; it only notifies the callback and then the listener's onSwaped.
     */
    public void swapWatermark(int firstIndex, WatermarkWrapperInterface first, int secondIndex, WatermarkWrapperInterface second) {
        if(callback != null) {
            callback.onWatermarkNumberChanged();
        }
        if(listener != null) {
            listener.onSwaped(firstIndex, first, secondIndex, second);
        }
    }
    
    /**
     * 只从视图上移除view，不改变ids
     *
     * @param wrapper
     * @return 返回移除的watermark的原index
     */
    private int removeWatermarkView(WatermarkWrapperInterface wrapper) {
        View view = wrapper.getWrapperView();
        int index = watermarkGrand.indexOfChild(view);
        watermarkGrand.removeView(view);
        // The tag list exists only for views added through addWatermarkView.
        List<String> tagList = (List<String>) view.getTag();
        tagList.add("remove");
        return index;
    }

    /**
     * 只从视图上移除view，不改变ids
     * 
     * @param index
     */
    private void removeWatermarkView(int index) {
        View childAt = watermarkGrand.getChildAt(index);
        // The child is fetched by index, so its tag is updated before the view is removed.
        List<String> tagList = (List<String>) childAt.getTag();
        tagList.add("remove");
        watermarkGrand.removeViewAt(index);
        
    }

    void replace(int replcaIndex, WatermarkWrapperInterface unuseWatermark, WatermarkWrapperInterface targetWatermark) {
    }

    /**
     * Removes both views, then inserts the lower index first so that the higher index already
     * counts that insertion. For example, with [A,B,C,D], first=B to 3 and second=D to 1: removing
     * gives [A,C], D at 1 gives [A,D,C], B at 3 gives [A,D,C,B]. The top child is then selected.
     */
    void swap(int firstIndex,WatermarkWrapperInterface first, int secondIndex, WatermarkWrapperInterface second) {
        watermarkGrand.removeView(first.getWrapperView());
        watermarkGrand.removeView(second.getWrapperView());
        if(firstIndex > secondIndex) {
            watermarkGrand.addView(second.getWrapperView(), secondIndex);
            watermarkGrand.addView(first.getWrapperView(), firstIndex);
        } else {
            watermarkGrand.addView(first.getWrapperView(), firstIndex);
            watermarkGrand.addView(second.getWrapperView(), secondIndex);
        }
        List<String> tagList = (List<String>) first.getWrapperView().getTag();
        tagList.add("swap");
        tagList = (List<String>) second.getWrapperView().getTag();
        tagList.add("swap");
        
        int childCount = watermarkGrand.getChildCount();
        setTargetSelected((WatermarkWrapperInterface)watermarkGrand.getChildAt(childCount - 1));
    }
   

    /**
     * create view's layoutparams
     * 
     * @param view
     * @param initScaleX
     * @param initScaleY
     */
    private RelativeLayout.LayoutParams createLayoutParams(View view, float initScaleX,
            float initScaleY) {
        // Uses the measured size; if the layout has not been measured yet, the view is simply
        // centered by rule.
        int grandWidth = getMeasuredGrandWidth();
        int grandHeight = getMeasuredGrandHeight();
        RelativeLayout.LayoutParams lp = null;
        if (grandWidth > 0 && grandHeight > 0) {
            int tempWidth, tempHeight;
            // Wrapper views must be ViewGroups for this cast.
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) view).getLayoutParams();
            // measue wrapper's width & height
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                if (layoutParams == null) {
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    tempWidth = tempHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    tempWidth = layoutParams.width;
                    tempHeight = layoutParams.height;
                }
                int widthMeasureSpec = tempWidth >= 0 ? View.MeasureSpec.makeMeasureSpec(tempWidth,
                        View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = tempHeight >= 0 ? View.MeasureSpec.makeMeasureSpec(tempHeight,
                        View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
            
            // Centers the view; for a 1080-wide layout and a 300-wide view this gives 390. A view
            // still 0 wide is treated as 50, giving 515.
            int leftMargin = view.getMeasuredWidth() <= 0 ? (grandWidth - 50) / 2
                    : (grandWidth - view.getMeasuredWidth()) / 2;
            int topMargin = view.getMeasuredHeight() <= 0 ? (grandHeight - 50) / 2
                    : (grandHeight - view.getMeasuredHeight()) / 2;
            // An init position of -1 on both axes means centered. Otherwise both values become
            // margins, so initX 200 with initY -1 gives margins 200 and -1.
            if (initScaleX != -1 || initScaleY != -1) {
                leftMargin = (int) initScaleX;
                topMargin = (int) initScaleY;
            }
            lp = newLayoutParams(leftMargin, topMargin);
        } else {
            lp = newLayoutParams();
        }
        return lp;
    }

    public int getTotalSize() {
        // Counts every child of the layout, and returns 0 before init.
        return watermarkGrand == null ? 0 : watermarkGrand.getChildCount();
    }

    public boolean canUndo() {
        return helper.canUndo();
    }

    public boolean canRedo() {
        return helper.canRedo();
    }
    
    @Deprecated
    public int getRecycleSize() {
        return recycleBinWatermark.size();
    }

    public WatermarkWrapperInterface getCurrentSelect() {
        return watermarkGrand != null ? watermarkGrand.getCurrentSelect() : null;
    }
    
    public void clearAllSelectedWatermark(){
        watermarkGrand.clearAllSelect();
    }

    /**
     * 压入一个watermark，如果Stack容量过大，则移除bottom的一个
     * 
     * @param wrapper
     */
    @Deprecated
    private void pushWatermark(WatermarkWrapperInterface wrapper) {
        // Keeps at most SIZE_LIMIT entries by dropping the oldest, which sits at the bottom (index
        // 0).
        backWatermark.push(wrapper);
        while (backWatermark.size() > SIZE_LIMIT) {
            backWatermark.remove(0);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * 清空回收栈
     */
    @Deprecated
    private void clearRecycleStack() {
        recycleBinWatermark.clear();
    }

    /**
     * 将wrapper放入表示回收站的stack中 返回栈顶 并且栈顶元素出栈
     */
    @Deprecated
    private WatermarkWrapperInterface popWatermark() {
        // The popped wrapper goes onto the recycle stack so that it can be restored later.
        WatermarkWrapperInterface wrapper = null;
        if (!backWatermark.isEmpty()) {
            wrapper = backWatermark.pop();
            recycleBinWatermark.push(wrapper);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
        return wrapper;
    }
    
    public void undo() {
        helper.undo();
        if(callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }
    
    public void redo() {
        helper.redo();
        if(callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * 清除所有watermark<br>
     * 
     */
    public void clearAll() {
        // Also empties the helper's history and the retained snapshot, so a later init re-adds
        // nothing.
        textWatermarkFontMap.clear();
        ids.clear();
        recycleBinWatermark.clear();
        backWatermark.clear();
        helper.clearHistory();
        watermarkGrand.removeAllViews();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        history.clear();
        selected = false;
    }

    public void uninstall() {
        // Only drops the static reference; code that still holds the old controller keeps using
        // it.
        INSTANCE = null;
    }

    private void saveId(WatermarkWrapperGenerator.Category categoryInt, int id) {
        // Duplicate ids are kept; each category's list is created on its first id.
        List<Integer> list = ids.get(categoryInt);
        if (list == null) {
            list = new ArrayList<Integer>();
            ids.put(categoryInt, list);
        }
        list.add(id);
    }

    private void removeId(WatermarkWrapperGenerator.Category categoryInt, int id) {
        List<Integer> list = ids.get(categoryInt);
        if (list != null) {
            // The Integer cast selects remove(Object), so the first matching value is removed
            // rather than the element at position id.
            list.remove((Integer)id);
        }
    }

    /**
     * Non-local categories get -1. The first local id is the category base, and each later one is
     * the highest saved id plus one. For example, a base of 100 with saved ids [100, 101] gives 102.
     * Removing the highest id lets it be handed out again.
     */
    public int generateNextIdForLocal(WatermarkWrapperGenerator.Category categoryInt) {
        if (!categoryInt.isLocal()) {
            return -1;
        }
        List<Integer> list = ids.get(categoryInt);
        int id;
        if (list == null || list.size() == 0) {
            id = categoryInt.getCategoryInt();
        } else {
            // Ids are saved only when a watermark is added, so two calls with no add in between
            // return the same id.
            id = Collections.max(list) + 1;
        }
        return id;
    }

    public void setWatermarkControlViewVisible(WatermarkWrapperInterface wrapper,
            boolean isVisiable) {
        wrapper.setDecorViewVisible(isVisiable);
    }

    public void setTargetSelected(WatermarkWrapperInterface wrapper) {
        watermarkGrand.setCurrentSelect(wrapper);
    }

    public void setTargetSelected() {
        // Selects the top child; with no children, getChildAt(-1) returns null and null becomes
        // the selection.
        int childCount = watermarkGrand.getChildCount();
        WatermarkWrapperInterface wrapper = (WatermarkWrapperInterface) watermarkGrand.getChildAt(childCount - 1);
        watermarkGrand.setCurrentSelect(wrapper);
    }

    public void setTextWatermarkFont(WatermarkWrapperInterface wrapper, String fontPath) {
        textWatermarkFontMap.put(wrapper, fontPath);
    }

    private RelativeLayout.LayoutParams newLayoutParams(int leftMargin, int topMargin) {
        // WRAP_CONTENT view placed by its left and top margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        return lp;
    }

    private RelativeLayout.LayoutParams newLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Used when the layout has no size yet, so the view is centered instead of given margins.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
