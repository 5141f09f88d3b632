/*
 * Handles the HTTP reply to one native ad request and turns it into either a loaded ad or an
 * error. onResponse parses a 200 body into AdInfo, builds the ad object that matches adType,
 * queues an AdLoadedTask on TaskDispatcher and then notifies the owning FeedAdLoader. Every other
 * outcome passes null and a built error to the callback. Both listener methods report elapsed time
 * and status through ReportManager, keyed by requestId and tag.
 */
package adsdk.internal.ads.core.loader;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import adsdk.internal.ads.core.model.response.AdInfo;
import adsdk.internal.ads.core.nativead.AdPlatformType;
import adsdk.internal.ads.core.nativead.impl.BannerNativeAd;
import adsdk.internal.ads.core.nativead.impl.FeedNativeAd;
import adsdk.internal.ads.core.nativead.impl.InterstitialNativeAd;
import adsdk.internal.ads.core.nativead.impl.SplashNativeAd;
import adsdk.internal.ads.core.network.HttpRequest;
import adsdk.internal.ads.core.network.HttpResponse;
import adsdk.internal.ads.core.report.ReportManager;
import adsdk.internal.ads.core.util.TaskDispatcher;

/**
 * All fields are final and set once in the constructor, so each instance carries the context of a
 * single request.
 */
public class NativeAdRequestListener implements HttpRequest.ResponseListener {
    public final JadNativeAdCallback callback;
    public final FeedAdLoader owner;
    public final String requestId;
    public final long startTime;
    public final int tag;
    public final AdPlatformType.AdType adType;
    public final JadNativeSlot slot;

    public NativeAdRequestListener(FeedAdLoader mAdLoader, long requestStartTime, String requestId, AdPlatformType.AdType adType, JadNativeAdCallback adCallback, int index, JadNativeSlot slot) {
        this.owner = mAdLoader;
        this.startTime = requestStartTime;
        this.requestId = requestId;
        this.adType = adType;
        this.callback = adCallback;
        this.tag = index;
        this.slot = slot;
    }

    @Override // HttpRequest.ResponseListener
    public void onResponse(HttpResponse response) {
        // Elapsed milliseconds since the request began: a start of 1000 and a current time of 1350
        // give 350, which is reported as the string "350".
        long cost = System.currentTimeMillis() - this.startTime;
        try {
            // The gateway success status is reported for any reply, before the HTTP code is
            // checked.
            ReportManager.reportGateway(this.requestId, ReportManager.GATEWAY, FeedAdLoader.gatewaySuccessStatus(this.owner, this.adType), "gw on request success");
            if (response.code() == 200) {
                AdInfo ad = AdInfo.parse(response.body().string());
                ReportManager.report(this.requestId, ReportManager.REQUEST_COST, ad.getCode(), String.valueOf(cost), this.tag);
                // A non-zero code inside a 200 reply is treated as an error, so it is reported and
                // no ad is built.
                if (ad.getCode() != 0) {
                    ReportManager.report(this.requestId, ReportManager.RESPONSE_ERROR, ad.getCode(), ad.getMessage(), this.tag);
                    this.callback.a(null, JadErrorBuilder.a(ad.getCode(), ad.getMessage()));
                    return;
                }
                // Pick the native ad implementation by the ordinal of the requested ad type
                JadNativeAd feedAd = null;
                // Ordinal 1 builds a feed ad, 2 a banner, 4 an interstitial and 5 a splash. Any
                // other ordinal leaves feedAd null, and that null is still dispatched.
                int i = this.adType.ordinal();
                if (i == 1) {
                    feedAd = new FeedNativeAd(ad, this.slot, this.requestId);
                } else if (i == 2) {
                    feedAd = new BannerNativeAd(ad, this.slot, this.requestId);
                } else if (i == 4) {
                    feedAd = new InterstitialNativeAd(ad, this.slot, this.requestId);
                } else if (i == 5) {
                    feedAd = new SplashNativeAd(ad, this.slot, this.requestId);
                }
                // The loaded task is queued before the owner is notified.
                TaskDispatcher.dispatch(new AdLoadedTask(this, feedAd));
                this.owner.onAdLoaded(this.requestId, this.slot.e(), this.adType);
                return;
            }
            // For a non-200 status, the error text is only "error code: " plus the status, for
            // example "error code: 404". The body is read afterwards just for the report, and an
            // empty string is used when there is no body.
            this.callback.a(null, JadErrorBuilder.a(response.code(), "error code: " + response.code()));
            String errorMsg = response.body() != null ? response.body().string() : "";
            ReportManager.report(this.requestId, ReportManager.RESPONSE_ERROR, response.code(), errorMsg, this.tag);
            ReportManager.report(this.requestId, ReportManager.REQUEST_COST, response.code(), String.valueOf(cost), this.tag);
        } catch (Exception e) {
            this.callback.a(null, JadErrorBuilder.a(response.code(), e.getMessage()));
            ReportManager.report(this.requestId, ReportManager.RESPONSE_ERROR, response.code(), e.getMessage(), this.tag);
            // This cost report uses the fixed code -900 in place of the HTTP status.
            ReportManager.report(this.requestId, ReportManager.REQUEST_COST, -900, String.valueOf(cost), this.tag);
        }
    }

    @Override // HttpRequest.ResponseListener
    public void onFailure(int code, String errorMsg) {
        // The order here differs from onResponse: cost and failure are reported first, then the
        // gateway failure status, and the callback comes last.
        long cost = System.currentTimeMillis() - this.startTime;
        ReportManager.report(this.requestId, ReportManager.REQUEST_COST, code, String.valueOf(cost), this.tag);
        ReportManager.report(this.requestId, ReportManager.REQUEST_FAILURE, code, errorMsg, this.tag);
        ReportManager.reportGateway(this.requestId, ReportManager.GATEWAY, FeedAdLoader.gatewayFailStatus(this.owner, this.adType), "gw on request fail");
        this.callback.a(null, JadErrorBuilder.a(code, errorMsg));
    }
}
