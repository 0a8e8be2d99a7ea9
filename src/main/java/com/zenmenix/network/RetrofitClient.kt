/*
 * Builds four Retrofit clients of VotestersApi against one server, each rooted at its own path:
 * User/, Admin/, Upload/ and trainer/. All four are created eagerly when the object is first
 * touched. Each gets its own OkHttpClient with 30 second connect and read timeouts and a lenient
 * Gson converter. Callers read api and adminApi directly and reach the other two through
 * ImageApi() and trainerApi().
 */
package com.zenmenix.network

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    // the backend's address: the JVM property zenmenix.server, else the address the app was built for
    private val server: String = System.getProperty("zenmenix.server", "http://203.0.113.10:8002/")

    /**
     * Must stay below server, because object properties initialize in textual order and an earlier
     * read would see server unset.
     */
    val api: VotestersApi = initRetrofitClient().create(VotestersApi::class.java)

    val adminApi: VotestersApi = adminApiClient().create(VotestersApi::class.java)

    /**
     * Kept private, exposed through ImageApi(), and pointed at the Upload/ path.
     */
    private val imageApi: VotestersApi = ImageUplaodRetrofitClient().create(VotestersApi::class.java)

    private val trainerApiService: VotestersApi = tainerApiClient().create(VotestersApi::class.java)

    fun ImageApi(): VotestersApi {
        return imageApi
    }

    fun trainerApi(): VotestersApi {
        return trainerApiService
    }

    private fun initRetrofitClient(): Retrofit {
        val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val gson = GsonBuilder()
            .setLenient()
            .create()


        return Retrofit.Builder()
            .baseUrl(server + "User/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
    private fun ImageUplaodRetrofitClient(): Retrofit {
        val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val gson = GsonBuilder()
            .setLenient()
            .create()

        return Retrofit.Builder()
            .baseUrl(server + "Upload/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    private fun tainerApiClient(): Retrofit {
        val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(server + "trainer/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    /**
     * Same setup as the other builders, differing only in the Admin/ path.
     */
    private fun adminApiClient(): Retrofit {
        val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val gson = GsonBuilder()
            .setLenient()
            .create()


        return Retrofit.Builder()
            .baseUrl(server + "Admin/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
}
