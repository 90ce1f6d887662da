/*
 * Drives the vehicle search filter and the saved-alert screens of the running app through their
 * views, as a user would tap them, and checks counts, lists, toasts and the rows the stub backend
 * keeps. Private helpers reach each screen, bind list rows by hand, open list dialogs and set year
 * spinners, and the tests chain them in the order a user would. Each test starts from logIn. After
 * a save, a test reads the last or only row of BackendServer.data's "filters" table and compares
 * its fields as strings. Some tests set BackendServer.down to make calls fail, or set a
 * CountDownLatch in BackendServer.hold and count it down only after leaving a screen.
 */
package com.cyvevik.mobileapp

import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter
import com.cyvevik.mobileapp.fragment.FragAddFilter
import com.cyvevik.mobileapp.fragment.FragEditFilter
import com.cyvevik.mobileapp.fragment.FragFilter
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragShowFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.util.concurrent.CountDownLatch

/** Jobs J11, J12 and J31 to J33: the search filter and the saved search alerts. */
class FilterJobsTest : AppTest() {

    /**
     * Looks the fragment up a second time after the wait, so the !! holds only because the wait
     * has already seen the fragment with a view.
     */
    private fun <T : Fragment> waitShown(main: ActMain, cls: Class<T>): T {
        waitFor(cls.simpleName) { shown(main, cls)?.view != null }
        return shown(main, cls)!!
    }

    /** Taps [v] as a user can: only while it is shown. */
    private fun tap(v: View) {
        // INVISIBLE and GONE both fail this check, so a test cannot press a control that the
        // screen has hidden at that moment.
        assertEquals("the tapped view is shown", View.VISIBLE, v.visibility)
        v.performClick()
    }

    /**
     * requireView throws if the fragment has no view, so this fails at once on a screen that has
     * already been left.
     */
    private fun click(f: Fragment, id: Int) = tap(f.requireView().findViewById(id))

    /**
     * EditText is a TextView, so this also reads typed fields such as the title.
     */
    private fun textOf(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /** Each row of [rv] bound as the list binds it. */
    private fun rowViews(rv: RecyclerView): List<View> {
        // The holder type of rv's adapter is not known here, so the cast is unchecked; binding by
        // hand still runs the adapter's own createViewHolder and bindViewHolder.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Builds a new holder for every position, so rows that are off screen are included and the
        // views are not rv's laid-out children; an adapter with 3 items gives 3 fresh views, and a
        // tap on one runs whatever listener the bind set.
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    /**
     * Keeps a row if it has no lyVehicleDetails (null is not GONE) or shows it; rows that hide
     * their details drop out of the name list.
     */
    private fun names(rv: RecyclerView) = rowViews(rv).filter { it.findViewById<View>(R.id.lyVehicleDetails)?.visibility != View.GONE }
        .map { it.findViewById<TextView>(R.id.tvVehicleName).text.toString() }

    /**
     * Goes from the vehicle list through its filter button, so FragGetVehicleMain must be the
     * shown screen when this is called.
     */
    private fun filterScreen(main: ActMain): FragFilter {
        click(waitShown(main, FragGetVehicleMain::class.java), R.id.btnFilterVehical)
        return waitShown(main, FragFilter::class.java)
    }

    /** The saved alerts, through the drawer's notifications and their second tab. */
    private fun savedAlerts(main: ActMain): FragShowFilter {
        // Taps the drawer entry through the activity's view tree; tap asserts it is visible.
        tap(main.findViewById<View>(R.id.lyNotification))
        val notifications = waitShown(main, FragNotificationMain::class.java)
        click(notifications, R.id.rbAddFilter)
        // The alert list sits in the notification screen's childFragmentManager, not the
        // activity's, so the wait searches those child fragments for one that has a view.
        waitFor("the saved alerts") { notifications.childFragmentManager.fragments.any { it is FragShowFilter && it.view != null } }
        return notifications.childFragmentManager.fragments.first { it is FragShowFilter } as FragShowFilter
    }

    /**
     * Alert rows use the same tvVehicleName view as vehicle rows, so names reads their titles.
     */
    private fun alerts(f: FragShowFilter) = names(f.requireView().findViewById(R.id.rcvFilterData))

    /**
     * The count is compared as displayed text, so tests expect strings such as "5".
     */
    private fun count(f: Fragment) = textOf(f, R.id.tvTotalCount)

    private fun grid(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg)

    /**
     * One entry per category row, read from tvVehicleName1 of each freshly bound row.
     */
    private fun categories(f: Fragment) = rowViews(grid(f)).map { it.findViewById<TextView>(R.id.tvVehicleName1).text.toString() }

    /** Opens the list dialog behind [id] of [f] and picks its row [item]. */
    private fun pick(f: Fragment, id: Int, item: Int) {
        // Opens the list dialog first; the dialog is then found through
        // ShadowDialog.getLatestDialog.
        click(f, id)
        // Waits until the latest dialog is showing and its list has more than item rows; picking
        // row 2 needs at least 3. The == true turns a missing dialog (null) into false.
        waitFor("the list") { ShadowDialog.getLatestDialog()?.let { it.isShowing && (it.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter?.itemCount ?: 0) > item } == true }
        // Reads the latest dialog again after the wait and taps a newly bound row at index item.
        tap(rowViews(ShadowDialog.getLatestDialog().findViewById(R.id.rcvdataName))[item])
    }

    /**
     * Casts the spinner's adapter to CustomSpinnerAdapter and returns its listItemsTxt, so the
     * spinner at id must use that adapter.
     */
    private fun yearList(f: Fragment, id: Int) = (f.requireView().findViewById<Spinner>(id).adapter as CustomSpinnerAdapter).listItemsTxt

    /** Picks [year] in the year spinner [id] of [f]. */
    private fun year(f: Fragment, id: Int, year: String) {
        // The year must appear in the spinner's list, because the position comes from indexOf.
        // settle then lets the app react to this choice before the next one.
        f.requireView().findViewById<Spinner>(id).setSelection(yearList(f, id).indexOf(year))
        settle()
    }

    /** In an alert screen [f]: latest year 2015, then earliest 2020 (refused), then latest 2018. */
    private fun yearsWithARefusal(f: Fragment) {
        // Waits until both lists are loaded, with their blank entry first.
        waitFor("the year lists") { yearList(f, R.id.tvModelYearMinAdd)[0] == "" && yearList(f, R.id.tvModelYearMaxAdd)[0] == "" }
        // Order matters: the latest year is set first, so the earliest year 2020 comes after the
        // latest and is expected to be refused; the final latest year 2018 is what callers expect
        // in ModelTo.
        year(f, R.id.tvModelYearMaxAdd, "2015")
        year(f, R.id.tvModelYearMinAdd, "2020")
        year(f, R.id.tvModelYearMaxAdd, "2018")
    }

    /** Saves alert screen [f] and returns the saved alert's [fields], checking that its passengers and safe check are those [f] showed. */
    private fun saveAsShown(f: Fragment, confirmation: String, vararg fields: String): List<String> {
        // Reads the passengers and the safe check before the save, while the screen still shows
        // them; afterwards the app may leave the screen.
        val shownPassengers = textOf(f, R.id.tvPassenger)
        val shownSafe = f.requireView().findViewById<CheckBox>(R.id.stSafeCheck).isChecked
        click(f, R.id.btnAddFilter)
        waitFor("the confirmation") { toast() == confirmation }
        // Takes the last row of the table as the one the save just added.
        val saved = BackendServer.data.table("filters").last()
        assertEquals(shownPassengers, saved.get("Passenger").asString)
        // A checked box is expected to be stored as "1"; any other stored value counts as
        // unchecked.
        assertEquals(shownSafe, saved.get("SafeCheck").asString == "1")
        // Returns the values in the order the fields were named, so callers compare against a
        // plain list.
        return fields.map { saved.get(it).asString }
    }

    /** Opens the first saved alert for editing, doing [first] just before the tap. */
    private fun editFirstAlert(main: ActMain, first: () -> Unit = {}): FragEditFilter {
        // first runs after the list has rows and just before the tap. A test can set
        // BackendServer.hold there so that only the edit screen's own calls are held.
        val alerts = savedAlerts(main)
        waitFor("the saved alert") { alerts(alerts).isNotEmpty() }
        first()
        tap(rowViews(alerts.requireView().findViewById(R.id.rcvFilterData))[0].findViewById<View>(R.id.lyUserFilterData))
        return waitShown(main, FragEditFilter::class.java)
    }

    /**
     * Count trace: 5 cars in all, 3 once used is ticked, 2 once automatic is added as well; the
     * search then replaces the filter with the vehicle list showing those two and the filter
     * title.
     */
    @Test
    fun j11_theCountFollowsTheChoicesAndTheSearchShowsTheMatches() {
        val main = logIn()
        val filter = filterScreen(main)
        waitFor("all cars counted") { textOf(filter, R.id.tvTotalCount) == "5" }
        click(filter, R.id.rbCarUsed)
        waitFor("used cars counted") { textOf(filter, R.id.tvTotalCount) == "3" }
        click(filter, R.id.rbAutomatic)
        waitFor("automatic used cars counted") { textOf(filter, R.id.tvTotalCount) == "2" }
        click(filter, R.id.btnFilter)
        // Both conditions are needed: FragFilter must be gone and the vehicle list must be back
        // with a view before its rows are read.
        waitFor("the results") { shown(main, FragFilter::class.java) == null && shown(main, FragGetVehicleMain::class.java)?.view != null }
        val results = shown(main, FragGetVehicleMain::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)
        waitFor("the matching vehicles") { names(results) == listOf("Toyota RAV4", "Honda CR-V") }
        assertEquals(app.getString(R.string.filter), main.findViewById<TextView>(R.id.tvTitleName).text.toString())
    }

    /**
     * Uses the second account; the stored row must carry its user id, the typed title and the type
     * and state values the test expects for used cars.
     */
    @Test
    fun j12_notificameSavesTheSearchAsAnAlert() {
        val main = logIn("ventas@autosdelsur.example", "dealer123")
        val filter = filterScreen(main)
        click(filter, R.id.rbCarUsed)
        click(filter, R.id.btnNotifiCame)
        // The title dialog is not waited for; it is read as the latest dialog straight after the
        // tap.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tvTitle).setText("Usados para el lote")
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save))
        waitFor("the confirmation") { toast() == "Hemos agregado la notificación" }
        val saved = BackendServer.data.table("filters").last()
        assertEquals(listOf("2", "Usados para el lote", "1", "2"), listOf("UserId", "Title", "VehicleType", "VehicleState").map { saved.get(it).asString })
    }

    /**
     * The delete lambda binds row 0 again on every call, so each call acts on the current first
     * alert.
     */
    @Test
    fun j31_savedAlertsListAndDelete() {
        val main = logIn()
        val alerts = savedAlerts(main)
        waitFor("the saved alert") { alerts(alerts) == listOf("Toyota usados") }
        val delete = { tap(rowViews(alerts.requireView().findViewById(R.id.rcvFilterData))[0].findViewById<View>(R.id.imgDeletFilter)) }
        // A delete that can't reach the server keeps the alert.
        BackendServer.down = true
        delete()
        // settle(1000) gives the failed call time to finish before the test checks that the alert
        // is still listed.
        settle(1000)
        assertEquals(listOf("Toyota usados"), alerts(alerts))
        BackendServer.down = false
        delete()
        waitFor("the deletion") { toast() == "filtro fue eliminado" && alerts(alerts).isEmpty() }
    }

    /**
     * A new alert for new bikes is saved, the list comes back with the existing alert first and
     * the new one second, and the stored row holds the bike type and new state values.
     */
    @Test
    fun j32_addAnAlert() {
        val main = logIn()
        click(savedAlerts(main), R.id.btnAddFilter)
        val add = waitShown(main, FragAddFilter::class.java)
        add.requireView().findViewById<EditText>(R.id.tvTitle).setText("Motos nuevas")
        click(add, R.id.rbBike)
        click(add, R.id.rbBikeNew)
        click(add, R.id.btnAddFilter)
        waitFor("the confirmation") { toast() == "se agregó el filtro con éxito" }
        // After the save, the alert list is found through the activity, not through the
        // notification screen's child fragments.
        val list = waitShown(main, FragShowFilter::class.java)
        waitFor("the new alert") { alerts(list) == listOf("Toyota usados", "Motos nuevas") }
        val saved = BackendServer.data.table("filters").last()
        assertEquals(listOf("2", "1"), listOf("VehicleType", "VehicleState").map { saved.get(it).asString })
    }

    /**
     * The edit screen first shows the stored title, brand and used box. After a rename and save,
     * the list shows the new title. single() throws unless the table still has exactly one row, so
     * an edit that adds a row fails.
     */
    @Test
    fun j33_editAnAlert() {
        val main = logIn()
        val edit = editFirstAlert(main)
        waitFor("the saved criteria") { textOf(edit, R.id.tvTitle) == "Toyota usados" }
        assertEquals("Toyota", textOf(edit, R.id.tvMarca))
        assertTrue(edit.requireView().findViewById<CheckBox>(R.id.rbCarUsed).isChecked)
        edit.requireView().findViewById<EditText>(R.id.tvTitle).setText("Toyota usadas")
        click(edit, R.id.btnAddFilter)
        waitFor("the confirmation") { toast() == "Sucessfully Add User Filter" }
        waitFor("the renamed alert") { shown(main, FragShowFilter::class.java)?.view?.let { alerts(shown(main, FragShowFilter::class.java)!!) } == listOf("Toyota usadas") }
        val saved = BackendServer.data.table("filters").single()
        assertEquals(listOf("1", "2"), listOf("BrandId", "VehicleState").map { saved.get(it).asString })
    }

    /**
     * An empty title keeps the title dialog open with a message. Then earliest 2020 followed by
     * latest 2015 gives the year message. filter.years and filter.toyears are read straight from
     * the fragment.
     */
    @Test
    fun theFilterRefusesAnAlertWithoutTitleAndYearsOutOfOrder() {
        val main = logIn("ventas@autosdelsur.example", "dealer123")
        val filter = filterScreen(main)
        click(filter, R.id.btnNotifiCame)
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save))
        waitFor("the title message") { toast() == "Por favor, introduzca el título." }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        waitFor("the year lists") { filter.years[0] == "" && filter.toyears[0] == "" }
        // This local pick takes a year list and hides the class's dialog pick inside this test; it
        // sets the spinner without settling, so a settle follows separately.
        fun pick(id: Int, year: String, list: List<String>) = filter.requireView().findViewById<AdapterView<*>>(id).setSelection(list.indexOf(year))
        pick(R.id.tvModelYearMin, "2020", filter.years)
        settle()
        pick(R.id.tvModelYearMax, "2015", filter.toyears)
        waitFor("the year message") { toast() == "Por favor seleccione un año válido." }
    }

    /**
     * An empty title is refused both on the add screen and on the edit screen, and the table keeps
     * its one row.
     */
    @Test
    fun savingAnAlertWithoutTitleIsRefused() {
        val main = logIn()
        click(savedAlerts(main), R.id.btnAddFilter)
        click(waitShown(main, FragAddFilter::class.java), R.id.btnNotifiCame)
        waitFor("the add screen's message") { toast() == "Por favor, introduzca el título " }
        main.onBackPressed()
        // After going back, the alert list is taken from the notification screen's child fragments
        // without a wait; first throws if none is there.
        val alerts = waitShown(main, FragNotificationMain::class.java).childFragmentManager.fragments.first { it is FragShowFilter } as FragShowFilter
        waitFor("the saved alert") { alerts.view != null && alerts(alerts).isNotEmpty() }
        tap(rowViews(alerts.requireView().findViewById(R.id.rcvFilterData))[0].findViewById<View>(R.id.lyUserFilterData))
        val edit = waitShown(main, FragEditFilter::class.java)
        waitFor("the saved title") { textOf(edit, R.id.tvTitle) == "Toyota usados" }
        edit.requireView().findViewById<EditText>(R.id.tvTitle).setText("")
        click(edit, R.id.btnAddFilter)
        waitFor("the edit screen's message") { toast() == "Please Enter Title " }
        assertEquals(1, BackendServer.data.table("filters").size)
    }

    /** A new brand drops the line and the categories picked for the brand before. */
    @Test
    fun anotherBrandDropsTheEarlierLineAndCategories() {
        // Count trace: 5 in all, 3 for brand row 0, 1 with line row 2 and its single category;
        // brand row 1 then offers two categories and still counts 1; ticking category 0 gives 0;
        // brand row 0 again counts all 3.
        val filter = filterScreen(logIn())
        waitFor("all cars counted, brands offered") { count(filter) == "5" && filter.requireView().findViewById<View>(R.id.tvMarca).visibility == View.VISIBLE }
        pick(filter, R.id.tvMarca, 0)
        waitFor("Toyota counted") { count(filter) == "3" }
        pick(filter, R.id.tvLinea, 2)
        waitFor("the RAV4's category") { categories(filter) == listOf("Camioneta") && count(filter) == "1" }
        pick(filter, R.id.tvMarca, 1)
        waitFor("Honda's categories") { categories(filter) == listOf("Sedán", "Camioneta") }
        // settle followed by a plain assert checks that no later answer changes the count of 1.
        settle()
        assertEquals("1", count(filter))
        tap(rowViews(grid(filter))[0].findViewById<View>(R.id.imgVehical))
        waitFor("no Honda sedan") { count(filter) == "0" }
        pick(filter, R.id.tvMarca, 0)
        waitFor("every Toyota counted") { count(filter) == "3" }
    }

    /** A refused year leaves the bounds of the years in force, and a reset clears them. */
    @Test
    fun theYearBoundsAreTheYearsInForce() {
        // Trace: latest 2018 gives 1; earliest 2020 is refused, so latest 2019 gives 2; the reset
        // gives 5; earliest 2021 gives 2; latest 2016 is refused, so earliest 2020 gives 3.
        val filter = filterScreen(logIn())
        waitFor("all cars counted, year lists") { count(filter) == "5" && filter.years[0] == "" && filter.toyears[0] == "" }
        year(filter, R.id.tvModelYearMax, "2018")
        waitFor("cars up to 2018") { count(filter) == "1" }
        year(filter, R.id.tvModelYearMin, "2020")
        year(filter, R.id.tvModelYearMax, "2019")
        waitFor("cars up to 2019") { count(filter) == "2" }
        click(filter, R.id.imgBtnCleanData)
        waitFor("the reset") { count(filter) == "5" }
        year(filter, R.id.tvModelYearMin, "2021")
        waitFor("cars from 2021") { count(filter) == "2" }
        year(filter, R.id.tvModelYearMax, "2016")
        year(filter, R.id.tvModelYearMin, "2020")
        waitFor("cars from 2020") { count(filter) == "3" }
    }

    /** What the filter shows after a type switch, a fuel choice or a reset is what it counts. */
    @Test
    fun theShownChoicesAreTheChoicesSent() {
        // Trace: used 3, from 2020 1; switching back to car gives 5, unticks used and puts the
        // earliest-year spinner back at position 0; one cylinder gives 0; gas gives 3 and clears
        // the cylinder text; bikes give 2, used bikes 1; the reset gives 5.
        val filter = filterScreen(logIn())
        fun box(id: Int) = filter.requireView().findViewById<CheckBox>(id)
        waitFor("all cars counted, year lists") { count(filter) == "5" && filter.years[0] == "" }
        click(filter, R.id.rbCarUsed)
        waitFor("used cars") { count(filter) == "3" }
        year(filter, R.id.tvModelYearMin, "2020")
        waitFor("used cars from 2020") { count(filter) == "1" }
        click(filter, R.id.rbCar)
        waitFor("all cars again") { count(filter) == "5" }
        assertFalse(box(R.id.rbCarUsed).isChecked)
        assertEquals(0, filter.requireView().findViewById<Spinner>(R.id.tvModelYearMin).selectedItemPosition)
        click(filter, R.id.tvPlusCylinder)
        waitFor("no one-cylinder car") { count(filter) == "0" }
        click(filter, R.id.rbGas)
        waitFor("gas cars") { count(filter) == "3" }
        assertEquals("", textOf(filter, R.id.tvCylinder))
        click(filter, R.id.rbBike)
        waitFor("the bike boxes") { box(R.id.rbBikeUsed).visibility == View.VISIBLE && count(filter) == "2" }
        click(filter, R.id.rbBikeUsed)
        waitFor("used bikes") { count(filter) == "1" }
        click(filter, R.id.imgBtnCleanData)
        assertTrue(filter.requireView().findViewById<RadioButton>(R.id.rbCar).isChecked)
        waitFor("all cars after the reset") { count(filter) == "5" }
        assertFalse(box(R.id.rbBikeUsed).isChecked)
        // The typed minimum price takes effect with the next choice: after tapping automatic the
        // count is 2.
        filter.requireView().findViewById<EditText>(R.id.tvPriceMin).setText("200000")
        click(filter, R.id.rbAutomatic)
        waitFor("automatic cars from Q200,000") { count(filter) == "2" }
    }

    /** Answers that arrive after the user has left a filter screen leave it alone. */
    @Test
    fun answersAfterAFilterScreenIsLeftLeaveItAlone() {
        // The latch is counted down only after the filter screen, and later the edit screen, are
        // gone, so their held calls come back late. The test then waits for
        // BackendServer.quiet(300) and settles; it passes if nothing fails on the way.
        val main = logIn()
        val filter = filterScreen(main)
        waitFor("all cars counted") { count(filter) == "5" }
        BackendServer.hold = CountDownLatch(1)
        click(filter, R.id.rbBike)
        click(filter, R.id.btnFilter)
        waitFor("the results in place of the filter") { filter.view == null && shown(main, FragGetVehicleMain::class.java)?.view != null }
        BackendServer.hold!!.countDown()
        val results = shown(main, FragGetVehicleMain::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)
        // The results show the 2 bikes once the held answers are let through.
        waitFor("the bikes") { names(results).size == 2 }
        val edit = editFirstAlert(main) { BackendServer.hold = CountDownLatch(1) }
        main.onBackPressed()
        waitFor("the edit screen left") { edit.view == null }
        BackendServer.hold!!.countDown()
        waitFor("the held answers") { BackendServer.quiet(300) }
        settle()
    }

    /** The add screen saves what it shows: the new brand without the old line, the year in force, the values a type switch cleared. */
    @Test
    fun addAlertKeepsTheScreenAndTheSentFieldsInStep() {
        // Trace of the add screen: 4 car categories; two more passengers and the safe check; bike
        // then car; brand row 0 and line row 0 leave 1 category; brand row 1 gives 2. The saved
        // row has BrandId "2", an empty LineId and ModelTo "2018".
        val main = logIn()
        click(savedAlerts(main), R.id.btnAddFilter)
        val add = waitShown(main, FragAddFilter::class.java)
        waitFor("the car categories") { grid(add).adapter!!.itemCount == 4 }
        repeat(2) { click(add, R.id.tvPlusPassenger) }
        click(add, R.id.stSafeCheck)
        click(add, R.id.rbBike)
        click(add, R.id.rbCar)
        pick(add, R.id.tvMarca, 0)
        pick(add, R.id.tvLinea, 0)
        waitFor("the Corolla's category") { grid(add).adapter!!.itemCount == 1 }
        pick(add, R.id.tvMarca, 1)
        waitFor("Honda's categories") { grid(add).adapter!!.itemCount == 2 }
        yearsWithARefusal(add)
        add.requireView().findViewById<EditText>(R.id.tvTitle).setText("Honda")
        assertEquals(listOf("2", "", "2018"), saveAsShown(add, "se agregó el filtro con éxito", "BrandId", "LineId", "ModelTo"))
    }

    /** The edit screen drops the old brand's line and a category deselected after a reload. */
    @Test
    fun editAlertNewBrandDropsTheLineAndADeselectedCategory() {
        // The stored alert is given category "3" before login, so the edit screen selects the
        // third of brand row 0's three categories. After line row 0, then brand row 1 with row 1
        // selected, a click deselects it; BrandId "2", LineId and category are saved empty.
        BackendServer.data.table("filters")[0].addProperty("VehicleCategoryId", "3")
        val edit = editFirstAlert(logIn())
        waitFor("Toyota's categories") { grid(edit).adapter!!.itemCount == 3 && edit.arrVehicleCategoryData[2].isSelected }
        pick(edit, R.id.tvLinea, 0)
        waitFor("the Corolla's category") { grid(edit).adapter!!.itemCount == 1 }
        pick(edit, R.id.tvMarca, 1)
        waitFor("Honda's categories") { grid(edit).adapter!!.itemCount == 2 && edit.arrVehicleCategoryData[1].isSelected }
        // Uses performClick directly, so tap's visibility check does not apply to this category
        // image.
        rowViews(grid(edit))[1].findViewById<View>(R.id.imgVehical).performClick()
        click(edit, R.id.btnAddFilter)
        waitFor("the confirmation") { toast() == "Sucessfully Add User Filter" }
        val saved = BackendServer.data.table("filters").single()
        assertEquals(listOf("2", "", ""), listOf("BrandId", "LineId", "VehicleCategoryId").map { saved.get(it).asString })
    }

    /** An alert switched to bikes saves bike cylinders, the year in force and what the screen shows. */
    @Test
    fun editAlertSwitchedToBike() {
        // After two more passengers, the safe check and a switch to bikes, four taps on the
        // cylinder plus button are expected to store "3+". The years end at 2018 and VehicleType
        // is saved as "2".
        val edit = editFirstAlert(logIn())
        waitFor("the saved criteria") { textOf(edit, R.id.tvTitle) == "Toyota usados" }
        repeat(2) { click(edit, R.id.tvPlusPassenger) }
        click(edit, R.id.stSafeCheck)
        click(edit, R.id.rbBike)
        repeat(4) { click(edit, R.id.tvPlusCylinder) }
        yearsWithARefusal(edit)
        assertEquals(listOf("2", "3+", "2018"), saveAsShown(edit, "Sucessfully Add User Filter", "VehicleType", "Cylinders", "ModelTo"))
    }
}
