package handlers;

import core.DishesErrorListener;

/**
 * Logs a failed request of ViewMoreVideosActivity, as DishesErrorListener does.
 */
public class VideosErrorListener extends DishesErrorListener {
}
