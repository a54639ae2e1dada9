/*
 * Binds moving-average parameters to ListView rows, each showing a name, an editable day count and
 * a trailing label taken from PbJXParam. Each input's tag holds its current row position, and a
 * text watcher attached at inflation sends every edit to updateItem for that position. The touch
 * listener records the tapped row in focusedIndex, and getView uses it to restore focus and cursor
 * after rebinding. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbJXParam;

import java.util.List;

public class PbJXParamAdapter extends BaseAdapter {

    public Context context;
    public List<PbJXParam> params;
    public LayoutInflater inflater;
    /**
     * Position of the last tapped input, or -1 for none. It is written by the touch listener and
     * read during binding.
     */
    public Integer focusedIndex = -1;
    public PbJXParamAdapter(Context context, List<PbJXParam> params) {
        this.context = context;
        this.params = params;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int i) {
        return params.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_jx_param_listview_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_average_line_name);
                viewHolder.daysInput = (EditText) convertView.findViewById(R.id.et_average_line_days);
                viewHolder.rightText = (TextView) convertView.findViewById(R.id.tv_average_line_ri);
                viewHolder.daysInput.setTag(position);
                class MyTextWatcher implements TextWatcher {
                    public ViewHolder viewHolder;
                    public MyTextWatcher (ViewHolder holder){
                        viewHolder = holder;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The position comes from the tag, which is kept current for recycled
                        // rows, instead of from the position the row was created for.
                        int vPosition = (int) viewHolder.daysInput.getTag();
                        String temp = editable.toString().trim();
                        updateItem(vPosition, temp);
                    }
                }
                viewHolder.daysInput.addTextChangedListener(new MyTextWatcher(viewHolder));
                viewHolder.daysInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            focusedIndex = (Integer) v.getTag();
                        }
                        return false;
                    }
                });
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The tag must be updated before setText below, because setText fires the watcher,
            // which writes to the tag's position.
            viewHolder.daysInput.setTag(position);
        }

        PbJXParam param = params.get(position);
        viewHolder.nameText.setText(param.getJXName());
        // Setting the text fires afterTextChanged, so the displayed day is written straight back
        // through updateItem. An empty day is stored as "0" while the field still shows empty
        // until the next bind.
        viewHolder.daysInput.setText(param.getJXEditDay());
        viewHolder.daysInput.clearFocus();
        if(focusedIndex.intValue() != -1 && focusedIndex.intValue() == position){
            viewHolder.daysInput.requestFocus();
            // Moves the cursor to the end. This assumes getJXEditDay returns a non-null string.
            viewHolder.daysInput.setSelection(param.getJXEditDay().length());
        }
        viewHolder.rightText.setText(param.getJXR());

        return convertView;
    }

    public void updateItem(int position, String temp){
        // Only an empty string is replaced with "0". Any other text, including non-numeric text,
        // is stored exactly as typed.
        if("".equalsIgnoreCase(temp)){
            temp = "0";
        }
        params.get(position).setJXEditDay(temp);
    }

    public class ViewHolder {
        public TextView nameText;
        public EditText daysInput;
        public TextView rightText;
    }
}
