/*
 * Draws, under the grid's items, a vertical line at each cell's right edge and a horizontal line
 * at its bottom edge, skipping edges on the grid's outer border.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** Draws one-pixel lines between a grid's cells, between its rows and between its columns ([ALL]). */
class MiddleDividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * The stroke width is the display density in pixels, one density-independent pixel, e.g. 3 px
     * at density 3.
     */
    private val paint = Paint().apply { strokeWidth = context.resources.displayMetrics.density }

    fun setDividerColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Draws only if at least half a cell fits to the right: in a 300 px grid of 100 px
            // cells, right edges 100 and 200 are under 250 and get lines, while 300 does not.
            if (child.right < parent.width - child.width / 2) {
                canvas.drawLine(child.right.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
            if (child.bottom < parent.height - child.height / 2) {
                canvas.drawLine(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }

    companion object {
        const val ALL = 2
    }
}
