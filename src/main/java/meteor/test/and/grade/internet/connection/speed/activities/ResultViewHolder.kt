package meteor.test.and.grade.internet.connection.speed.activities

import android.view.View

/** The result screen's views: the result card shown once the test result is ready. */
class ResultViewHolder(@JvmField val resultView: View)
