/*
 * Asks for one line of text with confirm and cancel buttons and reports the outcome to one
 * OnTextResult listener. Confirm sends true with the field's text, cancel sends false with null,
 * and both then close the dialog. A touch outside closes it without any callback.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;

public class TextPickerDialog implements View.OnClickListener {
    MyDialog dialog = null;
    Context mContext = null;
    public TextView tvConfirm = null;
    public TextView tvCancel = null;
    EditText edText = null;
    TextView tvTitle = null;
    TextView tvDescribe = null;

    public TextPickerDialog(@NonNull Context context) {
        mContext = context;

        View view = View.inflate(context, R.layout.dialog_text_picker, null);
        dialog = new MyDialog(context);
        // Must come before setView, because window features cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);

        tvConfirm = view.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescribe = view.findViewById(R.id.tvDescribe);

        edText = view.findViewById(R.id.edText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                if (mListener != null)
                    mListener.onTextResult(false, null);

                dialog.dismiss();
                break;
            case R.id.tvConfirm:
                if (mListener != null)
                    mListener.onTextResult(true, edText.getText().toString());
                dialog.dismiss();
                break;
        }
    }

    public interface OnTextResult {
        /**
         * text is null whenever ok is false.
         */
        void onTextResult(boolean ok, String text);
    }

    OnTextResult mListener = null;

    public void setTextResultListener(OnTextResult listener) {
        mListener = listener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDescribe(String describe) {
        tvDescribe.setText(describe);
        // Makes the description visible whenever it is set.
        tvDescribe.setVisibility(View.VISIBLE);
    }
}
