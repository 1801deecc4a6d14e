/*
 * Lets the rating fragments ask the host activity to show a given page.
 */
package com.app.ui.main.runningOrder.rating;

public interface RatingPageChnage {

    void pagenumber(int value);

}
