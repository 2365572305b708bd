package androidx.activity

import android.text.format.DateUtils
import ge.ResultPresenter
import meteor.test.and.grade.internet.connection.speed.Application

/**
 * A task run on a handler; kind 19 refreshes a result's relative time, once a minute while the
 * presenter refreshes itself.
 */
class RelativeTimeRefresh(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> {
                val presenter = owner as ResultPresenter
                // With no result yet, nothing is set and nothing is reposted, so the refresh loop
                // stops here.
                val result = presenter.result ?: return
                presenter.relativeTime = DateUtils.getRelativeDateTimeString(
                    Application.instance!!.applicationContext, result.timeMillis,
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                ).toString()
                // Reposts itself. Clearing autoRefresh ends the loop after the next run.
                if (presenter.autoRefresh) presenter.handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS)
            }
        }
    }
}
