package com.app.model;

import java.util.List;

/**
 * One page of reviewed orders; next_page is "" on the last page.
 */
public class ReviewsModel {
    private String next_page;
    private List<OrderModel> result;

    public String getNext_page() {
        return next_page;
    }

    public List<OrderModel> getResult() {
        return result;
    }
}
