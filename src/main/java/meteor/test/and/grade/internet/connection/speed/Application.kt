package meteor.test.and.grade.internet.connection.speed

import a.ModuleFactory
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.os.SystemClock
import androidx.fragment.app.ContextDefinition
import androidx.media3.common.KoinApplication
import app.di.AppDiModule
import e.ThemeDelegate
import e.ThemeDelegateImpl
import gg.LevelLogger
import speedtest.performance.HesService
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.core.performance.AppStartMetrics
import java.io.File
import java.util.concurrent.Executors
import kc.AlreadyStartedException
import lg.ContainerHolder
import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver
import ne.StartupService
import oe.FragmentDiModule
import pf.PfService
import pg.LogLevel
import q.CompactSetIterator
import qf.MainProcessInitializer
import r9.PfIntegration
import re.ActivityDiModule
import u3.MultiDexInstaller
import u5.DeviceUtils
import xe.ViewModelDiModule
import app.telephony.StartupTask
import app.di2.AppDiModule2

open class Application : android.app.Application() {

    companion object {
        @JvmField
        var instance: Application? = null

        @JvmStatic
        val hesService: HesService
            get() = DeviceUtils.get(HesService::class.java)

        @JvmStatic
        val pfService: PfService
            get() = DeviceUtils.get(PfService::class.java)
    }

    final override fun onCreate() {
        // The start time is read before super.onCreate() so that the span covers the whole of
        // onCreate. It is only applied when no earlier start was recorded, so an existing start
        // time wins.
        val startTime2 = android.os.SystemClock.uptimeMillis()
        val appStartMetrics = AppStartMetrics.getInstance()
        val onCreateSpan = appStartMetrics.applicationOnCreateTimeSpan
        if (onCreateSpan.hasNotStarted()) {
            onCreateSpan.setStartedAt(startTime2)
            appStartMetrics.registerApplicationForegroundCheck(this)
        }
        super.onCreate()
        // Switch the default night mode to 1 and re-apply it to every live delegate
        if (ThemeDelegate.defaultNightMode != 1) {
            ThemeDelegate.defaultNightMode = 1
            // References whose target is gone return null and are skipped.
            synchronized(ThemeDelegate.delegatesLock) {
                val iterator = CompactSetIterator(ThemeDelegate.activeDelegates)
                while (iterator.hasNext()) {
                    val delegate = iterator.next().get()
                    if (delegate != null) {
                        (delegate as ThemeDelegateImpl).applyNightMode(true, true)
                    }
                }
            }
        }
        val level = LogLevel.INFO
        val koinApplication = KoinApplication(7)
        val container = koinApplication.container
        if (container.logger.isAt(level)) {
            val logger = container.logger
            logger.display(level, "[init] declare Android Context")
        }
        // The Context definition is loaded before the other modules so their definitions can
        // resolve it. The "[init]" message above goes through the logger that was in place before
        // it is replaced on the next line.
        koinApplication.container.loadModules(listOf(ModuleFactory.module(ContextDefinition(this, 1))), true)
        container.logger = LevelLogger(level, 0)
        val modules = arrayOf(
            AppDiModule2.module,
            AppDiModule.module,
            ActivityDiModule.module,
            FragmentDiModule.module,
            ViewModelDiModule.module
        )
        val moduleList = modules.toList()
        val startedContainer = koinApplication.container
        if (startedContainer.logger.isAt(level)) {
            val startTime = System.nanoTime()
            koinApplication.container.loadModules(moduleList, koinApplication.allowOverride)
            // Nanoseconds are converted to fractional milliseconds, so 2,500,000 ns becomes 2.5
            // ms.
            val duration = (System.nanoTime() - startTime) / 1E06
            val size = startedContainer.registry.instances.size
            startedContainer.logger.log(level, "Started $size definitions in $duration ms")
        } else {
            koinApplication.container.loadModules(moduleList, koinApplication.allowOverride)
        }
        // Publishing the container and creating eager instances share one lock, so only one
        // container can ever be installed. A second start throws instead of replacing the first.
        synchronized(ContainerHolder) {
            if (ContainerHolder.container != null) {
                throw AlreadyStartedException("A Koin Application has already been started")
            }
            val startedKoin = koinApplication.container
            ContainerHolder.container = startedKoin
            startedKoin.createEagerInstances()
        }
        instance = this
        val receiver = AppUpgradedReceiver()
        val f = IntentFilter()
        f.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
        // Receiver registration is handed to a pooled thread, so onCreate does not wait for it.
        Executors.newCachedThreadPool().execute {
            this.registerReceiver(receiver, f)
        }
        PfIntegration.setInfo(
            pfService.config.key,
            "6q+gdjLhANk2bUEvN1amIhDyB80MZ1dJY4sH90LAsb7Tl0HcIhuwIaT7Afaoy44gsZ5ufAKgY2rMXhZVMTiBl0kTznh9abypW8as05eJnpAugCBD5ID4Ps7/l3wPLFA/ReeuMCVJEXaLdVKwDvj1IBr3AHDuj7EurNYCpcscAd+GDyUS6/DVBMuw/kOC9Gfm9x7o2TKQhVDNm5XQukFEBkCYT7t+RVpkoeeSzayOsUAKGlIQc0EV5OgpVoQFbfoLJzyuG/Iz0TU8G32KCjwcISAIUk+GlVI18869yTw3Gjxq/yqWua16c1lw0eSgWbsv0KLcHAHKjbxboF0OlvpbS5vXwyykeGyaB4TVGyzGIWFDRkhgX+wPVH05j2rfc0aNyMADnFpEZd3p7uRT0RTSX8NTxHVOZo7NPWYiweRiul+JmeqL7+yOqwNzFy80BEHOmsD0QT6Q+ZQ24h+uQbC6bq0U4Y0Qz3MaXGoPZvxmdoP/ECV4A9UuSFP6ga5rx0InnUjwQVAL1osz4hUBo8IB9TO5I5szNawPX5DDOuNilKP26cd89pCvKtSUoXRMY0U8vZV+Zaf3wvTGklxfRauIbj7iKzPLZbsXwea7d8Fp+EKNsFQMAy/ckLwzjnLErz9dTeIDM1UwXeXOYy4LpQAkrabnMCxuYscoVAFuvk4Eb3rZT3Qg72iBdIjB/DaG9OdEQRcQUzsIXOXigwMU+B9rZg=="
        )
        val currentPid = Process.myPid()
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        val processInfoList = manager?.runningAppProcesses ?: mutableListOf()
        // Only the entry whose pid matches this process counts. If that entry's name is not the
        // package name, the loop stops without initializing. If the list is empty or the pid is
        // absent, the main-process setup never runs.
        for (processInfo in processInfoList) {
            if (!(processInfo.pid == currentPid)) continue
            if (!(processInfo.processName == "meteor.test.and.grade.internet.connection.speed")) break
            MainProcessInitializer.init(this)
            DeviceUtils.get(StartupService::class.java).start(StartupTask(24))
            break
        }
        val endTime = SystemClock.uptimeMillis()
        val finishedSpan = AppStartMetrics.getInstance().applicationOnCreateTimeSpan
        // The span is stopped only once; a stop time that was already set is kept.
        if (finishedSpan.hasNotStopped()) {
            finishedSpan.setDescription(javaClass.name + ".onCreate")
            finishedSpan.setStoppedAt(endTime)
        }
    }

    final override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Patching is skipped when the VM already loads multiple dex files itself.
        if (!MultiDexInstaller.isVmMultidexCapable) {
            try {
                // If applicationInfo cannot be read, the failure is logged and patching is skipped
                // without failing.
                val info = try { applicationInfo } catch (e: RuntimeException) {
                    SentryLogcatAdapter.w("MultiDex", "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.", e)
                    null
                }
                if (info != null) {
                    MultiDexInstaller.install(this, File(info.sourceDir), File(info.dataDir))
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("MultiDex", "MultiDex installation failure", e)
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
        }
    }

}
