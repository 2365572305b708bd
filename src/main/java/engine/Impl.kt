package engine

/** The history engine that a Holder is wired with. */
class Impl
