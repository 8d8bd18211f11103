/*
 * Shows a dialog with a title and an editable text field that is pre-filled and has its cursor
 * placed at the end. Confirm hands the text to the registered listener together with the caller's
 * identify number and then closes the dialog. Cancel closes the dialog without calling the
 * listener.
 */
package com.melnevik.gw1smarthome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;

public class MyTextEntryDialog extends Dialog implements View.OnClickListener {

    /**
     * The identify value passed back lets one listener tell apart several dialogs that it opened.
     */
    public interface IOnTextSetListener {
        void onTextSet(int identify, String text);
    }

    private EditText et_content = null;
    private TextView title_prompt_textview = null;
    private TextView tv_ok;
    private TextView tv_cancel;
    private IOnTextSetListener _listener = null;
    private int identify = 0;
    private TextView tv_describe;

    /**
     * The content argument must not be null, because its length is read to place the cursor. The
     * description line starts hidden until setDescription shows it.
     */
    public MyTextEntryDialog(Context context, int identify,String title,String content) {
        super(context, R.style.pickerdialog);
        LayoutInflater inflater = getLayoutInflater();
        this.identify = identify;
        View contentView = inflater.inflate(R.layout.layout_textentry, null);
        et_content = (EditText) contentView.findViewById(R.id.content_edittext);
        title_prompt_textview=(TextView)contentView.findViewById(R.id.title_prompt_textview);
        tv_cancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tv_ok = (TextView) contentView.findViewById(R.id.tvConfirm);
        tv_describe=(TextView) contentView.findViewById(R.id.tv_describe);
        tv_describe.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        et_content.setText(content);
        et_content.setSelection(content.length());
        title_prompt_textview.setText(title);
        setContentView(contentView);
    }

    public void setDescription(String describe) {
        tv_describe.setText(describe);
        tv_describe.setVisibility(View.VISIBLE);
    }

    /**
     * Takes InputType flags, such as those for numbers or passwords, and applies them to the edit
     * field.
     */
    public void setTextMode(int mode) {
        et_content.setInputType(mode);
    }

    /**
     * Replaces any filters already on the field with a single length limit.
     */
    public void setTextMaxLength(int length) {
        InputFilter inputFilter[] = new InputFilter[] { new InputFilter.LengthFilter(
                length) };
        et_content.setFilters(inputFilter);
    }

    public void setOnTextSetListener(IOnTextSetListener listener) {
        _listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tvCancel) {
            dismiss();
        } else if (i == R.id.tvConfirm) {
            // The text is read at confirm time, so edits made after any setter call are included.
            // A missing listener still lets the dialog close.
            String result = et_content.getText().toString();
            if (_listener != null) {
                _listener.onTextSet(identify, result);
            }
            dismiss();
        }
    }
}
