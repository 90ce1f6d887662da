/*
 * Drives the vehicle listings, the vehicle detail, the user area and the publish form through real
 * activities and fragments, tapping views and reading the rows each adapter binds, then checks
 * both the screen and the tables in BackendServer.data. Helpers build on each other: rowViews
 * binds every adapter position into a fresh holder, rows and row read names from that, and
 * openDetail, userArea, page and publishForm chain waits and taps to reach a screen. Answers
 * arrive asynchronously, so every check that depends on them polls through waitFor. Tests that set
 * BackendServer.down set it back to false before they end, and a test that sets hold counts the
 * latch down itself.
 */
package com.cyvevik.mobileapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvevik.mobileapp.activity.ActChatList
import com.cyvevik.mobileapp.activity.ActLogIn
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.activity.ActPDFV2
import com.cyvevik.mobileapp.activity.ActSetting
import com.cyvevik.mobileapp.fragment.FragAddVehical
import com.cyvevik.mobileapp.fragment.FragChatMain
import com.cyvevik.mobileapp.fragment.FragFilter
import com.cyvevik.mobileapp.fragment.FragGetOffers
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragLeftDrawer
import com.cyvevik.mobileapp.fragment.FragMyFavoriteVehicle
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragTypeOfVehical
import com.cyvevik.mobileapp.fragment.FragVehicleDetail
import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.util.concurrent.CountDownLatch

/** Jobs J10 and J13 to J21: listings, the vehicle detail, the user area and publishing. */
class VehicleJobsTest : AppTest() {

    /** Each row of [rv] bound as the list binds it; banner rows left out. */
    private fun rowViews(rv: RecyclerView): List<View> {
        // The cast to the raw ViewHolder type lets createViewHolder and bindViewHolder take any
        // holder. Binding every position into a new holder reads all rows, including those the
        // RecyclerView has not laid out.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position keeps its own view type, so a banner position gets a banner holder. Rows
        // whose lyVehicleDetails is not VISIBLE are then dropped. For example, in j10, 60
        // positions give 57 rows.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }.filter { it.findViewById<View>(R.id.lyVehicleDetails).visibility == View.VISIBLE }
    }

    /**
     * Names come back in adapter order, so tests can compare them with an ordered expected list.
     */
    private fun rows(rv: RecyclerView) = rowViews(rv).map { it.findViewById<TextView>(R.id.tvVehicleName).text.toString() }

    /**
     * first throws NoSuchElementException when no row has that name. Callers therefore wait for
     * the name beforehand, as openDetail and page's loaded check do.
     */
    private fun row(rv: RecyclerView, name: String) = rowViews(rv).first { it.findViewById<TextView>(R.id.tvVehicleName).text.toString() == name }

    private fun <T : Fragment> waitShown(main: ActMain, cls: Class<T>): T {
        // The fragment must be shown and have its view created; the lookup is then repeated, so
        // the returned instance is the current one.
        waitFor(cls.simpleName) { shown(main, cls)?.view != null }
        return shown(main, cls)!!
    }

    /**
     * Each call waits for the list fragment again and finds its RecyclerView anew, rather than
     * holding one captured earlier.
     */
    private fun list(main: ActMain): RecyclerView = waitShown(main, FragGetVehicleMain::class.java).requireView().findViewById(R.id.rcvCarDetail)

    /** Taps [v] as a user can: only while it is shown. */
    private fun tap(v: View) {
        // A hidden control fails the test with this message instead of being clicked through code
        // a user could not reach.
        assertEquals("the tapped view is shown", View.VISIBLE, v.visibility)
        v.performClick()
    }

    /**
     * requireView throws when the fragment has no view, so this only works on a fragment that is
     * on screen.
     */
    private fun click(f: Fragment, id: Int) = tap(f.requireView().findViewById(id))

    private fun textOf(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /** Opens the detail of [name] from the vehicle list shown, as a tap on its photo does. */
    private fun openDetail(main: ActMain, name: String): FragVehicleDetail {
        // The list may still be loading, so the name is awaited before row() is called, since
        // row() would otherwise throw.
        waitFor("$name in the list") { name in rows(list(main)) }
        tap(row(list(main), name).findViewById<View>(R.id.imgVehicalImage))
        val detail = waitShown(main, FragVehicleDetail::class.java)
        // The detail fragment can be shown before its data is bound, so the name field is awaited
        // as well.
        waitFor("the detail of $name") { textOf(detail, R.id.tvVehicleName) == name }
        return detail
    }

    private fun userArea(main: ActMain): FragLeftDrawer {
        // The user area opens from the settings icon on the main screen's top bar.
        tap(main.findViewById<View>(R.id.imgUserSetting))
        return waitShown(main, FragLeftDrawer::class.java)
    }

    /** The list of the user area's tab [page] (0 my vehicles, the first shown; 1 favourites) once [loaded]. */
    private fun page(area: FragLeftDrawer, page: Int, loaded: (List<String>) -> Boolean = { it.isNotEmpty() }): RecyclerView {
        // Tab 1 is reached by tapping rbFavorite; tab 0 needs no tap because it is shown first.
        if (page == 1) click(area, R.id.rbFavorite)
        var rv: RecyclerView? = null
        waitFor("page $page of the user area") {
            // The tabs are FragMyFavoriteVehicle children of the drawer, indexed by their order in
            // childFragmentManager. getOrNull yields null until that page exists, and rv is
            // reassigned on each poll, so the last match is returned.
            rv = area.childFragmentManager.fragments.filterIsInstance<FragMyFavoriteVehicle>().getOrNull(page)?.view?.findViewById(R.id.rcvmyVehicle)
            // A page without a view counts as not loaded, because the null let compares unequal to
            // true.
            rv?.let { loaded(rows(it)) } == true
        }
        return rv!!
    }

    /** The new main screen that [from] starts after [action]. */
    private fun nextMain(from: Activity, action: () -> Unit): Intent {
        // count() consumes every intent already started, and the sequence ends at the first null.
        // Only intents started by action are left to be seen.
        generateSequence { shadowOf(from).nextStartedActivity }.count()
        action()
        var next: Intent? = null
        // Each poll drains the started intents again and keeps the first ActMain one. Other
        // intents drained along the way are dropped.
        waitFor("a new main screen") { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == ActMain::class.java.name }; next != null }
        return next!!
    }

    private fun latestAlert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * With no dialog or no such view, the null text becomes the string "null", so comparisons fail
     * instead of throwing.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text.toString()

    @Test
    fun j10_drawerEntriesListTheirVehicles() {
        // 50 older copies of the used CR-V make the home list longer than its page of 50 rows, banners included.
        val vehicles = BackendServer.data.table("vehicles")
        // deepCopy leaves vehicles[2] unchanged. Each copy gets its own VehicleId (100 to 149) and
        // Created value (1 to 50).
        repeat(50) { i -> vehicles += vehicles[2].deepCopy().apply { addProperty("VehicleId", "${100 + i}"); addProperty("Created", "${i + 1}") } }
        val main = logIn()
        waitFor("the home list") { rows(list(main)).isNotEmpty() }
        assertEquals(listOf("Yamaha YZF-R3", "Toyota Corolla", "Toyota RAV4", "Toyota Hilux", "Honda PCX 160", "Honda CR-V", "Nissan Sentra"), rows(list(main)).take(7))
        // A row bound to a new car, which hides the safe layout, shows it again when reused for a used car.
        @Suppress("UNCHECKED_CAST") val adapter = list(main).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Positions include banners, so every position is bound into a type-0 holder to map each
        // position to a name. indexOf on this list then gives adapter positions, which rows()
        // could not give.
        val names = (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list(main), 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.tvVehicleName).text.toString() }
        // Reusing one holder for two binds checks that the binder resets lytSafe rather than
        // keeping the previous row's state.
        val reused = adapter.createViewHolder(list(main), 0).also { adapter.bindViewHolder(it, names.indexOf("Toyota Corolla")) }
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.lytSafe).visibility)
        adapter.bindViewHolder(reused, names.indexOf("Toyota RAV4"))
        assertEquals(View.VISIBLE, reused.itemView.findViewById<View>(R.id.lytSafe).visibility)
        // Scrolling to the last position triggers the next page load. noLoadMore turning true
        // marks that no further page is requested.
        list(main).scrollToPosition(list(main).adapter!!.itemCount - 1)
        waitFor("the last page") { shown(main, FragGetVehicleMain::class.java)!!.noLoadMore }
        assertEquals(57, rows(list(main)).size)
        // 60 adapter positions against 57 vehicle rows leaves 3 positions that rowViews filters
        // out.
        assertEquals(60, list(main).adapter!!.itemCount)
        // Pulled to refresh, the list starts again and pages to its end; a pull no answer reaches shows no old rows.
        pull(shown(main, FragGetVehicleMain::class.java)!!)
        // A refresh restarts paging, so the adapter drops back to the 50 positions of the first
        // page.
        waitFor("the first page again") { list(main).adapter!!.itemCount == 50 }
        list(main).scrollToPosition(49)
        // Reaching position 49 loads the second page again, returning the adapter to 60 positions.
        waitFor("the last page again") { list(main).adapter!!.itemCount == 60 }
        BackendServer.down = true
        // With the server down the refresh gets no answer. childCount counts laid-out views, so 0
        // means no earlier row stayed on screen.
        pull(shown(main, FragGetVehicleMain::class.java)!!)
        waitFor("no rows left on screen") { list(main).childCount == 0 }
        BackendServer.down = false
        // Each drawer entry replaces the list contents and, as the last assertion shows, the
        // title.
        tap(main.findViewById<View>(R.id.lyUsedBike))
        waitFor("the used bikes") { rows(list(main)) == listOf("Honda PCX 160") }
        tap(main.findViewById<View>(R.id.lyNewCars))
        waitFor("the new cars") { rows(list(main)) == listOf("Toyota Corolla", "Toyota Hilux") }
        assertEquals("Nuevos", main.findViewById<TextView>(R.id.tvTitleName).text.toString())
    }

    @Test
    fun j13_detailShowsPhotosInfoTilesAndRelatedVehicles() {
        val main = logIn()
        val detail = openDetail(main, "Honda CR-V")
        // The price comes formatted with a dollar sign and thousands separator.
        assertEquals("$21,500", textOf(detail, R.id.tvVehiclePrize))
        // 9 spec tiles and 2 related vehicles are the counts the CR-V's data produces.
        waitFor("the spec tiles") { detail.requireView().findViewById<RecyclerView>(R.id.rcvVehicalDetails).adapter!!.itemCount == 9 }
        assertEquals(2, detail.requireView().findViewById<RecyclerView>(R.id.rvSuggestionsList).adapter!!.itemCount)
        click(detail, R.id.tvdetails)
        assertEquals("CR-V con un dueño y servicios al día.", dialogText(R.id.tv_message))
        // Tapping the main photo opens a dialog whose ViewPager holds one page per photo, 2 here.
        click(detail, R.id.imgVehicalImage)
        assertEquals(2, ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.dialogSlider).adapter!!.count)
        main.onBackPressed()
        val own = openDetail(main, "Nissan Sentra").requireView().findViewById<View>(R.id.imgFav)
        // The logged-in user owns the Sentra, so its favourite star is hidden once the detail has
        // loaded.
        waitFor("no star on one's own vehicle") { own.visibility == View.GONE }
    }

    @Test
    fun j14_favouriteFromTheDetailShowsInFavourites() {
        val main = logIn()
        click(openDetail(main, "Toyota Corolla"), R.id.imgFav)
        // The server's favourites table is checked directly. VehicleId 1 is the Corolla tapped
        // above.
        waitFor("the favourite") { BackendServer.data.table("favourites").any { it.get("VehicleId").asString == "1" } }
        main.onBackPressed()
        // The CR-V was already a favourite, so the page is awaited until it holds 2 rows. The
        // names are sorted because their order is not checked.
        assertEquals(listOf("Honda CR-V", "Toyota Corolla"), rows(page(userArea(main), 1) { it.size == 2 }).sorted())
    }

    @Test
    fun j15_carCheckRequestAndReport() {
        val main = logIn()
        // The RAV4 has no report, so the CarCheck button opens a request dialog whose accept sends
        // the request.
        click(openDetail(main, "Toyota RAV4"), R.id.btnCarCheck)
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_accept))
        waitFor("the thanks") { toast()?.startsWith("Gracias por solicitar el CarCheck") == true }
        main.onBackPressed()
        click(openDetail(main, "Honda CR-V"), R.id.btnCarCheck)
        // The intent is read without waiting, so the CR-V's CarCheck button starts ActPDFV2
        // directly within the click.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActPDFV2::class.java.name, intent.component!!.className)
        val pdf = Robolectric.buildActivity(ActPDFV2::class.java, intent).setup().get()
        // ActPDFV2 hands the URL from its pdf extra to an ACTION_VIEW intent as soon as it is set
        // up.
        val view = shadowOf(pdf).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(intent.getStringExtra("pdf"), view.data.toString())
        assertTrue(view.data.toString().endsWith("carcheck3.pdf"))
    }

    @Test
    fun j16_chatWithTheSellerOpensTheirConversation() {
        val main = logIn()
        click(openDetail(main, "Honda CR-V"), R.id.tmgChatBox)
        val chat = waitShown(main, FragChatMain::class.java)
        // The conversation with the seller shows 2 messages, and its header names the seller.
        waitFor("the messages") { chat.requireView().findViewById<RecyclerView>(R.id.rcvChat).adapter!!.itemCount == 2 }
        assertEquals("Autos del Sur", textOf(chat, R.id.tvUserName))
        // Leaving the conversation stops its push receiver, which later tests' chat pushes would otherwise reach.
        main.onBackPressed()
    }

    @Test
    fun j18_userAreaOffersMyVehiclesFavouritesPublishChatsAndSettings() {
        val main = logIn()
        val area = userArea(main)
        // Tab 0 lists the user's own vehicles, in this order.
        assertEquals(listOf("Nissan Sentra", "Kia Rio"), rows(page(area, 0)))
        assertEquals(View.VISIBLE, area.requireView().findViewById<View>(R.id.rbFavorite).visibility)
        click(area, R.id.btnChatList)
        // started(main) is compared with each activity class name in turn, once for the chat list
        // and once for settings.
        assertEquals(ActChatList::class.java.name, started(main))
        tap(main.findViewById<View>(R.id.imgSetting))
        assertEquals(ActSetting::class.java.name, started(main))
        click(area, R.id.btnPostItem)
        // The publish button leads to the vehicle type screen rather than straight to the form.
        waitShown(main, FragTypeOfVehical::class.java)
    }

    @Test
    fun j19_myVehicleRowOptions() {
        val main = logIn()
        val area = userArea(main)
        // page is awaited until the named row is present, so each option taps a row from the
        // current list.
        fun option(name: String, id: Int) = tap(row(page(area, 0) { name in it }, name).findViewById<View>(id))
        option("Nissan Sentra", R.id.lyprice)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtDialogPrice).setText("80,500")
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitDialog))
        // The new price shows with a Q prefix and the thousands separator kept.
        waitFor("the new price") { row(page(area, 0), "Nissan Sentra").findViewById<TextView>(R.id.tvVehiclePrize).text.toString() == "Q 80,500" }
        option("Nissan Sentra", R.id.tvRemaindays)
        // In this alert the negative button is the one that republishes, as the toast awaited next
        // shows.
        tap(latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE))
        waitFor("the republished listing") { toast() == "Re-lanzado exitosamente el auto" &&
                row(page(area, 0), "Nissan Sentra").findViewById<TextView>(R.id.tvRemaindays).text.toString() == "Quedan 30 Días" }
        option("Nissan Sentra", R.id.lycarcheckDialog)
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitDialog))
        option("Nissan Sentra", R.id.lyvender)
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitDialog))
        option("Kia Rio", R.id.lyDeletevehicle)
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitDialog))
        // Deleting the Kia Rio is confirmed by waiting until only the Sentra is left on the page.
        page(area, 0) { it == listOf("Nissan Sentra") }
        val sentra = BackendServer.data.table("vehicles").first { it.get("VehicleId").asString == "4" }
        // The server's row for the Sentra (VehicleId 4) reads Status 2 after the sell dialog, and
        // the CarCheck request left a carchecks row.
        assertEquals("2", sentra.get("Status").asString)
        assertTrue(BackendServer.data.table("carchecks").any { it.get("VehicleId").asString == "4" })
    }

    @Test
    fun j19_dealerPutsAVehicleInTheOffersOfTheWeek() {
        // This account is a dealer's, which has the offer checkbox on its own vehicles.
        val main = logIn("ventas@autosdelsur.example", "dealer123")
        val rv = page(userArea(main), 0) { "Toyota Hilux" in it }
        tap(row(rv, "Toyota Hilux").findViewById<View>(R.id.cbAddInOffer))
        // VehicleId 2 is the Hilux, and IsOffer "1" marks it as an offer on the server.
        waitFor("the offer") { BackendServer.data.table("vehicles").first { it.get("VehicleId").asString == "2" }.get("IsOffer").asString == "1" }
        tap(main.findViewById<View>(R.id.lyGetOffers))
        val offers = waitShown(main, FragGetOffers::class.java)
        // The offers list is awaited until it holds 3 entries, which includes the Hilux just
        // added.
        waitFor("the offers") { offers.requireView().findViewById<RecyclerView>(R.id.rcvGetOffer)?.adapter?.itemCount == 3 }
    }

    @Test
    fun j20_favouritesListOpensTheDetail() {
        val main = logIn()
        val rv = page(userArea(main), 1)
        // Before any favourite is added, the favourites tab holds only the CR-V.
        assertEquals(listOf("Honda CR-V"), rows(rv))
        tap(row(rv, "Honda CR-V").findViewById<View>(R.id.imgVehicalImage))
        val detail = waitShown(main, FragVehicleDetail::class.java)
        waitFor("the detail") { textOf(detail, R.id.tvVehicleName) == "Honda CR-V" }
    }

    /** The type screen, opened from the user area, with the sedan, its first car category, picked. */
    private fun typeWithASedan(main: ActMain): FragTypeOfVehical {
        click(userArea(main), R.id.btnPostItem)
        val type = waitShown(main, FragTypeOfVehical::class.java)
        val grid = type.requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg)
        // The car type has 4 categories. Position 0 is bound into a fresh holder and its image
        // tapped to pick the sedan.
        waitFor("the categories") { grid.adapter!!.itemCount == 4 }
        @Suppress("UNCHECKED_CAST")
        val adapter = grid.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        tap(adapter.createViewHolder(grid, 0).also { adapter.bindViewHolder(it, 0) }.itemView.findViewById(R.id.imgVehical))
        return type
    }

    /** Opens the publish form for a sedan, through the user area and the type screen. */
    private fun publishForm(main: ActMain): FragAddVehical {
        // The type screen's accept button opens the form only once a category is picked.
        click(typeWithASedan(main), R.id.btnAccept)
        return waitShown(main, FragAddVehical::class.java)
    }

    /** Picks a camera photo for the first slot, as the user does. */
    private fun pickPhoto(main: ActMain, form: FragAddVehical) {
        val grid = form.requireView().findViewById<RecyclerView>(R.id.rcvPhotos)
        @Suppress("UNCHECKED_CAST")
        val adapter = grid.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        tap(adapter.createViewHolder(grid, 0).also { adapter.bindViewHolder(it, 0) }.itemView.findViewById(R.id.imgSetImage))
        // Item 0 of the chooser is the camera option, which adds GalleryCameraPhotoHandler's
        // PickFragment under its TAG.
        shadowOf(latestAlert()).clickOnItem(0)
        waitFor("the camera") { main.supportFragmentManager.findFragmentByTag(GalleryCameraPhotoHandler.PickFragment.TAG) != null }
        // The camera intent is read only after the fragment exists, so the result is delivered to
        // the request that fragment started.
        val camera = shadowOf(main).nextStartedActivityForResult.intent
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The photo is returned as a bitmap in the data extra, the way a camera returns a
        // thumbnail.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The first slot's imagePath is filled once the bitmap has been stored.
        waitFor("the photo") { form.arrImagesList[0].imagePath.isNotEmpty() }
    }

    /** Each step of the form, after the message that publishing shows while it is missing. */
    private fun formSteps(main: ActMain, form: FragAddVehical): List<Pair<String, () -> Unit>> {
        fun pick(id: Int, item: Int) {
            click(form, id)
            // A missing dialog or adapter counts as 0 items. The list is awaited until it holds
            // more entries than the index to pick.
            waitFor("the list") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter?.itemCount ?: 0 > item }
            val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcvdataName)
            @Suppress("UNCHECKED_CAST")
            val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Tapping the bound row's item view picks that entry, and position item is bound into
            // a type-0 holder.
            tap(adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, item) }.itemView)
        }
        fun edit(id: Int, value: String) = form.requireView().findViewById<EditText>(id).setText(value)
        // The order matters: each message is the one publishing shows while that step and all
        // later ones are undone.
        return listOf(
            "Por favor seleccione fotos" to { pickPhoto(main, form) },
            "por favor seleccione el estado del vehículo" to { tap(form.requireView().findViewById<RadioButton>(R.id.rbUsed)) },
            "Por favor seleccione marca" to { pick(R.id.tvBrand, 0) },
            "Por favor seleccione línea" to { pick(R.id.tvLinea, 0) },
            "Por favor seleccione modelo" to { form.requireView().findViewById<Spinner>(R.id.spModel).setSelection(5); waitFor("the year") { form.model.isNotEmpty() } },
            "Por favor seleccione origen" to { tap(form.requireView().findViewById<RadioButton>(R.id.rbRolled)) },
            "Por favor seleccione recorrido" to { edit(R.id.edtTravelDistance, "41000") },
            "Por favor seleccione unidad Km/Mi" to { tap(form.requireView().findViewById<RadioButton>(R.id.rbKm)) },
            "Por favor seleccione motor" to { edit(R.id.edtEngineCC, "1800") },
            "Por favor seleccione trasmisión" to { tap(form.requireView().findViewById<CheckBox>(R.id.rbAutomatic)) },
            "Por favor seleccione combustible" to { tap(form.requireView().findViewById<RadioButton>(R.id.rbGas)) },
            "Por favor seleccione cilindros" to { repeat(4) { click(form, R.id.tvPlusCylinder) } },
            "Por favor seleccione pasajeros" to { repeat(5) { click(form, R.id.tvPlusPassenger) } })
    }

    @Test
    fun j21_publishAVehicleWithAPhoto() {
        val main = logIn()
        val form = publishForm(main)
        formSteps(main, form).forEach { it.second() }
        form.requireView().findViewById<EditText>(R.id.edtPrice).setText("95000")
        // Publishing starts a new ActMain, which is built here from that intent and set up as the
        // app would.
        val again = Robolectric.buildActivity(ActMain::class.java, nextMain(main) { click(form, R.id.btnPublish) }).setup().get()
        assertEquals(listOf("Toyota Corolla", "Nissan Sentra", "Kia Rio"), rows(page(userArea(again), 0) { it.size == 3 }))
        // The last vehicle in the table is the one just published, carrying the one photo taken.
        assertEquals(1, BackendServer.data.table("vehicles").last().getAsJsonArray("Images").size())
    }

    @Test
    fun publishingNamesTheFirstMissingFieldAndAsksBeforePublishingWithoutPrice() {
        val main = logIn()
        val form = publishForm(main)
        // Each round taps publish, expects that step's message, then fills the step, so every step
        // is shown to block publishing until it is done.
        for ((message, fill) in formSteps(main, form)) {
            click(form, R.id.btnPublish)
            waitFor(message) { toast() == message }
            fill()
        }
        click(form, R.id.btnPublish)
        // Every step filled but no price raises the price alert instead of publishing.
        assertEquals(app.getString(R.string.price_alert), shadowOf(latestAlert()).message.toString())
        nextMain(main) { tap(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE)) }
        // Confirming publishes anyway, storing an empty Price string.
        assertEquals("", BackendServer.data.table("vehicles").last().get("Price").asString)
    }

    @Test
    fun aSecondOwnerCarCheckRequestShowsTheServersRefusal() {
        val main = logIn()
        val area = userArea(main)
        repeat(2) {
            // page is requested again on each round, so the second tap goes to the row currently
            // bound.
            tap(row(page(area, 0), "Nissan Sentra").findViewById<View>(R.id.lycarcheckDialog))
            tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitDialog))
            settle()
        }
        // The server refuses the second request, and its message shows in the dialog.
        waitFor("the refusal") { dialogText(android.R.id.message) == "Ya solicitó el CarCheck de este vehículo." }
    }

    @Test
    fun aGuestIsAskedToLogInForTheSellersContactsAndCarCheckAndCannotSaveAlerts() {
        val login = start(ActLogIn::class.java)
        tap(login.findViewById<View>(R.id.tvSkipLogin))
        // Skipping login stores guest USER_DATA, and the main screen is opened only after that.
        waitFor("the guest session") { Prefs.getString("USER_DATA", "").isNotEmpty() }
        val main = openMain()
        val detail = openDetail(main, "Toyota Corolla")
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.imgFav).visibility)
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.tmgChatBox).visibility)
        // Call, dealer and CarCheck each show the login request alert, which is dismissed before
        // the next button.
        for (id in listOf(R.id.btnCall, R.id.btnDealer, R.id.btnCarCheck)) {
            click(detail, id)
            assertEquals(app.getString(R.string.loginRequest), shadowOf(latestAlert()).message.toString())
            latestAlert().dismiss()
        }
        // Every started intent is drained, so no dial intent was started by any of the three
        // buttons.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
        main.onBackPressed()
        click(waitShown(main, FragGetVehicleMain::class.java), R.id.btnFilterVehical)
        // In the filter, a guest has no button for saving an alert.
        assertEquals(View.GONE, waitShown(main, FragFilter::class.java).requireView().findViewById<View>(R.id.btnNotifiCame).visibility)
    }

    /** My vehicles with the server out of reach: a republish and a pull fail quietly, and no row is left that the list no longer holds. */
    @Test
    fun myVehiclesWithTheServerUnreachable() {
        val area = userArea(logIn())
        val rv = page(area, 0) { "Nissan Sentra" in it }
        // The alert for republishing is open before the server goes down, so only the request
        // fails.
        tap(row(rv, "Nissan Sentra").findViewById<View>(R.id.tvRemaindays))
        BackendServer.down = true
        tap(latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE))
        settle(1000)
        // The failed republish shows no success toast.
        assertNotEquals("Re-lanzado exitosamente el auto", toast())
        pull(area.childFragmentManager.fragments.filterIsInstance<FragMyFavoriteVehicle>()[0])
        settle(1000)
        // Every row still bound responds to a tap on its price, so no row outlives the data behind
        // it.
        rowViews(rv).forEach { tap(it.findViewById<View>(R.id.lyprice)) }
        BackendServer.down = false
    }

    /** A car chosen and then the bike type asks for a bike's category before the form opens. */
    @Test
    fun aCategoryPickedForCarsDoesNotCarryOverToBikes() {
        val main = logIn()
        val type = typeWithASedan(main)
        // Switching to bikes reloads the grid to its 3 bike categories.
        tap(type.requireView().findViewById<RadioButton>(R.id.rbTypeBike))
        waitFor("the bike categories") { type.requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).adapter!!.itemCount == 3 }
        click(type, R.id.btnAccept)
        settle()
        // The sedan pick from cars is not kept, so accept asks for a type and the form is not
        // shown.
        assertEquals(app.getString(R.string.select_type), shadowOf(latestAlert()).message.toString())
        assertTrue(shown(main, FragAddVehical::class.java) == null)
    }

    /** Answers that arrive after the user has left a vehicle's detail or the publish form leave them alone. */
    @Test
    fun answersAfterAVehicleScreenIsLeftLeaveItAlone() {
        val main = logIn()
        click(openDetail(main, "Toyota RAV4"), R.id.btnCarCheck)
        // The latch is set before the accept, so the CarCheck answer waits until countDown.
        BackendServer.hold = CountDownLatch(1)
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_accept))
        main.onBackPressed()
        waitFor("the detail left") { shown(main, FragVehicleDetail::class.java) == null }
        // The server goes down before release, so the held request fails after the detail has
        // gone; quiet(300) is polled until it holds before settling.
        BackendServer.down = true
        BackendServer.hold!!.countDown()
        waitFor("the failed request") { BackendServer.quiet(300) }
        settle()
        BackendServer.down = false
        val form = publishForm(main)
        BackendServer.hold = CountDownLatch(1)
        // The brand tap sends a held request, and the user then moves to notifications before its
        // answer is let through.
        click(form, R.id.tvBrand)
        tap(main.findViewById<View>(R.id.lyNotification))
        waitShown(main, FragNotificationMain::class.java)
        BackendServer.hold!!.countDown()
        waitFor("the held answers") { BackendServer.quiet(300) }
        settle()
    }
}
