/*
 * Copies the source bitmap into a transparent bitmap of the same size, keeping only an area inset
 * by the margin on every side, with its top corners rounded by radius. A clamped bitmap shader
 * makes each shape drawn later show the source pixels beneath it, so the shapes act as a mask.
 */
package app.ui.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that rounds the top corners of the image, drawn inside the given margin.
 */
class RoundedTopTransformation(
    private val radius: Int,
    private val margin: Int
) :
    Transformation {
    private val diameter: Int = radius * 2

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        drawWithMargin(
            canvas,
            paint,
            width.toFloat(),
            height.toFloat()
        )

        source.recycle()
        return output
    }

    private fun drawWithMargin(
        canvas: Canvas,
        paint: Paint,
        width: Float,
        height: Float
    ) {
        val drawWidth = width - margin
        val drawHeight = height - margin
        drawRoundedTop(canvas, paint, drawWidth, drawHeight)
    }

    private fun drawRoundedTop(
        canvas: Canvas,
        paint: Paint,
        width: Float,
        height: Float
    ) {
        // Rounded rectangle for the top corners, plain rectangle covering the rest below them
        val topRect = RectF(
            margin.toFloat(),
            margin.toFloat(),
            width,
            (margin + diameter).toFloat()
        )
        canvas.drawRoundRect(topRect, radius.toFloat(), radius.toFloat(), paint)
        // Starting at margin plus radius, this rectangle covers the round rect's lower corners.
        // For example, radius 10 and margin 5 on a 100 by 80 image give a top rect from 5,5 to
        // 95,25 and this one from 5,15 to 95,75.
        val bottomRect = RectF(
            margin.toFloat(),
            (margin + radius).toFloat(),
            width,
            height
        )
        canvas.drawRect(bottomRect, paint)
    }

    override fun key(): String {
        // Picasso caches by this key, so it must change whenever radius or margin changes.
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", diameter=" + diameter + ", cornerType=TOP)"
    }
}
