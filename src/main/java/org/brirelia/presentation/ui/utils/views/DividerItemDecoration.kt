package org.brirelia.presentation.ui.utils.views

import android.content.Context

/** A line between the rows of a list: the theme's list divider. */
class DividerItemDecoration(context: Context, orientation: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, orientation)
