package com.syvolio.live.base.imageloader

/** How an image is fitted into its view. */
enum class TransformationType {
    CenterCrop,
    FitCenter,
    CenterInside,
    CircleCrop,
    None
}
