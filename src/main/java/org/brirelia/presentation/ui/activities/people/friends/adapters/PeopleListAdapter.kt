/*
 * Shows a list of check-in people in a RecyclerView, each row being the item_row layout wrapping
 * either a visitors layout or a people layout. onBindViewHolder first records facts about the row
 * above (lastLetter, firstEmptyFriend), then populate fills every view, with isMembers switching
 * between an alphabetical letter-header mode and a mode with city, status texts and a favorite
 * icon. Taps on the avatar, profile, meeting and message icons go to listeners given through
 * setOnItemClickListener and setOnClickListener, so those must be set before the user can tap;
 * logged-out users get a registration snackbar for meetings, messages and favorites. getFilter
 * narrows the rows by name or company and keeps the full list in unfilteredList until an empty
 * query restores it. getComparator orders people by the combined length of their two status texts.
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.common.collect.ComparisonChain

import java.lang.ref.WeakReference
import java.util.Locale

import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.model.IProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader
import org.brirelia.presentation.ui.utils.RobotoLightTypefaceSpan

/**
 * peopleList may be null; getItemCount then reports 0, while getItemId and onBindViewHolder
 * dereference it with !! and so need it set. isVisitors chooses the inner row layout and isMembers
 * chooses how rows are filled.
 */
class PeopleListAdapter(private val context: Context,
                        private var peopleList: ArrayList<CheckInPeopleResponse>?,
                        private val mOnFavoriteChangeListener: OnFavoriteChangeListener?,
                        private val isMembers: Boolean,
                        private val isVisitors: Boolean) : RecyclerView.Adapter<PeopleListAdapter.PeopleViewHolder>() {
    /**
     * Receives only message-icon taps; it is called with !! at tap time.
     */
    private var itemOnClickListener: OnClickListener? = null
    /**
     * First character of the trimmed nameAll of the row above, rewritten on every bind; null when
     * the bound row is at position 0.
     */
    private var lastLetter: String? = null
    // the whole list while a filter shows a part of it
    private var unfilteredList: ArrayList<CheckInPeopleResponse>? = null
    /**
     * True when there is no row above or the row above has a non-blank name; decides whether an
     * empty-name member row gets a blank header.
     */
    private var firstEmptyFriend = true
    /**
     * The holder bound most recently, so showUpdateProgress affects only that one row.
     */
    private var mHolder: PeopleViewHolder? = null
    /**
     * applyStatusAboutMe and applyStatusInterests check this reference before filling the status
     * views.
     */
    private val mWeakReferenceContext = WeakReference<Context>(context)
    private val inflater =  LayoutInflater.from(context)
    /**
     * Loaded once per adapter and handed to makeSpanText for both status texts.
     */
    private val typeface = Typeface.createFromAsset(context.assets, "fonts/open_sans.ttf")
    /**
     * This and the gray icon below are shared by all rows; initFavoriteIcon picks one per row.
     */
    private val mIconFavorite = context.resources.getDrawable(R.drawable.ic_favorite_active)
    private val mIconNormalFavorite = context.resources.getDrawable(R.drawable.ic_favorite_gray)
    /**
     * Receives avatar and profile taps with isMeeting false and meeting-button taps with isMeeting
     * true; called with !!.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private lateinit var byStatuses: Comparator<CheckInPeopleResponse>

    init {
        // Sums the lengths of the about-me and interests texts of each person; the larger sum
        // sorts first. Example: 10 + 5 = 15 against 3 + 0 = 3 gives -1, so the first person comes
        // before the second; equal sums give 0.
        byStatuses = Comparator { people1, people2 ->
            val length1 = getMessageAboutMe(people1).length + getMessageInterests(people1).length
            val length2 = getMessageAboutMe(people2).length + getMessageInterests(people2).length
            if (length1 > length2) {
                -1
            } else if (length1 < length2) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Looks up every view once from the wrapper built in onCreateViewHolder, so binding does not
     * search the view tree again.
     */
    inner class PeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName: TextView = itemView.findViewById<TextView>(book.forum.R.id.textViewUserName)
        val userStatus: TextView = itemView.findViewById<TextView>(R.id.textViewUserStatus)
        val textViewUserCity: TextView = itemView.findViewById<TextView>(R.id.textViewUserCity)
        val textViewUserInterestStatus: TextView = itemView.findViewById<TextView>(R.id.textViewUserInterestStatus)
        val membersHeaderText: TextView = itemView.findViewById<TextView>(R.id.item_row_letter)
        val userCompany: TextView = itemView.findViewById<TextView>(book.forum.R.id.textViewUserCompany)
        val userPosition: TextView = itemView.findViewById<TextView>(book.forum.R.id.textViewUserPosition)
        val userAvatar: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.event_user_avatar)
        val usefulFor: TextView = itemView.findViewById<TextView>(R.id.useful_for)
        val interestedIn: TextView = itemView.findViewById<TextView>(R.id.interested_in)
        val userFavorite: ImageView = itemView.findViewById<ImageView>(R.id.user_favorite)
        val meetingBtn: AppCompatButton = itemView.findViewById<AppCompatButton>(R.id.buttonProfileMeeting)
        val updateProgress = itemView.findViewById<ProgressBar>(R.id.update_progress)
        val transportTo = itemView.findViewById<ImageView>(R.id.iv_transport_to)
        val hotel = itemView.findViewById<ImageView>(R.id.iv_hotel)
        val transportFrom = itemView.findViewById<ImageView>(R.id.iv_transport_from)
        val openProfile = itemView.findViewById<ImageView>(R.id.iv_profile)
        val openMessages = itemView.findViewById<ImageView>(R.id.iv_message)
        val userLocation = itemView.findViewById<ImageView>(R.id.iv_location)
        val menuName = itemView.findViewById<TextView>(R.id.menu_name)
    }

    /**
     * Called from the favorite icon only when the user is logged in.
     */
    interface OnFavoriteChangeListener {
        fun onFavoriteChange(people: CheckInPeopleResponse?)
    }

    interface OnClickListener {
        fun onClickMessage(people: CheckInPeopleResponse?)
    }


    /**
     * isMeeting tells a meeting-button tap apart from an avatar or profile tap.
     */
    interface OnItemClickListener {
        fun onItemClick(people: CheckInPeopleResponse?, isMeeting: Boolean)
    }



    /**
     * All rows share one type, so viewType is not consulted. The inner layout is inflated without
     * attaching, then added into the LinearLayout from item_row, and the holder wraps that
     * LinearLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeopleViewHolder {
        val view: View =
                if (isVisitors) {
                    inflater.inflate(R.layout.event_visitors_item_new, parent, false)
                } else {
                    inflater.inflate(R.layout.event_people_list, parent, false)
                }
        val baseLayout = inflater.inflate(R.layout.item_row, parent, false) as LinearLayout
        baseLayout.addView(view)

        return PeopleViewHolder(baseLayout)
    }

    override fun getItemCount(): Int = peopleList?.size ?: 0

    /**
     * The row id is the person's userId widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return peopleList!![position].userId.toLong()
    }

    override fun onBindViewHolder(holder: PeopleViewHolder,
                                  position: Int) {
        // After scrolling, this is whichever row was bound last, not necessarily a visible one.
        mHolder = holder
        // Holders are reused, so the progress bar state is reset before the row is filled.
        Utils.setVisibility(holder.updateProgress, false, true)

        val people = peopleList!![position]
        // The header compares with the row above, in whatever order the rows are bound.
        val previous = peopleList!!.getOrNull(position - 1)
        // Example: nameAll "  Anna" on the row above gives "A"; an empty nameAll gives "" because
        // take(1) does not fail on short strings.
        lastLetter = previous?.nameAll?.trim { it <= ' ' }?.take(1)
        // Example: a row above named "Bob" gives true, and a row above with a blank name gives
        // false, so a run of empty-name rows gets one blank header, at its first row.
        firstEmptyFriend = previous == null || !previous.name.isNullOrBlank()
        populate(people, holder)


        // Each listener captures the bound position and reads peopleList when tapped, so it sees
        // the list as it is at tap time.
        holder.userAvatar.setOnClickListener { onItemClickListener!!.onItemClick(peopleList!![position], false) }
        holder.meetingBtn.setOnClickListener {
            if (AppPreferences.isUserLoggedIn) {
                onItemClickListener!!.onItemClick(peopleList!![position], true)
            } else {
                RegisterSnackBar.showSnackbar(it, context, null)
            }
        }
        holder.openMessages.setOnClickListener {
            if (AppPreferences.isUserLoggedIn) {
                itemOnClickListener!!.onClickMessage(peopleList!![position])
            } else {
                RegisterSnackBar.showSnackbar(it, context, null)
            }
        }

        holder.openProfile.setOnClickListener {
            onItemClickListener!!.onItemClick(peopleList!![position], false)
        }
        // The text and background are the same for every position; they are applied after
        // populate, which only sets the button's visibility.
        val (text, drawable) = getMeetingBtnResources(position)

        // this.text is needed because the destructured local text shadows the button's property.
        with(holder.meetingBtn) {
            this.text = text
            background = drawable
        }
    }

    private fun getMeetingBtnResources(position: Int): Pair<CharSequence, Drawable?> {
        return Pair(
                context.resources.getText(R.string.profile_meeting),
                ContextCompat.getDrawable(context, R.drawable.main_gradient_bg_no_radius)
        )
    }




    /**
     * state goes straight into visibility, so it takes View.VISIBLE, View.INVISIBLE or View.GONE;
     * nothing happens before the first bind.
     */
    fun showUpdateProgress(state: Int) {
        mHolder?.let {
            it.updateProgress?.apply {
                visibility = state
            }
        }
    }



    fun setOnClickListener(itemOnClickListener: OnClickListener) {
        this.itemOnClickListener = itemOnClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Every view is either filled and shown or hidden, so a recycled holder keeps nothing from its
     * previous person. The header branch relies on lastLetter and firstEmptyFriend, which
     * onBindViewHolder sets just before this call.
     */
    private fun populate(people: CheckInPeopleResponse, holder: PeopleViewHolder) {


        // A name of only whitespace counts as empty and hides the view; a shown name is trimmed.
        if (people.name != null && !TextUtils.isEmpty(people.name.trim { it <= ' ' })) {
            holder.userName.text = people.name.trim { it <= ' ' }
            holder.userName.visibility = View.VISIBLE
        } else {
            holder.userName.visibility = View.GONE
        }
        // The name is passed along with the URL, and it may be null.
        PicassoLoader.loadBigAvatar(holder.userAvatar, people.avatarUrl, people.name, null)

        if (people.company != null && !TextUtils.isEmpty(people.company)) {
            holder.userCompany.text = people.company
            holder.userCompany.visibility = View.VISIBLE
        } else {
            holder.userCompany.visibility = View.GONE
        }

        if (people.position != null && !TextUtils.isEmpty(people.position)) {
            holder.userPosition.text = people.position
            holder.userPosition.visibility = View.VISIBLE
        } else {
            holder.userPosition.visibility = View.GONE
        }

        if (people.menuName != null && !TextUtils.isEmpty(people.menuName)) {
            holder.menuName.apply {
                text = people.menuName
                visibility = View.VISIBLE
            }
        } else {
            holder.menuName.visibility = View.GONE
        }



        // City appears only outside members mode and only when non-empty.
        if (!isMembers) {
            if (!TextUtils.isEmpty(people.city)) {
                holder.textViewUserCity.apply {
                    text = people.city
                    visibility = View.VISIBLE
                }
            } else {
                holder.textViewUserCity.visibility = View.GONE
            }

        } else {
            holder.textViewUserCity.visibility = View.GONE

        }



        // Letter headers appear only in members mode; other modes always hide the header view.
        if (isMembers) {
            if (people.name != null && !TextUtils.isEmpty(people.name.trim { it <= ' ' })) {
                // The letter comes from nameAll while the guard above checks name. lastLetter is
                // the letter of the row above. Letters compare case-insensitively, so "a" after
                // "A" shows no header.
                val headerLetter = people.nameAll.trim { it <= ' ' }.substring(0, 1)

                // Example: row above "Bob", this row "Carl" gives header "C"; for the first row
                // lastLetter is null, so the header is always shown.
                holder.membersHeaderText.apply {
                    if (lastLetter != null && lastLetter!!.isNotEmpty()) {
                        if (lastLetter.equals(headerLetter, ignoreCase = true)) {
                            visibility = View.GONE
                        } else {
                            setHeaderLetter(headerLetter, holder)
                        }
                    } else {
                        setHeaderLetter(headerLetter, holder)
                    }

                }
            } else { //for empty user name
                // Only an empty-name row under a named row, or at the top, gets the blank header.
                if (firstEmptyFriend) {
                    setHeaderLetter("    ", holder) //4 whitespaces
                } else {
                    holder.membersHeaderText.visibility = View.GONE
                }
            }
        } else {
            holder.membersHeaderText.visibility = View.GONE
        }

        // Sets only the button's visibility; its text and background come later in
        // onBindViewHolder.
        initMeetingButton(people, holder)

        // usefulFor is shown here and then hidden again by applyStatusAboutMe when the about-me
        // text is empty, so this order matters.
        if (!isMembers) {


            holder.usefulFor.visibility = View.VISIBLE
            applyStatusAboutMe(holder, people, typeface)
            applyStatusInterests(holder, people, typeface)

        } else {
            holder.textViewUserInterestStatus.visibility = View.GONE
            holder.userStatus.visibility = View.GONE

            // In members mode both status texts are hidden while the usefulFor label stays
            // visible.
            holder.usefulFor.visibility = View.VISIBLE
        }

        if (!isMembers) {
            initFavoriteIcon(holder, people)
        } else {
            holder.userFavorite.visibility = View.GONE
        }
    }

    private fun setHeaderLetter(headerLetter: String, holder: PeopleViewHolder) {

        holder.membersHeaderText.visibility = View.VISIBLE
        holder.membersHeaderText.text = (headerLetter)
    }

    /**
     * Reads the signed-in profile from the Model proxy each bind and installs a click listener
     * that captures this row's person. profile is dereferenced with !!, so a loaded profile is
     * required whenever this runs.
     */
    private fun initFavoriteIcon(holder: PeopleViewHolder, people: CheckInPeopleResponse) {
        val proxy: IProxy? = Model.instance().getProxy("profile.proxy")
        val profile: Profile? = (proxy as ProfileProxy).profile
        holder.userFavorite.setOnClickListener {
            if (AppPreferences.isUserLoggedIn) {

                if (mOnFavoriteChangeListener != null) {
                    mOnFavoriteChangeListener.onFavoriteChange(people)
                }
            } else {
                RegisterSnackBar.showSnackbar(it, context, null)
            }
        }
        // The gray icon is set first so a recycled holder does not keep the active icon; any
        // non-zero favorite value switches it to active.
        holder.userFavorite.setImageDrawable(mIconNormalFavorite)
        if (people.favorite != 0) {
            holder.userFavorite.setImageDrawable(mIconFavorite)
        }
        // userId is turned into a String to compare with the profile id, so userId 42 matches id
        // "42" and hides the icon on the signed-in user's own row.
        if (people.userId.toString() == profile!!.id) {
            holder.userFavorite.visibility = View.GONE
        }
    }

    /**
     * When logged in, the button is hidden on the user's own row and shown elsewhere; a
     * NullPointerException while reading the profile, such as from profile!!, is logged and hides
     * the button. When logged out it is shown, and a tap brings up the snackbar.
     */
    private fun initMeetingButton(people: CheckInPeopleResponse, holder: PeopleViewHolder) {
        if (AppPreferences.isUserLoggedIn) { //if user is logged in
            try {
                val proxy: IProxy? = Model.instance().getProxy("profile.proxy")
                val profile: Profile? = (proxy as ProfileProxy).profile

                if (people.userId.toString() == profile!!.id) {
                    holder.meetingBtn.visibility = View.GONE
                } else {
                    holder.meetingBtn.visibility = View.VISIBLE
                }
            } catch (e: NullPointerException) {
                L.e(e.message)
                holder.meetingBtn.visibility = View.GONE
            }
        } else {
            holder.meetingBtn.visibility = View.VISIBLE
        }
    }


    /**
     * Prefers the check-in text, then help, else an empty string. Example: no check-in and help
     * "Design" gives "Design".
     */
    private fun getMessageAboutMe(people: CheckInPeopleResponse): String {
        var statusAboutMe = ""
        val eventCheckIn = people.eventCheckIn
        if (eventCheckIn != null && !TextUtils.isEmpty(eventCheckIn.checkinText)) {
            statusAboutMe = eventCheckIn.checkinText
        } else if (people.help != null && people.help.isNotEmpty()) {
            statusAboutMe = people.help
        }
        return statusAboutMe
    }

    /**
     * Prefers the check-in interest, then status, else an empty string.
     */
    private fun getMessageInterests(people: CheckInPeopleResponse): String {
        var statusInterests = ""
        val eventCheckIn = people.eventCheckIn
        if (eventCheckIn != null && !TextUtils.isEmpty(eventCheckIn.interest)) {
            statusInterests = eventCheckIn.interest
        } else if (people.status != null && people.status.isNotEmpty()) {
            statusInterests = people.status
        }
        return statusInterests
    }

    /**
     * With an empty text, both the text and its label are cleared or hidden; otherwise both are
     * shown and the text is set as a span. If the weak reference is cleared, the views keep what
     * they had before.
     */
    private fun applyStatusInterests(holder: PeopleViewHolder,
                                     people: CheckInPeopleResponse,
                                     typeface: Typeface) {
        if (mWeakReferenceContext.get() != null) {
            val statusInterests = getMessageInterests(people)
            if (TextUtils.isEmpty(statusInterests)) {
                holder.textViewUserInterestStatus.text = ""
                holder.textViewUserInterestStatus.visibility = View.GONE
                holder.interestedIn.visibility = View.GONE

            } else {
                holder.textViewUserInterestStatus.visibility = View.VISIBLE

                holder.interestedIn.visibility = View.VISIBLE

                val span = makeSpanText(statusInterests, typeface)
                holder.textViewUserInterestStatus.text = span
            }
        }
    }

    /**
     * Same rules as applyStatusInterests, using the about-me text with usefulFor as its label.
     */
    private fun applyStatusAboutMe(holder: PeopleViewHolder,
                                   people: CheckInPeopleResponse,
                                   typeface: Typeface) {
        if (mWeakReferenceContext.get() != null) {
            val statusAboutMe = getMessageAboutMe(people)
            if (TextUtils.isEmpty(statusAboutMe)) {
                holder.userStatus.text = ""
                holder.userStatus.visibility = View.GONE
                holder.usefulFor.visibility = View.GONE

            } else {
                holder.userStatus.visibility = View.VISIBLE

                holder.usefulFor.visibility = View.VISIBLE

                val span = makeSpanText(statusAboutMe, typeface)
                holder.userStatus.text = span
            }
        }
    }

    /**
     * Outside members mode, joins the trimmed company and the position. Example: company " Acme "
     * and position "CTO" give "Acme , CTO"; no company and a null position make "null", which
     * becomes "". In members mode only a non-blank position is returned.
     */
    private fun getUserPosition(people: CheckInPeopleResponse): String {
        var position = ""
        if (!isMembers) {
            var company = ""
            if (people.company != null && people.company.trim { it <= ' ' }.isNotEmpty()) {
                company = "" + people.company.trim { it <= ' ' }
            }
            var positionString: String? = ""
            if (company.trim { it <= ' ' }
                            .isNotEmpty() && people.position != null && people.position.trim { it <= ' ' }
                            .isNotEmpty()) {
                positionString = " , " + people.position
            } else {
                positionString = people.position
            }
            val result = company + positionString
            position = if (result == "null") {
                ""
            } else {
                company + positionString
            }
        } else {
            if (people.position != null && people.position.trim { it <= ' ' }.isNotEmpty()) {
                position = people.position
            }
        }

        return position
    }
    /**
     * The span runs from the builder length before the message to its length after, so it covers
     * exactly the message; SPAN_EXCLUSIVE_INCLUSIVE extends it over text inserted at its end.
     */
    private fun makeSpanText(message: String,
                             typeface: Typeface): Spannable {
        val sb = StringBuilder()
        sb.append("")
        val startLength = sb.length
        sb.append(message)
        val spannableString = SpannableStringBuilder(sb.toString())
        val endLength = sb.length
        spannableString.setSpan(
                RobotoLightTypefaceSpan("", typeface),
                startLength,
                endLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }
    /**
     * Appends to the existing list, creating it if null, and redraws every row.
     */
    fun addItems(peopleList: ArrayList<CheckInPeopleResponse>) {
        if (this.peopleList == null) {
            this.peopleList = ArrayList()
        }
        this.peopleList!!.addAll(peopleList)
        notifyDataSetChanged()
    }


    /**
     * Puts a new empty list in place instead of emptying the old one, so a list still held in
     * unfilteredList keeps its rows. It does not notify; addItems does that when publishResults
     * calls both.
     */
    fun clear() {
        if (peopleList != null && peopleList!!.isNotEmpty()) {
            peopleList = ArrayList()
        }
    }


    /**
     * A new Filter each call; per the Android Filter contract, performFiltering runs off the main
     * thread and publishResults runs on it.
     */
    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence:
                                          CharSequence): FilterResults {
                val filterResults = FilterResults()
                // An empty query returns count 0 with no values, which publishResults treats as
                // the restore case.
                if (TextUtils.isEmpty(charSequence)) {
                    return filterResults
                }
                // Names, companies and the typed text are lowercased with the default locale
                // before matching.
                val searchText = charSequence.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                // While a filter is active, the full list is searched rather than the rows now
                // shown, so changing the query can widen the results again.
                val list = unfilteredList ?: peopleList!!
                val listSize = list.size
                if (listSize != 0) {
                    val filterList = ArrayList<CheckInPeopleResponse>(listSize)
                    for (i in 0 until listSize) {
                        val people = list[i]

                        val name = people.name
                        val company = people.company

                        // Example: query "ac" matches name "Jack" or company "Acme"; a person
                        // matching both is added once because of the membership check below.
                        if (!TextUtils.isEmpty(name)) {
                            val lowerName = name.lowercase(Locale.getDefault()).trim { it <= ' ' }

                            if (lowerName.contains(searchText)) {
                                filterList.add(people)
                            }
                        }

                        if (!TextUtils.isEmpty(company)) {
                            val lowerCompany = company.lowercase(Locale.getDefault()).trim { it <= ' ' }

                            if (lowerCompany.contains(searchText) && people !in filterList) {
                                filterList.add(people)
                            }
                        }
                    }
                    filterResults.values = filterList
                    filterResults.count = filterList.size
                } else {
                    filterResults.count = 0
                }
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence,
                                        filterResults: FilterResults) {
                // A query with no match leaves the current list on screen; an empty query brings
                // back the whole list.
                if (filterResults.count != 0) {
                    // The filtered rows are shown in place of the whole list, which a later filter
                    // searches again.
                    if (unfilteredList == null) unfilteredList = peopleList
                    // clear swaps in a new list, so unfilteredList still holds every row while
                    // addItems fills the new one and redraws.
                    clear()
                    addItems((filterResults.values as ArrayList<CheckInPeopleResponse>))
                } else if (TextUtils.isEmpty(charSequence) && unfilteredList != null) {
                    // Puts the full list back and forgets it, so the next filter starts from this
                    // list.
                    peopleList = unfilteredList
                    unfilteredList = null
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Wraps byStatuses in a ComparisonChain with one step, so the result has the same sign: used
     * in a sort, people with longer combined status texts come first.
     */
    fun getComparator(): Comparator<CheckInPeopleResponse> {
        return Comparator<CheckInPeopleResponse> { left, right ->
            ComparisonChain.start()
                    .compare(left, right, byStatuses)
                    .result()
        }
    }
}
