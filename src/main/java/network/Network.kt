package network

import android.app.Application
import gateway.Gateway
import okhttp3.OkHttpClient

/** The speed test runner: the app's HTTP client and its gateway. */
class SpeedTestRunner(@JvmField val client: OkHttpClient, @JvmField val gateway: Gateway)

/** The speed test repository, in the application. */
class SpeedTestRepository(@JvmField val application: Application)

/** The writer the test flow hands its results to. */
class Writer
