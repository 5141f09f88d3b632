/*
 * Runs one shared Meicam effect-SDK setup for live beauty. It initializes the SDK and human
 * detection, installs bundled filter packages, builds a render core and an AR Scene effect, then
 * adds and removes filter effects on request. init must run before setup, because package install,
 * render-core creation and effect creation all go through sdkContext and do nothing while it is
 * null. Beauty values come from the cached edit map in LocalStore and are written into the AR
 * Scene effect as float parameters. release nulls every handle, including sdkContext, so
 * initSdkContext must run again before setup can do anything.
 */
package com.syvolio.live.liveshow.beauty.entity

import android.content.Context
import android.util.Log
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.liveshow.beauty.helper.EffectRenderCore
import com.syvolio.live.liveshow.beauty.helper.FKLiveFileUtils
import com.syvolio.live.liveshow.beauty.model.BeautyEditCacheModel
import com.syvolio.live.liveshow.beauty.view.FKLiveBeautyLayout
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.meicam.effect.sdk.NvsEffect
import com.meicam.effect.sdk.NvsEffectRenderCore
import com.meicam.effect.sdk.NvsEffectSdkContext
import com.meicam.effect.sdk.NvsVideoEffect
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsVideoResolution

/**
 * Feature：美颜实体
 */
class FKLiveBeautyEffectEntity {

    // 需要使用到的sdkContext;
    private var sdkContext: NvsEffectSdkContext? = null
    // arScene effect
    private var arSceneEffect: NvsEffect? = null
    var resolution: NvsVideoResolution? = null
    // 生成RenderCore对象
    private var renderCore: NvsEffectRenderCore? = null
    /**
     * Readable from outside but only assigned here; every filter and AR effect is attached to and
     * detached from rendering through this wrapper.
     */
    var renderCoreWrapper: EffectRenderCore? = null
        private set
    // 美颜滤镜Effect
    private var filterEffect: NvsEffect? = null
    // Overlay滤镜Effect
    private var overlayEffect: NvsEffect? = null
    /**
     * Removal key for the current filter effect; set for the VideoFx and Lut types, and null when
     * no filter is active or after an overlay filter is applied.
     */
    private var filterPackageId: String? = null
    // 滤镜包安装结果
    private val installResults = mutableMapOf<String, StringBuilder>()

    companion object {

        // Created lazily by getInstance; the same object is returned on every later call.
        private var instance: FKLiveBeautyEffectEntity? = null

        fun getInstance(): FKLiveBeautyEffectEntity {
            if (instance == null) {
                instance = FKLiveBeautyEffectEntity()
            }
            return instance!!
        }
    }

    /**
     * initSdk runs first so that getInstance inside initSdkContext has an initialized context to
     * return.
     */
    fun init(context: Context) {
        initSdk(context)
        initSdkContext()
    }

    /**
     * Each name gets an int parameter "<name> Strategy" set to 0 on the AR Scene effect in
     * createArSceneEffect.
     */
    private val mStrategyZeroWarps = arrayListOf("Eye Size Warp", "Eye Corner Stretch", "Face Size Warp", "Face Width Warp",
            "Forehead Height Warp", "Hairline Height Warp", "Malar Width Warp", "Jaw Width Warp",
            "Jaw Width Warp", "Eyebrow Width Warp", "Eye Distance Warp", "Nose Length Warp",
            "Mouth Width Warp", "Mouth Corner Lift")

    /**
     * Same naming scheme as the list above, but these parameters are set to 2.
     */
    private val mStrategyTwoWarps = arrayListOf("Face Length Warp", "Chin Length Warp", "Nose Width Warp", "Mouth Size Warp")

    /**
     * The face model is copied out of assets, and its external-files path is passed to
     * initHumanDetection. The copy and init results are only logged, so a failure here does not
     * stop later setup.
     */
    private fun initSdk(context: Context) {
        NvsEffectSdkContext.init(context, "assets:/meicamlic/1899-84-943a83eb67fee91a708d53b3bb2d3156.lic", 0)
        val copySuccess = FKLiveFileUtils.copyAssetToExternal(context, "ms_face_v1.1.2.model", "facemodel_ms")
        val destModelDir = "${context.getExternalFilesDir(null)}/facemodel_ms/ms_face_v1.1.2.model"
        val initHumanDetectionSuccess = NvsEffectSdkContext.initHumanDetection(context, destModelDir, "assets:/meicamlic/1899-84-943a83eb67fee91a708d53b3bb2d3156.lic", 27)
        Log.d("FKBeautyEntity", "copySuccess-->$copySuccess")
        Log.d("FKBeautyEntity", "destModelDir-->$destModelDir")
        Log.d("FKBeautyEntity", "destModelDir initHumanDetectionSuccess = $initHumanDetectionSuccess")
    }

    /**
     * Safe to call repeatedly: each object is created only while its field is null. The raw
     * renderCore is used here only for clearCacheResources and cleanUp.
     */
    fun createRenderCore() {
        Log.d("FKBeautyEntity", " createRenderCore mRenderCoreWrapper $renderCoreWrapper  mEffectRenderCore $renderCore  ")
        if (renderCoreWrapper == null) {
            renderCoreWrapper = EffectRenderCore(sdkContext)
        }
        if (renderCore == null) {
            renderCore = sdkContext?.createEffectRenderCore()
            Log.d("FKBeautyEntity", "mEffectRenderCore.initialize ${renderCore?.initialize(2)}")
        }
    }

    /**
     * Releases only the wrapper; the raw renderCore stays alive until release() cleans it up.
     */
    fun releaseRenderCore() {
        renderCoreWrapper?.release()
        renderCoreWrapper = null
    }

    fun initSdkContext() {
        sdkContext = NvsEffectSdkContext.getInstance()
        Log.d("VideoCaptureFromImage2", "mEffectSdkContext ${sdkContext == null}")
    }

    /**
     * 创建相应的Effect
     */
    fun setup() {
        // Order matters: packages are installed first so installResults holds ids before any
        // filter is created, and the render core wrapper must exist before createArSceneEffect
        // adds its effect to it.
        installAssetPackages()
        createRenderCore()
        createArSceneEffect()
    }

    /**
     * 安装滤镜包
     */
    fun installAssetPackages() {
        val packageList = mapOf(
                "Bangkok" to "assets:/filter/6E3A0E72-7490-4320-9291-E785EEFBF4F9.1.videofx",
                "HongKong" to "assets:/filter/D85032A7-882E-4B13-8949-2FEA222B6911.2.videofx",
                "Classic" to "assets:/filter/26EC2A09-918F-42E7-ADF7-664C29F15028.videofx",
                "Melbourne" to "assets:/filter/647136C2-D334-4FFC-8949-36F2B3CC94DC.videofx"
        )

        val licPackageList = mapOf(
                "Bangkok" to "assets:/filterlic/6E3A0E72-7490-4320-9291-E785EEFBF4F9.lic",
                "HongKong" to "assets:/filterlic/D85032A7-882E-4B13-8949-2FEA222B6911.lic",
                "Classic" to "assets:/filterlic/26EC2A09-918F-42E7-ADF7-664C29F15028.lic",
                "Melbourne" to "assets:/filterlic/647136C2-D334-4FFC-8949-36F2B3CC94DC.lic"
        )

        for ((key, value) in packageList) {
            // A fresh StringBuilder per key means a repeated install overwrites the earlier id
            // instead of appending to it.
            installResults[key] = StringBuilder()
            val result = sdkContext?.assetPackageManager?.installAssetPackage(
                    value,
                    licPackageList[key],
                    0,
                    true,
                    installResults[key]
            )
            // Return codes 0 and 2 are accepted. Any other code, including the null result when
            // sdkContext is null, only logs and the loop continues.
            if (result != 0 && result != 2) {
                Log.d("NvsStreamingManager", "Failed to install asset package!")
            }
        }
    }

    /**
     * 释放实例
     * 释放后需要重新setup
     */
    fun release() {
        // The wrapper is released before the raw core is cleaned up; all effect handles are then
        // dropped without being removed individually.
        releaseRenderCore()

        sdkContext = null

        resolution = null

        renderCore?.cleanUp()
        renderCore = null
        renderCoreWrapper = null

        arSceneEffect = null
        filterEffect = null
        overlayEffect = null
        filterPackageId = null
    }

    /**
     * 设置美颜属性
     */
    fun setArFloatValue(key: String?, value: Double) {
        // Copied to a local so the null check smart-casts it.
        val effect = arSceneEffect
        if (effect != null && key != null) {
            effect.setFloatVal(key, value)
        }
    }

    /**
     * Returns before doing anything, including the key/value override, when there is no cached map
     * or no AR effect. Only Double entries of the map are applied. LocalStoreValue restores the
     * cached values and the current filter. ContractAr writes 0.0 to each cached key and removes
     * the filter. DefaultValue restores the values without touching the filter.
     */
    fun applyBeautyEffect(
            effectEnum: FKBeautyEffectEnum,
            key: String? = null,
            value: Double? = null
    ) {
        val cacheData = LocalStore.beautyEditCache.get() as BeautyEditCacheModel?

        val map = cacheData?.map ?: return

        if (arSceneEffect == null) {
            return
        }

        when (effectEnum) {
            FKBeautyEffectEnum.LocalStoreValue -> {
                map.forEach {
                    if (it.value is Double) {
                        setArFloatValue(it.key, it.value as Double)
                    }
                }
                applyFilter(FKLiveBeautyLayout.currentFilter(), false)
            }

            FKBeautyEffectEnum.ContractAr -> {
                map.forEach {
                    if (it.value is Double) {
                        setArFloatValue(it.key, 0.0)
                    }
                }
                // A null model makes applyFilter remove both filter effects and add nothing.
                applyFilter(null, false)
            }

            FKBeautyEffectEnum.DefaultValue -> {
                map.forEach {
                    if (it.value is Double) {
                        setArFloatValue(it.key, it.value as Double)
                    }
                }
            }
            else -> {
            }
        }

        // 做具体属性的调换
        key?.let {
            // Applied after the bulk branch so this single value wins over the cached one for the
            // same key.
            if (value != null) {
                arSceneEffect?.setFloatVal(it, value)
            }
        }
    }

    /**
     * 创建相应的ArScene Effect
     */
    fun createArSceneEffect() {
        Log.d("FKBeautyEntity", " arSceneFaceEffect $arSceneEffect mRenderCoreWrapper $renderCoreWrapper")
        // Created only once, but it is added to the wrapper on every call.
        if (arSceneEffect == null) {
            // arScene的类型
            arSceneEffect = sdkContext?.createVideoEffect("AR Scene", NvsRational(9, 16))?.also { e ->
                e.setBooleanVal("Single Buffer Mode", true)

                // These switches turn on beautification, shaping and sharpening for the AR Scene
                // effect.
                e.setBooleanVal("Beauty Effect", true)
                e.setBooleanVal("Beauty Shape", true)
                e.setBooleanVal("Default Sharpen Enabled", true)

                e.setBooleanVal("Beauty Face Only", true)
                e.setBooleanVal("Whitening Lut Enabled", true)

                // Builds names such as "Eye Size Warp Strategy" and sets each one to 0.
                mStrategyZeroWarps.forEach { s -> e.setIntVal("$s Strategy", 0) }
                mStrategyTwoWarps.forEach { s -> e.setIntVal("$s Strategy", 2) }
            }
        }

        renderCoreWrapper?.addEffect(arSceneEffect)
    }

    /**
     * 应用滤镜
     */
    fun applyFilter(filterViewModel: FilterViewModel?, applyIntensity: Boolean) {
        val fileName = filterViewModel?.filterFileName

        // 只更新已有滤镜的intensity
        val currentEffect = filterEffect
        // Intensity-only update, converting percent to a fraction, e.g. 75 becomes 0.75. If no
        // filter effect exists yet, the call falls through to a full rebuild.
        if (applyIntensity && currentEffect != null && filterViewModel != null) {
            currentEffect.filterIntensity = (filterViewModel.filterIntensity.div(100f))
            return
        }

        // 移除美颜类型
        if (filterEffect != null) {
            // Cached resources are cleared before the old filter is detached. The removal key
            // falls back to the effect's own package id when filterPackageId is null.
            renderCore?.clearCacheResources()
            val effect = filterEffect as? NvsVideoEffect
            renderCoreWrapper?.removeEffect(filterPackageId ?: effect?.videoFxPackageId)
            filterEffect = null
            filterPackageId = null
        }

        // 移除覆盖类型
        if (overlayEffect != null) {
            // The overlay is detached too, so a new selection never stacks on an old one.
            val overEffect = overlayEffect as? NvsVideoEffect
            renderCoreWrapper?.removeEffect(filterPackageId ?: overEffect?.videoFxPackageId)
            overlayEffect = null
        }

        // 空
        if (filterViewModel == null || fileName == null) return

        // 添加滤镜
        val param = NvsRational(9, 16)
        when (filterViewModel.filterType) {
            // None still removes the previous filter, which leaves no filter applied.
            FilterTypeEnum.None -> return
            // VidoeFx
            FilterTypeEnum.VideoFx -> {
                // Turns a name such as "Bangkok" into the package id recorded during
                // installAssetPackages.
                filterPackageId = installResults[fileName].toString()
                filterEffect = sdkContext?.createVideoEffect(filterPackageId, param)
            }
            // VidoeFxOverlay
            FilterTypeEnum.VideoFxOverlay -> {
                // The chosen package plus the "Classic" package as an overlay, both at the same
                // intensity. filterPackageId stays null, so later removal uses each effect's own
                // package id.
                filterEffect = sdkContext?.createVideoEffect(installResults[fileName].toString(), param)
                overlayEffect = sdkContext?.createVideoEffect(installResults["Classic"].toString(), param)
                overlayEffect?.filterIntensity = filterViewModel.filterIntensity.div(100f)
                renderCoreWrapper?.addEffect(overlayEffect)
            }
            // Lut
            FilterTypeEnum.Lut -> {
                // Built-in "Lut" effect that reads its table from the named file under
                // assets/filter.
                filterPackageId = "Lut"
                filterEffect = sdkContext?.createVideoEffect(filterPackageId, param)
                filterEffect?.setStringVal("Data File Path", "assets:/filter/${filterViewModel.filterFileName}")
            }
            else -> {
            }
        }

        // 设定滤镜强度
        filterEffect?.filterIntensity = filterViewModel.filterIntensity.div(100f)
        // For an unmatched filter type, filterEffect stays null here, so nothing visible is added.
        renderCoreWrapper?.addEffect(filterEffect)
    }
}
