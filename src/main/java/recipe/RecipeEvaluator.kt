package recipe

/** Evaluates the recipes of a task's jobs. */
class RecipeEvaluator
