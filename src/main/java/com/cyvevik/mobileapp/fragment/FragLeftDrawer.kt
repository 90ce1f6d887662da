/*
 * Fragment hosted by ActMain that sets the host's toolbar state and shows a pager of vehicle lists
 * whose pages depend on the user's type. setupView configures the host, fills the pager and wires
 * the radio buttons, the post button and the chat button. onResume rebuilds the pager and
 * reapplies the title, and onPause and onDetach reset the host's visibility and setting flags.
 * Each host call casts activity or baseContext to ActMain, so the fragment must be attached to
 * that activity.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActChatList
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.activity.ActUpdateProfile
import com.cyvevik.mobileapp.adapter.AdapterFavVehicle
import com.cyvevik.mobileapp.helper.SwipeLockableViewPager

class FragLeftDrawer : FragBase() {
    /**
     * Holds the page titles passed to the pager adapter; it is cleared before refilling so
     * repeated onResume calls do not add duplicate titles.
     */
    private val titlelist= ArrayList<String>()

    override fun getResourceLayout(): Int {
        return R.layout.frag_left_drawer
    }

    override fun setupView() {
        (activity as ActMain).setVisibility(true, false)
        (activity as ActMain).setBackVisiblity(false)
        (activity as ActMain).setSettingVisisblity(true)
        (activity as ActMain).setTitle(getString(R.string.user))
        initViewPager()
        onClickInit()
    }

    override fun onResume() {
        super.onResume()
        (activity as ActMain).setTitle(getString(R.string.user))
        (baseContext as ActMain).setSettingVisisblity(true)
        initViewPager()
    }

    override fun onDetach() {
        super.onDetach()
        (baseContext as ActMain).setVisibility(true, true)
        (baseContext as ActMain).setSettingVisisblity(false)
    }

    override fun onPause() {
        (baseContext as ActMain).setVisibility(true, true)
        (baseContext as ActMain).setSettingVisisblity(false)
        super.onPause()
    }

    private fun initViewPager() {
        // Type "1" gets two pages with the favorite radio shown, and type "3" gets one page with
        // the radio group hidden. Any other value leaves titlelist unchanged, which is empty on
        // the first call.
        when(getUserData().usertype){
            "1" -> {
                titlelist.clear()
                titlelist.add("MIS Vehículos")
                titlelist.add("Favoritos")
                view!!.findViewById<RadioButton>(R.id.rbFavorite)!!.visibility=View.VISIBLE
            }
            "3" -> {
                titlelist.clear()
                view!!.findViewById<RadioGroup>(R.id.rgLeft)?.visibility=View.GONE
                titlelist.add("MIS Vehículos")
            }
        }
        val pagerAdapter = AdapterFavVehicle(childFragmentManager,titlelist,"fragLeftDrawer")
        // A new adapter is set on every call, replacing the previous one.
        view!!.findViewById<SwipeLockableViewPager>(R.id.vpMyFav_vehical)!!.adapter=pagerAdapter
    }
    private fun onClickInit(){
        // With swiping disabled, pages change only through the radio buttons.
        view!!.findViewById<SwipeLockableViewPager>(R.id.vpMyFav_vehical)?.setSwipePagingEnabled(false)
        view!!.findViewById<RadioButton>(R.id.rbMyVehicle)?.setOnClickListener {
            view!!.findViewById<SwipeLockableViewPager>(R.id.vpMyFav_vehical)!!.setCurrentItem(0)
        }
        view!!.findViewById<RadioButton>(R.id.rbFavorite)?.setOnClickListener {
            // Index 1 exists only when titlelist has two entries, as for user type "1".
            view!!.findViewById<SwipeLockableViewPager>(R.id.vpMyFav_vehical)!!.setCurrentItem(1)
        }
        view!!.findViewById<Button>(R.id.btnPostItem)?.setOnClickListener {
            // An unverified contact number sends the user to the profile update first
            if (getUserData().isContactNumberVerified == "0") {
                val intent = Intent(baseContext, ActUpdateProfile::class.java)
                startActivity(intent)
                // Calling finish on baseContext closes it after starting the profile screen.
                baseContext?.finish()
            } else {
                addFragment(FragTypeOfVehical(), true, "FragPublicar", true)
            }
        }
        view!!.findViewById<Button>(R.id.btnChatList)?.setOnClickListener {
            val intent = Intent(baseContext, ActChatList::class.java)
            startActivity(intent)
        }
    }
}
