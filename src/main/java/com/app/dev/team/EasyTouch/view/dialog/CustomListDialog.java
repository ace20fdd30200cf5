/*
 * Shows a title-less white list dialog whose rows are the given option strings. Picking a row
 * stores its index as the floating menu shape preference and closes the dialog. Row index 2 also
 * opens a system image chooser, whose result goes back to the hosting activity under
 * PICK_IMAGE_REQUEST. When row 2 can be picked, the context must be a FloatingMenuActivity, since
 * it is cast to one.
 */
package com.app.dev.team.EasyTouch.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dev.team.EasyTouch.FloatingMenuActivity;
import com.app.dev.team.EasyTouch.R;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

public class CustomListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private String[] options;
    private SharedPreferenceUtils sharedPreferenceUtils;


    private ArrayAdapter adapter;

    public CustomListDialog(Context context, String title, String[] options) {
        super(context);
        this.context = context;
        this.options = options;

        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.dialog_base);

        TextView title_dialog = (TextView)findViewById(R.id.title_dialog);
        title_dialog.setText(title);

        ListView lv = (ListView) findViewById(R.id.lv_options);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lv.setOnItemClickListener(this);

        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(context);
        // Reads the stored shape, defaulting to "1". The shape field's own initializer runs before
        // this constructor body, so this value replaces its empty string.
        shape = sharedPreferenceUtils.getString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, "1");
    }

    String shape = "";

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The index is saved as a string, for example "2" for the third row, in the same string
        // form as the default read in the constructor.
        sharedPreferenceUtils.setString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, position + "");
        if (position == 2) {
            pickGallery((FloatingMenuActivity) context);
        }
        this.dismiss();
    }

    public static final int PICK_IMAGE_REQUEST = 1;

    private void pickGallery(Activity context) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result reaches the activity's onActivityResult with request code 1.
        context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
}
