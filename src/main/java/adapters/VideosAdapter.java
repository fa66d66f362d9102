package adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.tadka.adapter.DishAdapter;

import java.util.List;

/**
 * The video lists' adapter: DishAdapter's rows, paging and taps, over a list of videos.
 */
public class VideosAdapter extends DishAdapter {

    public VideosAdapter(Context context, List<Object> videos, RecyclerView recyclerView) {
        super(context, videos, recyclerView);
    }
}
