/*
 * Builds the extras page: the author title, a horizontal strip of discography covers and a
 * two-column grid of special items, all with images from assets. Images are decoded on background
 * threads and posted to the UI thread through the activity that Utils holds. A short tap on the
 * cover strip opens the discography screen, while a drag keeps the parent from taking the touch so
 * the strip scrolls. Each special opens a screen chosen by its id: the MP3 item needs a purchase
 * first, and the others open the generic special screen with a data extra.
 */
package com.lanvorio.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.app.ActivityDiscography;
import com.lanvorio.app.ActivityGetMP3;
import com.lanvorio.app.ActivitySpecial;
import com.lanvorio.app.DialogBuy;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;
import com.lanvorio.view.animation.MarginAnimation;

public class ExtraView extends LinearLayout
{
	/**
	 * These three ids get special handling; the data of any other id is treated as an asset path.
	 */
	private static final String ID_MP3GET = "mp3get";
	private static final String ID_WEB = "web";
	private static final String ID_SOCIAL = "social";
	
	private final LinearLayout mSpecials;
	private final TextView mTitle;
	/**
	 * Down point of the current touch on the cover strip, used to tell a tap from a drag.
	 */
	private Point tap;

	public ExtraView(Context context)
	{
		super(context);
		inflate(context, R.layout.extra, this);
		
		mTitle = (TextView)this.findViewById(R.id.title);
		mTitle.setText(Album.getAuthorTitle());
		
		mSpecials = (LinearLayout)this.findViewById(R.id.specials);
        
        createDiscography();
        createSpecials();
	}
    
	public void setFullMode(boolean fullMode, boolean isAnim){
		int t, b;
		if(fullMode){
			t = R.dimen.m_t;
			b = R.dimen.m_b;
		}else{
			t = R.dimen.m_tb;
			b = R.dimen.m_bb;
		}
		t = getResources().getDimensionPixelOffset(t);
		b = getResources().getDimensionPixelOffset(b);
		
		View v = this.getChildAt(0);
		final MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
		if(isAnim){
			MarginAnimation ma = new MarginAnimation(v);
			ma.setTop(lp.topMargin, t);
			ma.setBottom(lp.bottomMargin, b);
			ma.setDuration(256);
			ma.setFillAfter(true);
			v.startAnimation(ma);
		}else{
			lp.topMargin = t;
			lp.bottomMargin = b;
			v.setLayoutParams(lp);
		}
	}
    
    private void asyncSetImage(final ImageView image, final String path){
    	new Thread(new Runnable(){
			@Override
			public void run(){
				final Bitmap b = Utils.getBitmapFromAssets(path);
				// If no activity is available when decoding ends, the bitmap is dropped and the
				// image stays empty.
				if(Utils.getActivity() != null){
					Utils.getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run(){
							if(image != null){
								image.setImageBitmap(b);
							}
						}
					});
				}
			}
		}).start();
    }
    
    private void createDiscography(){
    	final String[] disks = Album.getDiscographyDisk();
    	
    	HorizontalScrollView scroll = (HorizontalScrollView)this.findViewById(R.id.scroll);
    	// With no discography, the strip's parent is hidden and no touch handler or covers are
    	// added.
    	if(disks.length == 0){
    		((View)scroll.getParent()).setVisibility(View.GONE);
    		return;
    	}
    	
    	scroll.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e){
				// Once the finger moves, the parent is told not to intercept, so a horizontal drag
				// scrolls the strip rather than the enclosing view.
				if(e.getAction() == MotionEvent.ACTION_MOVE && v.getParent() != null){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}else if(e.getAction() == MotionEvent.ACTION_DOWN){
					tap = new Point((int)e.getX(),(int)e.getY());
				}else if(e.getAction() == MotionEvent.ACTION_UP && tap != null){
					// Same 10 px rule on both axes: a press and release this close together count
					// as a tap.
					if(Math.abs(e.getX() - tap.x) < 10 && Math.abs(e.getY() - tap.y) < 10){
						tap = null;
						Intent intent = new Intent(getContext(), ActivityDiscography.class);
						getContext().startActivity(intent);
					}
				}
				// Returning false lets the scroll view still handle the touch and scroll.
				return false;
			}
    	});
    	
    	final LinearLayout discography = (LinearLayout)this.findViewById(R.id.discography);
    	int m = getResources().getDimensionPixelOffset(R.dimen.m_x1);
    	
    	final int l = disks.length;
    	for(int i = 0;i < l;++i){
    		final ImageView image = new ImageView(getContext());
    		asyncSetImage(image, disks[i]);
    		LayoutParams layoutParams = new LayoutParams(Utils.dp2px(128), Utils.dp2px(128));
    		// Only the first cover gets a left margin and every cover gets a right one, so each
    		// gap between covers is m, not 2m.
    		layoutParams.setMargins((i == 0 ? m : 0), 0, m, 0);
    		image.setLayoutParams(layoutParams);
    		discography.addView(image);
    	}
    }
    
	private void createSpecials(){
		// The four arrays are read in parallel by index, so each must have at least as many
		// entries as id.
		final String[] id = Album.getSpecialId();
		final String[] data = Album.getSpecialData();
		final String[] image = Album.getSpecialImage();
		final String[] title = Album.getSpecialTitle();
		LinearLayout row = null;
		
		final int l = id.length;
		for(int i = 0;i < l;++i){
			// Screen size is read again for each item, though the result is the same every time.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			Utils.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			int imageSize = Utils.dp2px(147);
			// When the longer screen side exceeds 1000 px, cells are a fixed 255 px instead of 147
			// dp; a 1280x720 screen gives 255 px.
			if(Math.max(height, width) > 1000){
				imageSize = 255;
			}
			
			int space = getResources().getDimensionPixelOffset(R.dimen.m_x2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
			// Even indexes start a new row with top spacing, and odd ones join it with a left
			// margin, so items 0 and 1 share a row, 2 and 3 the next, and an odd count leaves one
			// cell in the last row.
			if(i % 2 == 0){
				row = new LinearLayout(getContext());
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, space, 0, 0);
				row.setLayoutParams(layoutParams);
				mSpecials.addView(row);
			}else{
				params.setMargins(space, 0, 0, 0);
			}
			// row is never null here because index 0 always creates one.
			row.addView(createSpecial(id[i], data[i], image[i], title[i]), params);
		}
	}
	
    private RelativeLayout createSpecial(final String specialId, final String data, String imagePath, final String title)
    {
    	final RelativeLayout cell;
    	
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the caller supplies the size through the params given to
        // addView.
        cell = (RelativeLayout)inflater.inflate(R.layout.extra_grid_item, null);
        final ImageView image = (ImageView) cell.findViewById(R.id.image);
        final TextView label = (TextView) cell.findViewById(R.id.label);
        
        asyncSetImage(image, imagePath);
    	
        label.setText(title);
        
        cell.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	Intent intent;
            	
            	// Without a purchase, the MP3 item only shows the buy dialog and opens no screen.
            	if(ID_MP3GET.equals(specialId)){
            		if(!Album.isPurchased()){
            			new DialogBuy(getContext()).show();
            			return;
            		}else{
            			intent = new Intent(getContext(), ActivityGetMP3.class);
            		}
            	}else{
                	intent = new Intent(getContext(), ActivitySpecial.class);
                	
                	if(ID_SOCIAL.equals(specialId) || ID_WEB.equals(specialId)){
                		intent.putExtra("data", data);
                	}else{
                		intent.putExtra("data", "file:///android_asset/" + data);
                	}
            	}
            	// Both the MP3 screen and the special screen receive the title.
            	intent.putExtra("title", title);
            	getContext().startActivity(intent);
            }
        });

        return cell;
    }
}
