/*
 * Drives the drawer's place screens (sales rooms and their stores, offers, accessories and spare
 * parts, workshops and car washes, the finance and insurance notice, home banners) and checks
 * rows, dialogs and the intents the taps start. ScreenJobTest, the base class shared by these
 * jobs, supplies the helpers. server calls the stub backend directly with the access token of the
 * stored logged-in user. page returns a pager's page fragment, list waits for an exact row count,
 * and row binds a fresh holder for one position. Tests shape BackendServer.data before or during a
 * run and use its down and hold switches.
 */
package com.cyvevik.mobileapp

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.fragment.FragAccesoiesRepuestosDetail
import com.cyvevik.mobileapp.fragment.FragAccesoiesRepuestosMain
import com.cyvevik.mobileapp.fragment.FragCarWashMain
import com.cyvevik.mobileapp.fragment.FragGetOffers
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragSalesRoom
import com.cyvevik.mobileapp.fragment.FragStoreVehicleList
import com.cyvevik.mobileapp.fragment.FragVehicleDetail
import com.cyvevik.mobileapp.fragment.FragWorkShop
import com.cyvevik.mobileapp.model.LoginData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.obj
import java.util.concurrent.CountDownLatch

/** Jobs J22 to J26 and J29 (sales rooms, stores, offers, accessories, workshops, finance) and their branches. */
class PlaceJobsTest : ScreenJobTest() {

    /**
     * The used tab (page 0) lists 2 stores with name, phone and a vehicle count of "1"; on the new
     * tab the first store counts "2" and shows the multi-branch label, and tapping it opens a
     * dialog with 2 branches.
     */
    @Test
    fun j22_salesRoomsListStoresByTabAndOpenTheBranchDialog() {
        val rooms = salesRooms(logIn())
        // Page 0 is read without a tab tap because it is the page the pager shows first.
        val used = list(page(rooms, R.id.vpSalesRoom, 0), R.id.rcvgetStoreList, 2)
        val store = row(used, 0)
        assertEquals("Autos del Sur", store.text(R.id.tvSalesVehicleName))
        assertEquals("22334455", store.text(R.id.tvSalesPhoneNo))
        assertEquals("1", store.text(R.id.tvVehicleCount))
        assertEquals("Calzada Roosevelt 4-20, Mixco", row(used, 1).text(R.id.tvSalesAddres))
        val new = list(tab(rooms, R.id.rbNew, R.id.vpSalesRoom, 1), R.id.rcvgetStoreList, 2)
        assertEquals("2", row(new, 0).text(R.id.tvVehicleCount))
        assertEquals("+Varias sucursales", row(new, 0).text(R.id.tvSalesAddres))
        row(new, 0).findViewById<View>(R.id.tvSalesAddres).performClick()
        assertEquals(2, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcvdataName).adapter!!.itemCount)
    }

    /**
     * Opens store row 0, waits for its header and 4 vehicles, checks the website text, the hidden
     * imgInsta, and 2 branches, then the help line and imgFacebook taps each start an intent, and
     * vehicle row 2 opens the detail.
     */
    @Test
    fun j23_storeDetailShowsItsHeaderBranchesAndVehicles() {
        val main = logIn()
        val store = openStore(main, 0)
        val view = store.requireView()
        val vehicles = view.findViewById<RecyclerView>(R.id.rcvgetStore)
        waitFor("the store and its vehicles") { view.text(R.id.tvStoreName) == "Autos del Sur" && vehicles.adapter!!.itemCount == 4 }
        assertEquals("Toyota Corolla", row(vehicles, 0).text(R.id.tvVehicleName))
        assertEquals("autosdelsur.example", view.text(R.id.tvStoreWebsite))
        assertEquals(View.GONE, view.findViewById<View>(R.id.imgInsta).visibility)
        val branches = view.findViewById<RecyclerView>(R.id.rcvStoreAddress)
        assertEquals(2, branches.adapter!!.itemCount)
        assertEquals("Sucursal 2", row(branches, 1).text(R.id.tvStoreName))
        view.findViewById<View>(R.id.tvStoreHelpLine).performClick()
        // opened takes the next started activity off the queue, so each tap that starts an
        // activity must be checked once, in order.
        assertEquals("tel:1700", opened(main).data.toString())
        view.findViewById<View>(R.id.imgFacebook).performClick()
        assertEquals("https://facebook.example/autosdelsur", opened(main).data.toString())
        row(vehicles, 2).findViewById<View>(R.id.imgVehicalImage).performClick()
        waitFor("the vehicle detail") { shown(main, FragVehicleDetail::class.java) != null }
    }

    /**
     * The offers list shows 2 rows; tapping row 1 puts a FragVehicleDetail under the tag
     * "FragDetails".
     */
    @Test
    fun j24_offersOfTheWeekListAndOpenADetail() {
        val main = logIn()
        main.findViewById<View>(R.id.lyGetOffers).performClick()
        val offers = list(waitForShown(main, FragGetOffers::class.java), R.id.rcvGetOffer, 2)
        assertEquals("Yamaha YZF-R3", row(offers, 0).text(R.id.tvVehicleName))
        assertEquals("Toyota Corolla", row(offers, 1).text(R.id.tvVehicleName))
        row(offers, 1).performClick()
        waitFor("the offer's detail") { main.supportFragmentManager.findFragmentByTag("FragDetails") is FragVehicleDetail }
    }

    /**
     * Tab 0 lists one accessory shop and tab 1 one spare-parts shop. The row's call area dials one
     * number, and the detail's phone area, shown as VISIBLE, dials a different one.
     */
    @Test
    fun j25_accessoriesAndSparePartsByTabWithADetailThatCallsItsHelpLine() {
        val main = logIn()
        main.findViewById<View>(R.id.lyAccessory).performClick()
        val tabs = waitForShown(main, FragAccesoiesRepuestosMain::class.java)
        assertEquals("Accesorios El Trébol", row(list(page(tabs, R.id.vpAccesories, 0), R.id.rcvAccesories, 1), 0).text(R.id.tvVehicleName))
        val parts = list(tab(tabs, R.id.rbReputo, R.id.vpAccesories, 1), R.id.rcvAccesories, 1)
        assertEquals("Repuestos Guatemala", row(parts, 0).text(R.id.tvVehicleName))
        row(parts, 0).findViewById<View>(R.id.linearOpenCall).performClick()
        assertEquals("tel:22206666", opened(main).data.toString())
        row(parts, 0).findViewById<View>(R.id.iv_accesories).performClick()
        val detail = waitForShown(main, FragAccesoiesRepuestosDetail::class.java).requireView()
        assertEquals("Repuestos Guatemala", detail.text(R.id.tvAccessoriesName))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.linearPhoneLayout).visibility)
        detail.findViewById<View>(R.id.linearPhoneLayout).performClick()
        assertEquals("tel:22206667", opened(main).data.toString())
    }

    /**
     * Workshop row 1 has several branches; tapping its address opens the branch dialog, and the
     * phone of branch row 1 is the one dialed. The car wash tab has 1 row, and workshop row 0
     * opens its detail.
     */
    @Test
    fun j26_workshopsAndCarWashesWithADetailAndTheTappedBranchDialed() {
        val main = logIn()
        main.findViewById<View>(R.id.lyCarWash).performClick()
        val tabs = waitForShown(main, FragCarWashMain::class.java)
        val shops = list(page(tabs, R.id.vpWork_CarShop, 0), R.id.rcvCarWash, 2)
        assertEquals("+Varias sucursales", row(shops, 1).text(R.id.tvAddress))
        row(shops, 1).findViewById<View>(R.id.linearAddress).performClick()
        // The dialog is read straight after the tap with no wait; row binds its branch row 1 by
        // hand.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcvdataName), 1).findViewById<View>(R.id.linearPhone).performClick()
        assertEquals("tel:24752233", opened(main).data.toString())
        assertEquals("Autolavado Brillante", row(list(tab(tabs, R.id.rbCarWash, R.id.vpWork_CarShop, 1), R.id.rcvCarWash, 1), 0).text(R.id.tvCarWashName))
        // shops still refers to page 0's list after the tab switch; row binds through its adapter,
        // so it works off screen.
        row(shops, 0).findViewById<View>(R.id.imgCarWash).performClick()
        val detail = waitForShown(main, FragWorkShop::class.java).requireView()
        assertEquals("Taller Mecánico Rápido", detail.text(R.id.tvWorkshopName))
        assertEquals("24441112", detail.text(R.id.tvStoreHelpLine))
    }

    /**
     * Each drawer item shows an alert dialog with the same message; its positive button is pressed
     * before the next item is tried.
     */
    @Test
    fun j29_financeAndInsuranceSayTheyComeSoon() {
        val main = logIn()
        for (item in listOf(R.id.lyFinancing, R.id.lyInsurance)) {
            main.findViewById<View>(item).performClick()
            assertEquals("Muy pronto podrás accesar a esta sección", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
    }

    /** In each branch list (the sales room's picker, the store's own list) the tapped branch is the one mapped and dialed. */
    @Test
    fun branchListsActOnTheTappedBranch() {
        // Page 1 of the sales rooms is taken without a tab tap, so page must find the pager
        // already holding more than one child.
        val main = logIn()
        val rooms = salesRooms(main)
        row(list(page(rooms, R.id.vpSalesRoom, 1), R.id.rcvgetStoreList, 2), 0).findViewById<View>(R.id.tvSalesAddres).performClick()
        val picker = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcvdataName)
        row(picker, 1).findViewById<View>(R.id.linearAddress).performClick()
        // Branch row 1 opens a map link for that branch and then dials its number; the store's own
        // branch list must give the same link and number for its row 1.
        assertEquals("https://waze.com/ul?ll=14.5870,-90.5330", opened(main).data.toString())
        row(picker, 1).findViewById<View>(R.id.linearPhone).performClick()
        assertEquals("tel:22334466", opened(main).data.toString())
        val store = openStore(main, 0).requireView().findViewById<RecyclerView>(R.id.rcvStoreAddress)
        waitFor("the store's branches") { row(store, 0).text(R.id.tvStoreName) == "Sucursal 1" && store.adapter!!.itemCount == 2 }
        row(store, 1).findViewById<View>(R.id.lyAddress).performClick()
        assertEquals("https://waze.com/ul?ll=14.5870,-90.5330", opened(main).data.toString())
        row(store, 1).findViewById<View>(R.id.lyCallDealer).performClick()
        assertEquals("tel:22334466", opened(main).data.toString())
    }

    /** A banner opens what it advertises: a workshop (Type 1), loaded from the server by its id, or a store (Type 3). */
    @Test
    fun bannersOpenTheirWorkshopOrStore() {
        // Waits for 9 home rows and keeps those whose banner is VISIBLE; last() throws if none is.
        // The last banner opens a workshop with 1 branch, and banner row 3 of the store's list
        // opens a store again.
        val main = logIn()
        val home = list(waitForShown(main, FragGetVehicleMain::class.java), R.id.rcvCarDetail, 9)
        val banners = (0 until 9).map { row(home, it) }.filter { it.findViewById<View>(R.id.lyBanner).visibility == View.VISIBLE }
        banners.last().findViewById<View>(R.id.lyBanner).performClick()
        val shop = waitForShown(main, FragWorkShop::class.java).requireView()
        waitFor("the workshop") { shop.text(R.id.tvWorkshopName) == "Taller Mecánico Rápido" }
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.ivWhatsapp).visibility)
        assertEquals(1, shop.findViewById<RecyclerView>(R.id.rcvStoreAddress).adapter!!.itemCount)
        val store = openStore(main, 0).requireView().findViewById<RecyclerView>(R.id.rcvgetStore)
        waitFor("the store's vehicles") { store.adapter!!.itemCount == 4 }
        row(store, 3).findViewById<View>(R.id.lyBanner).performClick()
        waitFor("the advertised store") {
            // The newest fragment in the activity must be a store whose header carries the
            // expected name.
            main.supportFragmentManager.fragments.lastOrNull()?.let { it is FragStoreVehicleList && it.view?.text(R.id.tvStoreName) == "Autos del Sur" } == true
        }
    }

    /** What a user sees when a list is empty: the offers' notice, a store's "no vehicles" dialog. */
    @Test
    fun emptyListsSaySoToTheUser() {
        // Before login every vehicle is marked not on offer, so the offers screen shows its
        // notice. Vehicles with UserId "3" are removed after the sales rooms have listed, and
        // opening store row 1 then shows the no-vehicles dialog.
        BackendServer.data.table("vehicles").forEach { it.addProperty("IsOffer", "0") }
        val main = logIn()
        main.findViewById<View>(R.id.lyGetOffers).performClick()
        val offers = waitForShown(main, FragGetOffers::class.java).requireView()
        waitFor("the offers' notice") { offers.findViewById<View>(R.id.tvimg).visibility == View.VISIBLE }
        assertEquals("No se encontraron vehículos", offers.text(R.id.tvimg))
        val rooms = salesRooms(main)
        list(page(rooms, R.id.vpSalesRoom, 0), R.id.rcvgetStoreList, 2)
        BackendServer.data.table("vehicles").removeIf { it.get("UserId").asString == "3" }
        openStore(main, 1)
        waitFor("the store's notice") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "Esta sala de venta no tiene vehículos publicados"
        }
    }

    /** Offers, accessories and workshops pulled to refresh start again and page on; a pull no answer reaches shows no old rows. */
    @Test
    fun pulledListsStartAgainAndPageOn() {
        // Adds 50 copies of row 0 to each table, with ids 100 to 149 and Created 1 to 50. Copies
        // show wherever row 0 shows, so the lists expect 2+50=52, 1+50=51 and 2+50=52 rows.
        for ((table, key, of) in listOf(Triple("vehicles", "VehicleId", 0), Triple("accessories", "AccessoryId", 0), Triple("services", "ServiceId", 0))) {
            val rows = BackendServer.data.table(table)
            repeat(50) { i -> rows += rows[of].deepCopy().apply { addProperty(key, "${100 + i}"); addProperty("Created", "${i + 1}") } }
        }
        val main = logIn()
        main.findViewById<View>(R.id.lyGetOffers).performClick()
        pullAndPage(waitForShown(main, FragGetOffers::class.java), R.id.rcvGetOffer, 52)
        main.findViewById<View>(R.id.lyAccessory).performClick()
        pullAndPage(page(waitForShown(main, FragAccesoiesRepuestosMain::class.java), R.id.vpAccesories, 0), R.id.rcvAccesories, 51)
        main.findViewById<View>(R.id.lyCarWash).performClick()
        pullAndPage(page(waitForShown(main, FragCarWashMain::class.java), R.id.vpWork_CarShop, 0), R.id.rcvCarWash, 52)
    }

    /** Pages [f]'s list [id] to its [all] rows, pulls it and pages it to the end again; then a pull no answer reaches leaves no rows on screen. */
    private fun pullAndPage(f: Fragment, id: Int, all: Int) {
        // The first pass pages without a pull; the second pulls first. Both must first show 50
        // rows, then all rows after a scroll to position 49.
        repeat(2) {
            if (it == 1) pull(f)
            list(f, id, 50).scrollToPosition(49)
            list(f, id, all)
        }
        // With the server down, a pull must leave the list with no laid-out children; down is set
        // back so later steps can reach the server.
        BackendServer.down = true
        pull(f)
        waitFor("no rows left on screen") { f.requireView().findViewById<RecyclerView>(id).childCount == 0 }
        BackendServer.down = false
    }

    /** Screens left before their answer arrives let it pass: the workshop a banner opened, the offers, a store. */
    @Test
    fun screensLeftBeforeTheirAnswerLetItPass() {
        // Round one holds the calls of the banner's workshop, the offers and the accessories while
        // each is left in turn. Round two holds a store's calls. Each round releases the latch,
        // waits for BackendServer.quiet(300) and settles.
        val main = logIn()
        val home = list(waitForShown(main, FragGetVehicleMain::class.java), R.id.rcvCarDetail, 9)
        val banners = (0 until 9).map { row(home, it) }.filter { it.findViewById<View>(R.id.lyBanner).visibility == View.VISIBLE }
        BackendServer.hold = CountDownLatch(1)
        banners.last().findViewById<View>(R.id.lyBanner).performClick()
        waitForShown(main, FragWorkShop::class.java)
        main.findViewById<View>(R.id.lyGetOffers).performClick()
        waitForShown(main, FragGetOffers::class.java)
        main.findViewById<View>(R.id.lyAccessory).performClick()
        val tabs = waitForShown(main, FragAccesoiesRepuestosMain::class.java)
        BackendServer.hold!!.countDown()
        // Only the accessories screen is still shown, so its list is expected to fill with its 1
        // row after the release.
        list(page(tabs, R.id.vpAccesories, 0), R.id.rcvAccesories, 1)
        waitFor("the held answers") { BackendServer.quiet(300) }
        settle()
        list(page(salesRooms(main), R.id.vpSalesRoom, 0), R.id.rcvgetStoreList, 2)
        BackendServer.hold = CountDownLatch(1)
        openStore(main, 0)
        main.findViewById<View>(R.id.lyAccessory).performClick()
        waitForShown(main, FragAccesoiesRepuestosMain::class.java)
        BackendServer.hold!!.countDown()
        waitFor("the held answers") { BackendServer.quiet(300) }
        settle()
    }

    /** A store whose details never come keeps its arrows still; one with exactly a page of rows ends without the "no vehicles" notice. */
    @Test
    fun aStoreWithoutItsDetailsOrWithAFullPage() {
        // Adds 44 copies of vehicles[2] before login. The wait expects store row 0 to list exactly
        // 50 vehicles once the server is up again.
        val vehicles = BackendServer.data.table("vehicles")
        repeat(44) { i -> vehicles += vehicles[2].deepCopy().apply { addProperty("VehicleId", "${100 + i}"); addProperty("Created", "${i + 1}") } }
        val main = logIn()
        list(page(salesRooms(main), R.id.vpSalesRoom, 0), R.id.rcvgetStoreList, 2)
        BackendServer.down = true
        // With the server down, the store opens without its details, and taps on both arrows must
        // not fail; performClick skips any visibility check.
        val unreachable = openStore(main, 0).requireView()
        settle()
        unreachable.findViewById<View>(R.id.imgRight).performClick()
        unreachable.findViewById<View>(R.id.imgLeft).performClick()
        BackendServer.down = false
        main.onBackPressed()
        val sur = openStore(main, 0).requireView().findViewById<RecyclerView>(R.id.rcvgetStore)
        waitFor("the full page") { sur.adapter!!.itemCount == 50 }
        sur.scrollToPosition(49)
        settle(1000)
        assertEquals(50, sur.adapter!!.itemCount)
        // Checks every dialog shown, not only the latest, so a notice that opened and is still
        // showing fails the test.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "Esta sala de venta no tiene vehículos publicados" })
    }

    /**
     * Opens the sales rooms from the drawer and waits for them to have a view.
     */
    private fun salesRooms(main: ActMain): Fragment {
        main.findViewById<View>(R.id.lyStoreList).performClick()
        return waitForShown(main, FragSalesRoom::class.java)
    }

    /** Opens the store of row [i] of the sales room's current tab. */
    private fun openStore(main: ActMain, i: Int): FragStoreVehicleList {
        // Reuses the sales rooms if they are shown, else opens them; the pager's currentItem makes
        // the row come from the tab on screen.
        val rooms = shown(main, FragSalesRoom::class.java) ?: salesRooms(main)
        val pager = rooms.requireView().findViewById<ViewPager>(R.id.vpSalesRoom)
        row(list(page(rooms, R.id.vpSalesRoom, pager.currentItem), R.id.rcvgetStoreList, 2), i).findViewById<View>(R.id.imgSalesVehicleImage).performClick()
        return waitForShown(main, FragStoreVehicleList::class.java)
    }

    /** Taps the tab [button] and returns the page [i] it shows. */
    private fun tab(tabs: Fragment, button: Int, pagerId: Int, i: Int): Fragment {
        // Fails if the tap does not move the pager to page i.
        tabs.requireView().findViewById<View>(button).performClick()
        assertEquals(i, tabs.requireView().findViewById<ViewPager>(pagerId).currentItem)
        return page(tabs, pagerId, i)
    }

    /**
     * Fails if no activity was started or if it is neither a view nor a dial intent.
     */
    private fun opened(main: ActMain): Intent = shadowOf(main).nextStartedActivity.also { assertTrue(it.action == Intent.ACTION_VIEW || it.action == Intent.ACTION_DIAL) }
}

/** Base of the screen job tests (places, notifications, chat): the helpers they share. */
abstract class ScreenJobTest : AppTest() {
    /** Calls the backend in the logged-in user's session, as the user's other device or a correspondent would. */
    fun server(call: String, vararg fields: Pair<String, String>) =
        BackendServer.data.call(call, obj(*fields), emptyList(), Gson().fromJson(Prefs.getString("USER_DATA", ""), LoginData::class.java).accessToken, "")!!
            .also { assertTrue(it.msg, it.ok) }

    /**
     * Same two-step lookup as in the filter tests: the !! relies on the wait having seen the
     * fragment with a view.
     */
    fun <T : Fragment> waitForShown(activity: FragmentActivity, cls: Class<T>): T {
        waitFor(cls.simpleName) { shown(activity, cls)?.view != null }
        return shown(activity, cls)!!
    }

    /** Page [i] of the tabs' pager [pagerId]. */
    fun page(tabs: Fragment, pagerId: Int, i: Int): Fragment {
        // Waits until the pager holds more than i children (page 1 needs two), then asks the
        // pager's adapter for the fragment at i.
        val pager = tabs.requireView().findViewById<ViewPager>(pagerId)
        waitFor("page $i") { pager.childCount > i }
        return pager.adapter!!.instantiateItem(pager, i) as Fragment
    }

    /** The list [id] of [f] once it has [rows] rows. */
    fun list(f: Fragment, id: Int, rows: Int): RecyclerView {
        // Safe calls let the wait run before the fragment or its list exists. The count must equal
        // rows exactly, so 51 rows also fail a wait for 50.
        waitFor("${f.javaClass.simpleName}'s rows") { f.view?.findViewById<RecyclerView>(id)?.adapter?.itemCount == rows }
        return f.requireView().findViewById(id)
    }

    /**
     * Builds and binds a fresh holder for position i alone, so the row is found off screen and
     * detached from rv's laid-out children.
     */
    @Suppress("UNCHECKED_CAST")
    fun row(rv: RecyclerView, i: Int): View {
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    /**
     * Reads a child TextView of this view as a String.
     */
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
