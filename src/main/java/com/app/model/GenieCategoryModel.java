/*
 * A genie order category as the server sends it, holding only its name.
 */
package com.app.model;

public class GenieCategoryModel {
    private String name;

    public String getName() {
        return name;
    }
}
