package coordinator

import container.HistoryRepository
import monitoring.AnalyticsTracker
import persistence.ConsentManager
import transfer.SettingsDataSource
import transfer.SettingsRepository

/** The onboarding interactor, built on consent, analytics, settings and history. */
class OnboardingInteractor(
    @JvmField val store: ConsentManager,
    @JvmField val monitor: AnalyticsTracker,
    @JvmField val source: SettingsRepository,
    @JvmField val sink: SettingsDataSource,
    @JvmField val holder: HistoryRepository
)
