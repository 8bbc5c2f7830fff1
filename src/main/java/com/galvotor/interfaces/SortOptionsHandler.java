/*
 * Opens the sort choice dialog and receives the picked option's position.
 */
package com.galvotor.interfaces;

/**
 * Shows the sort options and applies the one picked.
 */
public interface SortOptionsHandler {
    void handleSortSelection(int index);

    void showSortOptionsDialog();
}
