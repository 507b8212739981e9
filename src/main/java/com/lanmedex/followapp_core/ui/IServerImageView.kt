/*
 * Declares the callback that a ServerImageView calls when its image is tapped.
 */
package com.lanmedex.followapp_core.ui

interface IServerImageView {
    fun onClickImage()
}
