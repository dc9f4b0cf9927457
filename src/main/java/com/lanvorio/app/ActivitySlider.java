/*
 * Runs the main paged screen: a ViewPager whose pages are a cover, the album, photos, optional
 * lyrics and song story pages, and an extras page. A label bar and the player view track the
 * pager's scroll. The views list is built once in onCreate, and its order must match the label
 * children, since label index + 1 is the page index. Page changes turn the photo action icons and
 * photo interval on or off. Taps on content pages toggle a full mode that slides the bar and
 * player away. In-app billing is set up only while the album is unpurchased; its listeners set the
 * purchase state and price and then call purchased().
 */
package com.lanvorio.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.example.expansion.downloader.SampleDownloaderService;
import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.view.AboutSongView;
import com.lanvorio.view.AlbumView;
import com.lanvorio.view.CoverView;
import com.lanvorio.view.ExtraView;
import com.lanvorio.view.LyricsView;
import com.lanvorio.view.PhotosView;
import com.lanvorio.widget.SliderAdapter;

import java.util.ArrayList;

public class ActivitySlider extends ActivityPlayer implements
		SliderAdapter.OnChangeListener, ViewPager.OnPageChangeListener,
		PhotosView.OnChangeListener, android.view.View.OnClickListener {

	/**
	 * Posts mRunnable 5 seconds after creation to move from the cover to the album page. It is
	 * cancelled by any page selection or by onPause, and it is not posted again on resume.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			pager.setCurrentItem(1);
		}
	};

	/**
	 * Every page view, kept for the activity's lifetime. Index 0 is the cover and has no label;
	 * lyrics and aboutSong are in the list only when the album has that text.
	 */
	private ArrayList<View> views;
	private ViewPager pager;
	private HorizontalScrollView bar;
	private ViewGroup labels;

	private CoverView cover;
	private AlbumView album;
	private PhotosView photos;
	private LyricsView lyrics;
	private AboutSongView aboutSong;
	private ExtraView extra;

	private TextView showPhoto;
	private TextView sharePhoto;
	private RelativeLayout commentPhoto;
	private RelativeLayout likePhoto;

	/**
	 * True while the bar and player are slid away; it also blocks enablePhotoIcons.
	 */
	private boolean fullMode;
	/**
	 * Set when the icon slide-out starts so that onAnimationEnd can tell that animation's end
	 * apart from the parent class's animations.
	 */
	private boolean iconsAnim;

	private static final int RC_REQUEST = 10001;

	private static final String DEVELOPER_PAYLOAD = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";

	/**
	 * Replaced in onCreate by the package name plus ".unlocked", before billing setup starts, so
	 * both purchase listeners compare against that value.
	 */
	private static String SKU_PURCHASE = "android.test.purchased";
	private IabHelper mHelper;

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
	}

	@Override
	public View instantiateItem(View container, int position) {
		return views.get(position);
	}

	@Override
	public void onChangeTrack(int index) {
		super.onChangeTrack(index);

		// lyrics and aboutSong are null when the album lacks that text, so each use of them here
		// and below is guarded by the same Album check.
		album.changeTrack(index);
		photos.changeTrack(index);
		if (Album.hasSongText()) {
			lyrics.changeTrack(index);
		}
		if (Album.hasAboutSongText()) {
			aboutSong.changeTrack(index);
		}

		updateLikes();
		updateNumComments();
	}

	@Override
	public void onChangeState(boolean playing) {
		super.onChangeState(playing);
		album.changeState(playing);
	}

	@Override
	public void onChangePhoto(int index) {
		((TextView) likePhoto.getChildAt(1)).setText(DataManager.getPhotoLikes(
				getTrackIdx(), index));
		((TextView) commentPhoto.getChildAt(1))
				.setText(DataManager.getPhotoNumComments(getTrackIdx(), index));
	}

	@Override
	protected void updateLikes() {
		album.updateLikes();

		// Photo likes are refreshed through onChangePhoto, which uses the photo currently shown.
		onChangePhoto(photos.getPhotoIdx());

		if (Album.hasSongText()) {
			lyrics.updateLikes(getTrackIdx());
		}
		if (Album.hasAboutSongText()) {
			aboutSong.updateLikes(getTrackIdx());
		}
	}

	@Override
	protected void updateNumComments() {
		onChangePhoto(photos.getPhotoIdx());

		if (Album.hasSongText()) {
			lyrics.updateComments(getTrackIdx());
		}
		if (Album.hasAboutSongText()) {
			aboutSong.updateComments(getTrackIdx());
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slide-out of showPhoto carries this listener, so one end callback hides and
		// disables all four icons together.
		if (iconsAnim) {
			iconsAnim = false;
			showPhoto.setClickable(false);
			commentPhoto.setClickable(false);
			sharePhoto.setClickable(false);
			likePhoto.setClickable(false);
			showPhoto.setVisibility(View.GONE);
			commentPhoto.setVisibility(View.GONE);
			sharePhoto.setVisibility(View.GONE);
			likePhoto.setVisibility(View.GONE);
		} else {
			super.onAnimationEnd(animation);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		View player = getPlayerView();
		int pos = 0;

		// While dragging between the cover and the album, the bar and player move in with the
		// page. For example, on a 1080 px wide screen with a 270 px offset, pos is 810, and it
		// reaches 0 once the album page fills the screen.
		if (position == 0) {
			player.setVisibility(View.VISIBLE);
			bar.setVisibility(View.VISIBLE);

			pos = getResources().getDisplayMetrics().widthPixels
					- positionOffsetPixels;
		} else {
			// Maps pages 1 to count-1 onto 0 to 1. With 6 pages, position 3 at offset 0.5 gives
			// (3.5-1)/4 = 0.625 of the bar's scrollable width, which is the content width minus
			// the visible width.
			float fraction = (position + positionOffset - 1)
					/ (float) (getCount() - 2);
			int max = bar.getChildAt(0).getMeasuredWidth()
					- bar.getMeasuredWidth();

			bar.scrollTo((int) (max * fraction), 0);
		}

		// On pages past the cover, pos stays 0, which holds the player and bar in place.
		setPos(pos);
	}

	private void setPos(int pos) {
		View player = getPlayerView();
		ViewGroup.MarginLayoutParams playerParams = (ViewGroup.MarginLayoutParams) player
				.getLayoutParams();
		playerParams.leftMargin = pos;
		// The negative right margin keeps the player's width while it is shifted right.
		playerParams.rightMargin = -playerParams.leftMargin;

		ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) bar
				.getLayoutParams();
		barParams.leftMargin = pos;

		// Calling layout() directly applies the shift at once during the scroll; the margins keep
		// it through later layout passes.
		player.layout(pos, player.getTop(), player.getRight(),
				player.getBottom());
		bar.layout(barParams.leftMargin, bar.getTop(), bar.getRight(),
				bar.getBottom());
	}

	@Override
	public void onPageSelected(int position) {
		if (1 == position) {
			if (servicePlayer != null) {
				album.changeState(servicePlayer.isPlaying());
			}

			disableSongList();
		} else {
			enableSongList();
		}

		if (2 == position) {
			enablePhotoIcons();
			photos.startInterval();
		} else {
			disablePhotoIcons();
			photos.stopInterval();
		}

		// A page chosen by swipe or click cancels the pending automatic move to the album.
		mHandler.removeCallbacks(mRunnable);

		// Converts the page index to a label index because the cover has no label. On the cover
		// this gives -1, so every label is greyed.
		position--;

		ViewGroup group = (ViewGroup) bar.getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView v = (TextView) group.getChildAt(i);
			if (position == i) {
				v.setTextColor(Color.WHITE);
			} else {
				v.setTextColor(0xff555555);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_SETTLING:
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			// Once the pager settles on the cover, the player and bar are hidden. On any other
			// page they are shown and snapped to 0, so a drag that stopped part-way leaves no
			// offset.
			if (pager.getCurrentItem() == 0) {
				getPlayerView().setVisibility(View.INVISIBLE);
				bar.setVisibility(View.INVISIBLE);
			} else {
				getPlayerView().setVisibility(View.VISIBLE);
				bar.setVisibility(View.VISIBLE);
				setPos(0);
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the cover move to the album page.
		pager.setCurrentItem(1, true);
	}

	public void clickShowPhoto(View v) {
		// The show-all/song-photos toggle is for buyers only; other users get the purchase dialog.
		if (Album.isPurchased()) {
			photos.switchShowAll();
			if (photos.getMode() == PhotosView.SHOW_ALL_PHOTOS) {
				showPhoto.setText(getResources()
						.getString(R.string.show_song_photos));
			} else {
				showPhoto.setText(getResources()
						.getString(R.string.show_all_photos));
			}
		} else {
			new DialogBuy(ActivitySlider.this).show();
		}
	}

	public void clickSharePhoto(View v) {
		shareImage(photos.getShareBytes(), getTrackIdx());
	}

	public void clickShareSong(View v) {
		shareText(lyrics.getShareDescription(), getTrackIdx(),
				R.string.social_lyrics_dialog);
	}

	public void clickShareStory(View v) {
		shareText(aboutSong.getShareDescription(), getTrackIdx(),
				R.string.social_story_dialog);
	}

	public void clickCommentPhoto(View v) {
		ActivityComments.commentsForPhoto(getTrackIdx(), photos.getPhotoIdx(),
				photos.getThumb());
	}

	public void clickCommentSong(View v) {
		ActivityComments.commentsForSong(getTrackIdx());
	}

	public void clickCommentStory(View v) {
		ActivityComments.commentsForStory(getTrackIdx());
	}

	public void clickLikeAlbum(View v) {
		likeIt(DataManager.getAlbumObjId(), v);
	}

	public void clickLikePhoto(View v) {
		likeIt(DataManager.getPhotoObjId(getTrackIdx(), photos.getPhotoIdx()),
				v);
	}

	public void clickLikeSong(View v) {
		likeIt(DataManager.getSongObjId(getTrackIdx()), v);
	}

	public void clickLikeStory(View v) {
		likeIt(DataManager.getStoryObjId(getTrackIdx()), v);
	}

	private void likeIt(String objectId, View view) {
		// Objects already in favorites are ignored. Otherwise the view is made unclickable so
		// repeated taps cannot send a second like while the async task runs.
		if (!DataManager.getFavorites().is(objectId)) {
			view.setClickable(false);
			asyncTask(MSG_LIKE_IT, objectId, view);
		}
	}

	private void enablePhotoIcons() {
		// Skipped when the icons are already shown, so their slide-in is not replayed, and in full
		// mode, where they stay hidden.
		if (showPhoto.getVisibility() != View.VISIBLE && !fullMode) {
			showPhoto.setClickable(true);
			commentPhoto.setClickable(true);
			sharePhoto.setClickable(true);
			likePhoto.setClickable(true);
			showPhoto.setVisibility(View.VISIBLE);
			commentPhoto.setVisibility(View.VISIBLE);
			sharePhoto.setVisibility(View.VISIBLE);
			likePhoto.setVisibility(View.VISIBLE);
			showPhoto.startAnimation(getSlideFromLeft());
			commentPhoto.startAnimation(getSlideFromLeft());
			sharePhoto.startAnimation(getSlideFromRight());
			likePhoto.startAnimation(getSlideFromRight());
		}
	}

	private void disablePhotoIcons() {
		if (showPhoto.getVisibility() != View.GONE) {
			iconsAnim = true;
			// Only this animation reports its end, which is where onAnimationEnd hides the icons.
			showPhoto.startAnimation(getSlideToLeft(this));
			commentPhoto.startAnimation(getSlideToLeft(null));
			sharePhoto.startAnimation(getSlideToRight());
			likePhoto.startAnimation(getSlideToRight());
		}
	}

	private TranslateAnimation getSlideFromLeft() {
		return getSlide(-1, 0, 0, 0);
	}

	private TranslateAnimation getSlideToLeft(Animation.AnimationListener l) {
		TranslateAnimation anim = getSlide(0, -1, 0, 0);
		anim.setAnimationListener(l);
		return anim;
	}

	private TranslateAnimation getSlideFromRight() {
		return getSlide(1, 0, 0, 0);
	}

	private TranslateAnimation getSlideToRight() {
		return getSlide(0, 1, 0, 0);
	}

	private TranslateAnimation getSlideFromTop() {
		return getSlide(0, 0, -1.2f, 0);
	}

	private TranslateAnimation getSlideToTop() {
		return getSlide(0, 0, 0, -1.2f);
	}

	private TranslateAnimation getSlideFromBottom() {
		return getSlide(0, 0, 1, 0);
	}

	private TranslateAnimation getSlideToBottom() {
		return getSlide(0, 0, 0, 1);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// On a failed query nothing changes. On success purchased() runs even when no valid
			// purchase was found, after the price is stored.
			if (!result.isFailure()) {
				// does the user have the premium upgrade?
				Purchase p = inventory.getPurchase(SKU_PURCHASE);
				// A purchase counts only if it exists and its payload equals DEVELOPER_PAYLOAD.
				Album.setPurchased((p != null && verifyDeveloperPayload(p)));

				SkuDetails sd = inventory.getSkuDetails(SKU_PURCHASE);
				if (sd != null) {
					Album.setPrice(sd.getPrice());
				}
				purchased();
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (!result.isFailure()) {
				// Both the payload and the SKU must match before the album is unlocked.
				if (verifyDeveloperPayload(purchase)
						&& purchase.getSku().equals(SKU_PURCHASE)) {
					Album.setPurchased(true);
					purchased();
				}
			}
		}
	};

	/**
	 * Returns true only when the purchase carries exactly the payload sent with purchase().
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return DEVELOPER_PAYLOAD.equals(payload);
	}

	public void purchase() {
		mHelper.launchPurchaseFlow(this, SKU_PURCHASE, RC_REQUEST,
				mPurchaseFinishedListener, DEVELOPER_PAYLOAD);
	}

	@Override
	public void purchased() {
		super.purchased();

		album.purchased();

		// The album view is pointed at the player's current track again once it has refreshed for
		// the purchase, when the player service is available.
		if (servicePlayer != null) {
			album.changeTrack(servicePlayer.getTrackIdx());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slider);

		SKU_PURCHASE = new StringBuilder(getPackageName()).append(".unlocked")
				.toString();

		// Billing is set up only for an unpurchased album, so mHelper stays null otherwise. The
		// inventory query is started only after setup succeeds.
		if (!Album.isPurchased()) {
			mHelper = new IabHelper(this,
					SampleDownloaderService.BASE64_PUBLIC_KEY);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						mHelper.queryInventoryAsync(true,
								mGotInventoryListener);
					}
				}
			});
		}

		showPhoto = (TextView) findViewById(R.id.show_photo);
		commentPhoto = (RelativeLayout) findViewById(R.id.comment_photo);
		likePhoto = (RelativeLayout) findViewById(R.id.like_photo);

		sharePhoto = (TextView) findViewById(R.id.share_photo);
		sharePhoto.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(
						DataManager.SOCIAL == DataManager.SOCIAL_FB ? R.drawable.icon_fb
								: R.drawable.icon_vk), null);

		bar = (HorizontalScrollView) findViewById(R.id.bar);
		// Consuming touches keeps the user from scrolling the bar; its position follows the pager
		// through scrollTo in onPageScrolled.
		bar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// disable scroll
				return true;
			}
		});

		labels = (ViewGroup) bar.getChildAt(0);
		View.OnClickListener labelListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Label index + 1 gives the page index, which skips the cover.
				pager.setCurrentItem(labels.indexOfChild(v) + 1, true);
			}
		};
		for (int i = 0; i < labels.getChildCount(); i++) {
			labels.getChildAt(i).setOnClickListener(labelListener);
		}

		View.OnClickListener tapListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Each view is told whether it was the one tapped. Photo icons change only when
				// the tap came from the photos page.
				fullMode = !fullMode;
				if (fullMode) {
					disableSlideGroup();
					bar.startAnimation(getSlideToTop());
					getPlayerView().startAnimation(getSlideToBottom());
					if (photos == v) {
						disablePhotoIcons();
					}
				} else {
					bar.startAnimation(getSlideFromTop());
					getPlayerView().startAnimation(getSlideFromBottom());
					if (photos == v) {
						enablePhotoIcons();
					}
				}

				album.setFullMode(fullMode, album == v);
				if (Album.hasSongText()) {
					lyrics.setFullMode(fullMode, lyrics == v);
				}
				if (Album.hasAboutSongText()) {
					aboutSong.setFullMode(fullMode, aboutSong == v);
				}

				extra.setFullMode(fullMode, extra == v);
			}
		};

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		views = new ArrayList<View>();

		cover = new CoverView(this);
		cover.setOnClickListener(this);
		views.add(cover);

		album = new AlbumView(this);
		album.setOnItemClickListener(this);
		views.add(album);

		photos = new PhotosView(this);
		photos.setOnChangeListener(this);
		photos.setOnTapListener(tapListener);
		views.add(photos);

		if (Album.hasSongText()) {
			lyrics = new LyricsView(this);
			lyrics.setOnTapListener(tapListener);
			views.add(lyrics);
		} else {
			// Removing labels keeps them aligned with views. Without song text the lyrics label at
			// index 2 goes, so the story label moves to 2, which is why the later removal uses 2
			// rather than 3.
			labels.removeViewAt(2);
		}

		if (Album.hasAboutSongText()) {
			aboutSong = new AboutSongView(this);
			aboutSong.setOnTapListener(tapListener);
			views.add(aboutSong);
		} else {
			if (Album.hasSongText()) {
				labels.removeViewAt(3);
			} else {
				labels.removeViewAt(2);
			}
		}

		extra = new ExtraView(this);
		views.add(extra);

		pager.setAdapter(new SliderAdapter(this));

		// The delayed move to the album runs only if no page is selected first and the activity is
		// not paused.
		mHandler.postDelayed(mRunnable, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Likes and comment counts are fetched again each time the screen returns.
		asyncTask(MSG_LIKES);
		asyncTask(MSG_NUM_COMMENTS);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the photo interval so it does not run while the screen is hidden.
		photos.stopInterval();

		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mHelper is null when the album was already purchased at creation, and it is cleared here
		// after being disposed.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
