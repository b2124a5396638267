/*
 * List adapter over the application's visible, filtered level packs. Each row reads its counts,
 * stars and state from the application at bind time, so a redraw of the list shows current
 * progress and download state. Row views are cached in a holder on the row's tag. The state text
 * follows a fixed order of checks, and release must be called by the owner when the list is done.
 */
package com.brirelin.template.ftclike;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.brirelin.template.R;
import com.brirelin.template.levelpack.storage.LevelPack;

/**
 * Rows are the visible, filtered level packs of the application: icon, localized title, levels
 * finished, won stars and the pack's state.
 */
public class LevelPackListAdapter extends BaseAdapter {

    protected FTCGameLikeApplication app;
    protected FTCGameLikeLevelPackActivity activity;
    protected LayoutInflater inflater;

    protected c_2 imageOptions;
    protected d_2 imageLoader;

    public LevelPackListAdapter(FTCGameLikeApplication app, FTCGameLikeLevelPackActivity activity, LayoutInflater inflater) {
        this.app = app;
        this.activity = activity;
        this.inflater = inflater;

        imageOptions = new c_2.a_2()
                .a(R.drawable.ic_stub)
                .b(R.drawable.ic_empty)
                .c(R.drawable.ic_error)
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a();
        imageLoader = d_2.a();
        imageLoader.a(new e_2.a_2(app).a());
    }

    public void release() {
        imageLoader.c();
    }

    @Override
    public int getCount() {
        // Asks the application for the list on every call, so the count follows the current
        // filter. getCount and getItem must see the same list, or a position can fall out of
        // range.
        return app.getVisiblePacks(true, true).getLevelPacks().size();
    }

    @Override
    public Object getItem(int position) {
        return app.getVisiblePacks(true, true).getLevelPacks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemHolder {
        public ImageView image;
        public TextView title;
        public TextView levels;
        public TextView state;
        public View[] starsWon;
        public View[] starsNotWon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        // The row's views are looked up once per inflated row and reused through the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_image_w_stars, parent, false);
            holder = new ItemHolder();
            view.setTag(holder);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.levels = (TextView) view.findViewById(R.id.levels);
            holder.state = (TextView) view.findViewById(R.id.updates);
            holder.starsWon = new View[]{view.findViewById(R.id.star_1_y), view.findViewById(R.id.star_2_y), view.findViewById(R.id.star_3_y)};
            holder.starsNotWon = new View[]{view.findViewById(R.id.star_1_b), view.findViewById(R.id.star_2_b), view.findViewById(R.id.star_3_b)};
        } else {
            holder = (ItemHolder) view.getTag();
        }

        final LevelPack levelPack = (LevelPack) getItem(position);
        final String levelPackId = levelPack.getId();

        holder.title.setText(app.localizeTitle(levelPack, levelPack.getDesc()));
        // For example, 4 finished out of 12 levels shows as 4/12.
        holder.levels.setText(app.getFinishedCount(levelPackId) + "/" + app.getLevelCount(levelPackId));

        // a won star shows the yellow icon, the others the black one
        final int wonStars = app.getWonStars(levelPack);
        // For example, 2 won stars shows yellow at 0 and 1 and black at 2. Both arrays must hold
        // three views.
        for (int i = 0; i < holder.starsWon.length; i++) {
            holder.starsWon[i].setVisibility(i < wonStars ? View.VISIBLE : View.INVISIBLE);
            holder.starsNotWon[i].setVisibility(i < wonStars ? View.INVISIBLE : View.VISIBLE);
        }

        // the same order of checks as a click on the row
        final String state;
        // The first match wins: a pack under construction shows that state even if it is also
        // downloading or short of stars.
        if (levelPack.isUnderConstruction()) {
            state = activity.getString(R.string.under_construction);
        } else if (app.getTotalWonStars() < levelPack.getStarThreshold() && !app.shouldSkipCheck()) {
            state = String.format(activity.getString(R.string.level_pack_stars_threshold), levelPack.getStarThreshold());
        } else if (app.hasDownload(levelPackId)) {
            state = activity.getString(R.string.downloading);
        } else if (!app.isEmbedded(levelPackId) && !app.isLevelPackDownloaded(levelPackId)) {
            state = activity.getString(R.string.not_downloaded);
        } else if (app.needsLevelPackUpdate(levelPackId)) {
            state = activity.getString(R.string.have_updates);
        } else {
            state = activity.getString(R.string.play);
        }
        holder.state.setText(state);

        // the icon is a uri the image loader reads (assets://, file://, http://)
        imageLoader.a(levelPack.getIcon(), holder.image, imageOptions);

        return view;
    }
}
