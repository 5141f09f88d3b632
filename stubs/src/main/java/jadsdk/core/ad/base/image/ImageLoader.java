/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.image.ImageLoader, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Loads no images.
 */
package jadsdk.core.ad.base.image;

import android.content.Context;

public class ImageLoader {
    public static void init(Context context) {
    }
}
