/*
 * Comment entry screen: shows the signed-in user's photo beside the text field, raises the
 * keyboard and hands the typed text back to the caller as its result.
 */
package com.lanvorio.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvorio.R;
import com.lanvorio.social.SocialData;

import net.sf.migbase64.Base64;

public class ActivityCommentPost extends ActivityBase {
	
	public static final String COMMENT = "comment";

	private EditText mComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_post);
		
		// The stored user photo is Base64 text, decoded to bytes and then to a bitmap drawn at the
		// field's left edge.
		byte[] bytes = Base64.decode(SocialData.getUserPhoto());
		Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		
		mComment = (EditText)findViewById(R.id.comment);
		mComment.setCompoundDrawablesWithIntrinsicBounds(
				new BitmapDrawable(getResources(), photo), null, null, null);
		
		mComment.requestFocus();
		// The keyboard is requested 200 ms after focus is set rather than at once.
		mComment.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				InputMethodManager keyboard = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE);
				
				keyboard.showSoftInput(mComment, 0);
			}
			
		}, 200);
	}
	
	/**
	 * Result code 1 with the text under COMMENT is what ActivityComments checks for; onBackPressed
	 * then animates out and finishes.
	 */
	public void clickPostIt(View v) {
		
		setResult(1, new Intent().putExtra(COMMENT, mComment.getText().toString()));
		onBackPressed();
	}
}
