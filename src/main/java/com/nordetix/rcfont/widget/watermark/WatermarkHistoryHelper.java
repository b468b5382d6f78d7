/*
 * Records watermark edits reported by a controller into a bounded undo/redo list, and replays them
 * through the controller singleton. The listener registered in the constructor turns each
 * beforeChanged/onChanged pair into a replace entry and each onSwaped into a swap entry.
 * EditHistory keeps these entries with a cursor that separates the undoable ones from the redoable
 * ones. undo and redo move that cursor and call replace or swap with mIsUndoOrRedo set, so the
 * callbacks those calls trigger are not recorded again. beforeChanged must come before onChanged,
 * because onChanged pairs its watermark with whatever beforeChanged stored last.
 */
package com.nordetix.rcfont.widget.watermark;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WatermarkHistoryHelper {
	/**
	 * Set only around the controller calls in undo and redo. While it is true the listener ignores
	 * every callback, so replaying an entry neither adds an entry nor truncates the redo branch.
	 */
	private boolean mIsUndoOrRedo = false;
	private final EditHistory mEditHistory;

	private WatermarkChangeListener listener = new WatermarkChangeListener() {
		// Holds the watermark from the latest beforeChanged until onChanged reads it. It is never
		// cleared, so an onChanged without a fresh beforeChanged reuses the old value.
		private WatermarkWrapperInterface before;
		private WatermarkWrapperInterface after;

		@Override
		public void beforeChanged(WatermarkWrapperInterface w) {
			if (!mIsUndoOrRedo) {
				before = w;
			}
		}

		@Override
		public void onChanged(WatermarkWrapperInterface w, int index) {
			if (!mIsUndoOrRedo) {
				after = w;
				mEditHistory.add(new EditItem(index, before, after));
			}
		}

		@Override
		public void onSwaped(int oldIndex, WatermarkWrapperInterface oldWatermark, int newIndex,
				WatermarkWrapperInterface newWatermark) {
			if (!mIsUndoOrRedo) {
				EditItem item = mEditHistory.getCurrent();
				// If the newest undoable entry already links these two watermarks in either order,
				// repeated swaps of one pair collapse into that entry, which is rewritten to the
				// latest direction and indices.
				if (item != null && ((item.before == oldWatermark && item.after == newWatermark) || (item.before == newWatermark && item.after == oldWatermark))) { // swap
					item.before = oldWatermark;
					item.after = newWatermark;
					item.beforeIndex = oldIndex;
					item.index = newIndex;
				} else {
					mEditHistory.add(new EditItem(oldIndex, newIndex, oldWatermark, newWatermark));
				}
			}
		}
	};

	/**
	 * In a replace entry beforeIndex equals index, as the three-argument constructor sets it. A
	 * swap entry keeps both positions, e.g. a swap from 1 to 3 gives beforeIndex 1 and index 3.
	 */
	private final class EditItem {
		private int beforeIndex = -1;
		private int index = -1;
		private WatermarkWrapperInterface before;
		private WatermarkWrapperInterface after;

		public EditItem(int oldIndex, int newIndex, WatermarkWrapperInterface oldWatermark, WatermarkWrapperInterface newWatermark) {
			beforeIndex = oldIndex;
			index = newIndex;
			before = oldWatermark;
			after = newWatermark;
		}

		public EditItem(int index, WatermarkWrapperInterface oldWatermark, WatermarkWrapperInterface newWatermark) {
			this(index, index, oldWatermark, newWatermark);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("EditItem{");
			sb.append("mmBeforeIndex=").append(beforeIndex);
			sb.append(", mmIndex=").append(index);
			sb.append(", mmBefore=").append(before == null ? "null" : before.hashCode());
			sb.append(", mmAfter=").append(after == null ? "null" : after.hashCode());

			sb.append('}');
			return sb.toString();
		}
	}

	public WatermarkHistoryHelper(CustomeWatermarkController controllerImpl) {
		mEditHistory = new EditHistory();
		controllerImpl.addWatermarkChangedListener(listener);
	}

	public void disconnect() {
	}

	public void undo() {
		try {
			final EditItem item = mEditHistory.previous();
			if (item != null) {
				final CustomeWatermarkController controller = CustomeWatermarkController.getInstance();
				final int oldIndex = item.beforeIndex;
				final int newIndex = item.index;
				// Equal non-negative indices select replace. Otherwise the entry is undone as a
				// swap with its positions reversed, so the swap from 1 to 3 calls swap(3, before,
				// 1, after). The cursor has already moved back in either case.
				if (oldIndex >= 0 && oldIndex == newIndex) {
					mIsUndoOrRedo = true;
					controller.replace(newIndex, item.before, item.after);
					mIsUndoOrRedo = false;
				} else if (item.before != null && item.after != null) {
					mIsUndoOrRedo = true;
					controller.swap(newIndex, item.before, oldIndex, item.after);
					mIsUndoOrRedo = false;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void redo() {
		try {
			final EditItem item = mEditHistory.next();
			if (item != null) {
				final CustomeWatermarkController controller = CustomeWatermarkController.getInstance();
				final int oldIndex = item.beforeIndex;
				final int newIndex = item.index;
				// Redo gives replace the pair in the order opposite to undo, and gives swap the
				// original positions, e.g. swap(1, before, 3, after).
				if (oldIndex >= 0 && oldIndex == newIndex) {
					mIsUndoOrRedo = true;
					controller.replace(newIndex, item.after, item.before);
					mIsUndoOrRedo = false;
				} else {
					if (item.before != null && item.after != null) {
						mIsUndoOrRedo = true;
						controller.swap(oldIndex, item.before, newIndex, item.after);
						mIsUndoOrRedo = false;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public boolean canRedo() {
		// position counts the entries currently applied, so the entries from position onward are
		// redoable.
		return mEditHistory.position < mEditHistory.history.size();
	}
	
	public boolean canUndo() {
		return mEditHistory.position > 0;
	}
	
	public void clearHistory(){
		mEditHistory.clear();
	}
	
	public List<WatermarkWrapperInterface> getHistoryWatermarks(){
		List<EditItem> history = mEditHistory.getHistory();
		if(null != history){
			List<WatermarkWrapperInterface> list = new ArrayList<WatermarkWrapperInterface>();
			// Adds after and then before for each entry, skipping nulls. A watermark held by
			// several entries appears once per entry.
			for(EditItem item : history){
				if(null != item.after){
					list.add(item.after);
				}
				if(null != item.before){
					list.add(item.before);
				}
			}
			return list;
		}
		return null;
	}

	@Deprecated
	public enum ChangeAction {
		ACTION_ADD, ACTION_REMOVE, ACTION_SWAP,
	}

	public interface WatermarkChangeListener {
		void beforeChanged(WatermarkWrapperInterface w);

		void onChanged(WatermarkWrapperInterface w, int index);

		void onSwaped(int oldIndex, WatermarkWrapperInterface oldWatermark, int newIndex, WatermarkWrapperInterface newWatermark);
	}

	private final class EditHistory {
		private int position = 0;
		private int maxSize = 12;
		private final LinkedList<EditItem> history = new LinkedList<EditItem>();

		private void clear() {
			position = 0;
			history.clear();
		}

		/**
		 * Adding after an undo drops every entry from position onward, which discards the redo
		 * branch. The oldest entries are then trimmed down to maxSize.
		 */
		private void add(EditItem item) {
			while (history.size() > position) {
				history.removeLast();
			}
			history.add(item);
			position++;

			if (maxSize >= 0) {
				trim();
			}
		}

		private void trim() {
			// Example: with 12 entries and position 12, an add makes 13 and 13, and one removal
			// restores 12 and 12.
			while (history.size() > maxSize) {
				history.removeFirst();
				position--;
			}
			if (position < 0) {
				position = 0;
			}
		}

		private EditItem getCurrent() {
			return (position == 0) ? null : history.get(position - 1);
		}

		/**
		 * previous decrements first and returns the entry now at position, while next returns that
		 * entry and then increments, so an undo followed by a redo yields the same entry.
		 */
		private EditItem previous() {
			if (position == 0)
				return null;
			position--;
			return history.get(position);
		}

		private EditItem next() {
			if (position >= history.size()) {
				return null;
			}
			EditItem next = history.get(position);
			position++;
			return next;
		}
		
		private List<EditItem> getHistory(){
			return history;
		}

		@Override
		public String toString() {
			return "EditHistory [mmPosition=" + position + ", mmHistory(" + history.size() + ")=" + history + "]";
		}
	}
}
