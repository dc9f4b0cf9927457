/*
 * Shared base for the app's screens. It runs background data loads whose results go to whichever
 * activity is registered at the time. It also drives social sharing, falling back to login when
 * needed, and replaces system transitions with ActivitySwitcher animations. Every lifecycle entry
 * point calls init, which registers this activity in Utils and recreates the static task list if
 * needed. onPause unregisters it, and if no activity registers within three seconds, dealloc
 * cancels tasks and releases shared data. Navigation stores the pending intent, plays the out
 * animation and completes the launch or finish in onAnimationFinished.
 */
package com.lanvorio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvorio.R;
import com.lanvorio.anim.ActivitySwitcher;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;
import com.lanvorio.social.SocialListener;

import java.util.ArrayList;

public abstract class ActivityBase extends Activity implements ActivitySwitcher.AnimationFinishedListener{

	/**
	 * Operation codes for asyncTask; each picks what doInBackground loads and which update hook
	 * onPostExecute calls.
	 */
	protected static final int MSG_DEALLOC = 1;
	protected static final int MSG_LIKES = 2;
	protected static final int MSG_LIKE_IT = 3;
	protected static final int MSG_NUM_COMMENTS = 4;
	protected static final int MSG_OBJ_COMMENTS = 5;
	protected static final int MSG_SUB_COMMENTS = 6;
	
	protected static final String PREFS = "prefs";
	
	/**
	 * Static so tasks outlive a screen change and dealloc can cancel them all; null after dealloc
	 * until the next init recreates it, so asyncTask needs init to have run first.
	 */
	private static ArrayList<AsyncTask<Void, Void, Void>> tasks;
	/**
	 * Set when an out animation starts; static so the activity resumed next sees it, plays the in
	 * animation once and clears it.
	 */
	private static boolean isAnimOut;
	
	/**
	 * Pending launch held while the out animation runs; null means the animation ends by finishing
	 * this screen, and a non-null requestCode selects startActivityForResult.
	 */
	private Intent intent;
	private Integer requestCode;
	
	/**
	 * Queues a background load identified by what and tracks it in tasks. For MSG_LIKE_IT, args[0]
	 * is the id and args[1] the View to re-enable. MSG_OBJ_COMMENTS and MSG_SUB_COMMENTS take an
	 * id in args[0].
	 */
	protected void asyncTask(final int what, final Object... args) {
		
		tasks.add(new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				switch (what) {
				
				case MSG_LIKES:
					DataManager.loadLikes();
					break;
					
				case MSG_LIKE_IT:
					// The id goes into favorites only when the save reports success.
					if (DataManager.saveLike(args[0].toString())) {
						DataManager.getFavorites().insert(args[0].toString());
					}
					break;
					
				case MSG_NUM_COMMENTS:
					DataManager.loadNumComments();
					break;
					
				case MSG_OBJ_COMMENTS:
					DataManager.loadObjComments(args[0].toString());
					break;
					
				case MSG_SUB_COMMENTS:
					DataManager.loadSubComments(args[0].toString());
					break;
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				// Prunes finished tasks from the end backward, so removing one does not shift the
				// indices still to be visited.
				for (int i = tasks.size() - 1; i > -1; i--) {
				
					if (tasks.get(i).getStatus() 
							== AsyncTask.Status.FINISHED) {
						
						tasks.remove(i);
					}
				}
				
				// Results go to whichever activity Utils currently holds, not necessarily the one
				// that queued the task; with none registered, the refresh is skipped.
				switch (what) {
				
				// No break: after re-enabling the like view, this case falls through so the like
				// display is refreshed too.
				case MSG_LIKE_IT:
					((View) args[1]).setClickable(true);
					
				case MSG_LIKES:
					if (Utils.getActivity() != null) 
						Utils.getActivity().updateLikes();
					break;
					
				case MSG_NUM_COMMENTS:
					if (Utils.getActivity() != null) 
						Utils.getActivity().updateNumComments();
					break;
					
				case MSG_OBJ_COMMENTS:
					if (Utils.getActivity() != null) 
						Utils.getActivity().updateObjComments();
					break;
					
				case MSG_SUB_COMMENTS:
					if (Utils.getActivity() != null) 
						Utils.getActivity().updateSubComments();
					break;
				}
			}
		}.execute());
	}
	
	/**
	 * Hooks called on the UI thread after the matching load finishes; subclasses override the ones
	 * they display.
	 */
	protected void updateLikes() {
		
	}
	
	protected void updateNumComments() {

	}
	
	protected void updateObjComments() {

	}
	
	protected void updateSubComments() {

	}
	
	public void purchased() {}
	
	/**
	 * The activity's root content view, which ActivitySwitcher animates in and out.
	 */
	protected ViewGroup getContentView() {
		
		return (ViewGroup) findViewById(android.R.id.content);
	}
	
	/**
	 * With a valid session, installs share-result listeners and asks for confirmation before
	 * posting. Otherwise it shows the connect dialog. On login it dismisses that dialog and calls
	 * shareImage again, which then takes the valid-session branch.
	 */
	protected void shareImage(final byte[] image, final int trackIdx) {
		
		if (DataManager.getSocialConnect().isSessionValid()) {
			
			DataManager.getSocialConnect().setListener(new SocialListener() {
				
				@Override
				public void imageShared() {
					
					// Toasts from social callbacks are posted through runOnUiThread, so the
					// callbacks can come from any thread.
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_image_posted, Toast.LENGTH_LONG).show();
						}
					});
				}
				
				@Override
				public void imageShareFailed() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_image_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			});
			
			shareImageDialog(image, trackIdx);
		
		} else {
			
			final DialogConnect dialogConnect = new DialogConnect(this);
			
			DataManager.getSocialConnect().setListener(new SocialListener() {
				
				@Override
				public void userLogged() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_user_login_succeed, Toast.LENGTH_LONG).show();
						}
					});
					
					if (dialogConnect != null) dialogConnect.dismiss();
					
					shareImage(image, trackIdx);
				}
				
				@Override
				public void userLoginFailed() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_user_login_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			});
			
			dialogConnect.show();
		}
	}
	
	/**
	 * Same flow as shareImage but for text; resRequest is the string resource shown as the
	 * confirmation prompt.
	 */
	protected void shareText(final String text, final int trackIdx, final int resRequest) {
		
		if (DataManager.getSocialConnect().isSessionValid()) {
			
			DataManager.getSocialConnect().setListener(new SocialListener() {
				
				@Override
				public void textShared() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_text_posted, Toast.LENGTH_LONG).show();
						}
					});
				}
				
				@Override
				public void textShareFailed() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_text_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			});
			
			shareTextDialog(text, trackIdx, resRequest);
		
		} else {
			
			final DialogConnect dialogConnect = new DialogConnect(this);
			
			DataManager.getSocialConnect().setListener(new SocialListener() {
				
				@Override
				public void userLogged() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_user_login_succeed, Toast.LENGTH_LONG).show();
						}
					});
					
					if (dialogConnect != null) dialogConnect.dismiss();
					
					shareText(text, trackIdx, resRequest);
				}
				
				@Override
				public void userLoginFailed() {
					
					ActivityBase.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityBase.this, R.string.social_user_login_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			});
			
			dialogConnect.show();
		}
	}
	
	private void shareImageDialog(final byte[] image, final int trackIdx) {
		
		// Posting happens only when the user confirms; the negative button just closes the dialog.
		showDialog(getResources().getString(R.string.social_image_dialog), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				DataManager.getSocialConnect().shareImage(image, trackIdx);
			}
		});
	}
	
	private void shareTextDialog(final String text, final int trackIdx, final int resRequest) {
		
		showDialog(getResources().getString(resRequest), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				DataManager.getSocialConnect().shareText(text, trackIdx);
			} 
		});
	}
	
	/**
	 * Not cancelable, so back or outside taps cannot dismiss it; only the two buttons close it.
	 */
	public void showDialog(final String title, final DialogInterface.OnClickListener onSuccessListener) {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.social_dialog_positive, onSuccessListener);
		
		builder.setNegativeButton(R.string.social_dialog_negative, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				dialog.cancel();
			}
		});
		
		builder.show();
	}
	
	/**
	 * Runs at every lifecycle entry, so it must be repeatable. It recreates tasks only after
	 * dealloc, and re-registering this activity makes a pending predealloc check skip dealloc.
	 */
	private void init() {
		
		if (tasks == null) 
			tasks = new ArrayList<AsyncTask<Void,Void,Void>>();
		
		Utils.setActivity(this);
		Utils.setContext(getApplicationContext());
		
		Album.init();
		
		// Language "ru" selects the SOCIAL_VK connector; any other language selects SOCIAL_FB.
		if (Album.getLang().equals("ru"))
			DataManager.init(DataManager.SOCIAL_VK);
	
		else
			DataManager.init(DataManager.SOCIAL_FB);
	}
	
	/**
	 * Unregisters the activity and checks again after 3000 ms. If the next screen has called init
	 * by then, Utils holds an activity again and shared data is kept; otherwise dealloc runs.
	 */
	private static void predealloc() {
		
		Utils.setActivity(null);
		
		(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				if (Utils.getActivity() == null) dealloc();
			}
			
		}).sendEmptyMessageDelayed(0, 3000);
	}
	
	/**
	 * Cancels every queued task, interrupting running ones, then releases album and data state.
	 * The null check makes a repeat call do nothing until init recreates tasks.
	 */
	private static void dealloc() {
		
		if (tasks != null) {
			
			for (AsyncTask<Void, Void, Void> task : tasks)
				
				task.cancel(true);
			
			tasks.clear();
			tasks = null;
			
			Album.dealloc();
			DataManager.dealloc();
			
			Utils.setContext(null);
			
			System.gc();
		}
	}
	
	/**
	 * Starts the activity directly, bypassing the animated launch below.
	 */
	public void startActivityDefault(Intent intent) {
		
		super.startActivity(intent);
	}
	
	/**
	 * Outside ActivityLogo the launch is deferred: the intent is stored and started by
	 * onAnimationFinished when the out animation ends. FLAG_ACTIVITY_NO_ANIMATION keeps the system
	 * transition from playing over the custom one.
	 */
	@Override
	public void startActivity(Intent intent) {
		
		if (this instanceof ActivityLogo) {
			
			super.startActivity(intent);
		
		} else {
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.intent = intent;
			
			isAnimOut = true;
			
			ActivitySwitcher.animationOut(getContentView(), 
					getWindowManager(), this);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		
		// Negative request codes launch at once without the animation. Codes of zero and up are
		// deferred like startActivity; for example, ActivityComments uses 1.
		if (requestCode < 0) {
			
			super.startActivityForResult(intent, requestCode);
		
		} else {
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.intent = intent;
			this.requestCode = requestCode;
			
			isAnimOut = true;
			
			ActivitySwitcher.animationOut(getContentView(), 
					getWindowManager(), this);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// ActivityLogo and ActivitySlider keep default back handling. Other screens animate out
		// with intent still null, so onAnimationFinished finishes them.
		if (this instanceof ActivityLogo 
				|| this instanceof ActivitySlider) {
			
			super.onBackPressed();
		
		} else {
			
			isAnimOut = true;
			
			ActivitySwitcher.animationOut(getContentView(), 
					getWindowManager(), this);
		}
	}
	
	/**
	 * With no stored intent, finishes with the transition suppressed. An intent without
	 * requestCode starts normally; otherwise it starts for result. Clearing the fields makes a
	 * later back press finish instead of relaunching.
	 */
	@Override
	public void onAnimationFinished() {
		
		if (intent == null) {
			
			finish();
			
			overridePendingTransition(0, 0);
		
		} else if (requestCode == null) {
			
			super.startActivity(intent);
			intent = null;
		
		} else {
			
			super.startActivityForResult(intent, requestCode);
			intent = null;
			requestCode = null;
		}
	}
	
	/**
	 * Re-runs init so this screen is registered again after the launched screen unregistered
	 * itself in its onPause.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		init();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		init();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		init();
		
		// Plays the in animation only when some screen animated out just before, then clears the
		// flag so it plays once.
		if (isAnimOut) {
			
			isAnimOut = false;
			
			ActivitySwitcher.animationIn(getContentView(), 
					getWindowManager());
		}
	}

	/**
	 * Starts the delayed release check; a following screen that calls init within three seconds
	 * keeps shared data alive.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		
		predealloc();
	}
}
