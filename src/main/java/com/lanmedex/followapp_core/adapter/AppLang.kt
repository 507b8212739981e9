/*
 * A lazily created, synchronized singleton whose setLang sets the process default locale from a
 * language code. It then updates the given context's resources, including layout direction, so
 * that text and layouts loaded afterwards follow that language.
 */
package com.lanmedex.followapp_core.adapter

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class AppLang private constructor() {
    companion object {

        private var lang: AppLang? = null

        @Synchronized
        fun getAppLang(): AppLang {
            if (null == lang) {
                lang = AppLang()
            }
            return lang as AppLang
        }
    }


    fun setLang(context: Context, mLang: String) {
        val locale= Locale(mLang)
        Locale.setDefault(locale)
        val config=Configuration()
        config.locale=locale
        // Layout direction is taken from the locale, so a right-to-left language also mirrors the
        // layouts.
        config.setLayoutDirection(locale)
        context.resources.updateConfiguration(config,context.resources.displayMetrics)
    }
}
