/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. The engine here runs its states as the SDK
 * does (stopped, capture preview, recording, playback, compile) and fires the app's callbacks in
 * the SDK's order on the main thread:
 * - two capture devices, 0 facing back and 1 facing front, each "seeing" one plain colour; the
 *   capture preview is the live window filled with that colour;
 * - a recording reports its length every 40 ms of main-looper time and, when stopped, leaves at its
 *   path a real file (one JPEG frame of the preview colour at the preview size) whose length and
 *   size getAVFileInfo then reports;
 * - a compile reports progress, writes the same kind of file for the timeline and then finishes;
 * - a playback reports its position every 40 ms up to the end.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Imitates the SDK's single streaming engine with main-looper timers instead of a camera, encoder
 * and player. A run counter retires older timers, and every result, written files included, is
 * made up from the device colour, the preview size and the timeline's clips rather than from
 * rendered frames. Capture effects are only listed, never applied.
 */
public class NvsStreamingContext {

    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM = 256;

    /** What each capture device sees. */
    private static final int[] DEVICE_COLORS = {Color.rgb(70, 90, 110), Color.rgb(110, 90, 70)};
    private static final long FRAME_MS = 40;

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        /** duration in microseconds. */
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    private static NvsStreamingContext instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private final List<NvsCaptureVideoFx> captureVideoFxs = new ArrayList<>();
    private final List<NvsTimeline> timelines = new ArrayList<>();

    private CaptureDeviceCallback captureDeviceCallback;
    private CaptureRecordingDurationCallback captureRecordingDurationCallback;
    private CaptureRecordingStartedCallback captureRecordingStartedCallback;
    private CompileCallback compileCallback;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;

    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsLiveWindow captureLiveWindow;
    private int captureDevice = -1;
    private int previewWidth;
    private int previewHeight;
    private boolean flashOn;
    private RectF autoExposureRect;
    private float recordVideoBitrateMultiplier = 1f;
    private int customCompileVideoHeight;

    private String recordingPath;
    private long recordingStart;
    private NvsTimeline busyTimeline;
    private long playbackEnd;
    /** Each engine run (preview, recording, playback, compile) gets a new number; posted steps of an older run stop. */
    private int run;

    private NvsStreamingContext() {
    }

    public static NvsStreamingContext getInstance() {
        return instance;
    }

    /** Makes the one context (or returns the one there is); the license file is not read. */
    public static NvsStreamingContext init(Context context, String licenseFilePath, int flags) {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public static void close() {
        if (instance != null) instance.stop();
        instance = null;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        captureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        captureRecordingDurationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        captureRecordingStartedCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    // ---- capture ----

    public int getCaptureDeviceCount() {
        // Always two devices here, whereas the SDK reports the cameras the phone actually has.
        return DEVICE_COLORS.length;
    }

    public boolean isCaptureDeviceBackFacing(int captureDeviceIndex) {
        return captureDeviceIndex == 0;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        if (liveWindow == null) return false;
        captureLiveWindow = liveWindow;
        return true;
    }

    /**
     * Starts (or restarts) the preview of a device. The grade gives the short side (0: 360,
     * 1: 480, 2: 720, 3: 1080) and the ratio width:height the other; a running recording stops.
     */
    public boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) return false;
        stop();
        int[] shortSides = {360, 480, 720, 1080};
        int shortSide = shortSides[Math.max(0, Math.min(3, videoResGrade))];
        int num = aspectRatio != null && aspectRatio.num > 0 ? aspectRatio.num : 9;
        int den = aspectRatio != null && aspectRatio.den > 0 ? aspectRatio.den : 16;
        if (num <= den) {
            previewWidth = shortSide;
            previewHeight = shortSide * den / num;
        } else {
            previewHeight = shortSide;
            previewWidth = shortSide * num / den;
        }
        captureDevice = captureDeviceIndex;
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        run++;
        if (captureLiveWindow != null) captureLiveWindow.setBackgroundColor(DEVICE_COLORS[captureDeviceIndex]);
        post(() -> {
            if (captureDeviceCallback == null) return;
            captureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
            captureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
            captureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
        });
        return true;
    }

    private boolean capturing() {
        return state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || state == STREAMING_ENGINE_STATE_CAPTURERECORDING;
    }

    /** The flash lights only on a back-facing device while capturing; false when it can't. */
    public boolean toggleFlash(boolean on) {
        if (!capturing() || !isCaptureDeviceBackFacing(captureDevice)) return false;
        flashOn = on;
        return true;
    }

    public boolean isFlashOn() {
        return flashOn && capturing();
    }

    public void startAutoFocus(RectF focusRect) {
        if (!capturing()) return;
        int device = captureDevice;
        // Focus always reports success after one main-thread hop, whereas the SDK reports the
        // camera's real focus result.
        post(() -> {
            if (captureDeviceCallback != null) captureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
        });
    }

    public void setAutoExposureRect(RectF exposureRect) {
        // Only kept, and nothing here reads it, whereas the SDK meters exposure on this area.
        autoExposureRect = exposureRect;
    }

    public void setRecordVideoBitrateMultiplier(float multiplier) {
        // Only kept, and nothing here reads it, whereas the SDK scales the recording bitrate by
        // it.
        recordVideoBitrateMultiplier = multiplier;
    }

    public boolean startRecording(String outputFilePath) {
        return startRecording(outputFilePath, 0, null);
    }

    /** Needs a running preview. */
    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> recordConfigurations) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null) return false;
        state = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        recordingPath = outputFilePath;
        recordingStart = SystemClock.uptimeMillis();
        int device = captureDevice;
        int thisRun = ++run;
        post(() -> {
            if (captureRecordingStartedCallback != null) captureRecordingStartedCallback.onCaptureRecordingStarted(device);
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thisRun != run) return;
                long duration = (SystemClock.uptimeMillis() - recordingStart) * 1000;
                if (captureRecordingDurationCallback != null) {
                    captureRecordingDurationCallback.onCaptureRecordingDuration(device, duration);
                }
                if (thisRun == run) main.postDelayed(this, FRAME_MS);
            }
        }, FRAME_MS);
        return true;
    }

    /** Ends the recording: its file is complete when this returns; the preview goes on. */
    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
        long duration = (SystemClock.uptimeMillis() - recordingStart) * 1000;
        int device = captureDevice;
        boolean written = writeFrameFile(recordingPath, previewWidth, previewHeight, DEVICE_COLORS[device]);
        if (written) NvsAVFileInfo.written(recordingPath, duration, previewWidth, previewHeight, DEVICE_COLORS[device]);
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        run++;
        post(() -> {
            if (captureDeviceCallback == null) return;
            if (written) {
                captureDeviceCallback.onCaptureRecordingFinished(device);
            } else {
                captureDeviceCallback.onCaptureRecordingError(device);
            }
        });
    }

    public int getCaptureVideoFxCount() {
        return captureVideoFxs.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < captureVideoFxs.size() ? captureVideoFxs.get(index) : null;
    }

    public boolean removeCaptureVideoFx(int index) {
        if (index < 0 || index >= captureVideoFxs.size()) return false;
        captureVideoFxs.remove(index);
        return true;
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        return addCaptureFx(new NvsCaptureVideoFx(NvsCaptureVideoFx.CAPTURE_VIDEO_FX_TYPE_BEAUTY, "Beauty"));
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String videoFxName) {
        if (videoFxName == null || videoFxName.isEmpty()) return null;
        return addCaptureFx(new NvsCaptureVideoFx(NvsCaptureVideoFx.CAPTURE_VIDEO_FX_TYPE_BUILTIN, videoFxName));
    }

    /** Null unless a package of that id was installed, as in the SDK. */
    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String videoFxPackageId) {
        if (!NvsAssetPackageManager.isInstalled(videoFxPackageId)) return null;
        return addCaptureFx(new NvsCaptureVideoFx(NvsCaptureVideoFx.CAPTURE_VIDEO_FX_TYPE_PACKAGE, videoFxPackageId));
    }

    private NvsCaptureVideoFx addCaptureFx(NvsCaptureVideoFx fx) {
        captureVideoFxs.add(fx);
        return fx;
    }

    // ---- files ----

    public NvsAVFileInfo getAVFileInfo(String avFilePath) {
        return NvsAVFileInfo.of(avFilePath);
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return videoFilePath == null ? null : new NvsVideoFrameRetriever(videoFilePath);
    }

    // ---- timelines ----

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        if (videoEditRes == null || videoEditRes.imageWidth <= 0 || videoEditRes.imageHeight <= 0 || videoFps == null) return null;
        NvsTimeline timeline = new NvsTimeline(videoEditRes, videoFps, audioEditRes);
        timelines.add(timeline);
        return timeline;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) return false;
        if (timeline == busyTimeline) stop();
        return timelines.remove(timeline);
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) return false;
        // Only paints the window black, whereas the SDK draws the timeline's frames into it.
        liveWindow.setBackgroundColor(Color.BLACK);
        return true;
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        if (timeline == null || liveWindow == null) return false;
        // As with the plain live window, this only paints it black, whereas the SDK draws the
        // timeline into it.
        liveWindow.setBackgroundColor(Color.BLACK);
        return true;
    }

    /**
     * Empty here, whereas the SDK frees its cached rendering resources.
     */
    public void clearCachedResources(boolean asynchronous) {
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.position;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) return false;
        if (state != STREAMING_ENGINE_STATE_STOPPED) stop();
        timeline.position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        return true;
    }

    /** Plays from start to end (microseconds; a negative end means the timeline's end). */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null) return false;
        stop();
        state = STREAMING_ENGINE_STATE_PLAYBACK;
        busyTimeline = timeline;
        playbackEnd = endTime < 0 ? timeline.getDuration() : Math.min(endTime, timeline.getDuration());
        timeline.position = Math.max(0, Math.min(startTime, playbackEnd));
        int thisRun = ++run;
        if (preload) {
            post(() -> {
                if (playbackCallback != null) playbackCallback.onPlaybackPreloadingCompletion(timeline);
            });
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thisRun != run) return;
                timeline.position = Math.min(playbackEnd, timeline.position + FRAME_MS * 1000);
                if (playbackCallback2 != null) playbackCallback2.onPlaybackTimelinePosition(timeline, timeline.position);
                if (thisRun != run) return;
                if (timeline.position >= playbackEnd) {
                    state = STREAMING_ENGINE_STATE_STOPPED;
                    busyTimeline = null;
                    run++;
                    if (playbackCallback != null) playbackCallback.onPlaybackEOF(timeline);
                } else {
                    main.postDelayed(this, FRAME_MS);
                }
            }
        }, FRAME_MS);
        return true;
    }

    /** A frame of the timeline at that time, at the timeline's size; null where no clip shows. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline == null) return null;
        NvsVideoClip clip = timeline.clipAt(timestamp);
        if (clip == null) return null;
        // The frame comes from the clip's own file rather than from a render of the timeline, so
        // no effects show, unlike the SDK.
        Bitmap frame = NvsVideoFrameRetriever.frameOf(clip.getFilePath(), timeline.getVideoRes().imageHeight);
        if (frame == null) return null;
        return Bitmap.createScaledBitmap(frame, timeline.getVideoRes().imageWidth, timeline.getVideoRes().imageHeight, true);
    }

    public void setCustomCompileVideoHeight(int videoHeight) {
        customCompileVideoHeight = videoHeight;
    }

    /**
     * Compiles start..end (microseconds) of the timeline into outputFilePath; with the custom grade
     * (256) the height is the one set with setCustomCompileVideoHeight. Progress comes in steps of
     * 25, then the file is written and the compile finishes (or fails when nothing shows).
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || endTime <= startTime) return false;
        stop();
        state = STREAMING_ENGINE_STATE_COMPILE;
        busyTimeline = timeline;
        NvsVideoResolution res = timeline.getVideoRes();
        int height = videoResolutionGrade == COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM && customCompileVideoHeight > 0
                ? customCompileVideoHeight : res.imageHeight;
        int width = (int) ((long) res.imageWidth * height / res.imageHeight);
        NvsVideoClip firstClip = timeline.clipAt(startTime);
        int thisRun = ++run;
        main.postDelayed(new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                if (thisRun != run) return;
                if (progress < 100) {
                    progress += 25;
                    if (compileCallback != null) compileCallback.onCompileProgress(timeline, progress);
                    main.postDelayed(this, FRAME_MS);
                    return;
                }
                state = STREAMING_ENGINE_STATE_STOPPED;
                busyTimeline = null;
                run++;
                boolean written = firstClip != null && writeFrameFile(outputFilePath, width, height, firstClip.color);
                if (written) NvsAVFileInfo.written(outputFilePath, endTime - startTime, width, height, firstClip.color);
                if (compileCallback == null) return;
                if (written) {
                    compileCallback.onCompileFinished(timeline);
                } else {
                    compileCallback.onCompileFailed(timeline);
                }
            }
        }, FRAME_MS);
        return true;
    }

    /** Stops whatever the engine runs: a recording is ended (its file kept), a compile fails. */
    public void stop() {
        int old = state;
        NvsTimeline timeline = busyTimeline;
        if (old == STREAMING_ENGINE_STATE_CAPTURERECORDING) stopRecording();
        state = STREAMING_ENGINE_STATE_STOPPED;
        busyTimeline = null;
        flashOn = false;
        run++;
        int device = captureDevice;
        if (old == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || old == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            post(() -> {
                if (captureDeviceCallback != null) captureDeviceCallback.onCaptureDeviceStopped(device);
            });
        } else if (old == STREAMING_ENGINE_STATE_PLAYBACK) {
            post(() -> {
                if (playbackCallback != null) playbackCallback.onPlaybackStopped(timeline);
            });
        } else if (old == STREAMING_ENGINE_STATE_COMPILE) {
            post(() -> {
                if (compileCallback != null) compileCallback.onCompileFailed(timeline);
            });
        }
    }

    /** Posts a callback to the main thread; it runs even if the engine moved on, as it reports what happened. */
    private void post(Runnable step) {
        main.post(step);
    }

    /** Writes one JPEG frame of a plain colour: the content of every file the stand-in makes. */
    private static boolean writeFrameFile(String path, int width, int height, int color) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }
}
