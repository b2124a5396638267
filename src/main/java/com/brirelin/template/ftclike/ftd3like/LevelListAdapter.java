/*
 * Feeds the levels list: one row per round in the activity's getRounds(true) list, plus
 * placeholder rows for levels still to come while the activity reports it is not finished. getView
 * picks a background per row: assets for embedded rounds, the pack directory for downloaded ones,
 * or a drawable for download, downloading or placeholder states. It then decides which of the
 * lock, play and replay icons to show and hands the image to the loader set up in the constructor.
 * Rows are recycled through an ItemHolder kept in the view tag, so every icon's visibility is
 * reset before it is set. A static FadeInListener remembers displayed uris across all adapters.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.a.d;
import com.b.a.b.a.k;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.brirelin.template.R;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LevelListAdapter extends BaseAdapter {

    protected FTD3LikeApplication app ;
	protected LayoutInflater inflater ;
    
    protected c_2 imageOptions ;
    protected d_2 imageLoader ;
    
    protected d fadeInListener = new FadeInListener () ;
    protected FTD3LikeLevelsActivity activity ;
    
    public LevelListAdapter (FTD3LikeApplication app, FTD3LikeLevelsActivity activity, LayoutInflater inflater) {
        this.app = app ;
        this.activity = activity ;
		this.inflater = inflater ;
    	
        // Display options are built once per adapter with the stub, empty and error drawables and
        // RGB_565 bitmaps, which use two bytes per pixel and no alpha.
        imageOptions = new c_2.a_2()
	        .a(R.drawable.ic_stub)
	        .b(R.drawable.ic_empty)
		  	.c(R.drawable.ic_error)
		  	.a(false)
	        .b(true)
	        .a (Bitmap.Config.RGB_565)
		  	.a();
        com.b.a.c.d.a (app) ;
		e_2 config = new e_2.a_2(app)
			.a (160, 106)
		    .a();
        imageLoader = d_2.a ();
        imageLoader.a(config);
    }
    
	public void stopLoading () {
		imageLoader.c();
	}

    @Override
    public int getCount() {
		// Zero while the activity has no rounds. Example: 8 rounds with isNotFinished true and 3
		// remaining levels gives 11 rows.
		int count = 0;
		if (activity.getRounds(false) != null) {
			count = activity.getRounds(true).size();
			if (activity.isNotFinished()){
				count += app.getRemainingLevelCount();
			}
		}
		return count;
    }

    /**
     * Cached child views of one row, stored in the row's tag so a recycled row skips findViewById.
     */
    private class ItemHolder {
        public ImageView image ;
        public TextView header ;
        public TextView result ;
        
        public ImageView lock ;
        public ImageView play ;
        public ImageView replay ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String imageUrl = null ;
		boolean needDownload = false ;
		boolean needReplay = false ;
		// allRounds is looked up by round index to find each round's predecessor; rounds supplies
		// the round at each row position.
		final List <Round> allRounds = activity.getRounds(false);
		final List <Round> rounds = activity.getRounds(true);
        int levelId ;
        Round round;
        // Positions past the last round are placeholders. Example with 8 rounds in both lists:
        // position 8 gives level 8 − 7 + 8 = 9 and position 9 gives 10, continuing after the round
        // with index 7, shown as #8.
        if (position > rounds.size() - 1){
            imageUrl = "drawable://" + R.drawable.level_under_coustruction;
            levelId = position - (rounds.size() - 1) + allRounds.size();
			needDownload = true;
            round=null;
        } else {
            round = rounds.get (position) ;
            // Headers are one-based: round index 0 is shown as #1.
            levelId = round.getIdx() + 1 ;
            // Rounds below getEmbeddedLevelCount take their background from assets, later ones
            // from the pack directory, and rounds without a directory show a download or
            // downloading image.
            if (round.getIdx() < app.getEmbeddedLevelCount()) {
                imageUrl = "assets://" + round.getLevel().getBg();
			} else if (round.getLevelPackDir() != null) {
				imageUrl = "file://" + round.getLevelPackDir().getPath()
								+ File.separator + round.getLevel().getBg();
				needReplay = true;
			} else if (!app.isLevelKnown(
					app.sendVersionRequest(), levelId)
				&& !app.isLevelPurchased(
					app.sendVersionRequest(), levelId)) {
					imageUrl = "drawable://"
							+ R.drawable.level_download;
					needDownload = true;
				} else {
					imageUrl = "drawable://"
							+ R.drawable.level_downloading;
					// a level still downloading shows no buttons either
					needDownload = true;
				}
        }
        
        ItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.ftd3like_level_list_item, parent, false);
            holder = new ItemHolder () ;
            view.setTag(holder) ;
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.lock = (ImageView) view.findViewById(R.id.lock);
            holder.play = (ImageView) view.findViewById(R.id.play);
            holder.replay = (ImageView) view.findViewById(R.id.replay);
            holder.header = (TextView) view.findViewById(R.id.header);
            holder.result = (TextView) view.findViewById(R.id.result);
			// 200 of 255 makes the icons slightly translucent; set only on inflation because a
			// recycled view keeps it.
			int alpha = 200;
			holder.lock.setAlpha(alpha);
			holder.play.setAlpha(alpha);
			holder.replay.setAlpha(alpha);
        } else {
            holder = (ItemHolder) view.getTag() ;
        }
     
        holder.header.setText("#" + levelId) ;

		// Reset because a recycled row may still have icons hidden from the level it showed
		// before.
		holder.lock.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.VISIBLE);
		holder.replay.setVisibility(View.VISIBLE);

        // a locked level shows only the lock icon, an open one play or replay
		if (needDownload) {
			holder.lock.setVisibility(View.INVISIBLE);
			holder.play.setVisibility(View.INVISIBLE);
			holder.replay.setVisibility(View.INVISIBLE);
			holder.result.setText("---");
		} else if (needReplay) {
            holder.result.setText(app.getRoundProgressText(round));
			// The predecessor comes from allRounds by index; the first round has none, so null is
			// passed. When unlocked, a finished round shows replay and an unfinished one shows
			// play.
			if (!app.isRoundLocked(
							round,
							round.getIdx() > 0 ? allRounds.get(round.getIdx() - 1) : null)) {
                holder.lock.setVisibility(View.INVISIBLE);
				if (round.getLevelSD().isFinnished()) {
                    holder.play.setVisibility(View.INVISIBLE);
                } else {
                    holder.replay.setVisibility(View.INVISIBLE);
                }
			} else {
                holder.play.setVisibility(View.INVISIBLE);
                holder.replay.setVisibility(View.INVISIBLE);
            }
        } else {

            // Same icon choice as the branch above, here for embedded rounds, whose background
            // comes from assets.
            holder.result.setText(app.getRoundProgressText(round));
			if (!app.isRoundLocked(
							round,
							round.getIdx() > 0 ? allRounds.get(round.getIdx() - 1) : null)) {
                holder.lock.setVisibility(View.INVISIBLE);
				if (round.getLevelSD().isFinnished()) {
                    holder.play.setVisibility(View.INVISIBLE);
                } else {
                    holder.replay.setVisibility(View.INVISIBLE);
                }
			} else {
                holder.play.setVisibility(View.INVISIBLE);
                holder.replay.setVisibility(View.INVISIBLE);
            }
        }
        // Every row's image goes through the same options and the shared fade listener.
        imageLoader.a(imageUrl, holder.image, imageOptions, fadeInListener);

        return view;
    }
    
    // fades an image in only the first time its uri is shown
    private static class FadeInListener extends k {

        /**
         * Static, so shared by every adapter instance; the synchronized wrapper serialises each
         * add and contains. One entry is added per new uri and nothing here removes them.
         */
        static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so a later call with an image for the same uri still
            // counts as its first display.
            if (loadedImage != null) {
                boolean firstDisplay = !displayedUris.contains(imageUri);
                if (firstDisplay) {
                    com.b.a.b.c.b.a(view, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }

}
