/*
 * Horizontal strip of 40 dp avatars for a list of checked-in people. A "+N" label follows for the
 * people not shown, when the total from setTotalPeople exceeds the list size. setIsLoading toggles
 * a progress spinner.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.utils.PicassoLoader

/** A row of the first visitors' avatars, then "+N" for the rest of [setTotalPeople]; a spinner while loading. */
class HorizontalUserListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var totalPeople = 0
    private val progress = ProgressBar(context)

    fun setTotalPeople(total: Int) {
        totalPeople = total
    }

    fun setIsLoading(loading: Boolean) {
        // Checking the parent keeps the same spinner from being added twice, which would throw.
        if (loading && progress.parent == null) addView(progress) else if (!loading) removeView(progress)
    }

    fun loadProfilePlaceholders(people: List<CheckInPeopleResponse>) {
        // This also removes the spinner, and the count below uses totalPeople, so call
        // setTotalPeople before this.
        removeAllViews()
        // 40 dp in pixels; at density 3.0 that is 120 px.
        val size = (40 * resources.displayMetrics.density).toInt()
        for (person in people) {
            val avatar = ImageView(context)
            addView(avatar, LayoutParams(size, size))
            PicassoLoader.loadBigAvatar(avatar, person.avatarUrl, person.name, null, size)
        }
        // A total of 12 with 5 avatars shows +7; a total no larger than the list size adds no
        // label.
        if (totalPeople > people.size) {
            addView(TextView(context).apply { text = "+${totalPeople - people.size}" })
        }
        visibility = View.VISIBLE
    }
}
