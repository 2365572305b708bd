package solver

/** A goal row of the layout solver, whose variable an accessor prints. */
class GoalRow
