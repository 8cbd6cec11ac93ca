package com.taltelin.orderahead.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import kotlin.math.roundToInt

/**
 * This class creates a cake image view. Users can set various properties of the cake.
 * @property shape Shape of the cake.
 * @property hasTopBorder True if the cake has a top border.
 * @property hasBottomBorder True if the cake has a bottom border.
 * @property hasBalloon True if the cake has a balloon.
 * @property hasRose True if the cake has a rose flower.
 * @property hasMessage True if the cake has a message.
 * @property basePaint Paint for the base.
 * @property topBorderPaint Paint for the top border.
 * @property bottomBorderPaint Paint for the bottom border.
 * @property balloonPaint Paint for the balloon.
 * @property rosePaint Paint for the rose.
 * @property messagePaint Paint for the message.
 * @property bitmapPaint Paint for the layers of bitmaps.
 * @property baseBitmap Bitmap of the base.
 * @property topBorderColorBitmap Bitmap of the top border color layer.
 * @property topBorderTransparentBitmap Bitmap of the top border transparent layer.
 * @property bottomBorderColorBitmap Bitmap of the bottom border color layer.
 * @property bottomBorderTransparentBitmap Bitmap of the bottom border transparent layer.
 * @property balloonColorBitmap Bitmap of the balloon color layer.
 * @property balloonTransparentBitmap Bitmap of the balloon transparent layer.
 * @property roseColorBitmap Bitmap of the rose color layer.
 * @property roseTransparentBitmap Bitmap of the rose transparent layer.
 * @property baseRect Rectangle for the base.
 * @property topBorderRect Rectangle for the top border.
 * @property bottomBorderRect Rectangle for the bottom border.
 * @property balloonRect Rectangle for the balloon.
 * @property roseRect Rectangle for the rose.
 * @property messageRect Rectangle for the message.
 * @property viewWidth Width of the view.
 * @property viewHeight Height of the view.
 */
class CakeView : View {

    private var shape = Product.CakeShape.RECTANGLE
    private var hasTopBorder = false
    private var hasBottomBorder = false
    private var hasBalloon = false
    private var hasRose = false
    private var hasMessage = false
    private val basePaint = Paint()
    private val topBorderPaint = Paint()
    private val bottomBorderPaint = Paint()
    private val balloonPaint = Paint()
    private val rosePaint = Paint()
    private val messagePaint = Paint()
    private val bitmapPaint = Paint()
    /**
     * The context used here is already set because property initialisers run after the super
     * constructor; every bitmap starts out as the rectangle set.
     */
    private var baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_rectangle)
    private var topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_color)
    private var topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources,
            R.drawable.cake_top_rectangle_border_transparent)
    private var bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources,
            R.drawable.cake_bottom_rectangle_border_color)
    private var bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources,
            R.drawable.cake_bottom_rectangle_border_transparent)
    private var balloonColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_balloon_color)
    private var balloonTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_balloon_transparent)
    private var roseColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_rose_color)
    private var roseTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_rose_transparent)
    private val baseRect = Rect()
    private val topBorderRect = Rect()
    private val bottomBorderRect = Rect()
    private val balloonRect = Rect()
    private val roseRect = Rect()
    private val messageRect = Rect()
    /**
     * Placeholder size used until the first onMeasure call replaces it.
     */
    private var viewWidth = 100
    private var viewHeight = 100

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Initialize paints
        basePaint.color = Color.WHITE
        // The text size is in pixels and does not scale with screen density.
        messagePaint.textSize = 36f
        messagePaint.color = Color.CYAN
        messagePaint.style = Paint.Style.FILL
        messagePaint.textAlign = Paint.Align.CENTER
        messagePaint.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL)
    }

    //// Functions ////

    fun setBalloonColor(balloonColor: String?) {
        // A null colour only hides the balloon; the previous colour filter stays on the paint.
        hasBalloon = balloonColor?.let {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            // SRC_ATOP tints only the bitmap's non-transparent pixels, keeping its outline.
            balloonPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(balloonColor), PorterDuff.Mode.SRC_ATOP)
            true
        } ?: false
        invalidate()
    }

    fun setBaseColor(baseColor: String?) {
        // Null resets the base to white instead of keeping the previous colour.
        basePaint.color = baseColor?.let { Color.parseColor(baseColor) } ?: Color.WHITE
        invalidate()
    }

    fun setBottomBorderColor(bottomBorderColor: String?) {
        hasBottomBorder = bottomBorderColor?.let {
            bottomBorderPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(bottomBorderColor), PorterDuff.Mode.SRC_ATOP)
            true
        } ?: false
        invalidate()
    }

    fun setMessageColor(messageColor: String?) {
        hasMessage = messageColor?.let {
            messagePaint.colorFilter = PorterDuffColorFilter(Color.parseColor(messageColor), PorterDuff.Mode.SRC_ATOP)
            true
        } ?: false
        invalidate()
    }

    fun setRoseColor(roseColor: String?) {
        hasRose = roseColor?.let {
            rosePaint.colorFilter = PorterDuffColorFilter(Color.parseColor(roseColor), PorterDuff.Mode.SRC_ATOP)
            true
        } ?: false
        invalidate()
    }

    fun setShape(newShape: Product.CakeShape) {
        shape = newShape
        loadShapeBitmaps()
        // The new bitmaps are at resource size until the next measure pass scales them.
        requestLayout()
        invalidate()
    }

    fun setTopBorderColor(topBorderColor: String?) {
        hasTopBorder = topBorderColor?.let {
            topBorderPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(topBorderColor), PorterDuff.Mode.SRC_ATOP)
            true
        } ?: false
        invalidate()
    }

    private fun fitToSize(
            widthSpecSize: Int,
            heightSpecSize: Int
    ) {
        // Set view size when the main axis is width
        if (widthSpecSize <= heightSpecSize) {
            viewWidth = widthSpecSize
            // Height follows the base bitmap's aspect ratio, e.g. width 1080 with an 800x600 base
            // gives 1080 * 600 / 800 = 810.
            viewHeight = viewWidth * baseBitmap.height / baseBitmap.width
        } else {  // Set view size when the main axis is height
            viewHeight = heightSpecSize
            viewWidth = viewHeight * baseBitmap.width / baseBitmap.height
        }

        // Update view size if view width exceeds screen width
        if (viewWidth > Resources.getSystem().displayMetrics.widthPixels) {
            viewWidth = widthSpecSize
            viewHeight = viewWidth * baseBitmap.height / baseBitmap.width
        }
    }

    //// Bitmap Operations ////

    private fun loadShapeBitmaps() {
        // Recycle existing bitmaps of the old shape
        baseBitmap.recycle()
        topBorderColorBitmap.recycle()
        topBorderTransparentBitmap.recycle()
        bottomBorderColorBitmap.recycle()
        bottomBorderTransparentBitmap.recycle()

        // Load the shape bitmaps of the new shape
        when (shape) {
            Product.CakeShape.RECTANGLE -> {
                baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_rectangle)
                topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_color)
                topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources,
                        R.drawable.cake_top_rectangle_border_transparent)
                bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources,
                        R.drawable.cake_bottom_rectangle_border_color)
                bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources,
                        R.drawable.cake_bottom_rectangle_border_transparent)
            }
            Product.CakeShape.CIRCLE -> {
                baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_circle)
                topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_circle_border_color)
                topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_circle_border_transparent)
                bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_circle_border_color)
                bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources,
                        R.drawable.cake_bottom_circle_border_transparent)
            }
        }
    }

    private fun scaleBitmap(
            bitmap: Bitmap,
            scaledWidth: Int,
            scaledHeight: Int
    ): Bitmap {
        // Passing false disables filtering, so scaling uses nearest-neighbour sampling.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
        // At the same size the input itself comes back and is kept; otherwise it is unusable
        // after this and callers must drop every other reference to it.
        if (scaledBitmap !== bitmap) bitmap.recycle()
        return scaledBitmap
    }

    private fun scaleBitmaps() {
        // Scale base bitmap to the size of the view
        baseBitmap = scaleBitmap(baseBitmap, viewWidth, viewHeight)

        // Scale top border bitmaps
        val scaledTopBorderWidth = (viewWidth * 0.92).roundToInt()
        // Keeps the source aspect ratio; the height is multiplied before the integer division so
        // precision is not lost.
        val scaledTopBorderHeight = topBorderColorBitmap.height * scaledTopBorderWidth / topBorderColorBitmap.width
        topBorderColorBitmap = scaleBitmap(topBorderColorBitmap, scaledTopBorderWidth, scaledTopBorderHeight)
        topBorderTransparentBitmap = scaleBitmap(topBorderTransparentBitmap, scaledTopBorderWidth, scaledTopBorderHeight)

        // Scale bottom border bitmaps
        val scaledBottomBorderWidth = (viewWidth * 0.93).roundToInt()
        val scaledBottomBorderHeight = bottomBorderColorBitmap.height * scaledBottomBorderWidth / bottomBorderColorBitmap.width
        bottomBorderColorBitmap = scaleBitmap(bottomBorderColorBitmap, scaledBottomBorderWidth, scaledBottomBorderHeight)
        bottomBorderTransparentBitmap = scaleBitmap(bottomBorderTransparentBitmap, scaledBottomBorderWidth, scaledBottomBorderHeight)

        // Scale balloon bitmaps
        val scaledBalloonWidth = (viewWidth * 0.22).roundToInt()
        val scaledBalloonHeight = balloonColorBitmap.height * scaledBalloonWidth / balloonColorBitmap.width
        balloonColorBitmap = scaleBitmap(balloonColorBitmap, scaledBalloonWidth, scaledBalloonHeight)
        balloonTransparentBitmap = scaleBitmap(balloonTransparentBitmap, scaledBalloonWidth, scaledBalloonHeight)

        // Scale rose bitmaps
        val scaledRoseWidth = (viewWidth * 0.22).roundToInt()
        val scaledRoseHeight = roseColorBitmap.height * scaledRoseWidth / roseColorBitmap.width
        roseColorBitmap = scaleBitmap(roseColorBitmap, scaledRoseWidth, scaledRoseHeight)
        roseTransparentBitmap = scaleBitmap(roseTransparentBitmap, scaledRoseWidth, scaledRoseHeight)

        invalidate()
    }

    //// Draw Methods ////

    private fun setBalloon(canvas: Canvas) {
        // Places the balloon 10% down and 90% across the free space left beside it on the base,
        // i.e. near the top right corner.
        balloonRect.top = baseRect.top + (0.1 * (baseBitmap.height - balloonColorBitmap.height)).toInt()
        balloonRect.left = (baseRect.left + 0.9 * (baseBitmap.width - balloonColorBitmap.width)).toInt()

        // Draw color layer
        canvas.drawBitmap(balloonColorBitmap, balloonRect.left.toFloat(), balloonRect.top.toFloat(), balloonPaint)
        // Draw transparent layer
        canvas.drawBitmap(balloonTransparentBitmap, balloonRect.left.toFloat(), balloonRect.top.toFloat(), bitmapPaint)
    }

    private fun setBase(canvas: Canvas) {
        // Set dimensions for base
        baseRect.left = (width - baseBitmap.width) / 2
        baseRect.top = (height - baseBitmap.height) / 2
        baseRect.right = baseRect.left + baseBitmap.width
        baseRect.bottom = baseRect.top + baseBitmap.height

        // Draw color layer
        canvas.drawRect(baseRect, basePaint)
        // Draw transparent layer
        canvas.drawBitmap(baseBitmap, baseRect.left.toFloat(), baseRect.top.toFloat(), bitmapPaint)
    }

    private fun setBottomBorder(canvas: Canvas) {
        bottomBorderRect.left = (viewWidth - bottomBorderColorBitmap.width) / 2
        // The offset is a fraction of the cake height below the base top: 0.8 for a rectangle,
        // 0.68 for a circle. With viewHeight 810 that is 648 or 550 px.
        bottomBorderRect.top = (baseRect.top + (if (shape == Product.CakeShape.RECTANGLE) 0.8 else 0.68) * viewHeight).toInt()

        // Draw color layer
        canvas.drawBitmap(bottomBorderColorBitmap, bottomBorderRect.left.toFloat(), bottomBorderRect.top.toFloat(), bottomBorderPaint)
        // Draw transparent layer
        canvas.drawBitmap(bottomBorderTransparentBitmap, bottomBorderRect.left.toFloat(), bottomBorderRect.top.toFloat(), bitmapPaint)
    }

    private fun setMessage(canvas: Canvas) {
        val messageXCoordinate = (viewWidth - messageRect.width()) / 2
        // Starts the text about 30% of the way down the cake.
        var messageYCoordinate = (viewHeight - messageRect.height()) * 0.3f

        // Draw message on cake view
        for ((i, line: String) in "Your Message".split(" ").withIndex()) {
            // The step grows with each line, so successive lines land 25 and then 75 px below the
            // start.
            messageYCoordinate += (25 * (i + 1)).toFloat()
            // Align.CENTER makes the x value the centre of each line rather than its left edge.
            canvas.drawText(line, messageXCoordinate.toFloat(), messageYCoordinate, messagePaint)
        }
    }

    private fun setRose(canvas: Canvas) {
        // Places the rose 3% down and 18% across the free space left beside it on the base, i.e.
        // near the top left corner.
        roseRect.top = (baseRect.top + 0.03 * (baseBitmap.height - roseColorBitmap.height)).toInt()
        roseRect.left = (baseRect.left + 0.18 * (baseBitmap.width - roseColorBitmap.width)).toInt()

        // Draw color layer
        canvas.drawBitmap(roseColorBitmap, roseRect.left.toFloat(), roseRect.top.toFloat(), rosePaint)
        // Draw transparent layer
        canvas.drawBitmap(roseTransparentBitmap, roseRect.left.toFloat(), roseRect.top.toFloat(), bitmapPaint)
    }

    private fun setTopBorder(canvas: Canvas) {
        topBorderRect.left = (viewWidth - topBorderColorBitmap.width) / 2
        // Scales the base's top offset instead of adding to it, e.g. baseRect.top 50 gives 42,
        // placing the border slightly above the base.
        topBorderRect.top = (baseRect.top * 0.85).toInt()

        // Draw color layer
        canvas.drawBitmap(topBorderColorBitmap, topBorderRect.left.toFloat(), topBorderRect.top.toFloat(), topBorderPaint)
        // Draw transparent layer
        canvas.drawBitmap(topBorderTransparentBitmap, topBorderRect.left.toFloat(), topBorderRect.top.toFloat(), bitmapPaint)
    }

    //// View Methods ////

    override fun onDraw(canvas: Canvas) {
        // Layers are drawn in this order, so each later decoration covers earlier ones; the base
        // must come first.
        super.onDraw(canvas)
        setBase(canvas)
        if (hasTopBorder) setTopBorder(canvas)
        if (hasBottomBorder) setBottomBorder(canvas)
        if (hasBalloon) setBalloon(canvas)
        if (hasRose) setRose(canvas)
        if (hasMessage) setMessage(canvas)
    }

    override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        fitToSize(widthSpecSize, heightSpecSize)
        // Reports 100 px more height than the cake; setBase centres the base in the full height,
        // so with a base bitmap as tall as viewHeight its top sits 50 px down.
        setMeasuredDimension(viewWidth, viewHeight + 100)

        // Runs on every measure pass and a scaleBitmap call that makes a copy recycles its input,
        // so every bitmap field must be replaced by the returned bitmap in the same step.
        scaleBitmaps()
    }

    companion object
}
