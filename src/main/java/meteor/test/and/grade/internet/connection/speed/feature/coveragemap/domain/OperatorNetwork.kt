package meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain

/** An operator whose coverage the map can show. */
data class OperatorNetwork(val operatorId: Int, val name: String)
