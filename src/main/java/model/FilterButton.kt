package model

/** A filter button: its label and the filter it selects. */
typealias FilterButton = ge.ResultRowHolder
