/*
 * Supplies a two-tab fragment pager whose fragment set is chosen by the fragname key given at
 * construction. Page count and tab titles both come from titlelist, so titlelist must line up with
 * the fragments each key defines. Fragments are created fresh on each getItem call, and
 * FragmentStatePagerAdapter manages their saved state.
 */
package com.cyvevik.mobileapp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.cyvevik.mobileapp.fragment.FragAccessoryRepuestos
import com.cyvevik.mobileapp.fragment.FragCarWash
import com.cyvevik.mobileapp.fragment.FragMyFavoriteVehicle
import com.cyvevik.mobileapp.fragment.FragNotificationHistory
import com.cyvevik.mobileapp.fragment.FragShowFilter
import com.cyvevik.mobileapp.fragment.FragStoreList

class AdapterFavVehicle(fragmentManager: FragmentManager,
    private val titlelist: ArrayList<String>,
                        private val fragname:String
                        ) : FragmentStatePagerAdapter(fragmentManager){
    override fun getItem(position: Int): Fragment {

        // An unrecognised fragname throws straight from the else branch. A known key with a
        // position outside 0..1 falls out of the inner when and reaches the throw at the end.
        when (fragname) {
            "fragLeftDrawer" -> when (position) {
                0 -> return FragMyFavoriteVehicle().setAction("1")
                1 -> return FragMyFavoriteVehicle().setAction("2")
            }
            "fragSalesRooms" -> when (position) {
                // In this key the action values are reversed: tab 0 gets "2" and tab 1 gets "1".
                0 -> return FragStoreList().setAction("2")
                1 -> return FragStoreList().setAction("1")
            }
            "fragNotification" -> when (position) {
                0 -> return FragNotificationHistory()
                1 -> return FragShowFilter()
            }

            "fragCarWash" -> when (position) {
                0 -> return FragCarWash().setType("1")
                1 -> return FragCarWash().setType("2")
            }

            "fragaccesories" -> when (position) {
                0 -> return FragAccessoryRepuestos().setType("1")
                1 -> return FragAccessoryRepuestos().setType("2")
            }



            else -> throw IllegalStateException("Fragment Not Found")
        }
        // Reached when titlelist has more than two entries. For example, with three titles and
        // "fragCarWash", position 2 ends up here.
        throw IllegalStateException("Fragment Not Found")
    }

    /**
     * Pages are counted from the titles rather than from the fragments, so a third title causes
     * the throw above.
     */
    override fun getCount() = titlelist.size

    override fun getPageTitle(position: Int): CharSequence? {

       return titlelist[position]
    }
}
