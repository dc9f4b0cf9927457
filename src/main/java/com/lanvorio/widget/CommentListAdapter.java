/*
 * Adapts a list of comment maps plus one extra row describing the commented object. For a
 * top-level list (parentId null) that row comes first and comments are shifted down by one; for
 * replies it comes last. The extra row shows either the decoded object image or the title text,
 * with an album cover for albums, and each comment row shows name, text, reply count and a Base64
 * avatar, with its bubble style depending on its place in the list.
 */
package com.lanvorio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.app.ActivityComments;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.migbase64.Base64;

public class CommentListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<HashMap<String, String>> comments;
	private final byte[] objImage;
	private final String objTitle;
	private final String objType;
	private final String parentId;

	public CommentListAdapter(Context context, ArrayList<HashMap<String, String>> comments, String objType,
			String parentId, String objTitle, byte[] objImage) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;

		this.objType = objType;
		this.parentId = parentId;
		this.objTitle = objTitle;
		this.objImage = objImage;
	} // end CommentListAdapter

	@Override
	public int getCount() {
		// One extra row for the object header (top-level list) or footer (reply list).
		return comments.size() + 1;
	} // end getCount

	@Override
	public Object getItem(int position) {
		int i = position;
		// In a top-level list, position 1 maps to comments[0] because position 0 is the header.
		return comments.get(parentId == null ? --i : i);
	} // end getItem

	@Override
	public long getItemId(int position) {
		return position;
	} // end getItemId

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The object row is at position 0 when parentId is null, and at position comments.size()
		// when it is set.
		boolean isTop = parentId == null && position == 0;
		boolean isDown = parentId != null && position == comments.size();

		if (isTop || isDown) {
			if (ActivityComments.TYPE_PHOTO.equals(objType)) {
				ImageHolder ih;
				if (convertView == null || !(convertView.getTag() instanceof ImageHolder)) {
					convertView = inflater.inflate(R.layout.comment_image, parent, false);
					ih = new ImageHolder();
					ih.title = (ImageView) convertView.findViewById(R.id.title);
					ih.leave = (TextView) convertView.findViewById(R.id.leave);
					if (isTop) {
						ih.leave.setBackgroundResource(R.drawable.comment_leave_down);
						ih.leave.setPadding(Utils.dp2px(20), Utils.dp2px(0), Utils.dp2px(20), Utils.dp2px(15));
					} else {
						ih.leave.setBackgroundResource(R.drawable.comment_leave_up);
						ih.leave.setPadding(Utils.dp2px(20), Utils.dp2px(18), Utils.dp2px(20), Utils.dp2px(0));
					} //end if
				} else {
					ih = (ImageHolder) convertView.getTag();
				} //end if

				// objImage must be non-null for photo comments, or reading its length throws.
				ih.title.setImageBitmap(BitmapFactory.decodeByteArray(objImage, 0, objImage.length));
				// In a reply list the image gets extra top and left margin.
				if (parentId != null) {
					((ViewGroup.MarginLayoutParams) ih.title.getLayoutParams()).setMargins(Utils.dp2px(8.5f),
							Utils.dp2px(24.5f), 0, 0);
				} //end if
			} else {
				TextHolder th;
				if (convertView == null || !(convertView.getTag() instanceof TextHolder)) {
					convertView = inflater.inflate(R.layout.comment_text, parent, false);
					th = new TextHolder();
					th.title = (TextView) convertView.findViewById(R.id.title);
					th.leave = (TextView) convertView.findViewById(R.id.leave);
					if (isTop) {
						th.leave.setBackgroundResource(R.drawable.comment_leave_down);
						th.leave.setPadding(Utils.dp2px(38), Utils.dp2px(0), Utils.dp2px(20), Utils.dp2px(15));
					} else {
						((ViewGroup)convertView).removeView(th.leave);
						((ViewGroup)convertView).addView(th.leave, 0);
						
						th.leave.setBackgroundResource(R.drawable.comment_leave_up);
						th.leave.setPadding(Utils.dp2px(38), Utils.dp2px(18), Utils.dp2px(20), Utils.dp2px(0));
					} //end if
				} else {
					th = (TextHolder) convertView.getTag();
				} //end if

				th.title.setText(objTitle);
				// Album titles get the cover, cut to a 100-pixel square, drawn to the left of the
				// text.
				if (ActivityComments.TYPE_ALBUM.equals(objType)) {
					Bitmap btm = Utils.getSquareBitmapFromAssets(Album.getCover(), 100);
					BitmapDrawable bmd = new BitmapDrawable(btm);
					bmd.setBounds(0, 0, btm.getWidth(), btm.getHeight());
					th.title.setCompoundDrawables(bmd, null, null, null);
				} //end if
			} //end if
		} else {
			// Decrementing position here also changes the value tested further down, so later
			// checks use the comment index, not the row index.
			HashMap<String, String> comment = comments.get(parentId == null ? --position : position);

			CommentHolder ch;
			if (convertView == null || !(convertView.getTag() instanceof CommentHolder)) {
				convertView = inflater.inflate(R.layout.comment_item, parent, false);
				ch = new CommentHolder();
				ch.bg = (LinearLayout) convertView.findViewById(R.id.bg);
				ch.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				ch.name = (TextView) convertView.findViewById(R.id.name);
				ch.text = (TextView) convertView.findViewById(R.id.text);
				ch.count = (TextView) convertView.findViewById(R.id.count);

				convertView.setTag(ch);
			} else {
				ch = (CommentHolder) convertView.getTag();
			} //end if

			// Reply rows never show a child count.
			if (parentId != null) {
				ch.count.setVisibility(View.GONE);
			} //end if
			
			// Picks the comment at the end away from the object row: index 0 in a reply list, or
			// the last index in a top-level list. With 3 top-level comments, rows 1 to 3 map to
			// indices 0 to 2, and index 2 gets the comment_msg_bg style.
			if (parentId != null && position == 0 || 
			        parentId == null && comments.size() - 1 == position) {
				convertView.setPadding(Utils.dp2px(7), 0, Utils.dp2px(7), Utils.dp2px(7));
				ch.bg.setBackgroundResource(R.drawable.comment_msg_bg);
				ch.bg.setPadding(Utils.dp2px(12), Utils.dp2px(4), Utils.dp2px(12), Utils.dp2px(7));
			} else {
				if (parentId == null) {
					convertView.setPadding(Utils.dp2px(4), 0, Utils.dp2px(4), 0);
					ch.bg.setBackgroundResource(R.drawable.comment_msg_down);
					ch.bg.setPadding(Utils.dp2px(15), Utils.dp2px(5), Utils.dp2px(15), Utils.dp2px(25));
				} else {
					convertView.setPadding(Utils.dp2px(4), 0, Utils.dp2px(4), 0);
					ch.bg.setBackgroundResource(R.drawable.comment_msg_up);
					ch.bg.setPadding(Utils.dp2px(15), Utils.dp2px(18), Utils.dp2px(15), Utils.dp2px(12));
				} //end if
			} //end if

			String name = comment.get(DataManager.COMMENT_NAME);
			String text = comment.get(DataManager.COMMENT_TEXT);
			String count = comment.get(DataManager.COMMENT_CHILD_COUNT);
			String photo = comment.get(DataManager.COMMENT_USER_PHOTO);
			
			// Missing or empty fields are shown as empty text so a recycled row never keeps old
			// content.
			ch.name.setText(TextUtils.isEmpty(name) ? "" : name);
			ch.text.setText(TextUtils.isEmpty(text) ? "" : text);
			ch.count.setText(TextUtils.isEmpty(count) ? "" : String.format("(%s)", comment.get(DataManager.COMMENT_CHILD_COUNT)));
			
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(photo)) {
				// Avatars arrive as Base64; a null or undecodable result leaves bitmap null, which
				// clears any avatar left on a recycled row.
				byte[] bytes = Base64.decode(photo);
				if (bytes != null) {
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} //end if
			} //end if

			ch.avatar.setImageBitmap(bitmap);
			// The comment id is stored as the row's content description.
			convertView.setContentDescription(comment.get(DataManager.COMMENT_ID));
		} //end if

		return convertView;
	} // end getView

	private class ImageHolder {
		public ImageView title;
		public TextView leave;
	} // end ImageHolder

	private class TextHolder {
		public TextView title;
		public TextView leave;
	} // end TextHolder

	private class CommentHolder {
		public ImageView avatar;
		public LinearLayout bg;
		public TextView name;
		public TextView text;
		public TextView count;
	} // end CommentHolder
} // end CommentListAdapter
