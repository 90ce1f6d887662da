// Stand-in for the app's backend (the marketplace web API behind WebAPIClient): its stored data,
// loaded from stubs/backend/seed.json, and the answer to each call, computed from the request and
// that data. BackendServer puts it on loopback.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.apache.commons.text.StringEscapeUtils
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.ceil

typealias J = JsonObject

/** A file part of a multipart request. */
class Upload(val name: String, val bytes: ByteArray)

/** A call's outcome: the envelope's flag and msg, and its data. */
class Reply(val ok: Boolean, val msg: String, val data: JsonElement = JsonArray())

fun J.s(key: String): String = get(key)?.let { if (it.isJsonNull) "" else if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
fun J.a(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
fun J.o(key: String): J = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: J()
fun obj(vararg pairs: Pair<String, Any?>): J = J().apply { pairs.forEach { (k, v) -> add(k, el(v)) } }
fun el(v: Any?): JsonElement = when (v) {
    is JsonElement -> v
    is Iterable<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
    else -> JsonPrimitive(v?.toString() ?: "")
}
/** A multi-select value ("1, 3" or "1,3") as its items. */
fun items(v: String) = v.split(",").map { it.trim() }.filter { it.isNotEmpty() }

class Backend(private val seedFile: File) {
    companion object {
        const val EXPIRED = "User session expire.Please login again."
        const val DAY = 86_400_000L
        const val MINUTE = 60_000L
        /** Calls answered without a session: everything before login or registration. */
        val OPEN = setOf("getValidateToken", "login", "socialLogin", "guestLogin", "forgetPassword", "generateOtp", "signUp", "getTermsCondition")
        /** Calls that need the session's AccessToken. */
        val SESSION = setOf("updateProfile", "changePassword", "logout", "registerForPush", "updateLatLong", "getVehicles", "getFilterVehicleCount",
            "vehicalCategory", "getBrand", "getLinea", "getCurrency", "getVehicleState", "addVehicle", "getVehicleDetails", "favouriteVehicle", "sendCarcheck",
            "updateVehicleDetails", "republishCar", "addOffersOfTheWeek", "getOffers", "getUserFilter", "getUserFilterById", "addUserFilter", "deleteUserFilter",
            "storeList", "getStoreById", "getStoreVehicles", "getServices", "getServiceById", "getAccesoriosRequest", "getPushNotificationSetting",
            "pushNotificationSetting", "getPushHistory", "deleteUserPush", "getChatList", "getDialog", "getChat", "sendMessage")
        val PUSH_KEYS = listOf("AllPush", "GeoLocaction", "FilterVehicle", "Favourite", "PostExpirationReminder",
            "SendDealOftheWeekReminderToDealer", "SendDealOftheWeekReminderToUser", "ChatMessage", "CarCheck")
        val FILTER_KEYS = listOf("BrandId", "CarCheck", "Cylinders", "FuelType", "GearType", "LineId", "MaximumBudget", "MinimumBudget",
            "ModelFrom", "ModelTo", "Origin", "Passenger", "SafeCheck", "Title", "VehicleCategoryId", "VehicleState", "VehicleType")
    }

    private val gson = Gson()
    private var seed = J()
    private val tables = HashMap<String, MutableList<J>>()
    private val tokens = HashMap<String, String>()
    private val pushSettings = HashMap<String, J>()
    /** Files served under /files/: seed photos, CarCheck reports and uploads. */
    val files = HashMap<String, ByteArray>()
    /** OTP codes handed out, by the number as the app sent it. */
    val otps = LinkedHashMap<String, String>()
    /** E-mails that asked for a password reset, in order. */
    val passwordResets = mutableListOf<String>()
    val settings: J get() = seed.o("settings")
    private var base = ""
    private var saved = 0

    init { reset() }

    fun table(name: String): MutableList<J> = tables.getOrPut(name) { mutableListOf() }

    /** Drops all state and reloads the seed data. */
    @Synchronized fun reset() {
        seed = gson.fromJson(seedFile.readText(), J::class.java)
        tables.clear(); tokens.clear(); pushSettings.clear(); files.clear(); otps.clear(); passwordResets.clear()
        val now = System.currentTimeMillis()
        for ((name, rows) in seed.entrySet()) if (rows.isJsonArray) table(name).addAll(rows.asJsonArray.map { it.asJsonObject })
        for (name in listOf("users", "vehicles", "dialogs", "messages", "pushes")) table(name).forEach {
            it.addProperty("Created", (now - (it.s("AgeDays").toLongOrNull() ?: 0) * DAY - (it.s("AgeMinutes").toLongOrNull() ?: 0) * MINUTE).toString())
        }
        for (v in table("vehicles")) {
            v.addProperty("Expiry", (now + (v.s("ExpiresInDays").toLongOrNull() ?: 0) * DAY).toString())
            if (v.s("CarCheck") == "1") v.addProperty("Pdf", "carcheck${v.s("VehicleId")}.pdf").also {
                files[v.s("Pdf")] = pdf("CarCheck ${name(v)} ${v.s("Model")}")
            }
        }
        for ((name, colour) in seed.o("photos").entrySet()) files[name] = png(colour.asString.toInt(16))
    }

    /** Answers the call [name], or null when there is no such call. */
    @Synchronized fun call(name: String, req: J, uploads: List<Upload>, token: String, base: String): Reply? {
        this.base = base
        if (name !in OPEN && name !in SESSION) return null
        if (name in SESSION && token !in tokens) return Reply(false, EXPIRED)
        val me = req.s("UserId").ifEmpty { tokens[token] ?: "" }
        return when (name) {
            "getValidateToken" -> Reply(true, "", obj("IsTokenValidationEnabled" to settings.s("IsTokenValidationEnabled")))
            "login" -> login(req)
            "socialLogin" -> socialLogin(req)
            "guestLogin" -> UUID.randomUUID().toString().let {
                tokens[it] = "-1"
                Reply(true, "", obj("AccessToken" to it, "FullName" to settings.s("GuestName"), "Type" to "-1", "UserId" to "-1", "UserName" to ""))
            }
            "forgetPassword" -> user(req.s("Email"), "Email")?.let {
                passwordResets += it.s("Email")
                Reply(true, "Se ha enviado un enlace de restablecimiento a su correo.")
            } ?: Reply(false, "Correo no registrado.")
            "generateOtp" -> generateOtp(req)
            "signUp" -> signUp(req, uploads)
            "updateProfile" -> updateProfile(me, req, uploads, token)
            "changePassword" -> changePassword(me, req)
            "logout" -> {
                table("devices").removeIf { it.s("UserId") == me && sameDevice(it, req) }
                tokens.remove(token)
                Reply(true, "Sesión cerrada.")
            }
            "getTermsCondition" -> Reply(true, "", el(listOf(settings.s("Terms"))))
            "registerForPush" -> {
                table("devices").removeIf { sameDevice(it, req) }
                table("devices") += obj("UserId" to me, "DeviceId" to req.s("DeviceId"), "DeviceToken" to req.s("DeviceToken"), "DeviceType" to req.s("DeviceType"))
                Reply(true, "")
            }
            "updateLatLong" -> user(me)?.let {
                it.addProperty("Latitude", req.s("UserLatitude")); it.addProperty("Longitude", req.s("UserLongitude"))
                Reply(true, "")
            } ?: Reply(false, "Usuario no encontrado.")
            "getVehicles" -> getVehicles(me, req)
            "getFilterVehicleCount" -> {
                val store = find("stores", "StoreId", req.s("StoreId"))
                val n = table("vehicles").count { active(it) && matches(it, req.o("Filter")) && (req.s("Action") != "4" || it.s("IsOffer") == "1") &&
                        (req.s("StoreId").isEmpty() || it.s("UserId") == store?.s("UserId")) }
                Reply(true, "", obj("TotalVehicleCount" to n))
            }
            "vehicalCategory" -> {
                val lines = table("lines").filter { anyOf(req.s("BrandId"), it.s("BrandId")) && anyOf(req.s("LineId"), it.s("LineId")) }
                Reply(true, "", el(table("categories").filter { c ->
                    anyOf(req.s("VehicleType"), c.s("VehicleType")) &&
                            (req.s("BrandId").isEmpty() && req.s("LineId").isEmpty() || lines.any { it.s("VehicleCategoryId") == c.s("VehicleCategoryId") })
                }.map {
                    obj("VehicleCategoryId" to it.s("VehicleCategoryId"), "VehicleName" to it.s("VehicleName"), "Image" to url(it.s("Image")),
                        "HighlightImage" to url(it.s("HighlightImage")))
                }))
            }
            "getBrand" -> Reply(true, "", el(table("brands").filter { b -> linesFor(req).any { it.s("BrandId") == b.s("BrandId") } }))
            "getLinea" -> Reply(true, "", el(linesFor(req).filter { it.s("BrandId") == req.s("BrandId") }
                .map { obj("LineCode" to it.s("LineCode"), "LineId" to it.s("LineId"), "Name" to it.s("Name")) }))
            "getCurrency" -> Reply(true, "", el(table("currencies")))
            "getVehicleState" -> Reply(true, "", obj("IsAddNewCar" to (user(me)?.s("IsAddNewCar") ?: "0")))
            "addVehicle" -> addVehicle(me, req, uploads)
            "getVehicleDetails" -> vehicle(req.s("VehicleId"))?.let { v ->
                val out = vehicleOut(v, me)
                out.addProperty("Detail", v.s("Description"))
                out.addProperty("StoreId", find("stores", "UserId", v.s("UserId"))?.s("StoreId") ?: "")
                out.addProperty("VehicleCategory", find("categories", "VehicleCategoryId", v.s("VehicleCategoryId"))?.s("VehicleName") ?: "")
                out.add("RelatedVehicles", el(table("vehicles").filter {
                    it !== v && active(it) && (it.s("BrandId") == v.s("BrandId") || it.s("VehicleCategoryId") == v.s("VehicleCategoryId"))
                }.take(5).map { vehicleOut(it, me) }))
                Reply(true, "", out)
            } ?: Reply(false, "Vehículo no encontrado.")
            "favouriteVehicle" -> vehicle(req.s("VehicleId"))?.let { v ->
                table("favourites").removeIf { it.s("UserId") == me && it.s("VehicleId") == v.s("VehicleId") }
                if (req.s("Action") == "1") table("favourites") += obj("UserId" to me, "VehicleId" to v.s("VehicleId"))
                Reply(true, if (req.s("Action") == "1") "Agregado a favoritos." else "Eliminado de favoritos.")
            } ?: Reply(false, "Vehículo no encontrado.")
            "sendCarcheck" -> vehicle(req.s("VehicleId"))?.let { v -> carCheck(me, v) } ?: Reply(false, "Vehículo no encontrado.")
            "updateVehicleDetails" -> own(me, req) { v -> updateVehicle(me, v, req) }
            "republishCar" -> own(me, req) { v ->
                v.addProperty("Expiry", (System.currentTimeMillis() + (settings.s("ListingDays").toLongOrNull() ?: 30) * DAY).toString())
                Reply(true, "Re-lanzado exitosamente.")
            }
            "addOffersOfTheWeek" -> own(me, req) { v ->
                if (user(me)?.s("Type") != "3") Reply(false, "Solo los concesionarios publican ofertas de la semana.")
                else Reply(true, "").also { v.addProperty("IsOffer", if (req.s("IsOffer") == "1") "1" else "0") }
            }
            "getOffers" -> Reply(true, "", el(vehicleRows(me, req, table("vehicles").filter {
                active(it) && it.s("IsOffer") == "1" && (req.s("IsFilter") != "1" || matches(it, req.o("Filter")))
            })))
            "getUserFilter" -> Reply(true, "", el(table("filters").filter { it.s("UserId") == me }
                .map { obj("Title" to it.s("Title"), "UserFilterId" to it.s("UserFilterId"), "VehicleType" to it.s("VehicleType")) }))
            "getUserFilterById" -> filter(me, req)?.let { f ->
                Reply(true, "", f.deepCopy().apply {
                    addProperty("BrandName", find("brands", "BrandId", f.s("BrandId"))?.s("Name") ?: "")
                    addProperty("LineName", find("lines", "LineId", f.s("LineId"))?.s("Name") ?: "")
                })
            } ?: Reply(false, "Filtro no encontrado.")
            "addUserFilter" -> {
                val id = req.s("UserFilterId")
                val f = if (id.isEmpty() || id == "null") obj("UserFilterId" to nextId("filters", "UserFilterId"), "UserId" to me).also { table("filters") += it }
                else filter(me, req)
                f?.let { FILTER_KEYS.forEach { k -> f.addProperty(k, req.s(k)) }; Reply(true, "Filtro guardado.") } ?: Reply(false, "Filtro no encontrado.")
            }
            "deleteUserFilter" -> filter(me, req)?.let { f -> table("filters").remove(f); Reply(true, "Filtro eliminado.") } ?: Reply(false, "Filtro no encontrado.")
            "storeList" -> Reply(true, "", el(table("stores").mapNotNull { s ->
                val n = table("vehicles").count { active(it) && it.s("UserId") == s.s("UserId") && anyOf(req.s("VehicleState"), it.s("VehicleState")) }
                if (n == 0) null else storeOut(s, n)
            }))
            "getStoreById" -> find("stores", "StoreId", req.s("StoreId"))?.let { s ->
                Reply(true, "", storeOut(s, table("vehicles").count { active(it) && it.s("UserId") == s.s("UserId") }))
            } ?: Reply(false, "Tienda no encontrada.")
            "getStoreVehicles" -> find("stores", "StoreId", req.s("StoreId"))?.let { s ->
                Reply(true, "", el(vehicleRows(me, req, table("vehicles").filter {
                    active(it) && it.s("UserId") == s.s("UserId") && anyOf(req.s("VehicleState"), it.s("VehicleState")) &&
                            (req.s("IsFilter") != "1" || matches(it, req.o("Filter")))
                })))
            } ?: Reply(false, "Tienda no encontrada.")
            "getServices" -> Reply(true, "", el(page(table("services").filter { it.s("Type") == req.s("Type") }, req).map(::placeOut)))
            "getServiceById" -> find("services", "ServiceId", req.s("ServiceId"))?.let { Reply(true, "", placeOut(it)) } ?: Reply(false, "Servicio no encontrado.")
            "getAccesoriosRequest" -> Reply(true, "", el(page(table("accessories").filter { it.s("Type") == req.s("Type") }, req).map(::placeOut)))
            "getPushNotificationSetting" -> Reply(true, "", pushSettingsOf(me).deepCopy().apply { addProperty("UserId", me) })
            "pushNotificationSetting" -> {
                val i = (req.s("Type").toIntOrNull() ?: 0) - 1
                val value = req.s("Action")
                if (i !in PUSH_KEYS.indices || value != "0" && value != "1") Reply(false, "Ajuste inválido.")
                else Reply(true, "").also { (if (i == 0) PUSH_KEYS else listOf(PUSH_KEYS[i])).forEach { pushSettingsOf(me).addProperty(it, value) } }
            }
            "getPushHistory" -> Reply(true, "", el(page(table("pushes").filter { it.s("UserId") == me }.sortedByDescending { it.s("Created").toLong() }, req).map {
                obj("CreatedAt" to date(it, false), "Message" to it.s("Message"), "NotificationId" to it.s("NotificationId"), "NotificationType" to it.s("NotificationType"),
                    "SentPushId" to it.s("NotificationId"), "VehicleId" to it.s("VehicleId"), "UserId" to me)
            }))
            "deleteUserPush" -> if (table("pushes").removeIf { it.s("NotificationId") == req.s("NotificationId") && it.s("UserId") == me }) Reply(true, "Notificación eliminada.")
            else Reply(false, "Notificación no encontrada.")
            "getChatList" -> Reply(true, "", el(table("dialogs").filter { me == it.s("SenderId") || me == it.s("ReceiverId") }.map { d ->
                val last = table("messages").filter { it.s("DialogId") == d.s("DialogId") }.maxByOrNull { it.s("Created").toLong() }
                val other = if (d.s("SenderId") == me) d.s("ReceiverId") else d.s("SenderId")
                val v = find("vehicles", "VehicleId", d.s("VehicleId"))
                obj("CreatedAt" to date(last ?: d, true), "ReceiverId" to other, "DialogId" to d.s("DialogId"), "Name" to user(other)?.s("FullName"),
                    "Message" to last?.s("Message"), "VehicleId" to d.s("VehicleId"), "VehicleImage" to v?.a("Images")?.firstOrNull()?.let { url(it.asString) },
                    "VehicleName" to v?.let(::name), "Time" to (last ?: d).s("Created"))
            }.sortedByDescending { it.s("Time").toLong() }))
            "getDialog" -> dialog(req.s("SenderId").ifEmpty { me }, req.s("ReceiverId"), req.s("VehicleId")).let { d ->
                if (d == null) Reply(false, "No se puede abrir el chat.")
                else Reply(true, "", obj("CreatedAt" to date(d, true), "DialogId" to d.s("DialogId"), "Name" to user(req.s("ReceiverId"))?.s("FullName"),
                    "ReceiverId" to req.s("ReceiverId"), "SenderId" to req.s("SenderId").ifEmpty { me }, "VehicleId" to d.s("VehicleId"),
                    "VehicleName" to find("vehicles", "VehicleId", d.s("VehicleId"))?.let(::name)))
            }
            "getChat" -> find("dialogs", "DialogId", req.s("DialogId"))?.takeIf { me == it.s("SenderId") || me == it.s("ReceiverId") }?.let { d ->
                val messages = table("messages").filter { it.s("DialogId") == d.s("DialogId") }.sortedBy { it.s("Created").toLong() }
                Reply(true, "", el(page(messages, req, req.s("Offset").toIntOrNull() ?: 0).map { messageOut(it, d) }))
            } ?: Reply(false, "Chat no encontrado.")
            else -> sendMessage(me, req)
        }
    }

    private fun login(req: J): Reply {
        val u = user(req.s("Email"), "Email")
        return if (u == null || req.s("Password").isEmpty() || !u.s("Password").equals(req.s("Password"), true)) Reply(false, "Correo o contraseña incorrectos.")
        else Reply(true, "Bienvenido.", session(u))
    }

    private fun socialLogin(req: J): Reply {
        val type = req.s("SocialType"); val id = req.s("SocialId")
        if (id.isEmpty()) return Reply(false, "Falta la cuenta social.")
        var u = table("users").find { it.s("SocialType") == type && it.s("SocialId") == id } ?: user(req.s("Email"), "Email")
        val isNew = u == null
        if (u == null) u = newUser(req).apply { addProperty("ProfilePic", req.s("ProfilePic").takeIf { it != "null" } ?: "") }
        u.addProperty("SocialType", type); u.addProperty("SocialId", id)
        return Reply(true, "Bienvenido.", session(u).apply { addProperty("IsNewSocialLogin", if (isNew) "1" else "0") })
    }

    private fun generateOtp(req: J): Reply {
        val number = req.s("ContactNumber")
        if (number.count { it.isDigit() } < 8) return Reply(false, "Número de teléfono inválido.")
        val code = (1000..9999).random().toString()
        otps[number] = code
        return Reply(true, "Código enviado.", obj("otp" to code))
    }

    /** Whether an OTP went to a number ending in these digits. */
    private fun otpSent(digits: String) = digits.isNotEmpty() && otps.keys.any { it.filter(Char::isDigit).endsWith(digits) }

    private fun signUp(req: J, uploads: List<Upload>): Reply {
        if (req.s("Email").isBlank() || req.s("Password").isEmpty()) return Reply(false, "Correo y contraseña son obligatorios.")
        if (user(req.s("Email"), "Email") != null) return Reply(false, "El correo ya está registrado.")
        val u = newUser(req)
        u.addProperty("Password", req.s("Password"))
        u.addProperty("isContactNumberVerified", if (otpSent(u.s("ContactNumber"))) "1" else "0")
        photo(u, uploads)
        return Reply(true, "Registro exitoso.", session(u))
    }

    private fun newUser(req: J): J {
        val u = obj("UserId" to nextId("users", "UserId"), "Type" to "1", "IsAddNewCar" to "0", "Email" to req.s("Email").trim(), "FullName" to req.s("FullName"),
            "UserName" to req.s("UserName"), "ContactNumber" to req.s("ContactNumber").filter(Char::isDigit), "isContactNumberVerified" to "0",
            "DateOfBirth" to dob(req.s("DateOfBirth")), "Gender" to req.s("Gender"), "ProfilePic" to "", "Created" to System.currentTimeMillis())
        table("users") += u
        return u
    }

    private fun updateProfile(me: String, req: J, uploads: List<Upload>, token: String): Reply {
        val u = user(me) ?: return Reply(false, "Usuario no encontrado.")
        val email = req.s("Email").trim()
        if (email.isNotEmpty() && user(email, "Email").let { it != null && it !== u }) return Reply(false, "El correo ya está registrado.")
        if (email.isNotEmpty()) u.addProperty("Email", email)
        listOf("FullName", "Gender").filter { req.s(it).isNotEmpty() }.forEach { u.addProperty(it, req.s(it)) }
        if (req.s("DateOfBirth").isNotEmpty()) u.addProperty("DateOfBirth", dob(req.s("DateOfBirth")))
        val phone = req.s("ContactNumber").filter(Char::isDigit)
        if (phone.isNotEmpty() && phone != u.s("ContactNumber")) u.addProperty("isContactNumberVerified", "0")
        if (phone.isNotEmpty()) u.addProperty("ContactNumber", phone)
        if (otpSent(phone)) u.addProperty("isContactNumberVerified", "1")
        photo(u, uploads)
        u.addProperty("Updated", System.currentTimeMillis().toString())
        return Reply(true, "Perfil actualizado.", userOut(u, token))
    }

    private fun changePassword(me: String, req: J): Reply {
        val u = user(me) ?: return Reply(false, "Usuario no encontrado.")
        if (!u.s("Password").equals(req.s("CurrentPassword"), true)) return Reply(false, "La contraseña actual no es correcta.")
        if (req.s("NewPassword").isEmpty()) return Reply(false, "Ingrese la nueva contraseña.")
        u.addProperty("Password", req.s("NewPassword"))
        return Reply(true, "Contraseña actualizada.")
    }

    private fun session(u: J): J {
        val token = UUID.randomUUID().toString()
        tokens[token] = u.s("UserId")
        return userOut(u, token)
    }

    private fun userOut(u: J, token: String) = obj("UserId" to u.s("UserId"), "AccessToken" to token, "Type" to u.s("Type"), "UserType" to u.s("Type"),
        "UserName" to u.s("UserName"), "FullName" to u.s("FullName"), "Email" to u.s("Email"), "ContactNumber" to u.s("ContactNumber"),
        "isContactNumberVerified" to u.s("isContactNumberVerified"), "DateOfBirth" to u.s("DateOfBirth"), "Gender" to u.s("Gender"),
        "ProfilePic" to url(u.s("ProfilePic")), "SocialId" to u.s("SocialId"), "SocialType" to u.s("SocialType"),
        "isSocialLogin" to if (u.s("SocialType").isEmpty()) "0" else "1", "IsAddNewCar" to u.s("IsAddNewCar"), "Status" to "1",
        "CreatedAt" to date(u, false), "UpdatedAt" to if (u.s("Updated").isEmpty()) date(u, false) else fmt(u.s("Updated").toLong(), false))

    private fun photo(u: J, uploads: List<Upload>) = uploads.firstOrNull()?.let { u.addProperty("ProfilePic", save(it, "user" + u.s("UserId"))) }

    private fun save(upload: Upload, prefix: String): String {
        val ext = upload.name.substringAfterLast('.', "png").lowercase().filter(Char::isLetterOrDigit).ifEmpty { "png" }
        return "$prefix-${++saved}.$ext".also { files[it] = upload.bytes }
    }

    private fun getVehicles(me: String, req: J): Reply {
        val filter = req.o("Filter").deepCopy()
        listOf("VehicleState", "VehicleType").filter { filter.s(it).isEmpty() }.forEach { filter.addProperty(it, req.s(it)) }
        val rows = table("vehicles").filter {
            when {
                req.s("Action") == "1" -> it.s("UserId") == me && it.s("Status") != "3"
                req.s("Action") == "2" -> active(it) && favourite(me, it)
                req.s("IsFilter") == "1" -> active(it) && matches(it, filter)
                req.s("Action") == "0" -> active(it) && matches(it, obj("VehicleState" to req.s("VehicleState"), "VehicleType" to req.s("VehicleType")))
                else -> active(it)
            }
        }
        return Reply(true, "", el(vehicleRows(me, req, rows)))
    }

    /** A page of vehicles, newest first, with a banner after every third while banners last when asked for; banner rows count in the paging. */
    private fun vehicleRows(me: String, req: J, all: List<J>): List<J> {
        val banners = table("banners").takeIf { req.s("IsBanner") == "1" }.orEmpty().iterator()
        val rows = all.sortedByDescending { it.s("Created").toLong() }.flatMapIndexed { i, v -> if (i % 3 == 2 && banners.hasNext()) listOf(v, banners.next()) else listOf(v) }
        return page(rows, req).map { row ->
            if (row.has("BannerId")) obj("IsBanner" to "1", "BannerId" to row.s("BannerId"), "BannerImage" to url(row.s("Image")), "Type" to row.s("Type"),
                "DataId" to row.s("DataId"), "DealerId" to if (row.s("Type") == "3") row.s("DataId") else "", "VehicleImages" to listOf<String>(),
                "VehicleDetails" to listOf<String>(), "VehicleSpecification" to obj("GearType" to "", "Origin" to "", "TravelDistance" to "", "Unit" to ""))
            else vehicleOut(row, me).apply { addProperty("TotalVehicleCount", all.size.toString()) }
        }
    }

    /** Limit rows from index [from]. */
    private fun <T> page(rows: List<T>, req: J, from: Int) = rows.drop(from).take(req.s("Limit").toIntOrNull() ?: rows.size)

    /** The list screens' next page: Offset is the index of the last row the app holds (0 when it holds none), so the page starts after it. */
    private fun <T> page(rows: List<T>, req: J) = page(rows, req, (req.s("Offset").toIntOrNull() ?: 0).let { if (it > 0) it + 1 else 0 })

    private fun active(v: J) = v.s("Status") == "1" && v.s("Expiry").toLong() > System.currentTimeMillis()
    private fun favourite(me: String, v: J) = table("favourites").any { it.s("UserId") == me && it.s("VehicleId") == v.s("VehicleId") }
    private fun carChecked(me: String, v: J) = table("carchecks").any { it.s("UserId") == me && it.s("VehicleId") == v.s("VehicleId") }

    /** Whether a vehicle meets a search filter: empty fields leave it open, lists match any item, "N+" means at least N. */
    private fun matches(v: J, f: J): Boolean {
        fun atLeast(k: String) = items(f.s(k)).let { l ->
            l.isEmpty() || l.any { if (it.endsWith("+")) (number(v.s(k)) ?: 0.0) >= (number(it) ?: 0.0) else it == v.s(k) }
        }
        fun within(x: Double?, from: String, to: String) = x != null && (number(from)?.let { x >= it } ?: true) && (number(to)?.let { x <= it } ?: true) ||
                from.isEmpty() && to.isEmpty()
        val rate = number(find("currencies", "CurrencyId", v.s("CurrencyId"))?.s("ExchangeRate") ?: "1") ?: 1.0
        return listOf("BrandId", "LineId", "VehicleCategoryId", "FuelType", "GearType", "Origin", "VehicleState", "VehicleType").all { anyOf(f.s(it), v.s(it)) } &&
                atLeast("Cylinders") && atLeast("Passenger") && (f.s("CarCheck") != "1" || v.s("CarCheck") == "1") && (f.s("SafeCheck") != "1" || v.s("SafeCheck") == "1") &&
                within(number(v.s("Model")), f.s("ModelFrom"), f.s("ModelTo")) && within(number(v.s("Price"))?.times(rate), f.s("MinimumBudget"), f.s("MaximumBudget"))
    }

    /** Whether a value is one of a multi-select list; an empty list allows all. */
    private fun anyOf(list: String, value: String) = items(list).let { it.isEmpty() || value in it }

    private fun number(s: String) = s.filter { it.isDigit() || it == '.' }.toDoubleOrNull()

    private fun vehicleOut(v: J, me: String): J {
        val owner = user(v.s("UserId"))
        val left = v.s("Expiry").toLong() - System.currentTimeMillis()
        val checked = carChecked(me, v)
        fun label(kind: String) = seed.o("labels").o(kind).s(v.s(kind)).ifEmpty { v.s(kind) }
        val tiles = listOf("1" to "Modelo" to v.s("Model"), "2" to "Recorrido" to "${v.s("TravelDistance")} ${v.s("Unit")}", "3" to "Transmisión" to label("GearType"),
            "4" to "Combustible" to label("FuelType"), "5" to "Motor" to v.s("Engine"), "6" to "Cilindros" to v.s("Cylinders"), "7" to "Pasajeros" to v.s("Passenger"),
            "8" to "Origen" to label("Origin"), "26" to "SafeCheck" to (if (v.s("SafeCheck") == "1") "SafeCheck" else ""),
            "27" to "CarCheck" to (if (v.s("CarCheck") == "1") "CarCheck" else ""))
        return obj("IsBanner" to "0", "VehicleId" to v.s("VehicleId"), "UserId" to v.s("UserId"), "Type" to (user(me)?.s("Type") ?: "-1"),
            "Phone" to (find("stores", "UserId", v.s("UserId"))?.s("Phone") ?: owner?.s("ContactNumber")),
            "BrandId" to v.s("BrandId"), "BrandName" to find("brands", "BrandId", v.s("BrandId"))?.s("Name"),
            "LineId" to v.s("LineId"), "LineName" to find("lines", "LineId", v.s("LineId"))?.s("Name"), "VehicleCategoryId" to v.s("VehicleCategoryId"),
            "Model" to v.s("Model"), "Price" to v.s("Price"), "CurrencyId" to v.s("CurrencyId"),
            "CurrencySymbol" to find("currencies", "CurrencyId", v.s("CurrencyId"))?.s("CurrencySymbol"),
            "CarCheck" to v.s("CarCheck"), "SafeCheck" to v.s("SafeCheck"), "Pdf" to url(v.s("Pdf")), "IsOffer" to v.s("IsOffer"),
            "IsFavouriteByMe" to if (favourite(me, v)) "1" else "0", "IsCarCheckByMe" to if (checked) "1" else "0",
            "DaysRemains" to if (left <= 0) "0" else ceil(left.toDouble() / DAY).toLong().toString(), "VehicleExpiryDate" to fmt(v.s("Expiry").toLong(), false),
            "VehicleState" to label("VehicleState"), "VehicleType" to label("VehicleType"), "VehicleImages" to v.a("Images").map { url(it.asString) },
            "VehicleSpecification" to obj("GearType" to label("GearType"), "Origin" to label("Origin"), "TravelDistance" to v.s("TravelDistance"), "Unit" to v.s("Unit")),
            "VehicleDetails" to tiles.filter { it.second.isNotBlank() }.map { (head, text) ->
                obj("Id" to head.first, "Type" to head.second, "Text" to text, "IsCarCheckByMe" to if (checked) "1" else "0",
                    "Image" to url(mapOf("26" to "safecheck.png", "27" to "carcheck.png")[head.first] ?: "tile.png"))
            })
    }

    private fun name(v: J) = "${find("brands", "BrandId", v.s("BrandId"))?.s("Name") ?: ""} ${find("lines", "LineId", v.s("LineId"))?.s("Name") ?: ""}".trim()

    private fun addVehicle(me: String, req: J, uploads: List<Upload>): Reply {
        val u = user(me) ?: return Reply(false, "Inicie sesión para publicar.")
        val line = table("lines").find { it.s("LineId") == req.s("LineId") && it.s("BrandId") == req.s("BrandId") } ?: return Reply(false, "Seleccione marca y línea.")
        if (req.s("VehicleState") == "1" && u.s("IsAddNewCar") != "1") return Reply(false, "Solo los concesionarios publican vehículos nuevos.")
        if (req.s("Price").isNotEmpty() && number(req.s("Price")) == null) return Reply(false, "Precio inválido.")
        val id = nextId("vehicles", "VehicleId")
        val now = System.currentTimeMillis()
        val v = obj("VehicleId" to id, "UserId" to me, "VehicleState" to req.s("VehicleState").ifEmpty { "2" }, "VehicleType" to line.s("VehicleType"),
            "BrandId" to line.s("BrandId"), "LineId" to line.s("LineId"), "VehicleCategoryId" to req.s("VehicleCategoryId").ifEmpty { line.s("VehicleCategoryId") },
            "Price" to req.s("Price").filter(Char::isDigit), "CurrencyId" to req.s("CurrencyId").ifEmpty { "4" }, "CarCheck" to "0", "SafeCheck" to "0", "IsOffer" to "0",
            "Status" to "1", "Created" to now, "Expiry" to now + (settings.s("ListingDays").toLongOrNull() ?: 30) * DAY, "Equipment" to req.o("Equipment"),
            "Images" to uploads.map { save(it, "v$id") })
        listOf("Model", "Origin", "GearType", "FuelType", "Cylinders", "Passenger", "TravelDistance", "Unit", "Engine", "Description").forEach { v.addProperty(it, req.s(it)) }
        table("vehicles") += v
        if (req.s("CarCheck") == "1") table("carchecks") += obj("UserId" to me, "VehicleId" to id)
        table("filters").filter { it.s("UserId") != me && matches(v, it) }.forEach { push(it.s("UserId"), 3, "Nuevo vehículo para su alerta ${it.s("Title")}: ${name(v)}", id) }
        return Reply(true, "Vehículo publicado.")
    }

    private fun own(me: String, req: J, change: (J) -> Reply): Reply =
        vehicle(req.s("VehicleId"))?.takeIf { it.s("UserId") == me }?.let(change) ?: Reply(false, "Vehículo no encontrado.")

    private fun updateVehicle(me: String, v: J, req: J): Reply = when (req.s("Action")) {
        "1" -> req.s("Price").filter(Char::isDigit).takeIf { it.isNotEmpty() }?.let { v.addProperty("Price", it); Reply(true, "Precio actualizado.") }
            ?: Reply(false, "Ingrese el precio.")
        "2" -> Reply(true, "Vehículo vendido.").also { v.addProperty("Status", "2") }
        "3" -> carCheck(me, v)
        "4" -> Reply(true, "Vehículo eliminado.").also { v.addProperty("Status", "3") }
        else -> Reply(false, "Acción inválida.")
    }

    private fun carCheck(me: String, v: J): Reply {
        if (carChecked(me, v)) return Reply(false, "Ya solicitó el CarCheck de este vehículo.")
        table("carchecks") += obj("UserId" to me, "VehicleId" to v.s("VehicleId"))
        if (v.s("UserId") != me) push(v.s("UserId"), 9, "Solicitaron CarCheck de su ${name(v)}.", v.s("VehicleId"))
        return Reply(true, "CarCheck solicitado.")
    }

    private fun sameDevice(d: J, req: J) = d.s("DeviceToken") == req.s("DeviceToken") || d.s("DeviceId").isNotEmpty() && d.s("DeviceId") == req.s("DeviceId")

    private fun filter(me: String, req: J) = table("filters").find { it.s("UserFilterId") == req.s("UserFilterId") && it.s("UserId") == me }

    private fun linesFor(req: J) = table("lines").filter {
        anyOf(req.s("VehicleType"), it.s("VehicleType")) && anyOf(req.s("VehicleCategoryId"), it.s("VehicleCategoryId"))
    }

    private fun storeOut(s: J, total: Int): J {
        val branch = s.a("Stores").firstOrNull()?.asJsonObject ?: J()
        return s.deepCopy().apply {
            remove("UserId")
            listOf("Address", "Latitude", "Longitude").forEach { addProperty(it, branch.s(it)) }
            add("Images", el(s.a("Images").map { url(it.asString) }))
            addProperty("StoreAddressCount", s.a("Stores").size().toString())
            addProperty("TotalVehicles", total.toString())
        }
    }

    private fun placeOut(p: J) = p.deepCopy().apply { addProperty("Images", url(p.s("Images"))) }

    private fun pushSettingsOf(user: String) = pushSettings.getOrPut(user) { obj(*PUSH_KEYS.map { it to "1" }.toTypedArray()) }

    /** Records a push of this type (the setting it belongs to is PUSH_KEYS[type - 1]) in the user's history, if the user allows it. */
    private fun push(user: String, type: Int, message: String, vehicleId: String) {
        val settings = pushSettingsOf(user)
        if (settings.s("AllPush") == "1" && settings.s(PUSH_KEYS[type - 1]) == "1") table("pushes") += obj("NotificationId" to nextId("pushes", "NotificationId"),
            "UserId" to user, "NotificationType" to type, "Message" to message, "VehicleId" to vehicleId, "Created" to System.currentTimeMillis())
    }

    /** The dialog between two users about a vehicle, made on first use. */
    private fun dialog(sender: String, receiver: String, vehicleId: String): J? {
        if (sender == receiver || user(sender) == null || user(receiver) == null || vehicle(vehicleId) == null) return null
        return table("dialogs").find { it.s("VehicleId") == vehicleId && setOf(it.s("SenderId"), it.s("ReceiverId")) == setOf(sender, receiver) }
            ?: obj("DialogId" to nextId("dialogs", "DialogId"), "SenderId" to sender, "ReceiverId" to receiver, "VehicleId" to vehicleId,
                "Created" to System.currentTimeMillis()).also { table("dialogs") += it }
    }

    private fun sendMessage(me: String, req: J): Reply {
        val sender = req.s("SenderId").ifEmpty { me }
        val d = (if (req.s("DialogId").isEmpty()) dialog(sender, req.s("ReceiverId"), req.s("VehicleId")) else find("dialogs", "DialogId", req.s("DialogId")))
            ?.takeIf { sender == it.s("SenderId") || sender == it.s("ReceiverId") } ?: return Reply(false, "Chat no encontrado.")
        if (req.s("Message").isBlank()) return Reply(false, "Escriba un mensaje.")
        val receiver = if (d.s("SenderId") == sender) d.s("ReceiverId") else d.s("SenderId")
        val m = obj("MessageId" to nextId("messages", "MessageId"), "DialogId" to d.s("DialogId"), "SenderId" to sender, "ReceiverId" to receiver,
            "Message" to req.s("Message"), "Created" to System.currentTimeMillis())
        table("messages") += m
        push(receiver, 8, "${user(sender)?.s("FullName")}: ${StringEscapeUtils.unescapeJava(req.s("Message"))}", d.s("VehicleId"))
        return Reply(true, "", messageOut(m, d))
    }

    private fun messageOut(m: J, d: J) = obj("CreatedAt" to date(m, true), "DialogId" to d.s("DialogId"), "Message" to m.s("Message"), "MessageId" to m.s("MessageId"),
        "ReceiverId" to m.s("ReceiverId"), "SenderId" to m.s("SenderId"), "VehicleId" to d.s("VehicleId"))

    private fun find(table: String, key: String, value: String) = if (value.isEmpty()) null else table(table).find { it.s(key) == value }
    private fun user(value: String, key: String = "UserId") = table("users").find { value.isNotBlank() && it.s(key).equals(value.trim(), true) }
    private fun vehicle(id: String) = find("vehicles", "VehicleId", id)?.takeIf { it.s("Status") != "3" }
    private fun nextId(table: String, key: String) = ((table(table).maxOfOrNull { it.s(key).toIntOrNull() ?: 0 } ?: 0) + 1).toString()

    private fun url(name: String) = if (name.isEmpty() || name.startsWith("http")) name else "$base/files/$name"

    /** A row's Created time as "yyyy-MM-dd HH:mm:ss", in UTC (chat) or the local zone (everything else). */
    private fun date(row: J, utc: Boolean) = fmt(row.s("Created").toLong(), utc)
    private fun fmt(time: Long, utc: Boolean) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        .apply { if (utc) timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))

    /** A birth date as yyyy-MM-dd from yyyy/MM/dd or dd/MM/yyyy; anything else (as "1-1-1111") is "0000-00-00". */
    private fun dob(text: String): String {
        val p = text.trim().split('/', '-', '.')
        if (p.size != 3 || p.any { it.toIntOrNull() == null }) return "0000-00-00"
        val (y, m, d) = if (p[0].length == 4) p else p.reversed()
        return if (y.toInt() < 1900) "0000-00-00" else String.format(Locale.ROOT, "%s-%02d-%02d", y, m.toInt(), d.toInt())
    }

    private fun png(rgb: Int): ByteArray {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A one-page PDF that shows a line of text: the CarCheck report of a vehicle. */
    private fun pdf(text: String): ByteArray {
        val content = "BT /F1 16 Tf 24 60 Td (${text.replace(Regex("[()\\\\]"), "")}) Tj ET"
        val objects = listOf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 360 140]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length ${content.toByteArray(Charsets.ISO_8859_1).size}>>stream\n$content\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
        out.append("trailer\n<</Size ${objects.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
