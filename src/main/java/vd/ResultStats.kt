package vd

/**
 * Statistics shown beside a result.
 */
class ResultStats
