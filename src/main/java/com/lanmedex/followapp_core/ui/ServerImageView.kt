/*
 * Compound view that inflates a layout holding an ImageView and loads a remote image into it with
 * Glide, with a spinning progress drawable as the placeholder. Every constructor calls build,
 * which inflates the layout and sets imageView, and later methods dereference imageView with !!,
 * so build must have run first. buildGlide stores the URL, scale mode and tap callback, makes a
 * new progress drawable, posts the load to the main thread and then attaches the click listener.
 * The view is its own Glide listener: a failed load shows a system report-image icon, and a
 * successful load is left to Glide. A null or empty URL shows the launcher icon and Glide is not
 * called.
 */
package com.lanmedex.followapp_core.ui

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.lanmedex.followapp_core.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

open class ServerImageView : RelativeLayout, RequestListener<Drawable> {


    /**
     * Used when the view is made from code, so build gets null attrs and reads only theme
     * defaults.
     */
    constructor(context: Context) : super(context) {
        build(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        build(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        build(context, attrs)

    }
    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        build(context, attrs)
    }

    /**
     * Replaced on every buildGlide call, including with null.
     */
    private var iServerImageView : IServerImageView? = null

    /**
     * Made again on each buildGlide call and handed to Glide as the placeholder.
     */
    private var circularProgressDrawable : CircularProgressDrawable? = null

    private var imageView : ImageView? = null
    private var relativeLayout : RelativeLayout? = null
    /**
     * Null falls through to center crop in getRequestOptions.
     */
    private var serverImage: ServerImage? = null
    private var imageUrl : String? = ""

    fun build(context: Context, attrs: AttributeSet?){
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ServerImageView)
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns the root, which is this view, so relativeLayout
        // points at this view and the cast succeeds.
        relativeLayout = inflater.inflate(R.layout.layout_server_imageview, this, true) as RelativeLayout
        // Assumes the layout has an ImageView with this id; every later !! on imageView relies on
        // it.
        imageView = relativeLayout!!.findViewById<ImageView>(R.id.imageView)

        // get the styleable properties
        typedArray.getColor(R.styleable.ServerImageView_loadingColor, ContextCompat.getColor(this.context, R.color.color_accent))
        typedArray.recycle()
    }

    fun setClickListenerToView(){
        // Without a callback no new listener is set; a listener from an earlier call stays on
        // the view and does nothing while there is no callback.
        if (iServerImageView == null) return
        // The lambda reads the field when the tap happens, so a later buildGlide call changes
        // which callback runs.
        imageView!!.setOnClickListener {
            iServerImageView?.onClickImage()
        }
    }

    @Deprecated(message = "This method Deprecated", replaceWith = ReplaceWith("buildGlide(imageUrl: String, serverImage: ServerImage?)"), level = DeprecationLevel.WARNING)
    fun buildGlide(imageUrl : String?){
        buildGlide(imageUrl, null, null)
    }
    fun buildGlide(imageUrl : String?, serverImage: ServerImage?) {
        buildGlide(imageUrl, serverImage, null)
    }
    /**
     * Fields are set first because the placeholder, the request options and the click listener all
     * read them. The drawable is built before the load so the options can use it.
     */
    fun buildGlide(imageUrl : String?, serverImage: ServerImage?, iServerImageView : IServerImageView?) {
        this.imageUrl = imageUrl
        this.serverImage = serverImage
        this.iServerImageView = iServerImageView

        buildCircularProgressDrawable()
        startDownloadImage()
        setClickListenerToView()
    }

    private fun buildCircularProgressDrawable() {
        // circularProgressDrawable
        circularProgressDrawable = CircularProgressDrawable(this.context)
        // CircularProgressDrawable takes these sizes in pixels, so they are not scaled for screen
        // density.
        circularProgressDrawable?.strokeWidth = 5f
        circularProgressDrawable?.centerRadius = 30f
        // Started here so it spins while Glide shows it as the placeholder.
        circularProgressDrawable?.start()
    }

    private fun startDownloadImage() {
        // Posting to the main looper runs the load on a later pass of the main thread, even when
        // buildGlide is called from another thread.
        Handler(Looper.getMainLooper()).post{
            downloadImage()
        }
    }
    private fun downloadImage() {
        // On an empty URL the check has already set the launcher icon, so nothing else is done
        // here.
        if(!checkImageEmpty()){
            Glide
                .with(this.context)
                .load(imageUrl)
                .apply(getRequestOptions())
                .listener(this)
                .into(imageView!!)
        }
    }

    private fun getRequestOptions(): RequestOptions {
        // DATA keeps the downloaded source bytes on disk rather than the transformed result; the
        // memory cache stays on.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(circularProgressDrawable)
            .skipMemoryCache(false)
        // The when needs an else because the field is nullable. For example, CIRCLE_CROP gives
        // circleCrop(), and null gives the same centerCrop() as CENTER_CROP.
        return when (serverImage) {
            ServerImage.CENTER_CROP -> {
                requestOptions.centerCrop()
            }
            ServerImage.FIT_CENTER -> {
                requestOptions.fitCenter()
            }
            ServerImage.CENTER_INSIDE -> {
                requestOptions.centerInside()
            }
            ServerImage.CIRCLE_CROP -> {
                requestOptions.circleCrop()
            }
            else -> {
                requestOptions.centerCrop()
            }
        }
    }

    /**
     * Returns true when there is no URL (null or empty) to load. The launcher icon is shown
     * instead and Glide is not called.
     */
    private fun checkImageEmpty(): Boolean {
        if(imageUrl.isNullOrEmpty()){
            imageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
            return true
        }
        return false
    }

    /**
     * set Image of pre installed images
     * fade in animation
     */
    fun setImageView(@DrawableRes res: Int) {
        // The fade-in uses the platform animation resource and runs on the ImageView itself.
        imageView!!.setImageDrawable(ContextCompat.getDrawable(context,res))
        imageView!!.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
    }

    fun setImageViewBitmap(bitmap: Bitmap) {
        // Uses a null-safe call, unlike setImageView, so it does nothing if imageView was never
        // set.
        imageView?.setImageBitmap(bitmap)
    }

    fun setImageViewDrawable(drawable: Drawable) {
        imageView?.setImageDrawable(drawable)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The fallback is the platform's report-image icon, loaded through the ImageView's own
        // context.
        imageView!!.setImageDrawable(ContextCompat.getDrawable(imageView!!.context, android.R.drawable.ic_menu_report_image))
        // Returning true keeps the fallback icon: Glide would otherwise put its placeholder back.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide put the loaded drawable into imageView itself.
        return false
    }

    /**
     * Gives callers the inner ImageView so they can change it directly.
     */
    fun getImageView(): ImageView? {
        return imageView
    }

}
