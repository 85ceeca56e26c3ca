package com.normevik.modulehygrothermograph.View;

import android.graphics.Path;

/**
 * One drawn line segment with where it starts and ends, so that it can be closed and filled.
 */
public class PathGather {
    private final Path path;
    private final float startX;
    private final float startY;
    private final float endX;

    public PathGather(Path path, float startX, float startY, float endX) {
        this.path = path;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
    }

    public Path getPath() {
        return path;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }
}
