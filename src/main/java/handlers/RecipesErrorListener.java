package handlers;

import core.DishesErrorListener;

/**
 * Logs a failed request of ViewMoreRecipesActivity, as DishesErrorListener does.
 */
public class RecipesErrorListener extends DishesErrorListener {
}
