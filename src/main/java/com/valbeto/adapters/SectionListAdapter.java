/*
 * Turns a flat list position into a section index and a row within that section, so subclasses
 * describe their data as sections of rows and implement adapter and click callbacks per section
 * and row. Row counts are cached in rowCounts and each resolved position is memoised in
 * sectionRows. notifyDataSetChanged clears the memo and refreshes the counts, so it must be called
 * whenever section or row counts change. The flat-position methods are final and forward to
 * overridable section/row versions, and click callbacks arrive only if the adapter is also
 * registered as the view's item click listeners.
 */
package com.valbeto.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    /**
     * Holds each section's row count as of the last updateRowCount. getSectionRow reads these
     * cached values, while getCount asks getRowCount afresh.
     */
    private int[] rowCounts;
    /**
     * Memo from position to {section, row}; positions past the last row map to {-1, -1}.
     */
    private SparseArray<int[]> sectionRows = new SparseArray<int[]>();

    /**
     * updateRowCount calls the subclass's getSectionCount and getRowCount before the subclass's
     * own field initializers run, so those methods must work on an object whose subclass fields
     * are not yet set.
     */
    public SectionListAdapter() {
        super();
        updateRowCount();
    }

    private void updateRowCount() {
        int sectionCount = getSectionCount();
        // The array is reused and only refilled when the section count is unchanged.
        if (rowCounts == null || rowCounts.length != sectionCount) {
            rowCounts = new int[sectionCount];
        }
        for (int i=0; i<sectionCount; i++) {
            rowCounts[i] = getRowCount(i);
        }
    }

    private int[] getSectionRow(int position) {
        int[] sectionRow = sectionRows.get(position);
        if (sectionRow == null) {
            int remaining = position;
            int sectionCount = getSectionCount();
            // Walks the sections, subtracting each one's rows until the remainder falls inside a
            // section. With row counts {2, 3}, position 3 leaves 1 after the first section, which
            // is below 3, giving {1, 1}. Position 5 runs past both sections and ends as {-1, -1}.
            for (int i=0; i<sectionCount; i++) {
                int rowCount = rowCounts[i];
                if (remaining < rowCount) {
                    //Found the row!
                    sectionRow = new int[] {i, remaining};
                    break;
                } else {
                    remaining -= rowCount;
                }
            }

            if (sectionRow == null) {
                sectionRow = new int[] {-1, -1};
            }

            sectionRows.put(position, sectionRow);
            return sectionRow;
        } else {
            return sectionRow;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first stops old position mappings from outliving the counts they were computed
        // from.
        sectionRows.clear();
        updateRowCount();
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int i=0; i<sectionCount; i++) {
            count+= getRowCount(i);
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per section, matching the default getItemViewType that returns the section
        // index; at least one, as a list view refuses zero.
        return Math.max(1, getSectionCount());
    }

    @Override
    public final Object getItem(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItem(sectionRow[0], sectionRow[1]);
    }

    public Object getItem(int section, int row) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemId(sectionRow[0], sectionRow[1]);
    }

    public long getItemId(int section, int row) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemViewType(sectionRow[0], sectionRow[1]);
    }

    /**
     * A position outside every section gives -1, which a ListView treats as a view type to ignore
     * when recycling views.
     */
    public int getItemViewType(int section, int row) {
        return (section < 0 || section >= getSectionCount()) ? -1 : section;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getView(sectionRow[0], sectionRow[1], convertView, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getDropDownView(sectionRow[0], sectionRow[1], convertView, parent);
    }

    /**
     * By default the recycled view is returned unchanged, so a subclass shown in a drop-down
     * should override this.
     */
    public View getDropDownView(int section, int row, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] sectionRow = getSectionRow(position);
        onItemClick(parent, view, sectionRow[0], sectionRow[1], id);
    }

    public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        //override to receive callbacks
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] sectionRow = getSectionRow(position);
        return onItemLongClick(parent, view, sectionRow[0], sectionRow[1], id);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int section, int row, long id) {
        //override to receive callbacks
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        int[] sectionRow = getSectionRow(position);
        return isEnabled(sectionRow[0], sectionRow[1]);
    }

    public boolean isEnabled(int section, int row) {
        return true;
    }

    public abstract int getSectionCount();
    public abstract int getRowCount(int section);

    public abstract View getView(int section, int row, View convertView, ViewGroup parent);
}
