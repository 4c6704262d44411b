/*
 * Binds each UserModel of the given list to an item_person row, caching the row's four views in a
 * ViewHolder tag so recycled rows skip the lookups. The list passed in is kept as the inherited
 * data field, so changes to it show once the adapter is notified.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of users found by the people search: avatar, nickname, college and signature.
 */
public class PersonAdapter extends YXBaseAdapter<UserModel> {
	private Context context;

	public PersonAdapter(Context context, List<UserModel> users) {
		super();
		this.context = context;
		this.data = users;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their views once and store them as the tag; recycled rows read them
		// back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_person_head);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_person_nickname);
			holder.tvCollege = (TextView) convertView.findViewById(R.id.tv_person_college);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_person_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserModel user = data.get(position);
		holder.tvNickName.setText(user.getNickName());
		// Every field is set on every bind, so a recycled row keeps nothing from the user it
		// showed before.
		holder.tvCollege.setText(TextUtils.isEmpty(user.getCollegeName()) ? "" : user.getCollegeName());
		holder.tvDes.setText(TextUtils.isEmpty(user.getDescriptions()) ? "" : user.getDescriptions());
		// The avatar is loaded from the user's head image URL into the row's ImageView, using the
		// app's user image options.
		ImageLoader.getInstance().displayImage(user.getHeadimgurl(), holder.imgHead, YXApplication.getUserIMGOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvNickName;
		TextView tvCollege;
		TextView tvDes;
	}
}
