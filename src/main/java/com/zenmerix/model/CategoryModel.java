/*
 * Holds one category entry: an id, a display name and an image path. All three are set only in the
 * constructor and can only be read through getters.
 */
package com.zenmerix.model;

public class CategoryModel {


    private String id, imagePath, category_name;

    /**
     * The arguments run id, name, image path, which is not the field declaration order.
     */
    public CategoryModel(String id, String category_name, String imagePath) {
        this.id = id;
        this.category_name = category_name;
        this.imagePath = imagePath;
    }


    public String getId() {
        return id;
    }

    public String getimagePath() {
        return imagePath;
    }


    public String getCategory_name() {
        return category_name;
    }


}
