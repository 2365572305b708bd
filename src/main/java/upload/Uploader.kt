package upload

import android.content.Context
import backend.BackendLookup
import io.sentry.hints.i_2
import secrets.Secrets
import storage.EventStorage
import storage.MetricsStorage
import sync.WorkGuard
import time.DateTimeRepository
import java.util.concurrent.Executor

/** Uploads stored events through their backends; built by the reporter's factory. */
class Uploader(
    val context: Context,
    val backends: BackendLookup,
    val eventStorage: EventStorage,
    val workScheduler: Secrets,
    val executor: Executor,
    val guard: WorkGuard,
    val eventClock: i_2,
    val uptimeClock: DateTimeRepository,
    val metricsStorage: MetricsStorage
)
