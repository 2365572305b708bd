/*
 * Starts the app process by timing its own startup in Sentry's application-onCreate span, forcing
 * light mode, building a Koin container from five modules and installing it as the global
 * container. It then publishes the instance, registers a package-replaced receiver off the main
 * thread and passes configuration to PfIntegration. Only in the process named after the package
 * does it run the main-process initializer and the startup task. The companion resolves services
 * on each access, and its Koin-backed getters work only once onCreate has started the global
 * container. attachBaseContext installs MultiDex before onCreate runs.
 */
package meteor.test.and.grade.internet.connection.speed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.os.SystemClock
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import app.di.AppDiModule
import speedtest.performance.HesService
import io.sentry.android.core.performance.AppStartMetrics
import java.util.concurrent.Executors
import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver
import ne.StartupService
import oe.FragmentDiModule
import pf.PfService
import qf.MainProcessInitializer
import r9.PfIntegration
import re.ActivityDiModule
import u5.DeviceUtils
import xe.ViewModelDiModule
import app.telephony.StartupTask
import app.di2.AppDiModule2
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.logger.Level
import org.koin.java.KoinJavaComponent
import speedtest.performance.PerformanceConfigLoader
import remote.ResultStore

@OptIn(KoinInternalApi::class)
open class Application : android.app.Application() {

    companion object {
        /**
         * Null until onCreate has started the global container, then set to this application.
         */
        @JvmField
        var instance: Application? = null

        /**
         * Looked up through DeviceUtils on every read; nothing is cached in this companion.
         */
        @JvmStatic
        val hesService: HesService
            get() = DeviceUtils.get(HesService::class.java)

        @JvmStatic
        val pfService: PfService
            get() = DeviceUtils.get(PfService::class.java)

        /** The performance config loader, one for the app, from the DI container. */
        @JvmStatic
        val configLoader: PerformanceConfigLoader
            get() = KoinJavaComponent.get(PerformanceConfigLoader::class.java)

        /** The stored speed test results, one store for the app, from the DI container. */
        @JvmStatic
        fun getResultStore(): ResultStore = KoinJavaComponent.get(ResultStore::class.java)
    }

    /**
     * The start time is taken before super.onCreate, so the span also covers the framework's part.
     * If the span was already started earlier, that earlier time is kept and no lifecycle
     * callbacks are registered here.
     */
    final override fun onCreate() {
        val startTime2 = android.os.SystemClock.uptimeMillis()
        val appStartMetrics = AppStartMetrics.getInstance()
        val onCreateSpan = appStartMetrics.applicationOnCreateTimeSpan
        if (onCreateSpan.hasNotStarted()) {
            onCreateSpan.setStartedAt(startTime2)
            appStartMetrics.registerLifecycleCallbacks(this)
        }
        super.onCreate()
        // Switch the default night mode to 1; AppCompat re-applies it to every live delegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // One level drives both the Android logger and the timing branch below, so the startup
        // line is written only when the logger accepts INFO.
        val level = Level.INFO
        val koinApplication = KoinApplication.init()
        // The Context definition is loaded before the other modules so their definitions can
        // resolve it. Its "[init]" message goes through the logger that was in place before it is
        // replaced on the next line.
        koinApplication.androidContext(this)
        koinApplication.androidLogger(level)
        val modules = arrayOf(
            AppDiModule2.module,
            AppDiModule.module,
            ActivityDiModule.module,
            FragmentDiModule.module,
            ViewModelDiModule.module
        )
        val moduleList = modules.toList()
        val startedContainer = koinApplication.koin
        if (startedContainer.logger.isAt(level)) {
            // Nanoseconds divided by 1E06 give milliseconds, e.g. 3,400,000 ns is logged as 3.4
            // ms; size is read after loading, so it counts definitions from all five modules.
            val startTime = System.nanoTime()
            koinApplication.koin.loadModules(moduleList)
            val duration = (System.nanoTime() - startTime) / 1E06
            val size = startedContainer.instanceRegistry.size()
            startedContainer.logger.log(level, "Started $size definitions in $duration ms")
        } else {
            koinApplication.koin.loadModules(moduleList)
        }
        // The null check and the start share one lock on GlobalContext, so two callers cannot both
        // pass the check. A second start in the same process throws instead of replacing the
        // container.
        synchronized(GlobalContext) {
            if (GlobalContext.getOrNull() != null) {
                throw KoinAppAlreadyStartedException("A Koin Application has already been started")
            }
            GlobalContext.startKoin(koinApplication)
        }
        instance = this
        val receiver = AppUpgradedReceiver()
        val f = IntentFilter()
        f.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
        // Registration runs on a new pool thread so onCreate does not wait for it, and the
        // receiver may begin listening after onCreate returns.
        Executors.newCachedThreadPool().execute {
            this.registerReceiver(receiver, f)
        }
        // The key is read from pfService's config at call time; the literal is passed through
        // unchanged.
        PfIntegration.setInfo(
            pfService.config.key,
            "6q+gdjLhANk2bUEvN1amIhDyB80MZ1dJY4sH90LAsb7Tl0HcIhuwIaT7Afaoy44gsZ5ufAKgY2rMXhZVMTiBl0kTznh9abypW8as05eJnpAugCBD5ID4Ps7/l3wPLFA/ReeuMCVJEXaLdVKwDvj1IBr3AHDuj7EurNYCpcscAd+GDyUS6/DVBMuw/kOC9Gfm9x7o2TKQhVDNm5XQukFEBkCYT7t+RVpkoeeSzayOsUAKGlIQc0EV5OgpVoQFbfoLJzyuG/Iz0TU8G32KCjwcISAIUk+GlVI18869yTw3Gjxq/yqWua16c1lw0eSgWbsv0KLcHAHKjbxboF0OlvpbS5vXwyykeGyaB4TVGyzGIWFDRkhgX+wPVH05j2rfc0aNyMADnFpEZd3p7uRT0RTSX8NTxHVOZo7NPWYiweRiul+JmeqL7+yOqwNzFy80BEHOmsD0QT6Q+ZQ24h+uQbC6bq0U4Y0Qz3MaXGoPZvxmdoP/ECV4A9UuSFP6ga5rx0InnUjwQVAL1osz4hUBo8IB9TO5I5szNawPX5DDOuNilKP26cd89pCvKtSUoXRMY0U8vZV+Zaf3wvTGklxfRauIbj7iKzPLZbsXwea7d8Fp+EKNsFQMAy/ckLwzjnLErz9dTeIDM1UwXeXOYy4LpQAkrabnMCxuYscoVAFuvk4Eb3rZT3Qg72iBdIjB/DaG9OdEQRcQUzsIXOXigwMU+B9rZg=="
        )
        val currentPid = Process.myPid()
        // If the ActivityManager or its process list is unavailable, the list is empty and the
        // main-process work below is skipped.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        val processInfoList = manager?.runningAppProcesses ?: mutableListOf()
        for (processInfo in processInfoList) {
            // Other pids are skipped. The first entry with this pid decides: if its name differs
            // from the package name, as in a secondary process, the loop ends without
            // initializing.
            if (!(processInfo.pid == currentPid)) continue
            if (!(processInfo.processName == "meteor.test.and.grade.internet.connection.speed")) break
            MainProcessInitializer.init(this)
            DeviceUtils.get(StartupService::class.java).start(StartupTask(24))
            break
        }
        val endTime = SystemClock.uptimeMillis()
        val finishedSpan = AppStartMetrics.getInstance().applicationOnCreateTimeSpan
        // The span is stopped only if nothing stopped it already. The description uses the runtime
        // class, which can be a subclass because this class is open.
        if (finishedSpan.hasNotStopped()) {
            finishedSpan.setDescription(javaClass.name + ".onCreate")
            finishedSpan.setStoppedAt(endTime)
        }
    }

    /**
     * super runs first because MultiDex.install reads this context's application info.
     */
    final override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Patching is skipped when the VM already loads multiple dex files itself; a failure to
        // read applicationInfo is logged and skips it too.
        MultiDex.install(this)
    }

}
