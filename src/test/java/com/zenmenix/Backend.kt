package com.zenmenix

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.server.StubServer
import com.zenmenix.utils.PrefsManager
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO

/** The backend replacement, started once per test JVM, and the calls the tests make to it directly. */
object Backend {

    val server: StubServer by lazy {
        // Retrofit answers on the main looper only where it sees Android's VM, as on a device
        System.setProperty("java.vm.name", "Dalvik")
        StubServer.start(0).also {
            System.setProperty("zenmenix.server", "http://127.0.0.1:${it.port()}/")
            System.setProperty("zenmenix.session", "http://127.0.0.1:${it.port()}/session")
        }
    }

    /** One request to the server as the app would make it; the reply's JSON. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("authorization", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JsonParser().parse(stream.reader().readText()).asJsonObject
    }

    /** A registered user's profile (with its accessToken). */
    fun user(email: String, name: String, password: String = "secret1"): JsonObject =
        call("POST", "User/register", """{"email":"$email","name":"$name","password":"$password"}""")
            .getAsJsonObject("data")

    /** A trainer who is online with chat open: 60 minutes for [price60], 30 for [price30]. */
    fun trainer(email: String, name: String, price60: Int = 40, price30: Int = 25): JsonObject {
        val t = user(email, name)
        val token = t.get("accessToken").asString
        call("POST", "User/becomeTrainer", """{"price":"$price60","price2":"$price30","time":"60","experience":"5",
            "bankName":"Bank","accountNumber":"12345678","ifscCode":"IFSC1","accountHolderName":"$name",
            "images":[]}""", token)
        call("PUT", "trainer/Online_Offline", """{"trainerStatus":true}""", token)
        return t
    }

    private val serve = StubServer::class.java.getDeclaredMethod("serve", HttpExchange::class.java).apply { isAccessible = true }
    private val http = StubServer::class.java.getDeclaredField("server").apply { isAccessible = true }

    /** The server is out of reach (its port closed) while [during] runs, then back with all it holds. */
    fun outage(during: () -> Unit) {
        val port = server.port()
        server.stop()
        try {
            during()
        } finally {
            http.set(server, HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
                .apply { createContext("/") { serve.invoke(server, it) }; start() })
        }
    }

    /** The server's answer to [path] is held back until [during] has run (and the server's other answers behind it). */
    fun held(path: String, during: () -> Unit) {
        val gate = CountDownLatch(1)
        val h = http.get(server) as HttpServer
        h.createContext("/$path") { gate.await(); serve.invoke(server, it) }
        try {
            during()
        } finally {
            h.removeContext("/$path")
            gate.countDown()
        }
    }

    /** Uploads a small PNG as the app does and gives its URL. */
    fun upload(): String {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        val c = URL("http://127.0.0.1:${server.port()}/Upload/imagesUpload").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0")
        c.outputStream.use {
            it.write("--b0\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
            it.write(png.toByteArray())
            it.write("\r\n--b0--\r\n".toByteArray())
        }
        return JsonParser().parse(c.inputStream.reader().readText()).asJsonObject
            .getAsJsonObject("data").get("original").asString
    }


    /** Keeps [profile] signed in on this device, as the login screen does after the server's answer. */
    fun signIn(profile: JsonObject) {
        val login = Gson().fromJson("{\"data\":$profile}", FacebookAndGoogleLoginResponse::class.java)
        PrefsManager.get().save("PREF_API_TOKEN", login.data.accessToken)
        PrefsManager.get().save("UPDATE_PROFILE", login)
    }
}

/** Runs the main looper until [done] holds (replies from the server land there), at most [ms] milliseconds. */
fun idleUntil(ms: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
