/*
 * Shows one editable row per indicator parameter, with a prefix hint, a numeric input and a suffix
 * hint. Edits are written back into the shared PbIndicatorParam list as the user types. Each input
 * keeps its current row position in its tag, and the listeners attached at inflation read that
 * tag, so a recycled row writes to the parameter it currently shows. focusedIndex remembers the
 * last row tapped so focus can be restored after rebinding. updateIndicatorParam is the commit
 * step: it validates the values in order and saves and persists them only if all of them pass.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.PbIndicatorParam;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbIndicatorParamAdapter extends BaseAdapter {
    public Context context;
    public List<PbIndicatorParam> params;
    public LayoutInflater inflater;
    /**
     * Row index of the last input the user tapped, or -1 when there is none. The touch listener
     * sets it, and getView reads it to put focus back on that row.
     */
    public Integer focusedIndex = -1;
    /**
     * Id that updateIndicatorParam uses to find the indicator whose parameters are saved.
     */
    public String indicatorId;

    public PbIndicatorParamAdapter(Context context, List<PbIndicatorParam> params, String id) {
        indicatorId = id;
        this.context = context;
        this.params = params;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public PbIndicatorParam getItem(int i) {
        return params.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The parameter is fetched before inflation because the input type chosen below depends on
        // it.
        PbIndicatorParam param = params.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_indicator_param_item, null);
                viewHolder.prevHintText = (TextView) convertView.findViewById(R.id.tv_hint_prev);
                viewHolder.paramInput = (EditText) convertView.findViewById(R.id.et_indicator_param);
                viewHolder.nextHintText = (TextView) convertView.findViewById(R.id.tv_hint_next);
                viewHolder.lineUp = convertView.findViewById(R.id.line_up);
                viewHolder.lineDown = convertView.findViewById(R.id.line_down);
                // BOLL rows accept decimal numbers. Rows for every other indicator accept signed
                // integers.
                if(isBoll(param)){
                    viewHolder.paramInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    viewHolder.paramInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
                // The tag holds the row position. It is refreshed in the else branch whenever the
                // row is recycled.
                viewHolder.paramInput.setTag(position);
                class MyTextWatcher implements TextWatcher{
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
                        // The position is read from the tag instead of being captured, because the
                        // watcher outlives the position the row was first created for.
                        int vPosition = (int) viewHolder.paramInput.getTag();
                        String temp = editable.toString().trim();
                        // Example: "+5" parses and becomes "5", "3.5" is kept, and "abc" fails the
                        // parse and becomes "".
                        temp = normalizeInput(temp);
                        setUserParam(vPosition, temp);
                    }

                    // Non-numeric input becomes empty; a leading '+' is dropped
                    public final String normalizeInput(String temp) {
                        if(temp == null || temp.isEmpty()){
                            temp = "";
                        } else {
                            try{
                                Double.parseDouble(temp);
                            } catch (NumberFormatException e){
                                temp = "";
                            }

                            if(temp.startsWith("+")){
                                temp = temp.substring(1);
                            }
                        }
                        return temp;
                    }
                }
                viewHolder.paramInput.addTextChangedListener(new MyTextWatcher(viewHolder));
                // Returning false lets the EditText still handle the touch itself, including focus
                // and cursor placement.
                viewHolder.paramInput.setOnTouchListener(new View.OnTouchListener() {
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
            viewHolder.paramInput.setTag(position);
        }

        viewHolder.prevHintText.setText(param.prevHint);
        // setText also fires afterTextChanged, which writes the normalized text back to the
        // parameter at the tag's position. This is why the tag must be updated before this call.
        viewHolder.paramInput.setText(param.userParam);
        // Focus is cleared on every bind and requested again only for the remembered row, so
        // exactly that row regains focus after a redraw.
        viewHolder.paramInput.clearFocus();
        if(focusedIndex.intValue() != -1 && focusedIndex.intValue() == position){
            viewHolder.paramInput.requestFocus();
            // Puts the cursor at the end of the text. This assumes userParam is non-null.
            viewHolder.paramInput.setSelection(param.userParam.length());
        }
        viewHolder.nextHintText.setText(param.nextHint);

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        viewHolder.lineUp.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        viewHolder.lineDown.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        viewHolder.prevHintText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.nextHintText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.paramInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        return convertView;
    }

    public final boolean isBoll(PbIndicatorParam param) {
        // Matches the indicator id case-insensitively. A null param returns false.
        return param != null && "BOLL".equalsIgnoreCase(param.indicatorId);
    }

    public class ViewHolder {
        public TextView prevHintText;
        public EditText paramInput;
        public TextView nextHintText;
        public View lineUp, lineDown;
    }

    /**
     * Called from the watcher with the tag's position. There is no range check, so the position
     * must be valid for params.
     */
    public final void setUserParam(int position, String param){
        PbIndicatorParam p = params.get(position);
        p.userParam = param;
    }

    public boolean updateIndicatorParam(){
        boolean isValid = true;
        List<String> paramList = new ArrayList<>();
        // The loop stops at the first invalid parameter. Example: with three parameters where the
        // second fails, only i = 0 and 1 run, false is returned and nothing is saved.
        for (int i = 0; i < params.size() && isValid; i++) {
            isValid = params.get(i).checkUserParamValid();
            paramList.add(params.get(i).userParam);
        }

        if(isValid){
            // The complete value list replaces the indicator's user parameters. All user
            // indicators are then written to local storage using the application context.
            PbIndexManager.getInstance().getIndexByID(indicatorId).setUserParams(paramList);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(context.getApplicationContext());
        }
        return isValid;
    }
}
