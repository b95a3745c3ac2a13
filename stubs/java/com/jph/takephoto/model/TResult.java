/*
 * Part of the replacement for the TakePhoto library (com.jph.takephoto), which no registry serves:
 * the outcome of a take, holding the image (null when there is none).
 */
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
