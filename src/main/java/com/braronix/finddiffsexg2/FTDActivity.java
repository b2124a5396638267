/*
 * Runs one round of a find-the-differences game with two copies of the level background and a
 * third view, itemsImage, that shows the level's difference image. loadRound clears old marks and
 * starts loading both images; once both have arrived, onLoadingComplete builds a pan/zoom attacher
 * for each view, and the background attachers' matrix listener keeps the views in step, fixes
 * ratioW/ratioH and realigns the marks. A tap on either background goes through a(View, float,
 * float), which looks for the nearest unfound item zone in the 720x480 reference space, saves it
 * in the round's LevelSD and adds a mark on both sides. InitHandler message 1 rebuilds marks for
 * differences that were already found. The mark lists are locked on themselves wherever they are
 * read or changed.
 */
package com.braronix.finddiffsexg2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronix.finddiffsexg2.levelpack.storage.GameData;
import com.braronix.finddiffsexg2.levelpack.storage.Level;
import com.braronix.finddiffsexg2.levelpack.storage.LevelItem;
import com.braronix.finddiffsexg2.levelpack.storage.LevelItemZone;
import com.braronix.finddiffsexg2.levelpack.storage.LevelSD;
import com.brirelin.common.Constants;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.ftclike.FTCGameLikeActivity;
import com.brirelin.template.ftclike.FTCGameLikeApplication;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeActivity;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeApplication;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.b_2;

/**
 * Also serves as the listener behind the b_2.c and b_2.e calls in createAttacher, and as the click
 * listener for the three game buttons.
 */
public class FTDActivity extends FTD3LikeActivity<Level, LevelSD> implements b_2.c,b_2.e {
	/**
	 * Created and given this activity in setupViews; the lifecycle methods pass start, stop,
	 * resume and focus-loss on to it, and its logic drives hint blinking and the
	 * loading/restarting state.
	 */
	private FindTheChangesView gameHelper;
	private InitHandler handler;
	 ImageView itemsImage;
	private ImageButton helpButton;
	private ImageButton zoomButton;
	private Button nextButton;
	private TextView statusText;

	// hint area pointer
	private ImageView hintView;
	/**
	 * Pixel size of the loaded hint bitmap, kept so the hint can be centred on an item in the help
	 * button's Runnable.
	 */
	private int hintWidth;
	private int hintHeight;

	  ImageView bgImage;
	  ImageView bgImage2;
	  /**
	   * All three attachers are rebuilt each time onLoadingComplete sees both images of a round;
	   * until then bgAttacher is null, and alignMarks checks for that.
	   */
	  b_2 bgAttacher;
	  b_2 bgAttacher2;
	  b_2 itemsAttacher;

	@Override
	public FTCGameLikeApplication getFtcApplication() {
		return getFtd3Application();
	}

	@Override  
	public float getMaxZoom(){ 
		return 3.0f;
	}

	@Override
	public void initContentView() {
		setContentView(com.brirelin.template.R.layout.ac_simple_game_ftd3like_r1);
	}

	/**
	 * 720x480 is the reference space for level item and zone coordinates; ratioW/ratioH convert it
	 * to the displayed image size.
	 */
	@Override
	public int getRefWidth(){
		return 720; 
	}

	@Override
	public int getRefHeight(){ 
		return 480; 
	}

	@Override
	public FTDApplication getFtd3Application() {
		return (FTDApplication)getApplication();
	}

	@Override
	public ASimpleApplication getSimpleApplication() {
		return getFtd3Application();
	}

	/**
	 * Must run before any round is loaded, because loadRound and the handler use the views,
	 * buttons and gameHelper created here.
	 */
	@Override
	protected void setupViews(ViewGroup parent) {
        LayoutInflater inflater = getLayoutInflater();
         contentView = inflater.inflate(R.layout.game, null);
 
        handler = new InitHandler();

        nextButton = (Button) contentView.findViewById(R.id.bttn_next);
        helpButton = (ImageButton) contentView.findViewById(R.id.bttn_help);
        zoomButton = (ImageButton) contentView.findViewById(R.id.bttn_zoom);
        nextButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        // The buttons stay disabled until onLoadingComplete has both images and the attachers
        // exist, since their handlers use bgAttacher.
        helpButton.setEnabled(false);
        nextButton.setEnabled(false);
        zoomButton.setEnabled(false);
        
        statusText = (TextView) contentView.findViewById(R.id.change_status_txt);

        // Load the sounds
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 10 sounds can play at once on the music stream, so the volume keys set just above
        // control them.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous; the loaded flags are set only when a finished sample's id
        // matches one of the two ids stored below.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool,int sampleId,int status) {
            	if(sampleId == wrongSoundId) wrongSoundLoaded = true;
            	if(sampleId == bonusSoundId) bonusSoundLoaded = true;
            }
        });
        wrongSoundId = soundPool.load(this, R.raw.wrong, 1);
        bonusSoundId = soundPool.load(this, R.raw.bonus, 1);

        bgImage = (ImageView)contentView.findViewById(R.id.image_bg);
        bgImage2 = (ImageView)contentView.findViewById(R.id.image_bg2);
        itemsImage = (ImageView)contentView.findViewById(R.id.image_items);

        // Create the gameHelper
        gameHelper = new FindTheChangesView();
        gameHelper.init(this);

        parent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public b_2 getBgAttacher() {
		return bgAttacher;
	}

    /**
     * The scale values 1f, 1.8f and 2.6f passed through b, c and d are the same values the zoom
     * button cycles through, so change them together.
     */
    private b_2 createAttacher(final ImageView image, boolean addTapListener, boolean addMatrixListener) {
		final b_2 attacher = new b_2(image);
		Log.e("ftd sampleapps:", "image: " + image + " get attacher:"+ attacher);
		attacher.a((b_2.c) this);
		attacher.a(ImageView.ScaleType.FIT_XY);
		attacher.b(1f);
		attacher.c(1.8f);
		attacher.d(2.6f);

		// Without a tap listener the attacher's touch handling is removed from the view, so
		// itemsImage stays display-only and never takes taps.
		if(addTapListener)
			attacher.a((b_2.e) this);
		else
			image.setOnTouchListener(null);

		if(addMatrixListener){
			attacher.a(new b_2.d() {
				@Override
	        	public void a(RectF newRect) {
        			// Each branch hands the changed attacher's k() result to the other
        			// background's attacher and to itemsAttacher; on the other background the call
        			// is bracketed by a null listener and then previousListener, an order to keep
        			// when editing.
        			b_2.d previousListener ;
	        		if (attacher.c() == bgImage){
		                previousListener = bgAttacher2.i();
		        		bgAttacher2.a((b_2.d) null);
		        		bgAttacher2.a(attacher.k());
		        		bgAttacher2.a(previousListener);
		        		itemsAttacher.a(attacher.k());
	        		}
	        		else if (attacher.c() == bgImage2) {
		                previousListener = bgAttacher.i();
		        		bgAttacher.a((b_2.d) null);
		        		bgAttacher.a(attacher.k());
		        		bgAttacher.a(previousListener);
		        		itemsAttacher.a(attacher.k());
	        		}
	            	// ratioW/ratioH are fixed from the first rectangle reported while they are
	            	// zero, e.g. a 1440x960 rect gives ratioW = 1440/720 = 2.0 and ratioH =
	            	// 960/480 = 2.0; later rects leave them unchanged.
	            	if (ratioW == 0.0f) {
	            		ratioW = newRect.width() / getRefWidth();
	            		ratioH = newRect.height() / getRefHeight();
	            		Log.e("ftd sampleapps:", "onMatrixChanged ratioW: " + ratioW +" (" + newRect.width() + "/" + getRefWidth()+")");
	            		Log.e("ftd sampleapps:", "onMatrixChanged ratioH: " + ratioH +" (" + newRect.height() + "/" + getRefHeight()+")");
	            	}
	        		alignMarks();
	        	}
			});
		}
		return attacher;
	}


    /**
     * Fills the update-notice panel: the levels owned, the levels expected, the localized expected
     * update date and an optional button that leads to a newer version.
     */
    @Override
	public void updateInfoViews() {
		super.updateInfoViews();

        
        TextView levelsHasTxt = (TextView)findViewById(R.id.levels_has);
        TextView levelsExpTxt = (TextView)findViewById(R.id.levels_expected);
        TextView updateDateTxt = (TextView)findViewById(R.id.update_date);
        View newVerText = findViewById(R.id.new_version_txt);
        View newVerButton = findViewById(R.id.bttn_new_version);
        
        GameData gd = getFtd3Application().getCurrentVersion().getGameData();
        // With no game data, or initial data that has no expected date, the panel and the
        // new-version views are hidden and nothing else is filled.
        if(gd==null || (gd.isInitial() && gd.getExpectedUpdateDate()==null)){
            findViewById(R.id.coming_soon_data).setVisibility(View.INVISIBLE);
            if(newVerText!=null) newVerText.setVisibility(View.INVISIBLE);
            if(newVerButton!=null) newVerButton.setVisibility(View.INVISIBLE);
            return;
        }
        
        levelsHasTxt.setText(getFtd3Application().getLevelsCount()+"");
        levelsExpTxt.setText(getFtd3Application().getExpectedLevelsCount()+"");

        final String locale = LocaleUtils.getLocale(getFtd3Application());
        updateDateTxt.setText(LocaleUtils.localize(locale, gd.getExpectedUpdateDate(), getString(R.string.unknown_update_date)));

        // The new-version button is wired only when newVerId is set and the application does not
        // report it as a valid key; otherwise both new-version views are hidden.
        final String newVerId = gd.getNewVerId();
        if(newVerId!=null && !getFtd3Application().isValidKey(newVerId)){
            if(newVerButton!=null) newVerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking and opening the store page sit in separate try blocks, so a
                    // tracking failure is logged and the store details page for newVerId still
                    // opens.
                    try{
                        getFtd3Application().getAdManager().getAdDelegate().trackPromoInstall
                            (newVerId, 0, null, Constants.AD_WHERE.NEW_VER_NOTICE.getId());
                    }catch(Exception e){
                        Log.e("ftd sampleapps:", "FTDActivity manageCommingSoon cannot waitForReward newVerId:" + newVerId + " e: " + e);
                    }
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newVerId)));
                    }catch(Exception e){
                        Log.e("ftd sampleapps:", "FTDActivity manageCommingSoon cannot startActivity newVerId:" + newVerId + " e: " + e);
                    }
                }
            });
        }else{
            if(newVerText!=null) newVerText.setVisibility(View.INVISIBLE);
            if(newVerButton!=null) newVerButton.setVisibility(View.INVISIBLE);
        }
	}

    /**
     * Places every found-difference mark over its item on both backgrounds for the current pan and
     * zoom; the layout params are changed in place, which is why the parents are asked to lay out
     * and redraw at the end.
     */
    public void alignMarks() {
    	if (bgAttacher == null) {
    		Log.e("ftd sampleapps:", "!!!alignMarks mAttacher == null");
    		return;
    	}
    	// The background rectangle gives the offset and g() gives the factor each mark size and
    	// position is multiplied by; without a rectangle nothing is moved.
    	RectF bgRect = bgAttacher.b();
    	float scale = bgAttacher.g();
    	if (bgRect == null)
    		return;

    	synchronized(leftMarks) {
            for (Pair<LevelItem, View> mark: leftMarks) {
            	if (mark == null) continue;
            	LevelItem item = mark.first;
            	ImageView markView = (ImageView)mark.second;
    	        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)markView.getLayoutParams();
    	        int w = markView.getDrawable().getIntrinsicWidth(); 
    	        int h = markView.getDrawable().getIntrinsicHeight(); 
    	        lparams.width = (int)(w * scale);
    	        lparams.height = (int)(h * scale);
    	        // Margin = rect offset + (item reference x * ratioW - half mark width) * scale;
    	        // e.g. left 10, x 100, ratioW 2, w 40, scale 1.5 gives 10 + (200 - 20) * 1.5 =
    	        // 280. w / 2 is integer division.
    	        lparams.leftMargin = (int)(bgRect.left + (item.getX() * ratioW - w / 2) * scale);
    	        lparams.topMargin = (int)(bgRect.top + (item.getY() *ratioH - h / 2) * scale);

    	        // The image matrix is rescaled as well, because the marks use the MATRIX scale
    	        // type and their drawables would otherwise keep their intrinsic size.
    	        Matrix m = markView.getImageMatrix();
        	    RectF drawableRect = new RectF(0, 0, w * scale, h * scale);
    	        m.setRectToRect(new RectF(0, 0, w, h), drawableRect, Matrix.ScaleToFit.CENTER);
       	        markView.setImageMatrix(m);
            }
    	}
    	
    	// The second background uses its own rect and factor but the shared ratios, so marks line
    	// up on both sides even when the two views differ.
    	RectF bgRect2 = bgAttacher2.b();
    	float scale2 = bgAttacher2.g();
    	if (bgRect2 == null)
    		return;

    	synchronized(rightMarks) {
            for (Pair<LevelItem, View> mark: rightMarks) {
            	if (mark == null) continue;
            	LevelItem item = mark.first;
            	ImageView markView = (ImageView)mark.second;
    	        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)markView.getLayoutParams();
    	        int w = markView.getDrawable().getIntrinsicWidth(); 
    	        int h = markView.getDrawable().getIntrinsicHeight(); 
    	        lparams.width = (int)(w * scale2);
    	        lparams.height = (int)(h * scale2);
    	        lparams.leftMargin = (int)(bgRect2.left + (item.getX() * ratioW - w / 2) * scale2);
    	        lparams.topMargin = (int)(bgRect2.top + (item.getY() * ratioH - h / 2) * scale2);

    	        Matrix m = markView.getImageMatrix();
        	    RectF drawableRect = new RectF(0, 0, w * scale2, h * scale2);
    	        m.setRectToRect(new RectF(0, 0, w, h), drawableRect, Matrix.ScaleToFit.CENTER);
       	        markView.setImageMatrix(m);
            }
    	}
        ((ViewGroup)bgImage.getParent()).requestLayout();
        ((ViewGroup)bgImage.getParent()).invalidate();
        ((ViewGroup)bgImage2.getParent()).requestLayout();
        ((ViewGroup)bgImage2.getParent()).invalidate();
    
	}

    /**
     * Creates the hint view once, loads its bitmap at the mean of the two ratios (ratioW 2.0 and
     * ratioH 1.5 give 1.75) and adds it to the parent of the given image. Each call adds another
     * view, so callers check hintView first.
     */
    public void showHintArea(ImageView image) {
		hintView = new ImageView(this); 
		float scale = (ratioH +ratioW) / 2;
		RelativeLayout.LayoutParams lparams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintView.setScaleType(ImageView.ScaleType.MATRIX);
        Bitmap bitmap = loadBitmap(R.drawable.hint_area, scale, scale);
        hintWidth = bitmap.getWidth();
        hintHeight = bitmap.getHeight();
        hintView.setImageBitmap(bitmap);
        ((ViewGroup)image.getParent()).addView(hintView, lparams);
	}

    /**
     * Does nothing before the first hint has been shown; it redraws only when the visibility
     * actually changes.
     */
    public void setHintVisibility(int visibility) {
    	if (hintView == null)
    		return;
    	if (hintView.getVisibility() != visibility) {
    		hintView.setVisibility(visibility);
    		hintView.invalidate();
    	}
	}

    /**
     * One cached bitmap for each of the four mark types 0-3; once a type is loaded, later scale
     * arguments have no effect on it.
     */
    private Bitmap[] markBitmaps = new Bitmap[4]; 
    private Bitmap getMarkBitmap(int markType, float scaleW, float scaleH) {
    	// An out-of-range type is logged and treated as type 0.
    	if (markType < 0 || markType > markBitmaps.length - 1) {
    		Log.e("ftd sampleapps:", "bad markType in getMarkBitmap markType: " + markType);
    		markType = 0;
    	}
    	if (markBitmaps[markType] != null)
    		return markBitmaps[markType];
    	else {
    		int res;
    		switch (markType) {
    			case 0: res = R.drawable.item_1; break;
    			case 1: res = R.drawable.item_2; break;
    			case 2: res = R.drawable.item_3; break;
    			case 3: res = R.drawable.item_4; break;
    			default: { 
    				Log.e("ftd sampleapps:", "unknown markType in getMarkBitmap markType: " + markType);
    				res = R.drawable.item_1; 
    				break;
    			}
    		}
    		markBitmaps[markType] =  loadBitmap(res, scaleW, scaleH);
    		return markBitmaps[markType];
    	}
    }

    /**
     * The two lists hold one entry per found item, in the same order; each pairs the item with its
     * mark view on the left or right background and is read under a lock on the list itself.
     */
    private List<Pair<LevelItem, View>> leftMarks = new ArrayList<Pair<LevelItem, View>>();

    private List<Pair<LevelItem, View>> rightMarks = new ArrayList<Pair<LevelItem, View>>();

    
    /**
     * Both marks share one cached bitmap; they are placed later by alignMarks, so callers run it
     * after adding marks.
     */
    private void addMark(ViewGroup bgParent, ViewGroup bgParent2, LevelItem item) {
    	    Bitmap markIcon = getMarkBitmap(item.getMarkType(), ratioW ,ratioH);

    	    if (markIcon != null) {
    	    	RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    	ImageView lmark = new ImageView(this);
    	    	lmark.setScaleType(ImageView.ScaleType.MATRIX);
        		lmark.setImageBitmap(markIcon);
        		bgParent.addView(lmark, llparams);

        		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		ImageView rmark = new ImageView(this);
        		rmark.setScaleType(ImageView.ScaleType.MATRIX);
        		rmark.setImageBitmap(markIcon);
            	bgParent2.addView(rmark, rlparams);
    		
        		synchronized(leftMarks) {
        			leftMarks.add(new Pair<LevelItem, View>(item, lmark));
        		}
        		synchronized(rightMarks) {
        			rightMarks.add(new Pair<LevelItem, View>(item, rmark));
        		}
    	    } else {
        		Log.e("ftd sampleapps:", "while addMark markIcon== null  " + item);
    	    }
    }

    /**
     * Returns the unfound item whose zone centre is nearest to the click among the zones that
     * contain it, or null. Ties keep the first found because the comparison is strict. Any
     * exception is logged and gives null, which the caller treats as a wrong tap.
     */
    private LevelItem findClickedItem(Level level, FTCGameLikeActivity.ClickInfo clickInfo) {
    	LevelItem clickedItem = null;

    	try {
    		Log.d("ftd sampleapps:", "checkClick clickInfo:" + clickInfo.toString());
    		float minDistance = Float.MAX_VALUE;
    		for (LevelItem item: level.getItems()) {
    			if (item.isFound()) continue;

    			for (LevelItemZone zone: item.getZones()) {
    				float distance = 0;
    				// A zone counts only if the click lies within its radius r in reference
    				// pixels; e.g. centre (100,100), r 20 and a click at (112,116) give distance
    				// 20, which counts.
    				if (isInZone(clickInfo, zone) && (distance = distanceToZone(clickInfo, zone)) < minDistance) { 
    					minDistance = distance;
    					clickedItem = item;
    				}
    			}
    		}
    	} catch (Exception e) {
    		Log.e("ftc", "pixel is out of image clickInfo:" + clickInfo + " e: " + e);
    		clickedItem = null;
    	}

    	return clickedItem;
	}

	private static boolean isInZone(FTCGameLikeActivity.ClickInfo clickInfo, LevelItemZone zone) {
		float r = zone.getR();
		float dist = distanceToZone(clickInfo, zone);
		return dist <= r;
	}

	private static float distanceToZone(FTCGameLikeActivity.ClickInfo clickInfo, LevelItemZone zone) {
		float zoneX = zone.getX();
		float zoneY = zone.getY();
		float dist2 = (clickInfo.x - zoneX) * (clickInfo.x - zoneX) + (clickInfo.y - zoneY) * (clickInfo.y - zoneY);
		return (float)Math.sqrt(dist2);
	}

	/**
	 * At least half of the round's differences, by LevelSD progress, are needed before a level can
	 * be skipped.
	 */
	private boolean hasEnoughProgress() {
		return getCurrentRound().getLevelSD().getProgress() >= 0.5f;
	}

	/**
	 * Removes the multiply filter that loadRound sets on the Next button once skipping is allowed;
	 * in replay mode it stays dimmed.
	 */
	private void updateNextButton(){
		if(!getFtd3Application().isReplayMode() && hasEnoughProgress()){
			nextButton.getBackground().clearColorFilter();
			nextButton.invalidate();
		}
	}
	
    /**
     * Message 1 restores a round from its saved state: it initialises each item with its index and
     * found flag, adds marks for the ones already found, aligns them and refreshes the found
     * count. Other message ids are ignored.
     */
    public final class InitHandler extends Handler   {  
        @Override  
        public void handleMessage(Message msg) {   
            switch(msg.what) {   
            case 1:   
            	
            	LevelSD lsd = getCurrentRound().getLevelSD();
            	int i = 0;
        		for (LevelItem item: getCurrentRound().getLevel().getItems()) {
        			boolean found = lsd.isDifferenceFound(i);
        			// The loop index is the item index used by LevelSD, so item order in the level
        			// must match the saved difference order.
        			item.init(i, found);
        			if (found) {
        				addMark((ViewGroup)bgImage.getParent(), ((ViewGroup)bgImage2.getParent()), item);
        			}
        			i++;
        		}
        		alignMarks();
        		
        		statusText.setText(String.format(getString(R.string.diff_found), getCurrentRound().getLevel().getFoundCount(), getCurrentRound().getLevel().getItems().size()));
        		break;
            default:
            	break;
            } 
        } 
    } 

    /**
     * Clears the previous round's marks and lists, hides the three images and starts the two image
     * loads; onLoadingComplete finishes setup once both arrive.
     */
    @Override
    protected void loadRound(int roundId, Round<Level, LevelSD> round, boolean reloadFromParcel) {
		// Resetting the counter makes onLoadingComplete wait for two fresh loads before it builds
		// the attachers.
		imagesLoaded = 0;

    	synchronized(leftMarks) {
    		for (Pair<LevelItem, View> mark: leftMarks) {
    			if (mark != null)
    				((ViewGroup)bgImage.getParent()).removeView(mark.second);
    		}
    		leftMarks.clear();
    	}
    	synchronized(rightMarks) {
    		for (Pair<LevelItem, View> mark: rightMarks) {
    			if (mark != null)
    				((ViewGroup)bgImage2.getParent()).removeView(mark.second);
    		}
    		rightMarks.clear();
    	}
    	
        bgImage.setVisibility(View.INVISIBLE);
        bgImage2.setVisibility(View.INVISIBLE);
        itemsImage.setVisibility(View.INVISIBLE);

        String locPackFolder = getFtd3Application().getLocPackFolder();
        String imgNameBgL="", imgNameBg="";
        // Built-in rounds load from assets, with the locale pack folder put in front when there is
        // one; external rounds load from files in the level pack directory.
        if(!round.isExternal()){
            imgNameBgL = "assets://"+(locPackFolder==null ? "" : locPackFolder+"/")+round.getLevel().getBg();
            imgNameBg = "assets://"+(locPackFolder==null ? "" : locPackFolder+"/")+round.getLevel().getDiff();
        }else{
            imgNameBgL = "file://"+round.getLevelPackDir().getPath() + File.separator + round.getLevel().getBg();
        	imgNameBg = "file://"+round.getLevelPackDir().getPath() + File.separator + round.getLevel().getDiff();
        }
        nextButton.getBackground().setColorFilter(0x33666666, PorterDuff.Mode.MULTIPLY);
        // Only the background and the difference image are loaded; bgImage2 receives the
        // background bitmap in onLoadingComplete.
        imageLoader.displayImage(imgNameBgL, bgImage, imageOptions, this);
        imageLoader.displayImage(imgNameBg, itemsImage, imageOptions, this);

        // ON FIRST SHOW:
        if(!reloadFromParcel) {
        	// The logic is reset only on a fresh show, so a round rebuilt from a parcel keeps its
        	// logic state.
        	gameHelper.getLogic().resetToLoading();
        }

        setAuthorInfo(round.getLevel().getAuthor(), round.getLevel().getAuthorLink());
    }
	
	@Override
	public boolean isHintEnabled(){
		return true;
	}

	/**
	 * Queues the message on InitHandler, so its work runs later on the handler's thread and not
	 * inside the caller.
	 */
	public void sendHandlerMessage(int id) {
		Message msg = handler.obtainMessage(id);   
        handler.sendMessage(msg);   		
	}

	@Override
	public void onStart(){
		 Log.d("ftd sampleapps:", "FTDActivity onStart");
		super.onStart();
	}


	@Override
	public void onResume(){
		super.onResume();
	    if (gameHelper != null)
	        gameHelper.onResume();
	}

	/**
	 * Pausing is passed on as a loss of window focus, not as a pause; exitActivity is what pauses
	 * the helper.
	 */
	@Override
	public void onPause(){
		super.onPause();
	    if (gameHelper != null)
	        gameHelper.onWindowFocusChanged(false);
	}

	@Override
	public void onRestart(){
		super.onRestart();
        if (gameHelper != null)
            gameHelper.start();
	}
	@Override
	public void onStop(){
		super.onStop();
        if (gameHelper != null)
            gameHelper.stop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Next shows a notice in replay mode, a skip dialog once progress is enough, or otherwise a
	 * notice with the skip requirement. Help shows a hint dialog, and Zoom changes the zoom of the
	 * first background.
	 */
	@Override
	public void onClick(View v) {
	  Log.d("ftd sampleapps:", "Game onClick view:" + v);
	  final int viewId = v.getId();

	  if(viewId == R.id.bttn_next) {
		  if(getFtd3Application().isReplayMode())
			  AppUtils.showInfoDialog(this, getString(R.string.not_available), getString(R.string.postpone_na_replay), null, getString(R.string.ok));
		  else if(hasEnoughProgress())
			  showSkipDialog(getFtd3Application().getSkipCost(), getString(R.string.postpone_level), "Skip Level", new Runnable() {
				@Override
				public void run() {
					// hide hint area
					hideHint();
					// stop blinking
					gameHelper.getLogic().stopBlinking();
				}
			});
		  else
			  AppUtils.showInfoDialog(this, getString(R.string.not_available), String.format(getString(R.string.postpone_na_logic), getFtd3Application().getSkipRequirement(currentRound)), null, getString(R.string.ok));

	  } else if (viewId == R.id.bttn_help) {
			// The hint view is created on the first help press and reused afterwards.
			if (hintView == null) {
				showHintArea(bgImage);
			}
			// show help
			int scale = 1;
			List<LevelItem> notFoundItems	= new ArrayList<LevelItem>();

			for (LevelItem item: getCurrentRound().getLevel().getItems()) {
				if (!item.isFound())
					notFoundItems.add(item);
			}
			// With every item found there is nothing to hint, so no dialog or charge follows.
			if (notFoundItems.isEmpty() || hintView == null) return;


			// Shuffling and taking the first entry picks a random unfound item.
			Collections.shuffle(notFoundItems);

			final LevelItem hint	= notFoundItems.get(0);
			showHintDialog(getFtd3Application().getHintCost(), getString(R.string.show_area), "Show Area", new Runnable() {
				@Override
				public void run() {
					// The hint margins below come only from ratioW/ratioH, with no pan offset or
					// zoom factor, so zoom above 1 is first brought back to 1 so the hint lands on
					// the item.
					if (bgAttacher.g() > scale) {
						bgAttacher.a(scale, true);
					}

					RelativeLayout.LayoutParams lparams= (RelativeLayout.LayoutParams) hintView.getLayoutParams();
					// The hint is centred on the item: e.g. x 100, ratioW 2, hintWidth 60 gives
					// leftMargin 200 - 30 = 170.
					lparams.leftMargin = (int)(hint.getX() * ratioW) - hintWidth / 2;
					lparams.topMargin  = (int)(hint.getY() *ratioH) - hintHeight/ 2;
					hintView.setLayoutParams(lparams);
					gameHelper.getLogic().startBlinking();
				}
			});

	  } else if (viewId == R.id.bttn_zoom) {
	        // Below 1.8 it goes to 1.8; at 1.8 or above it goes to 2.6, so repeated presses move
	        // from 1.8 to 2.6.
	        if (bgAttacher.g() < 1.8f) {
	        	bgAttacher.a(1.8f, true);
	        }else {
				bgAttacher.a(2.6f, true);
	        }
	  }
	}
	public ImageView getHintView() {
		return hintView;
	}

	@Override
	public void exitActivity() {
        if (gameHelper != null)	gameHelper.pause();
        finish();
	}

    /**
     * Counts wrong taps that come less than TWO_WRONG_CLICKS_GAP milliseconds apart; lastWrongTime
     * is the time of the previous wrong tap.
     */
    int wrongClicks = 0;
    long lastWrongTime = 0;
    private static final long TWO_WRONG_CLICKS_GAP = 3000;  

	public void hideHint() {
		setHintVisibility(View.INVISIBLE);
	}

	/**
	 * Called once for each of the two loads started in loadRound; the second call builds the
	 * attachers and shows the images and buttons.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		imagesLoaded++;
		// Both backgrounds show the same bitmap, so the second needs no load of its own.
		if (view == bgImage)
			bgImage2.setImageBitmap(loadedImage);
		Log.d("ftd sampleapps:", "onLoadingComplete s: " + imageUri + " imagesLoadedCount:" + imagesLoaded );
		if (imagesLoaded >= 2) {
			Log.e("ftd sampleapps:", "imageBg: " + bgImage + " imageBg2:"+ bgImage2 + " imageItems:" + itemsImage);
			bgAttacher = createAttacher(bgImage, true, true);
			bgAttacher2 = createAttacher(bgImage2, true, true);
			// The difference overlay gets neither tap handling nor a matrix listener; it only
			// follows the k() state passed to it from the background attachers.
			itemsAttacher = createAttacher(itemsImage, false, false);
			Log.e("ftd sampleapps:", "mAttacher: " + bgAttacher + " mAttacher2:"+ bgAttacher2 + " mAttacherItems:" + itemsAttacher);
			bgImage.setVisibility(View.VISIBLE);
			bgImage2.setVisibility(View.VISIBLE);
			itemsImage.setVisibility(View.VISIBLE);

	      	helpButton.setEnabled(true);
	        nextButton.setEnabled(true);
	        zoomButton.setEnabled(true);
	        
	        // Enabling the buttons leaves the Next button dimmed until updateNextButton finds
	        // enough progress.
	        updateNextButton();
		}
	      	
	}

	/**
	 * Handles a tap on an image. Coordinates are multiplied by the 720x480 reference size, so x
	 * 0.5 and y 0.25 give click (360, 120).
	 */
	@Override
	public void a(View view, float x, float y) {
		// Taps on the overlay, after the round is finished or skipped, or while the logic is
		// restarting are ignored, and refreshRound is not called.
		if ( (view == bgImage || view == bgImage2) && !getCurrentRound().isFinishedOrSkipped() &&	gameHelper.getLogic().getState() != GameLogic.SceneState.SCENE_STATE_RESTARTING) {
			FTCGameLikeActivity.ClickInfo clickInfo = new FTCGameLikeActivity.ClickInfo((int)(x * getRefWidth()), (int)(y * getRefHeight()), ratioW, ratioH );
			LevelItem item = findClickedItem(getCurrentRound().getLevel(), clickInfo);
			// play sound on item find/not exists
			if(item!=null) {
				// On a hit the item is flagged and saved in LevelSD by its index, which
				// InitHandler reads back after a reload; its marks are added and aligned.
				item.setFound(true);
				statusText.setText(String.format(getString(R.string.diff_found), getCurrentRound().getLevel().getFoundCount(), getCurrentRound().getLevel().getItems().size()));
				playSound(bonusSoundId);
	        	gameHelper.getLogic().stopBlinking();
	        	hideHint();
	        	addMark((ViewGroup)bgImage.getParent(), ((ViewGroup)bgImage2.getParent()), item);
				getCurrentRound().getLevelSD().setDifferenceFound(item.getIdx());
				alignMarks();
				
				// The round is marked finished as soon as every item has been found, which also
				// blocks further taps.
				if(getCurrentRound().getLevel().isAllItemsFound()){
					getCurrentRound().setFinishedOrSkipped(true);
				}
				updateNextButton();
			} else {
				playSound(wrongSoundId);
	    		// Wrong taps count up only while each comes within 3 s of the previous one; e.g.
	    		// taps at 0 s, 2 s give a count of 2 and the dialog, a third at 3.5 s gives 1, and
	    		// a fourth by 6.5 s shows the dialog again.
	    		if(System.currentTimeMillis() - lastWrongTime < TWO_WRONG_CLICKS_GAP){
	    			wrongClicks++;
	    			if ( wrongClicks>=2) {
	    				wrongClicks = 0;
		                new AlertDialog.Builder(getDialogContext())
		                .setTitle(getString(R.string.wrong))
		                .setMessage(getString(R.string.use_hint))
		                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {}
		                })
		                .show();
	    			}

	    		} else {
	    			// A wrong tap after a longer pause, including the first one, starts a new
	    			// count of 1.
	    			wrongClicks = 1;
	    		}
	    		lastWrongTime = System.currentTimeMillis();
			}
	    	// Runs after both hits and misses that pass the check above.
	    	refreshRound();
		}
	}

	@Override
	protected int getStartCoins(){
		return getFtd3Application().getStartCoins();
	}
}
