package meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain

/** An operator's network on the coverage map, of a network type. */
data class OperatorNetwork(@JvmField val type: Int, val operatorId: Int = 0)
