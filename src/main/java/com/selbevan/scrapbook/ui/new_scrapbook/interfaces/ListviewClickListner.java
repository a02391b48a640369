/*
 * Callback contract for a list's row clicks and delete clicks, both reported by position.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.interfaces;

public interface ListviewClickListner {
    void itemClickListener(int position, int remove);
    void itemDeleteClickListener(int position);
}
