/*
 * Stand-in for the JD ad SDK's placement request (com.jd.ad.sdk.work.JadPlacementParams): keeps
 * the values. Sizes are in dp, the tolerate time in seconds.
 */
package com.jd.ad.sdk.work;

public class JadPlacementParams {

    private final String placementId;
    private final float width;
    private final float height;
    private final boolean skipButtonShown;
    private final float tolerateTime;

    JadPlacementParams(Builder b) {
        placementId = b.placementId;
        width = b.width;
        height = b.height;
        skipButtonShown = b.skipButtonShown;
        tolerateTime = b.tolerateTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isSkipButtonShown() {
        return skipButtonShown;
    }

    public float getTolerateTime() {
        return tolerateTime;
    }

    public static class Builder {
        private String placementId;
        private float width;
        private float height;
        private boolean skipButtonShown = true;
        private float tolerateTime = 5f;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSize(float widthDp, float heightDp) {
            this.width = widthDp;
            this.height = heightDp;
            return this;
        }

        /** Whether a splash ad shows its own countdown "Skip" button. */
        public Builder setSkipButtonShown(boolean shown) {
            this.skipButtonShown = shown;
            return this;
        }

        /** How long rendering may take, in seconds. */
        public Builder setTolerateTime(float seconds) {
            this.tolerateTime = seconds;
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(this);
        }
    }
}
