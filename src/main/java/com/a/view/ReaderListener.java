/*
 * Callbacks for flip, drag and page-selection events in a reader view.
 */
package com.a.view;

public interface ReaderListener {

    void onFlipStart();

    void onFlipEnd();

    void onDragStart();

    void onDragEnd();

    void onPageSelected();
}
