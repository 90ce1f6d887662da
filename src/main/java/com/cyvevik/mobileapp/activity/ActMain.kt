/*
 * Hosts the app's main screen: a left overlay drawer, a header bar and one fragment container,
 * where the vehicle lists, chat, offers and other sections are swapped in through the inherited
 * addFragment/removeFragment helpers. Startup runs in a fixed order: it adds the default vehicle
 * list, attaches the drawer, registers a Firebase instance token for push when the user is not a
 * guest, routes any notification extras, asks for location permission and wires the drawer clicks.
 * Once permission is granted, a single fused-location fix is posted to the server. A user-type or
 * user id of "-1" marks a guest; guests are sent to a login prompt for gated sections. Back
 * presses check tagged fragments before offering to close the app.
 */
package com.cyvevik.mobileapp.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvevik.mobileapp.ApplicationClass
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.fragment.FragAccesoiesRepuestosMain
import com.cyvevik.mobileapp.fragment.FragCarWashMain
import com.cyvevik.mobileapp.fragment.FragChatMain
import com.cyvevik.mobileapp.fragment.FragGetOffers
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragLeftDrawer
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragSalesRoom
import com.cyvevik.mobileapp.fragment.FragVehicleDetail
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.RegisterForPushRequest
import com.cyvevik.mobileapp.model.UpdateLatLongRequest
import com.cyvevik.mobileapp.permission.PermissionHandler
import com.cyvevik.mobileapp.permission.PermissionInterface
import com.cyvevik.mobileapp.webapi.MyLocationListener
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.pixplicity.easyprefs.library.Prefs

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.KotlinNullPointerException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.simonvt.menudrawer.MenuDrawer
import net.simonvt.menudrawer.Position

/**
 * Activity that owns the drawer and header state; fragments reach back into it through the public
 * visibility, title and drawer-touch setters.
 */
class ActMain : ActBase() {
    /**
     * Null until initMenu attaches the drawer; every later use goes through ?. so calls made
     * before then do nothing.
     */
    private var mDrawer: MenuDrawer? = null
    private var doubleBackToExitPressedOnce = false
    /**
     * The client and the request are both built in onCreate before the permission check, because
     * the granted callback needs them.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Decimal text of the latest fix, for example "19.43"; both stay empty until the first
     * location arrives, and callUpdateLatLng sends them as they are.
     */
    private var latitude = ""
    private var longitude = ""
    /**
     * Replaced by a new receiver on each onStart and unregistered in onStop, so at most one
     * receiver is registered while the activity is started.
     */
    var broadcastReciver: BroadcastReceiver? = null
    /**
     * Order matters: setCommonData adds the home list before navigateFromNotification, so a
     * fragment opened from a notification goes on top of it. initClick runs last, once the drawer
     * and its menu layout are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setCommonData()
        navigateFromNotification(intent)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationRequest = LocationRequest.create()
        checkLocationPermission()
        initClick()
    }

    /**
     * Registers a receiver on every start, dropped again in onStop; each "NotifyDrawer" broadcast
     * reloads the drawer avatar from userData.
     */
    override fun onStart() {
        super.onStart()
        broadcastReciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Log.e("onStart", getUserData().profilePic.toString())
                if (getUserData().profilePic.length > 0) {
                    val options = RequestOptions()
                    options.placeholder(R.drawable.ic_logo_cyvevik)
                    // Loads the stored profile picture into the drawer avatar, showing the logo as
                    // a placeholder while it loads or when loading fails.
                    Glide.with(applicationContext)
                            .setDefaultRequestOptions(options)
                            .load(getUserData().profilePic)
                            .into(findViewById<CircleImageView>(R.id.imgUserProfile))
                } else {
                    val options = RequestOptions()
                    options.placeholder(R.drawable.ic_logo_cyvevik)
                    Glide.with(applicationContext)
                            .setDefaultRequestOptions(options)
                            .load(getUserData().profilePic)
                            .into(findViewById<CircleImageView>(R.id.imgUserProfile))
                }
            }
        }
        // The action must match the string used by whatever sends the drawer refresh broadcast;
        // other actions are ignored.
        val filter = IntentFilter("NotifyDrawer")
        registerReceiver(broadcastReciver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Removes the receiver registered by the matching onStart, keeping registrations balanced
        // across start/stop cycles.
        unregisterReceiver(broadcastReciver)
    }

    /**
     * Builds the default screen. It adds the "all vehicles" list titled Home, attaches the drawer,
     * shows the header and user setting area, and fetches a push token only for non-guests.
     */
    private fun setCommonData() {
        val accountName = getString(R.string.home)
        // Argument pattern shared with the drawer items: the first is 1 for new or 2 for used, the
        // second 1 for cars or 2 for bikes, and the fourth is -1 for all or 0 for one category.
        // For example, used bikes is ("2","2","0","0","BikeUsed").
        setFragmentGetVehicle("1", "1", "0", "-1", "All", accountName)
        initMenu()
        setVisibility(headerVisibility = true, true)
        // A guest user type of "-1" skips push registration, so guests never get a device token
        // sent to the server.
        if (getLocalUserData().usertype != "-1") {
            getFirebaseToken()
        }
    }

    /**
     * Requests fine and coarse location through PermissionHandler. Only the granted callback acts,
     * by starting a one-shot location request; the dialog and denied callbacks do nothing, so
     * without permission no location is ever sent.
     */
    private fun checkLocationPermission() {
        PermissionHandler.Builder()
                .setContext(this@ActMain)
                .setAllPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                .setPermissionCallback(object : PermissionInterface {
                    override fun permissionShowDialog() {}
                    override fun permissionGranted() {
                        getCurrentLocation()
                    }

                    override fun permissionDenied() {}
                })
                .build()
    }

    /**
     * Returns true only when every listed permission is granted; it stops at the first missing
     * one, and an empty array returns true.
     */
    private fun isCheckPermission(permission: Array<String>): Boolean {
        for (string in permission) {
            val result = ContextCompat.checkSelfPermission(this, string)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Asks the fused provider for updates and sends them to a CustomLocationCallback that delivers
     * one result to the listener. If either permission is missing it calls permissionDenied on the
     * listener instead.
     */
    private fun getCurrentLocation(myLocationListener: MyLocationListener) {
        if (isCheckPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION))) {
            // Returns without requesting when neither fine nor coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            if (mFusedLocationClient != null) {
                // Passing the main looper makes the fused provider deliver callbacks on the main
                // thread, so the listener may change activity fields directly.
                mFusedLocationClient!!.requestLocationUpdates(mLocationRequest,
                        CustomLocationCallback(myLocationListener),
                        Looper.getMainLooper())
            }
        } else {
            // Reached when either permission is missing, because isCheckPermission needs both.
            myLocationListener.permissionDenied()
        }
    }

    /**
     * Default listener used after permission is granted: it stores the coordinates of the first
     * fix and posts them. Service-off and denied events are ignored.
     */
    private fun getCurrentLocation() {
        getCurrentLocation(object : MyLocationListener {
            override fun onCurrentLocation(mylocation: Location?) {
                // A null fix leaves latitude and longitude unchanged and sends nothing.
                if (mylocation == null) return
                latitude = mylocation.latitude.toString()
                longitude = mylocation.longitude.toString()
                callUpdateLatLng()
            }

            override fun permissionDenied() {}
            override fun locationServiceOff() {}
        })
    }

    /**
     * One-shot bridge from LocationCallback to MyLocationListener. The listener is cleared after
     * its first result or service-off event, so it hears at most one of them.
     */
    private inner class CustomLocationCallback(private var myLocationListener: MyLocationListener?) : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)
            if (myLocationListener != null) {
                // Assumes the provider never passes a null result here; lastLocation is the newest
                // fix in the batch.
                myLocationListener!!.onCurrentLocation(locationResult!!.lastLocation)
                myLocationListener = null
            }
            // Runs on every result, even once the listener is cleared, so updates stop after the
            // first delivery.
            mFusedLocationClient?.removeLocationUpdates(this)
        }

        /**
         * When location becomes unavailable before any result, the listener gets
         * locationServiceOff once and is then cleared. Updates stay registered until a result
         * arrives.
         */
        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
            if (!locationAvailability!!.isLocationAvailable) {
                if (myLocationListener != null) {
                    myLocationListener!!.locationServiceOff()
                    myLocationListener = null
                }
            }
        }
    }

    /**
     * Opens a chat for the given receiver, vehicle and dialog. If a chat screen is already on the
     * back stack, it is replaced in place instead of stacked again, so repeated chat notifications
     * do not pile up chat screens.
     */
    private fun gotoChatFragment(receiverId: String, vehicleId: String, Name: String, DialogId: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // With flags 0, this pops every entry above the one named "FragChatMain" and keeps that
        // entry, so an existing chat ends up on top before the tag check below.
        supportFragmentManager.popBackStackImmediate("FragChatMain", 0)
        // On the first open, the chat is added to the back stack under its tag so back returns to
        // the previous screen.
        if (!isFragmentAlreadyAdded("FragChatMain")) {
            transaction.addToBackStack("FragChatMain")
            val fragment = FragChatMain()
            fragment.setChatData(receiverId, vehicleId, DialogId, Name)
            transaction.replace(R.id.fragContainerHome, fragment, "FragChatMain")
            transaction.commitAllowingStateLoss()
            Log.e("ifff", "ifvalue")
        } else {
            // When a chat already exists, a new instance with the new data replaces it without
            // adding another back-stack entry.
            val fragment_refresh = FragChatMain()
            fragment_refresh.setChatData(receiverId, vehicleId, DialogId, Name)
            transaction.replace(R.id.fragContainerHome, fragment_refresh, "FragChatMain")
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Checks by fragment tag, so it only finds fragments added with that exact tag.
     */
    private fun isFragmentAlreadyAdded(fragmentName: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
        return fragment != null
    }

    /**
     * Used when the activity is already running and a notification targets it again, so the same
     * routing runs without recreating the screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        navigateFromNotification(intent)
    }

    /**
     * Routes the "type" extra from a notification to a screen. Extras without a matching type
     * change nothing. Types 1 and 2 open the vehicle list, 3 and 9 a vehicle detail, 4 and 5 the
     * drawer fragment, 6 and 7 offers, and 8 a chat.
     */
    private fun navigateFromNotification(intent: Intent?) {
        val bundle = intent?.extras
        if (bundle != null) {
            try {
                // A missing key gives null, and Kotlin's toString on null gives the text "null".
                // For example, a bundle without "type" yields "null", which matches no branch.
                val type = bundle.getString("type").toString()
                val vehicleId = bundle.getString("vehicleId").toString()
                val dialogId = bundle.getString("dialogId").toString()
                val receiverId = bundle.getString("receiverId").toString()
                val name = bundle.getString("name").toString()
                val vid = bundle.getString("vId").toString()
                when (type) {
                    "1" -> addFragment(R.id.fragContainerHome, FragGetVehicleMain(), isBackStack = false, fragmentName = "")
                    "2" -> addFragment(R.id.fragContainerHome, FragGetVehicleMain(), isBackStack = false, fragmentName = "")
                    "3" -> {
                        val fragvehicle = FragVehicleDetail()
                        fragvehicle.setVehicleId(vehicleId)
                        addFragment(R.id.fragContainerHome, fragvehicle, isBackStack = true, fragmentName = "FragVehicleDetail")
                    }
                    "4" -> addFragment(R.id.fragContainerHome, FragLeftDrawer(), isBackStack = false, fragmentName = "")
                    "5" -> addFragment(R.id.fragContainerHome, FragLeftDrawer(), isBackStack = false, fragmentName = "")
                    "6" -> addFragment(R.id.fragContainerHome, FragGetOffers(), isBackStack = false, fragmentName = "")
                    "7" -> addFragment(R.id.fragContainerHome, FragGetOffers(), isBackStack = false, fragmentName = "")
                    "8" -> gotoChatFragment(receiverId, vehicleId, name, dialogId)

                    "9" -> {
                        val fragvehicle = FragVehicleDetail()
                        fragvehicle.setVehicleId(vid)
                        addFragment(R.id.fragContainerHome, fragvehicle, isBackStack = true, fragmentName = "FragVehicleDetail")
                    }
                }
            } catch (e: KotlinNullPointerException) {
                Log.e("KotlinNullPointer", e.message.toString())
            }
        }
    }

    /**
     * Adds a new vehicle-list fragment as the root (not on the back stack), then passes the filter
     * values to that same instance.
     */
    private fun setFragmentGetVehicle(vehicleState: String, vehicleType: String, isFilter: String, action: String, vType: String, title: String) {
        val fragobj = FragGetVehicleMain()
        addFragment(R.id.fragContainerHome, fragobj, isBackStack = false, fragmentName = "")
        fragobj.setGetVehicleData(vehicleState, vehicleType, isFilter, action, vType, title)
    }

    /**
     * Initializes Firebase and asks for the instance token asynchronously; the listener runs when
     * the task completes.
     */
    private fun getFirebaseToken() {
        FirebaseApp.initializeApp(baseContext)
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.getInstanceId().addOnCompleteListener { task: Task<InstanceIdResult> ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val token = task.result?.token
            // The token is saved before registration so it is kept even if the server call fails.
            Prefs.putString("DEVICE_TOKEN", token)
            Log.e("userToken", token.toString())
            callRegisterForPush(token)
        }
    }

    //update push notification
    private fun callRegisterForPush(token: String?) {
        val register = RegisterForPushRequest()
        register.userId = getLocalUserData().userId
        // Fixed value sent with every registration; the server defines its meaning.
        register.certificateType = "0"
        register.deviceId = IroidAppHelper.getDeviceId(baseContext)
        // Stores the device id locally so other code can read the same value that was registered.
        Prefs.putString(PrefKeys.DEVICE_ID, register.deviceId)
        register.deviceType = PrefKeys.DEVICE_TYPE
        register.deviceToken = token.toString()
        // The request is started on the IO dispatcher and its response is awaited on Default, so
        // no UI work happens here except inside runOnUiThread.
        CoroutineScope(Dispatchers.IO).launch {
            val deferred = WebAPIClient.getInstance(baseContext).registerForPush(register)
            // Exceptions thrown by await, such as network errors, are caught here; the loader is
            // closed and the block exits.
            withContext(Dispatchers.Default) {
                val response = try {
                    deferred.await()
                } catch (ex: Exception) {
                    closeIroidLoader()
                    Log.e("Error2->MainActivity", ex.message.toString())
                    return@withContext
                }
                try {
                    if (response.isSuccessful) {
                        closeIroidLoader()
                        // A null body gives a null flag, and Kotlin's nullable equals treats null
                        // as unequal to "true". So a missing body takes this failure path and is
                        // logged.
                        if (!response.body()?.flag.equals("true", ignoreCase = true)) {
                            if (response.body()?.flag.equals("false", ignoreCase = true)) {
                                // Only this exact server message counts as an expired session; any
                                // other false response is just logged below.
                                if (response.body()?.msg.equals("User session expire.Please login again.")) {
                                    // Switches to the UI thread because the toast, the logout and
                                    // starting the login activity must not run on the Default
                                    // dispatcher.
                                    runOnUiThread {
                                        IroidAppHelper.showToast(baseContext, "La sesión del usuario ha caducado. Vuelva a iniciar sesión.")
                                        ApplicationClass.getInstance().logoutFromAPP()
                                        val intent = Intent(baseContext, ActLogIn::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    return@withContext
                                }
                            }
                            closeIroidLoader()
                            Log.e("Error1", response.body().toString())
                        }
                    } else {
                        closeIroidLoader()
                        Log.e("Result", "Fail")
                    }
                } catch (ex1: Exception) {
                    closeIroidLoader()
                    Log.e("Error2->MainActivity", ex1.message.toString())
                }
            }
        }
    }

    /**
     * Wraps the activity content in an overlay drawer on the left with the drawer menu layout.
     * Bezel mode means a drag opens it only from the screen edge.
     */
    private fun initMenu() {
        mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT)
        // The main layout is passed again here so the drawer hosts it as the content view beneath
        // the menu.
        mDrawer?.setContentView(R.layout.activity_main)
        mDrawer?.setMenuView(R.layout.layout_drawer_menu)
        mDrawer?.touchMode = MenuDrawer.TOUCH_MODE_BEZEL
        mDrawer?.setDropShadowEnabled(false)
    }

    /**
     * Lets fragments turn off edge swipes (for example while a swipe-heavy screen is shown) and
     * turn them back on; opening and closing by code still work.
     */
    fun drawerTouchEnabled(check: Boolean) {
        if (check) {
            mDrawer?.touchMode = MenuDrawer.TOUCH_MODE_BEZEL
        } else {
            mDrawer?.touchMode = MenuDrawer.TOUCH_MODE_NONE
        }
    }

    /**
     * Wires the header and drawer. It hides sections that need an account for users with id "-1",
     * fills in the avatar and name, and sets the click handlers. Most drawer items remove the
     * current fragment, show the header, add their section and close the menu.
     */
    private fun initClick() {
        // Guests with user id "-1" do not see the notification, financing and insurance entries.
        if (getLocalUserData().userId == "-1") {
            findViewById<View>(R.id.lyNotification)?.visibility = View.GONE
            findViewById<View>(R.id.lyFinancing)?.visibility = View.GONE
            findViewById<View>(R.id.lyInsurance)?.visibility = View.GONE
        }
        if (findViewById<View>(R.id.imgSetting) != null) {
            findViewById<View>(R.id.imgSetting)?.setOnClickListener {
                val intent = Intent(baseContext, ActSetting::class.java)
                startActivity(intent)
            }
        }
        // For a guest, the user setting button logs out (which leads to the login flow); otherwise
        // it opens the drawer fragment tagged FragDrawer.
        findViewById<View>(R.id.imgUserSetting).setOnClickListener {
            if (getLocalUserData().userId == "-1") {
                clearSession()
            } else {
                addFragment(R.id.fragContainerHome, FragLeftDrawer(), isBackStack = false, fragmentName = "FragDrawer")
            }
        }
        Log.e("UserData", getLocalUserData().profilePic.toString())
        // With an empty picture path, the logo itself is loaded into the avatar.
        if (getLocalUserData().profilePic.length > 0) {
            val options = RequestOptions()
            options.placeholder(R.drawable.ic_logo_cyvevik)
            if (findViewById<View>(R.id.imgUserProfile) != null) {
                Glide.with(applicationContext)
                        .setDefaultRequestOptions(options)
                        .load(getLocalUserData().profilePic)
                        .into(findViewById<View>(R.id.imgUserProfile) as CircleImageView)
            }
        } else {
            val options = RequestOptions()
            options.placeholder(R.drawable.ic_logo_cyvevik)
            Glide.with(this@ActMain)
                    .setDefaultRequestOptions(options)
                    .load(R.drawable.ic_logo_cyvevik)
                    .into(findViewById<View>(R.id.imgUserProfile) as CircleImageView)
        }
        // Guests get a fixed display name; other users get their stored full name.
        if (getLocalUserData().usertype == "-1") {
            if (findViewById<View>(R.id.tvUserName) != null) {
                (findViewById<View>(R.id.tvUserName) as TextView).setText("Invitado")
            }
        } else {
            if (findViewById<View>(R.id.tvUserName) != null) {
                val fullName = getLocalUserData().fullName
                (findViewById<View>(R.id.tvUserName) as TextView).text = fullName
            }
        }
        // Home rebuilds the all-vehicles list and resets the title, unlike the other list items,
        // which get their title through the fragment's data.
        findViewById<View>(R.id.lyHome)?.setOnClickListener {
            setTitle(getString(R.string.home))
            setVisibility(headerVisibility = true, true)
            removeFragment()
            setFragmentGetVehicle("1", "1", "0", "-1", "All", getString(R.string.home))
            mDrawer?.closeMenu()
        }
        findViewById<View>(R.id.imgOpenMenu).setOnClickListener {
            mDrawer?.openMenu()
            hideSoftKeyBoard()
        }
        findViewById<View>(R.id.lyNewCars).setOnClickListener {
            removeFragment()
            setVisibility(headerVisibility = true, true)
            val accountName = getString(R.string.new_vehicle)
            // New cars take state "1", type "1" and action "0"; used cars below switch only the
            // state to "2".
            setFragmentGetVehicle("1", "1", "0", "0", "CarNew", accountName)
            mDrawer?.closeMenu()
        }
        findViewById<View>(R.id.lyUsedCars).setOnClickListener {
            removeFragment()
            setVisibility(headerVisibility = true, true)
            val accountName = getString(R.string.usedCar)
            setFragmentGetVehicle("2", "1", "0", "0", "CarUsed", accountName)
            mDrawer?.closeMenu()
        }
        findViewById<View>(R.id.lyAllVehicle).setOnClickListener {
            removeFragment()
            setVisibility(headerVisibility = true, true)
            val accountName = getString(R.string.home)
            setFragmentGetVehicle("1", "1", "0", "-1", "All", accountName)
            mDrawer?.closeMenu()
        }
        findViewById<View>(R.id.lyNewBike).setOnClickListener {
            removeFragment()
            setVisibility(headerVisibility = true, true)
            val accountName = getString(R.string.new_bike)
            setFragmentGetVehicle("1", "2", "0", "0", "BikeNew", accountName)
            mDrawer?.closeMenu()
        }
        findViewById<View>(R.id.lyUsedBike).setOnClickListener {
            removeFragment()
            setVisibility(headerVisibility = true, true)
            val accountname = getString(R.string.used_bike)
            setFragmentGetVehicle("2", "2", "0", "0", "BikeUsed", accountname)
            mDrawer?.closeMenu()
        }
        // Car wash, accessories, offers, notifications and stores all check user type "-1". Guests
        // get the login prompt instead of the section.
        findViewById<View>(R.id.lyCarWash)?.setOnClickListener {
            if (getLocalUserData().usertype == "-1") {
                mDrawer?.closeMenu()
                loginRequestDialog()
            } else {
                removeFragment()
                setVisibility(headerVisibility = true, true)
                addFragment(R.id.fragContainerHome, FragCarWashMain(), isBackStack = false, fragmentName = "FragCarWashMain")
                mDrawer?.closeMenu()
            }
        }
        findViewById<View>(R.id.lyAccessory)?.setOnClickListener {
            if (getLocalUserData().usertype == "-1") {
                mDrawer?.closeMenu()
                loginRequestDialog()
            } else {
                mDrawer?.closeMenu()
                removeFragment()
                setVisibility(headerVisibility = true, true)
                addFragment(R.id.fragContainerHome, FragAccesoiesRepuestosMain(), isBackStack = false, fragmentName = "FragAccesoiesRepuestosMain")
            }
        }
        findViewById<View>(R.id.lyGetOffers)?.setOnClickListener {
            if (getLocalUserData().usertype == "-1") {
                mDrawer?.closeMenu()
                loginRequestDialog()
            } else {
                removeFragment()
                setVisibility(headerVisibility = true, true)
                addFragment(R.id.fragContainerHome, FragGetOffers(), isBackStack = false, fragmentName = "FragGetOffers")
                mDrawer?.closeMenu()
            }
        }
        findViewById<View>(R.id.lyNotification)?.setOnClickListener {
            if (getLocalUserData().usertype == "-1") {
                mDrawer?.closeMenu()
                loginRequestDialog()
            } else {
                removeFragment()
                setVisibility(headerVisibility = true, true)
                addFragment(R.id.fragContainerHome, FragNotificationMain(), isBackStack = false, fragmentName = "FragNotification")
                mDrawer?.closeMenu()
            }
        }
        findViewById<View>(R.id.lyStoreList)?.setOnClickListener {
            if (getLocalUserData().usertype == "-1") {
                mDrawer?.closeMenu()
                loginRequestDialog()
            } else {
                setVisibility(headerVisibility = true, true)
                removeFragment()
                addFragment(R.id.fragContainerHome, FragSalesRoom(), isBackStack = false, fragmentName = "FragStoreListMain")
                mDrawer?.closeMenu()
            }
        }
        // Financing and insurance show only a non-cancelable notice with an OK button; no fragment
        // is opened.
        findViewById<View>(R.id.lyFinancing)?.setOnClickListener {
            mDrawer?.closeMenu()
            val builder = AlertDialog.Builder(this@ActMain)
            builder.setMessage("Muy pronto podrás accesar a esta sección")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok)) { dialog, which -> dialog.dismiss() }
            val alert = builder.create()
            alert.setTitle("")
            alert.show()
        }
        findViewById<View>(R.id.lyInsurance).setOnClickListener {
            mDrawer?.closeMenu()
            val builder = AlertDialog.Builder(this@ActMain)
            builder.setMessage("Muy pronto podrás accesar a esta sección")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok)) { dialog, which -> dialog.dismiss() }
            val alert = builder.create()
            alert.setTitle("")
            alert.show()
        }
        findViewById<View>(R.id.imgBack).setOnClickListener { onBackPressed() }
        // Shares a plain-text store listing link built from this app's package name through the
        // system chooser.
        findViewById<View>(R.id.lyShare).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject test")
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName&hl=en")
            startActivity(Intent.createChooser(intent, "Share via"))
            mDrawer?.closeMenu()
        }
    }

    /**
     * Shows or hides the header setting icon; the ?. lets it run even when the view is missing
     * from the current layout.
     */
    fun setSettingVisisblity(setting: Boolean) {
        if (setting) {
            findViewById<View>(R.id.imgSetting)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.imgSetting)?.visibility = View.GONE
        }
    }

    /**
     * Asks a guest to log in. The positive button clears the session through logoutFromAPP.
     * Capitalization is turned off on the buttons after show, because getButton only returns them
     * once the dialog is shown.
     */
    private fun loginRequestDialog() {
        val alertDialog = AlertDialog.Builder(this)
        val mContext = baseContext?.applicationContext
        val mDialog = Dialog(mContext!!, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setCancelable(false)
        alertDialog.setTitle(getString(R.string.signup))
        alertDialog.setMessage(getString(R.string.loginRequest))
        alertDialog.setPositiveButton(getString(R.string.login)
        ) { dialog, which ->
            clearSession()
            dialog?.dismiss()
        }
        val loginDialog = alertDialog.create()
        loginDialog.show()
        val btnNegative = loginDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val btnPositive = loginDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // The dialog sets no negative button, so this one may be missing
        btnNegative?.isAllCaps = false
        // The positive button is always set above, so after show this lookup finds it.
        btnPositive.isAllCaps = false
    }

    /**
     * Delegates to the application-wide logout; any follow-up navigation happens inside that call.
     */
    private fun clearSession() {
        ApplicationClass.getInstance().logoutFromAPP()
    }

    /**
     * Swaps the header's left control: the back arrow and the menu icon are never visible
     * together.
     */
    fun setBackVisiblity(back: Boolean) {
        if (back) {
            findViewById<View>(R.id.imgBack)?.visibility = View.VISIBLE
            findViewById<View>(R.id.imgOpenMenu)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.imgBack)?.visibility = View.GONE
            findViewById<View>(R.id.imgOpenMenu)?.visibility = View.VISIBLE
        }
    }

    /**
     * Toggles the header bar and the user setting area independently; missing views are skipped.
     */
    fun setVisibility(headerVisibility: Boolean, userSettingVisibility: Boolean) { //hdr
        if (headerVisibility) {
            findViewById<View>(R.id.headerNav)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.headerNav)?.visibility = View.GONE
        }
        if (userSettingVisibility) { //setting
            findViewById<View>(R.id.userSetting)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.userSetting)?.visibility = View.GONE
        }
    }

    /**
     * Writes the header title if the title view exists in the current layout.
     */
    fun setTitle(title: String) { //title
        if (findViewById<View>(R.id.tvTitleName) != null) {
            (findViewById<View>(R.id.tvTitleName) as TextView).text = title
        }
    }

    /**
     * With a non-empty back stack, the first match in this order decides: add-vehicle asks before
     * restarting, publish asks before popping, chat list resets the title then pops, chat pops,
     * details resets the header then pops, and anything else pops. With an empty back stack, it
     * asks before closing the app.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            mDrawer?.closeMenu()
            val fragPublish = supportFragmentManager.findFragmentByTag("FragAddVehical")
            val fragPublicar = supportFragmentManager.findFragmentByTag("FragPublicar")
            val fragDetails = supportFragmentManager.findFragmentByTag("FragDetails")
            val fragmenChatList = supportFragmentManager.findFragmentByTag("FragChatList")
            val fragmentChatMain = supportFragmentManager.findFragmentByTag("FragChatMain")
            // FragAddVehical is checked first, so if it and a chat are both present, the
            // leave-without-publishing prompt wins.
            if (fragPublish != null) {
                val message = "Quieres irte sin haber publicado?"
                exitDialog(message)
            } else if (fragPublicar != null) {
                val message = "Quieres irte sin haber publicado?"
                exitUser(message)
            } else if (fragmenChatList != null) {
                val accountName = getString(R.string.user)
                setTitle(accountName)
                supportFragmentManager.popBackStack()
            } else if (fragmentChatMain != null) {
                supportFragmentManager.popBackStack()
            } else if (fragDetails != null) {
                val accountName = getString(R.string.home)
                setTitle(accountName)
                setBackVisiblity(false)
                setVisibility(headerVisibility = true, true)
                setSettingVisisblity(false)
                supportFragmentManager.popBackStack()
            } else {
                supportFragmentManager.popBackStack()
            }
        } else {
            mDrawer?.closeMenu()
            val message = "¿Estás seguro de que quieres salir de la aplicación?"
            exitApp(message)
        }
    }

    /**
     * Confirms leaving the add-vehicle flow; "Si" restarts ActMain from scratch, which drops every
     * fragment on the back stack.
     */
    private fun exitDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(message)
        builder.setNegativeButton("No") { dialog: DialogInterface, id: Int ->
            dialog.dismiss()
        }
        builder.setPositiveButton("Si") { dialog: DialogInterface?, id: Int ->
            val intent = Intent(this@ActMain, ActMain::class.java)
            startActivity(intent)
            finish()
        }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Confirms closing the app; only the positive button finishes the activity, and the dialog
     * cannot be dismissed by tapping outside.
     */
    private fun exitApp(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Salir")
        builder.setMessage(message)
        builder.setNegativeButton("No") { dialog: DialogInterface, id: Int ->
            dialog.dismiss()
        }
        builder.setPositiveButton(" Si, Salir") { dialog: DialogInterface?, id: Int ->
            finish()
        }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Confirms leaving the publish screen; unlike exitDialog, "Si" pops a single back-stack entry
     * and keeps the activity.
     */
    private fun exitUser(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        builder.setNegativeButton("No") { dialog: DialogInterface, id: Int ->
            dialog.dismiss()
        }
        builder.setPositiveButton("Si") { dialog: DialogInterface?, id: Int ->
            supportFragmentManager.popBackStack()
        }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Sends the stored coordinates for the current user. The result is only logged, so a failed
     * update is not retried and the UI is not told.
     */
    private fun callUpdateLatLng() {
        val userid = getLocalUserData().userId
        val latLngRequest = UpdateLatLongRequest()
        latLngRequest.userId = userid
        latLngRequest.userLatitude = latitude
        latLngRequest.userLongitude = longitude
        // The call is made on IO and awaited on Default. The try covers await, so network
        // exceptions are logged instead of crashing the coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            val deferred = WebAPIClient.getInstance(baseContext).updateLatLong(latLngRequest)
            withContext(Dispatchers.Default) {
                try {
                    if (deferred.await().isSuccessful) {
                        Log.e("Sucess", "UpdateLatlong")
                    } else {
                        Log.e("Sucess", "Not UpdateLatlong")
                    }
                } catch (ex: Exception) {
                    Log.e("update->ex", ex.message.toString())
                }
            }
        }
    }
}
