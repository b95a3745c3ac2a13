/*
 * Part of the replacement for the TakePhoto library (com.jph.takephoto), which no registry serves:
 * one taken or picked image, as a file path.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
