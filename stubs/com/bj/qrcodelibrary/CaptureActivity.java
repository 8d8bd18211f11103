/*
 * Stand-in for the QR scanner screen of com.bj.qrcodelibrary. Scanning needs a camera, which these
 * machines lack, so the QR text is typed in; "Scan" posts it on EventBus as
 * QREventBusMessage("QR_SCANNER_RESULT", text), as the scanner would, and closes the screen.
 */
package com.bj.qrcodelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bj.qrcodelibrary.qreventbus.QREventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class CaptureActivity extends Activity {
    public EditText qrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        qrText = new EditText(this);
        qrText.setHint("QR");
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new QREventBusMessage("QR_SCANNER_RESULT", qrText.getText().toString()));
                finish();
            }
        });
        layout.addView(qrText);
        layout.addView(scan);
        setContentView(layout);
    }
}
