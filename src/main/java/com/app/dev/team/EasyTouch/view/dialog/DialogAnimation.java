/*
 * Shows a titled list of options in a white dialog with no title bar, and saves the tapped row's
 * index as the floating menu animation preference before closing. The constructor builds the view
 * and reads the stored value, while onItemClick writes it.
 */
package com.app.dev.team.EasyTouch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dev.team.EasyTouch.R;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

public class DialogAnimation extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Holds the stored index read in the constructor, or "0" when none is saved. A click does not
	 * update it.
	 */
	String animation= "";

	private ArrayAdapter adapter;
	private Context context;
	private String[] options;
	private SharedPreferenceUtils sharedPreferenceUtils;

	public DialogAnimation(Context context, String title, String[] options) {
		super(context);
		this.context = context;
		this.options = options;
		// This must run before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(R.layout.dialog_base);

		TextView title_dialog = (TextView) findViewById(R.id.title_dialog);
		title_dialog.setText(title);

		ListView lv = (ListView) findViewById(R.id.lv_options);

		adapter = new ArrayAdapter(context,
				android.R.layout.simple_list_item_1,
				options);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(this);

		sharedPreferenceUtils = SharedPreferenceUtils.getInstance(context);
		animation = sharedPreferenceUtils
				.getString(SharedPreferenceUtils.FLOAT_MENU_ANIMATION, "0");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the row position as a string, so tapping the third row stores "2". The saved value
		// therefore depends on the order of options.
		sharedPreferenceUtils.setString(
				SharedPreferenceUtils.FLOAT_MENU_ANIMATION, position + "");
		dismiss();
	}
}
