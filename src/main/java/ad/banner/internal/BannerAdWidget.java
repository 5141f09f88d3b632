/*
 * Drives a banner ad from display to events. showAd inflates or reuses the banner layout, sizes it
 * from the slot's width and height, and hands the ad to the pager view with a render adapter and a
 * page listener; it then registers an attach listener and loads the first image. The pager calls
 * renderImage for each page to set its image and click handler. bindAd feeds a second ad to the
 * pager in the same way. Events reach the one listener given to setAdListener through static
 * notify helpers. bannerView is shared with the attach, close and page listeners, which set or
 * read it.
 */
package ad.banner.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.adapter.banner.view.JadBannerView;

import adsdk.internal.ads.core.loader.BaseAdController;
import ad.controller.listener.AdEventListener2;
import ad.image.ImageLoader;
import ad.image.ImageRequestBuilder2;
import ad.image.load.engine.ImageOptions;
import ad.model.AdSlotParams;
import ad.model.entity.AdImageItem;
import ad.model.entity.AdInfo;
import ad.model.entity.AdMaterial;
import ad.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdWidget extends BaseAdController implements AdView {

    /**
     * Root view of the banner. It is set by showAd, by setBannerView and by the attach listener,
     * and cleared to null on a detach, after which getOrCreateView inflates a fresh layout.
     */
    public View bannerView;
    /**
     * Receiver of every event; while it is null, all events are dropped silently.
     */
    public AdEventListener2 listener;
    /**
     * Ad given to bindAd, kept apart from the inherited adInfo that showAd displays; the page
     * listener reports it for every page except 0.
     */
    public AdInfo adData;

    /**
     * Cached images for pages 0 and 1. While one of them is null, renderImage loads that page's
     * image through loadImage instead of reusing it.
     */
    public Drawable primaryDrawable; // 第一帧的图片
    public Drawable secondaryDrawable; // 第二帧的图片

    /**
     * Kept so that a later showAd can unregister it before adding a new one.
     */
    private View.OnAttachStateChangeListener attachListener;

    public BannerAdWidget(AdInfo ad) {
        super(ad);
    }

    @Override
    public View createView(Activity activity, int adType) {
        // Returns null for a missing or finishing activity, and showAd reports that as code 20078.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent, so it has no layout params until showAd sets
        // its own and attachToContainer adds it.
        return inflater.inflate(R.layout.jad_banner_layout, null);
    }

    @Override
    public void setBannerView(View view) {
        this.bannerView = view;
    }

    /**
     * Inflates only when no view is cached, so repeated calls return the same view until it is
     * detached or replaced.
     */
    public View getOrCreateView(Activity activity, int adType) {
        if (bannerView == null) {
            bannerView = createView(activity, adType);
        }
        return bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public final void reportError(View contextView, AdInfo data, int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onAdError(contextView, data, errorCode, errorMessage);
        }
    }

    /**
     * Warms the image cache for the first image of the first material without any target. Any
     * missing link in that chain returns without an error, unlike loadImage.
     */
    public void preloadImage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AdMaterial material = getFirstMaterial(getData());
        if (material == null) {
            return;
        }
        List<AdImageItem> imageItems = BaseAdController.getImageItems(material);
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        AdImageItem imageUri = imageItems.get(0);
        if (imageUri == null || TextUtils.isEmpty(imageUri.getImageUrl())) {
            return;
        }
        ((ImageRequestBuilder2) ImageLoader.with(activity).load(imageUri.getImageUrl()).apply(ImageOptions.DEFAULT)).preload();
    }

    // 绑定另一条广告数据并加载其图片
    public void bindAd(Activity activity, AdSlotParams config, AdInfo ad) {
        // A null ad leaves the current binding untouched.
        if (ad == null) {
            return;
        }
        this.adData = ad;
        // Needs bannerView to have been inflated by showAd. The pager gets a one-item list holding
        // only this ad, together with the adapter whose close button shows a toast.
        JadBannerView banner = bannerView.findViewById(R.id.jad_xbanner);
        List<Object> modeList = new ArrayList<>(1);
        modeList.add(this.adData);
        banner.setBannerData(R.layout.jad_banner_layout2, modeList);
        banner.setBannerAdapter(new BannerLoadListener(this, activity, config));
        loadImage(activity, this.adData, new NextAdImageCallback(this));
    }

    @Override
    public void showAd(Activity activity, AdSlotParams config) {
        // Checks run in order and stop at the first failure: activity (20073), ad (20074), then
        // view (20078), each sent through reportError.
        if (activity == null || activity.isFinishing()) {
            reportError(null, null, 20073, "Jad activity is empty");
            return;
        }
        if (adInfo == null) {
            reportError(null, null, 20074, "Jad ad is empty");
            return;
        }
        // 懒加载视图
        this.bannerView = getOrCreateView(activity, config.getLayoutType());
        if (bannerView == null) {
            reportError(bannerView, adInfo, 20078, "ad view is null");
            return;
        }
        // 处理 width height
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width and height are converted from dp through DisplayUtils, so both wrap-content
        // defaults are always overwritten.
        int width = DisplayUtils.dipToPx(activity, config.getWidth());
        int height = DisplayUtils.dipToPx(activity, config.getHeight());
        layoutParams.width = width;
        layoutParams.height = height;
        bannerView.setLayoutParams(layoutParams);
        // 处理数据和绑定事件
        JadBannerView banner = bannerView.findViewById(R.id.jad_xbanner);
        List<Object> modeList = new ArrayList<>(1);
        // adInfo was already checked for null above, so this list always holds exactly one item.
        if (adInfo != null) {
            modeList.add(adInfo);
        }
        banner.setBannerData(R.layout.jad_banner_layout2, modeList);
        // This adapter's close button removes the banner without a toast, and the page listener
        // reports a show on each page change.
        banner.setBannerAdapter(new BannerRenderListener(this, activity, config));
        banner.setOnPageChangeListener(new PageSelectListener(this));
        // The attach listener from an earlier showAd call is replaced, so show is reported once per attach.
        if (attachListener != null) {
            bannerView.removeOnAttachStateChangeListener(attachListener);
        }
        attachListener = new AttachStateListener(this);
        bannerView.addOnAttachStateChangeListener(attachListener);
        // This load is separate from the per-page loads in renderImage. The image target hands the
        // drawable to the callback and reports exposure on success.
        loadImage(activity, adInfo, new AdImageCallback(this));
    }

    /**
     * Static entry point the pager adapters use to reach renderImage.
     */
    public static void renderImageFor(BannerAdWidget banner, Activity activity, int pos, AdSlotParams config, AdInfo data, View view) {
        banner.renderImage(activity, pos, config, data, view);
    }

    /**
     * Called for each page: it sizes the page view the same way as the root, sets its image and
     * attaches a click handler that carries that page's data.
     */
    public final void renderImage(Activity activity, int pos, AdSlotParams config, AdInfo data, View view) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdError(view, data, 20073, "Jad activity is empty");
            }
            return;
        }
        // 处理 width height
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtils.dipToPx(activity, config.getWidth());
        int height = DisplayUtils.dipToPx(activity, config.getHeight());
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        // 处理图片
        ImageView image = view.findViewById(R.id.jad_image);
        // Only positions 0 and 1 get an image. Both load from adInfo rather than from the data
        // argument, and other positions keep the layout's own image.
        if (pos == 0) {
            if (primaryDrawable != null) {
                image.setImageDrawable(primaryDrawable);
            } else {
                loadImage(activity, adInfo, new PrimaryImageCallback(this, image));
            }
        }
        if (pos == 1) {
            if (secondaryDrawable != null) {
                image.setImageDrawable(secondaryDrawable);
            } else {
                loadImage(activity, adInfo, new SecondaryImageCallback(this, image));
            }
        }
        // A new handler is set on every render, replacing the earlier one on that view.
        view.setOnClickListener(new AdClickHandler(this, data, config, activity, view));
    }

    /**
     * The notify helpers are static so the listener classes can fire events. Each helper does
     * nothing while no listener is set.
     */
    public static void notifyClick(BannerAdWidget banner, View view, AdInfo data) {
        if (banner.listener != null) {
            banner.listener.onAdClick(view, data);
        }
    }

    public static void notifyClose(BannerAdWidget banner, View view, AdInfo data) {
        if (banner.listener != null) {
            banner.listener.onAdClose(view, data);
        }
    }

    public static void notifyShow(BannerAdWidget banner, View view, AdInfo data) {
        if (banner.listener != null) {
            banner.listener.onAdShow(view, data);
        }
    }

    public static void notifyExposure(BannerAdWidget banner, View view, AdInfo data) {
        if (banner.listener != null) {
            banner.listener.onAdExposure(view, data);
        }
    }

    public static void notifyError(BannerAdWidget banner, View view, AdInfo data, int code, String msg) {
        if (banner.listener != null) {
            banner.listener.onAdError(view, data, code, msg);
        }
    }

    @Override
    public void setAdListener(AdEventListener2 listener) {
        this.listener = listener;
    }

    // 将视图添加到传入的ViewGroup中
    @Override
    public void attachToContainer(Activity activity, ViewGroup container) {
        // Returns quietly while no root exists, either before showAd or after a detach.
        View bannerView = getBannerView();
        if (null == bannerView) {
            return;
        }
        try {
            // The view is removed from its previous parent first, because addView rejects a view
            // that already has a parent.
            if (null != bannerView.getParent()) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
            }
            // 总是先移除已有的视图,再添加到ViewGroup中
            container.removeAllViews();
            container.addView(bannerView);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the material or its click list is missing. Otherwise every URL goes
     * through resolveUrls, while getExposureUrls returns its URLs unresolved.
     */
    public String[] getClickUrls(AdInfo adData) {
        AdMaterial material = BaseAdController.getMaterial(adData);
        if (material == null) {
            return null;
        }
        List<String> list = material.getClickUrls();

        if (list == null) return null;

        return resolveUrls(list.toArray(new String[0]));
    }

    public String[] getExposureUrls(AdInfo adData) {
        AdMaterial material = BaseAdController.getMaterial(adData);
        if (material == null) {
            return null;
        }
        List<String> list = material.getExposureUrls();
        if (list == null) return null;
        return list.toArray(new String[0]);
    }

    @Nullable
    public AdMaterial getFirstMaterial(AdInfo adInfo) {
        // Walks from the creative container to the first creative, its material group and then the
        // first material. A null or empty level anywhere yields null, so callers need only one
        // null check.
        if (adInfo == null || adInfo.getCreativeContainer() == null || adInfo.getCreativeContainer().getCreatives() == null || adInfo.getCreativeContainer().getCreatives().isEmpty()) {
            return null;
        }
        if (adInfo.getCreativeContainer().getCreatives().get(0).getMaterialGroup() == null || adInfo.getCreativeContainer().getCreatives().get(0).getMaterialGroup().getMaterials() == null || adInfo.getCreativeContainer().getCreatives().get(0).getMaterialGroup().getMaterials().isEmpty()) {
            return null;
        }
        return adInfo.getCreativeContainer().getCreatives().get(0).getMaterialGroup().getMaterials().get(0);
    }

    /**
     * Checks the same chain as preloadImage but reports each gap with its own code: 20073 for the
     * activity, 20074 for no material, 20075 for no image items and 20076 for an empty URL.
     */
    public final void loadImage(final Activity activity, final AdInfo adInfo, final ValueCallback<Drawable> valueCallback) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdError(getBannerView(), adInfo, 20073, "Jad activity is empty");
            }
            return;
        }
        AdMaterial material = getFirstMaterial(adInfo);
        if (material == null) {
            reportError(getBannerView(), adInfo, 20074, "Jad ad is empty");
            return;
        }
        List<AdImageItem> imageItems = BaseAdController.getImageItems(material);
        if (imageItems == null || imageItems.isEmpty()) {
            reportError(getBannerView(), adInfo, 20075, "ad adm is null");
            return;
        }
        // Only the first image of the first material is loaded. Failures from the load itself
        // arrive later through the drawable target.
        AdImageItem imageUri = imageItems.get(0);
        if (imageUri == null || TextUtils.isEmpty(imageUri.getImageUrl())) {
            reportError(getBannerView(), adInfo, 20076, "ad image is null");
            return;
        }
        ((ImageRequestBuilder2) ImageLoader.with(activity).load(imageUri.getImageUrl()).apply(ImageOptions.DEFAULT)).into(new DrawableTarget(this, valueCallback, adInfo));
    }
}
