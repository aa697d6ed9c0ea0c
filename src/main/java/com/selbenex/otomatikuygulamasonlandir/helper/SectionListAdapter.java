/*
 * Presents sectioned data as one flat list to an AdapterView, turning each flat position into a
 * {section, row} pair. Subclasses supply section and row counts and per-section views, and may
 * override item, id, click and enabled hooks. Those hooks receive the translated pair. Row counts
 * are snapshotted into rowCounts, and each resolved position is cached in sectionRows. Both stay
 * stale until notifyDataSetChanged runs, so it must be called after any change to the data.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionListAdapter extends BaseAdapter
    implements AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

  private int[] rowCounts;
  /**
   * Cache from flat position to {section, row}; entries are filled lazily by getSectionRow.
   */
  private SparseArray<int[]> sectionRows = new SparseArray<int[]>();

  /**
   * getSectionCount and getRowCount run here, before the subclass constructor body, so they must
   * not depend on subclass fields set there.
   */
  public SectionListAdapter() {
    this.updateRowCount();
  }
  private void updateRowCount() {
    final int sectionCount = this.getSectionCount();
    // Reuses the array when the section count is unchanged and reallocates it otherwise.
    if (this.rowCounts == null || this.rowCounts.length != sectionCount) {
      this.rowCounts = new int[sectionCount];
    }

    for (int index = 0; index < sectionCount; ++index) {
      this.rowCounts[index] = this.getRowCount(index);
    }
  }

  /**
   * Subtracts each section's row count until the position fits. With counts {3, 2}, position 4
   * becomes 1 after section 0 and yields {1, 1}, while position 5 falls past every section.
   */
  private int[] getSectionRow(int index) {
    int[] sectionRow = this.sectionRows.get(index);
    if (sectionRow == null) {
      int position = index;
      final int sectionCount = this.getSectionCount();
      for (int section = 0; section < sectionCount; ++section) {
        final int rows = this.rowCounts[section];
        if (position < rows) {
          sectionRow = new int[] {section, position};
          break;
        } else {
          position -= rows;
        }
      }
      
      if (sectionRow == null) {
        // An out-of-range position is cached as {-1, -1}, and the -1 values reach the subclass
        // hooks unchanged.
        sectionRow = new int[] {-1, -1};
      }

      this.sectionRows.put(index, sectionRow);
    }
    
    return sectionRow;
  }

  @Override
  public void notifyDataSetChanged() {
    // The cache is cleared before recounting so no position keeps a mapping from the old counts.
    this.sectionRows.clear();
    this.updateRowCount();
    super.notifyDataSetChanged();
  }

  public abstract int getSectionCount();
  public abstract int getRowCount(int section);
  public abstract View getView(int section, int row, View convertView, ViewGroup parent);

  @Override
  public final int getCount() {
    // Sums the live getRowCount values, not the rowCounts snapshot.
    int count = 0;
    final int sectionCount = this.getSectionCount();
    for (int section = 0; section < sectionCount; ++section) {
      count += this.getRowCount(section);
    }

    return count;
  }

  /**
   * Each section is its own view type, so a convertView is only reused inside the same section;
   * there is at least one, as a list view refuses zero.
   */
  @Override
  public int getViewTypeCount() {
    return Math.max(1, this.getSectionCount());
  }

  @Override
  public final Object getItem(int position) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.getItem(sectionRow[0], sectionRow[1]);
  }

  public Object getItem(int section, int row) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.getItemId(sectionRow[0], sectionRow[1]);
  }

  public long getItemId(int section, int row) {
    return 0;
  }

  @Override
  public final int getItemViewType(int position) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.getItemViewType(sectionRow[0], sectionRow[1]);
  }

  
  public int getItemViewType(int section, int row) {
    // For an unknown section it returns -1, the value AdapterView treats as "ignore", so those
    // views are not recycled.
    return (section >= 0 && section < this.getSectionCount()) ? section : -1;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.getView(sectionRow[0], sectionRow[1], convertView, parent);
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.getDropDownView(sectionRow[0], sectionRow[1], convertView, parent);
  }

  public View getDropDownView(int section, int row, View convertView, ViewGroup parent) {
    // By default it returns convertView as given, which can be null, so use as a drop-down needs
    // an override.
    return convertView;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    final int[] sectionRow = this.getSectionRow(position);

    this.onItemClick(adapterView, view, sectionRow[0], sectionRow[1], id);
  }

  public void onItemClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.onItemLongClick(adapterView, view, sectionRow[0], sectionRow[1], id);
  }

  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
    // Returning false leaves the long click unconsumed.
    return false;
  }

  @Override
  public final boolean isEnabled(int position) {
    final int[] sectionRow = this.getSectionRow(position);
    return this.isEnabled(sectionRow[0], sectionRow[1]);
  }

  public boolean isEnabled(int section, int row) {
    return true;
  }
}
