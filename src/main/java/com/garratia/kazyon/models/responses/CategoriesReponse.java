/*
 * Top-level wrapper that Gson fills from the single list in the categories reply.
 */
package com.garratia.kazyon.models.responses;

import com.garratia.kazyon.models.datastructures.Category;

import java.util.List;

public class CategoriesReponse {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
