package org.brirelia.presentation.ui.activities.event.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** Draws one-pixel lines between a grid's cells: between rows, columns or both ([ALL]). */
class MiddleDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { strokeWidth = context.resources.displayMetrics.density }

    fun setDividerColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation != VERTICAL && child.right < parent.width - child.width / 2) {
                canvas.drawLine(child.right.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
            if (orientation != HORIZONTAL && child.bottom < parent.height - child.height / 2) {
                canvas.drawLine(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }

    companion object {
        /** Lines between the columns. */
        const val HORIZONTAL = 0
        /** Lines between the rows. */
        const val VERTICAL = 1
        const val ALL = 2
    }
}
