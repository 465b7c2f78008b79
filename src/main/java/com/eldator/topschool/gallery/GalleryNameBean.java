package com.eldator.topschool.gallery;

import android.graphics.Bitmap;

/**
 * A downloaded gallery image and the name it is saved under.
 */
public class GalleryNameBean {
    private Bitmap imageBitmap;
    private String nameOfImage;

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getNameOfImage() {
        return nameOfImage;
    }

    public void setNameOfImage(String nameOfImage) {
        this.nameOfImage = nameOfImage;
    }
}
