/*
 * Shows the reward tag IDs passed in its arguments as an editable list and passes the edited list
 * back to the hosting activity for submission. newInstance packs the tags and the skip flag into
 * arguments; onViewCreated reads them, makes sure there is at least one row, and binds a
 * RewardTagsListAdapter to the recycler view. A throttled add button appends rows, and the submit
 * menu item sends the adapter's list to validateTagsAndSubmit on the host. The button subscription
 * lasts from onViewCreated until onDestroyView.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.jakewharton.rxbinding.view.RxView
import com.evrovia.allpointsrewards.view.rewardsTagScreen.util.RewardTagsListAdapter
import com.evrovia.pitstop.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class RewardsTagFragment : Fragment() {


    /**
     * Null until onViewCreated; a submit before then passes a null list.
     */
    var listAdapter: RewardTagsListAdapter? = null
        private set

    companion object {

        fun newInstance(showSkip: Boolean, rewardTags: ArrayList<String>?): RewardsTagFragment {
            val args = Bundle()
            args.putStringArrayList("rewardTags", rewardTags)
            args.putBoolean("showSkip", showSkip)

            return RewardsTagFragment().also { it.arguments = args }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_rewards_tag_screen, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == com.evrovia.allpointsrewards.R.id.tagSubmit) {
            (activity as? RewardsTagActivity)?.validateTagsAndSubmit(listAdapter?.getTagList())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private var buttonSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reward_tag_screen, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the activity's loading indicator once this content is shown.
        requireActivity().findViewById<View>(R.id.progress_bar)?.visibility = View.GONE

        // In skip mode, the list gets 64dp of bottom padding and the skip button is pulled up 48dp
        // by a negative top margin, so the button sits over the list's padded end.
        if (arguments?.getBoolean("showSkip") == true) {
            view!!.findViewById<Button>(com.evrovia.allpointsrewards.R.id.skip)?.visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView)
                    .setPadding(0, getPxs(16f), 0, getPxs(64f))
            (view!!.findViewById<Button>(com.evrovia.allpointsrewards.R.id.skip)?.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, -getPxs(48f), 0, 0)
        }
        // Missing arguments and an empty list both end up as one empty row, so the user always has
        // a field to type in.
        val stringTagList = arguments?.getStringArrayList("rewardTags") ?: arrayListOf("")

        if (stringTagList.isEmpty()) {
            stringTagList.add("")
        }

        listAdapter = RewardTagsListAdapter(view!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView), stringTagList)
        view!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView).adapter = listAdapter

        buttonSubscription = RxView.clicks(view!!.findViewById<Button>(com.evrovia.allpointsrewards.R.id.addTagButton))
            .throttleFirst(350, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                listAdapter?.addItem()
            }, { it.printStackTrace() })
    }

    /**
     * Handles conversion of dps to pxs
     *
     * @param dips Float
     * @return Int
     */
    fun getPxs(dips: Float): Int {
        // At a density of 2.0, 16dp gives 32px; toInt truncates any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, resources.displayMetrics).toInt()
    }

    override fun onDestroyView() {
        // Stops the click subscription before the view it listens to is torn down.
        buttonSubscription?.unsubscribe()
        super.onDestroyView()
    }
}
