/*
 * The constructor wires a native ad's views. Every bound view gets a touch listener that feeds one
 * shared TouchTracker. Click views get AdClickListeners built from the first material's click URL
 * and monitors. Other views join a SkipHandler or get a ViewClickListener, and the container's
 * attach state is observed. The exposed flag lets onClicked run once per attachment, and
 * onAttached resets it. Each report method reads slot size, ad id and slot id from the current
 * JadNativeAd and the AppId from ConfigStore, runs AdSizeChecker, and then calls ReportManager.
 */
package adsdk.internal.base.core.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.jd.ad.sdk.model.JadNativeSlot;

import adsdk.internal.base.core.ads.AdPlatformType;
import adsdk.internal.base.core.config.store.ConfigStore;
import adsdk.internal.base.core.model.material.AdInfo;
import adsdk.internal.base.core.model.material.AdMaterial;
import adsdk.internal.base.core.monitor.AdSizeChecker;
import adsdk.internal.base.core.report.ReportManager;
import adsdk.internal.base.core.report.TrackEventSender;
import adsdk.internal.base.core.request.RequestTypeManager;
import adsdk.internal.base.core.tracking.TouchTracker;
import adsdk.internal.base.core.util.Logger;

import java.util.List;

/**
 * Binds a native ad to its views and reports its events.
 */
public class NativeAdBinder {
    /**
     * Set by onClicked and cleared by onAttached. While true, later onClicked calls return at
     * once.
     */
    public boolean exposed = false;

    public NativeAdBinder(
            ViewGroup attachedView,
            List<View> clckViews,
            List<View> otherViews,
            JadNativeAdInteractionListener listener,
            JadNativeAd nativeAd
    ) {
        // The view holder is bound even without a listener; all the other wiring below needs a
        // non-null listener.
        this.helper.bind(attachedView, clckViews, otherViews);
        this.listener = listener;
        this.nativeAd = nativeAd;
        if (this.listener != null) {
            bindAttachedGroup(attachedView);
            observeAttach(attachedView, otherViews);
            // nativeAd is dereferenced here, so it must be non-null whenever a listener is given.
            int type = this.nativeAd.getMaterialType();
            // Material types 4 and 1 bind click listeners with isVideo true; any other type binds
            // them with false.
            if (type == 4
                    || this.nativeAd.getMaterialType() == 1) {
                bindAdClicks(clckViews, this.nativeAd != null ? this.nativeAd.getMaterials() : null, true);
            } else {
                bindAdClicks(clckViews, this.nativeAd != null ? this.nativeAd.getMaterials() : null, false);
            }
            // The other views are bound as skip views or plain click views.
            bindClickViews(otherViews);
        }
    }


    public final JadNativeSlot getSlot() {
        return this.nativeAd != null ? this.nativeAd.getSlot() : null;
    }

    public final String getSlotId() {
        return getSlot() != null ? getSlot().getPlacementId() : null;
    }

    public final boolean isSlotEnabled() {
        // False when there is no slot, including after destroy().
        return getSlot() != null ? getSlot().isEnabled() : false;
    }

    public final List<AdMaterial> getAdList() {
        return this.nativeAd != null ? this.nativeAd.getMaterials() : null;
    }

    public final AdPlatformType.AdType getAdType() {
        return this.nativeAd != null
                ? AdPlatformType.getAdTypeFromMeta(this.nativeAd.getMaterialType())
                : AdPlatformType.AdType.UNKNOWN;
    }

    public final String getAdId() {
        // Returns an empty string, not null, once the ad is gone.
        return this.nativeAd != null ? this.nativeAd.getAdId() : "";
    }

    public final AdMaterial getFirstAd() {
        List<AdMaterial> list = getAdList();
        // Returns null for a null or empty list, so callers must accept a missing first material.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Created lazily by getTracker and shared by every touch listener and by the AD event report.
     */
    public TouchTracker tracker;

    public final TouchTracker getTracker() {
        if (this.tracker == null) {
            this.tracker = new TouchTracker();
        }
        return this.tracker;
    }

    public AdViewHolder helper = new AdViewHolder();

    public void destroy() {
        // After this, reports still run but carry an empty ad id, a null slot id, type UNKNOWN and
        // a 0 by 0 size.
        this.listener = null;
        this.nativeAd = null;
        this.helper = null;
    }

    public JadNativeAd nativeAd;
    public JadNativeAdInteractionListener listener;

    /**
     * Reports an AD event for this ad and sends its ad info with the touch tracker.
     */
    public void reportAdEvent() {
        String adId = getAdId();
        String ssId = getSlotId();
        AdPlatformType.AdType type = getAdType();
        // Slot sizes are floats truncated to int; with no slot both are 0.
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        String developerAppId = ConfigStore.INSTANCE.get("AppId", String.class);
        AdPlatformType.Platform adPlatformType = AdPlatformType.Platform.AN;
        AdSizeChecker.check(type, ssId, width, height);
        ReportManager.report(developerAppId, adId, ssId, adPlatformType, type, -1, AdPlatformType.EventType.AD, RequestTypeManager.getRequestType(ssId));
        // Unlike reportAttached, this send includes the touch tracker, so recorded touches go out
        // with the AD event.
        TrackEventSender.Holder.INSTANCE.send(AdInfo.from(getFirstAd(), getTracker()));
    }

    /**
     * Builds the same fields as reportAdEvent but reports the CLOSE event type and sends nothing
     * through TrackEventSender.
     */
    public void reportCloseEvent() {
        String adId = getAdId();
        String ssId = getSlotId();
        AdPlatformType.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        String developerAppId = ConfigStore.INSTANCE.get("AppId", String.class);
        AdPlatformType.Platform adPlatformType = AdPlatformType.Platform.AN;
        AdSizeChecker.check(type, ssId, width, height);
        ReportManager.report(developerAppId, adId, ssId, adPlatformType, type, -1, AdPlatformType.EventType.CLOSE, RequestTypeManager.getRequestType(ssId));
    }

    /**
     * Reports that the ad was attached and sends its ad info.
     */
    public void reportAttached() {
        String adId = getAdId();
        String ssId = getSlotId();
        AdPlatformType.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        String developerAppId = ConfigStore.INSTANCE.get("AppId", String.class);
        AdPlatformType.Platform adPlatformType = AdPlatformType.Platform.AN;
        AdSizeChecker.check(type, ssId, width, height);
        // This ReportManager overload is called without an event type argument.
        ReportManager.report(developerAppId, adId, ssId, adPlatformType, type, -1, RequestTypeManager.getRequestType(ssId));
        TrackEventSender.Holder.INSTANCE.send(AdInfo.from(getFirstAd()));
    }

    /**
     * Calls the listener's onAdClicked and then reports an AD event. Nothing guards repeats, so
     * each call reports again.
     */
    public final void onExposed(View view) {
        JadNativeAdInteractionListener listener = this.listener;
        if (listener != null) {
            listener.onAdClicked(this.nativeAd, view);
        }
        reportAdEvent();
    }

    /**
     * The first call after an attach sets the flag, calls the listener's onAdClosed and reports
     * CLOSE. For example, attach, click, click reports one CLOSE; attaching again lets the next
     * click report another.
     */
    public final void onClicked(View view) {
        if (this.exposed) {
            return;
        }
        this.exposed = true;
        JadNativeAdInteractionListener listener = this.listener;
        if (listener != null) {
            listener.onAdClosed(this.nativeAd, view);
        }
        reportCloseEvent();
    }

    /**
     * Static forwarders that take the binder as their first argument and call the matching
     * instance method.
     */
    public static void callOnClicked(NativeAdBinder binder, View view) {
        binder.onClicked(view);
    }

    public static boolean callIsVisible(NativeAdBinder binder, View view) {
        return binder.isVisible(view);
    }

    public static TouchTracker callGetTracker(NativeAdBinder binder) {
        return binder.getTracker();
    }

    public static void callOnExposed(NativeAdBinder binder, View view) {
        binder.onExposed(view);
    }

    public static void callOnAttached(NativeAdBinder binder, ViewGroup container) {
        binder.onAttached(container);
    }

    public static boolean callIsSlotEnabled(NativeAdBinder binder) {
        return binder.isSlotEnabled();
    }

    public final boolean isVisibleOnScreen(View view) {
        // Needs both window attachment and isVisible.
        return ViewCompat.isAttachedToWindow(view) && isVisible(view);
    }

    public final boolean isVisible(View view) {
        // Counts as visible only in the VISIBLE state with alpha above 0.5. An alpha of exactly
        // 0.5 counts as not visible.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > .5;
    }

    public final void bindAdClicks(List<View> clckViews, List<AdMaterial> list, boolean isVideo) {
        if (list != null && !list.isEmpty()) {
            // Only the first material supplies the click URL and monitors that every click view
            // shares. A null or empty list, or a null first element, binds nothing.
            AdMaterial ad = list.get(0);
            if (ad == null) return;
            String clickUrl = ad.getClickUrl();
            String openAppMonitor = ad.getOpenAppMonitor();
            String playMonitor = ad.getPlayMonitor();
            // The try wraps the whole loop, so an exception on one view leaves the remaining views
            // unbound.
            try {
                for (final View view : clckViews) {
                    view.setOnClickListener(new AdClickListener(this, playMonitor, clickUrl, openAppMonitor, view, isVideo));
                    bindClickListener(view);
                }
            } catch (Exception e) {
                Logger.error("[click] " + e.getMessage());
            }
        }
    }

    public final void bindClickViews(List<View> clckViews) {
        SkipHandler handler = new SkipHandler(this.nativeAd);
        // nativeAd and its slot must both be non-null here, since both are dereferenced to read
        // the skip config.
        handler.setSkipConfig(this.nativeAd.getSlot().getSkipConfig());
        // Only a listener that implements JadSkipInterface receives skip events and gets a
        // SkipCallback.
        if (this.listener instanceof JadSkipInterface) {
            handler.setSkipListener((JadSkipInterface) this.listener);
            handler.setSkipCallback(new SkipCallback(this));
        }
        if (clckViews != null && !clckViews.isEmpty()) {
            for (final View view : clckViews) {
                // Views that implement JadSkipInterface become skip views instead of getting a
                // plain click listener. Every view still gets the touch listener.
                if (view instanceof JadSkipInterface) {
                    handler.addSkipView((JadSkipInterface) view);
                    handler.setSkipClickListener(view, new SkipClickListener(this));
                } else {
                    try {
                        view.setOnClickListener(new ViewClickListener(this));
                    } catch (Exception e) {
                        Logger.error("[click] " + e.getMessage());
                    }
                }
                bindClickListener(view);
            }
        }
        // Started after all skip views are added, and even when there are no views.
        handler.start();
    }

    /**
     * Only touches on the container are tracked, and only when the ad has data; no click listener
     * is set on it.
     */
    public final void bindAttachedGroup(ViewGroup container) {
        if (this.nativeAd == null || this.nativeAd.getData() == null || container == null) {
            return;
        }
        bindClickListener(container);
    }

    /**
     * Makes the view clickable and records its touches with the shared tracker.
     */
    public final void bindClickListener(View view) {
        if (view != null) {
            final TouchTracker tracker = getTracker();
            view.setClickable(true);
            // A view holds a single touch listener, so this replaces any earlier one.
            view.setOnTouchListener(new AdTouchListener(this, tracker));
        }
    }

    public final void observeAttach(final ViewGroup container, final List<View> otherViews) {
        if (container != null) {
            // A container that is already attached and visible counts as attached right away. The
            // listener registered next handles later attach-state changes.
            if (isVisibleOnScreen(container)) {
                onAttached(container);
            }
            container.addOnAttachStateChangeListener(new AttachStateListener(this, container, otherViews));
        }
    }

    public final SlotSize getSize() {
        // Returns a fresh 0 by 0 size when there is no slot.
        SlotSize size = new SlotSize();
        if (getSlot() != null) {
            size.height = getSlot().getHeight();
            size.width = getSlot().getWidth();
        }
        return size;
    }

    /**
     * Mutable float pair filled from the slot and truncated by the report methods.
     */
    private static class SlotSize {
        public float height;
        public float width;
    }

    public final void onAttached(ViewGroup container) {
        // Clearing the flag first lets the next onClicked run again. Then the listener's
        // onAdExposed is called and the attach is reported.
        exposed = false;
        JadNativeAdInteractionListener listener = this.listener;
        if (listener != null) {
            listener.onAdExposed(nativeAd);
        }
        reportAttached();
    }

}
