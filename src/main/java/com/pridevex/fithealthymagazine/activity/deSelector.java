/*
 * Declares a single callback, deselectAll, for implementers that clear every current selection.
 */
package com.pridevex.fithealthymagazine.activity;

public interface deSelector {
    void deselectAll();
}
