/*
 * Picks the Glide scaling or cropping that ServerImageView applies to images.
 */
package com.lanmedex.followapp_core.ui

enum class ServerImage {
    CENTER_CROP,
    FIT_CENTER,
    CENTER_INSIDE,
    CIRCLE_CROP
}
