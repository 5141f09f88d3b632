/*
 * Describes each button in the beauty editor: an effect id string, a BeautyTypeEnum category, an
 * icon, a label and a default value. Each entry overrides only what differs from the members at
 * the end, where beautyType falls back to Shape and defaultValue to 0.0.
 * FKLiveBeautyEditButtonViewHolder reads typeName and typeIcon to draw a button. Entries keep
 * declaration order, so values() and ordinal follow it.
 */
package com.syvolio.live.liveshow.beauty.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.syvolio.live.R

/**
 * Fifteen entries: one Filter, three Beauty, four ShapeFaceSizeAndNoseLength, and seven that keep
 * the Shape default.
 */
enum class FKLiveBeautyButtonEnum {

    // Filter
    Filter {

        // Filter is the only entry placed in the Filter category.
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.Filter

        override val effectId: String
            get() = "FilterEffect"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_filter
        }

        override fun typeName(): Int {
            return R.string.live_beauty_filter
        }
    },

    // Beauty
    Whitening {
        // Whitening sets no defaultValue, so it starts at 0.0 like Ruddy.
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.Beauty

        override val effectId: String
            get() = "Beauty Whitening"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_whitening
        }

        override fun typeName(): Int {
            return R.string.live_beauty_whitening
        }

    },

    GrindingSkin {
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.Beauty

        override val effectId: String
            get() = "Beauty Strength"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_grinding_skin
        }

        override fun typeName(): Int {
            return R.string.live_beauty_grinding_skin
        }

        // GrindingSkin is the only Beauty entry whose default is not 0.0.
        override fun defaultValue(): Double {
            return 0.5
        }
    },

    Ruddy {
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.Beauty

        override val effectId: String
            get() = "Beauty Reddening"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_ruddy
        }

        override fun typeName(): Int {
            return R.string.live_beauty_ruddy
        }

    },

    ThinFace {
        // ThinFace, SmallFace, NarrowFace and ThinNose are the four entries grouped as
        // ShapeFaceSizeAndNoseLength instead of Shape.
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.ShapeFaceSizeAndNoseLength

        override val effectId: String
            get() = "Face Size Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_thin_face
        }

        override fun typeName(): Int {
            return R.string.live_beauty_thin_face
        }

        // ThinFace and NarrowFace (-0.2) are the only entries whose defaults are below zero.
        override fun defaultValue(): Double {
            return -0.6
        }
    },

    SmallFace {
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.ShapeFaceSizeAndNoseLength

        override val effectId: String
            get() = "Face Length Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_small_face
        }

        override fun typeName(): Int {
            return R.string.live_beauty_small_face
        }

    },

    NarrowFace {

        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.ShapeFaceSizeAndNoseLength

        override val effectId: String
            get() = "Face Width Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_narrow_face
        }

        override fun typeName(): Int {
            return R.string.live_beauty_narrow_face
        }

        override fun defaultValue(): Double {
            return -0.2
        }
    },

    /**
     * Forehead overrides neither beautyType nor defaultValue, so it is a Shape entry starting at
     * 0.0.
     */
    Forehead {
        override val effectId: String
            get() = "Forehead Height Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_forehead
        }

        override fun typeName(): Int {
            return R.string.live_beauty_forehead
        }
    },

    Chin {
        override val effectId: String
            get() = "Chin Length Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_chin
        }

        override fun typeName(): Int {
            return R.string.live_beauty_chin
        }
    },

    Eye {
        override val effectId: String
            get() = "Eye Size Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_eye
        }

        override fun typeName(): Int {
            return R.string.live_beauty_eye
        }

        // Eye is the only Shape-category entry with a non-zero default.
        override fun defaultValue(): Double {
            return 0.35
        }
    },

    CornerEye {
        override val effectId: String
            get() = "Eye Corner Stretch Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_corner_eye
        }

        override fun typeName(): Int {
            return R.string.live_beauty_corner_eye
        }
    },

    Proboscis {
        override val effectId: String
            get() = "Nose Length Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_proboscis
        }

        override fun typeName(): Int {
            return R.string.live_beauty_proboscis
        }
    },

    /**
     * ThinNose joins the ShapeFaceSizeAndNoseLength group, while Proboscis just above keeps the
     * Shape default.
     */
    ThinNose {
        override val beautyType: BeautyTypeEnum
            get() = BeautyTypeEnum.ShapeFaceSizeAndNoseLength

        override val effectId: String
            get() = "Nose Width Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_thin_nose
        }

        override fun typeName(): Int {
            return R.string.live_beauty_thin_nose
        }
    },

    Lips {
        override val effectId: String
            get() = "Mouth Size Warp Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_lips
        }

        override fun typeName(): Int {
            return R.string.live_beauty_lips
        }
    },

    MouthCorner {
        override val effectId: String
            get() = "Mouth Corner Lift Degree"

        override fun typeIcon(): Int {
            return R.mipmap.live_beauty_mouth
        }

        override fun typeName(): Int {
            return R.string.live_beauty_mouth_corner
        }
    };

    /**
     * Eight entries override this, so Forehead, Chin, Eye, CornerEye, Proboscis, Lips and
     * MouthCorner report Shape.
     */
    open val beautyType: BeautyTypeEnum
        get() = BeautyTypeEnum.Shape

    /**
     * Every entry supplies its own string, and no two entries share one.
     */
    abstract val effectId: String

    /**
     * Only GrindingSkin (0.5), ThinFace (-0.6), NarrowFace (-0.2) and Eye (0.35) override this;
     * the other eleven start at 0.0.
     */
    open fun defaultValue(): Double = 0.0

    /**
     * The holder passes this id to setImageResource, so it must name a drawable.
     */
    @DrawableRes
    abstract fun typeIcon(): Int

    /**
     * The holder passes this id to getString, so it must name a string resource.
     */
    @StringRes
    abstract fun typeName(): Int
}
