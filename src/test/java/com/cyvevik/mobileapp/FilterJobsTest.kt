package com.cyvevik.mobileapp

import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.fragment.FragAddFilter
import com.cyvevik.mobileapp.fragment.FragEditFilter
import com.cyvevik.mobileapp.fragment.FragFilter
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragShowFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** Jobs J11, J12 and J31 to J33: the search filter and the saved search alerts. */
class FilterJobsTest : AppTest() {

    private fun <T : Fragment> waitShown(main: ActMain, cls: Class<T>): T {
        waitFor(cls.simpleName) { shown(main, cls)?.view != null }
        return shown(main, cls)!!
    }

    /** Taps [v] as a user can: only while it is shown. */
    private fun tap(v: View) {
        assertEquals("the tapped view is shown", View.VISIBLE, v.visibility)
        v.performClick()
    }

    private fun click(f: Fragment, id: Int) = tap(f.requireView().findViewById(id))

    private fun textOf(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /** Each row of [rv] bound as the list binds it. */
    private fun rowViews(rv: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    private fun names(rv: RecyclerView) = rowViews(rv).filter { it.findViewById<View>(R.id.lyVehicleDetails)?.visibility != View.GONE }
        .map { it.findViewById<TextView>(R.id.tvVehicleName).text.toString() }

    private fun filterScreen(main: ActMain): FragFilter {
        click(waitShown(main, FragGetVehicleMain::class.java), R.id.btnFilterVehical)
        return waitShown(main, FragFilter::class.java)
    }

    /** The saved alerts, through the drawer's notifications and their second tab. */
    private fun savedAlerts(main: ActMain): FragShowFilter {
        tap(main.findViewById<View>(R.id.lyNotification))
        val notifications = waitShown(main, FragNotificationMain::class.java)
        click(notifications, R.id.rbAddFilter)
        waitFor("the saved alerts") { notifications.childFragmentManager.fragments.any { it is FragShowFilter && it.view != null } }
        return notifications.childFragmentManager.fragments.first { it is FragShowFilter } as FragShowFilter
    }

    private fun alerts(f: FragShowFilter) = names(f.requireView().findViewById(R.id.rcvFilterData))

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
        waitFor("the results") { shown(main, FragFilter::class.java) == null && shown(main, FragGetVehicleMain::class.java)?.view != null }
        val results = shown(main, FragGetVehicleMain::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)
        waitFor("the matching vehicles") { names(results) == listOf("Toyota RAV4", "Honda CR-V") }
        assertEquals(app.getString(R.string.filter), main.findViewById<TextView>(R.id.tvTitleName).text.toString())
    }

    @Test
    fun j12_notificameSavesTheSearchAsAnAlert() {
        val main = logIn("ventas@autosdelsur.example", "dealer123")
        val filter = filterScreen(main)
        click(filter, R.id.rbCarUsed)
        click(filter, R.id.btnNotifiCame)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tvTitle).setText("Usados para el lote")
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save))
        waitFor("the confirmation") { toast() == "Hemos agregado la notificación" }
        val saved = BackendServer.data.table("filters").last()
        assertEquals(listOf("2", "Usados para el lote", "1", "2"), listOf("UserId", "Title", "VehicleType", "VehicleState").map { saved.get(it).asString })
    }

    @Test
    fun j31_savedAlertsListAndDelete() {
        val main = logIn()
        val alerts = savedAlerts(main)
        waitFor("the saved alert") { alerts(alerts) == listOf("Toyota usados") }
        tap(rowViews(alerts.requireView().findViewById(R.id.rcvFilterData))[0].findViewById<View>(R.id.imgDeletFilter))
        waitFor("the deletion") { toast() == "filtro fue eliminado" && alerts(alerts).isEmpty() }
    }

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
        val list = waitShown(main, FragShowFilter::class.java)
        waitFor("the new alert") { alerts(list) == listOf("Toyota usados", "Motos nuevas") }
        val saved = BackendServer.data.table("filters").last()
        assertEquals(listOf("2", "1"), listOf("VehicleType", "VehicleState").map { saved.get(it).asString })
    }

    @Test
    fun j33_editAnAlert() {
        val main = logIn()
        val alerts = savedAlerts(main)
        waitFor("the saved alert") { alerts(alerts).isNotEmpty() }
        tap(rowViews(alerts.requireView().findViewById(R.id.rcvFilterData))[0].findViewById<View>(R.id.lyUserFilterData))
        val edit = waitShown(main, FragEditFilter::class.java)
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
        fun pick(id: Int, year: String, list: List<String>) = filter.requireView().findViewById<AdapterView<*>>(id).setSelection(list.indexOf(year))
        pick(R.id.tvModelYearMin, "2020", filter.years)
        settle()
        pick(R.id.tvModelYearMax, "2015", filter.toyears)
        waitFor("the year message") { toast() == "Por favor seleccione un año válido." }
    }

    @Test
    fun savingAnAlertWithoutTitleIsRefused() {
        val main = logIn()
        click(savedAlerts(main), R.id.btnAddFilter)
        click(waitShown(main, FragAddFilter::class.java), R.id.btnNotifiCame)
        waitFor("the add screen's message") { toast() == "Por favor, introduzca el título " }
        main.onBackPressed()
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
}
