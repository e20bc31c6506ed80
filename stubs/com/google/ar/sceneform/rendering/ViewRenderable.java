/*
 * Here build's future is already completed and the sizer and alignments are only stored, whereas
 * Sceneform builds asynchronously and uses them to size and place the view.
 */
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.View;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Sceneform's ViewRenderable: an Android view shown in the scene. It is built at
 * once, and its view can be read back.
 */
public class ViewRenderable extends Renderable {
    private final View view;
    private DpToMetersViewSizer sizer;
    private HorizontalAlignment horizontalAlignment;
    private VerticalAlignment verticalAlignment;

    public enum HorizontalAlignment {
        CENTER
    }

    public enum VerticalAlignment {
        CENTER
    }

    private ViewRenderable(View view) {
        this.view = view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public View getView() {
        return view;
    }

    public void setSizer(DpToMetersViewSizer sizer) {
        this.sizer = sizer;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public static class Builder {
        private View view;

        public Builder setView(Context context, View view) {
            this.view = view;
            return this;
        }

        public CompletableFuture<ViewRenderable> build() {
            return CompletableFuture.completedFuture(new ViewRenderable(view));
        }
    }
}
