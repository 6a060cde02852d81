/*
 * Shows a dialog with three buttons whose labels are set at construction and can be replaced later
 * through setText. The first button starts photo selection through PhotoUtils using the
 * construction context as an Activity. The third button closes the dialog. Labels are kept in
 * string fields and copied onto the buttons once the layout has been inflated.
 */
package com.zennetra.meiliao.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseDialog;
import com.zennetra.meiliao.util.PhotoUtils;

public class PhotoDialog extends BaseDialog {

    private String mText1, mText2, mText3;
    private Button mHtvText1, mHtvText2, mHtvText3;

    public PhotoDialog(Context context, String text1, String text2, String text3) {
        super(context);
        this.mText1 = text1;
        this.mText2 = text2;
        this.mText3 = text3;
        // Must run after the three text fields are assigned, because init copies them onto the
        // buttons it looks up.
        init(context);
    }

    private void init(final Context context) {
        setContentView(R.layout.common_photo_loading_diloag);
        mHtvText1 = (Button) findViewById(R.id.loadingdialog_htv_text1);
        mHtvText1.setText(mText1);
        mHtvText2 = (Button) findViewById(R.id.loadingdialog_htv_text2);
        mHtvText2.setText(mText2);
        mHtvText3 = (Button) findViewById(R.id.loadingdialog_htv_text3);
        mHtvText3.setText(mText3);

        mHtvText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context given to the constructor is cast here, so a non-Activity context
                // makes this click throw ClassCastException.
                PhotoUtils.selectPhoto((Activity) context);

            }
        });
        mHtvText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        mHtvText3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoDialog.this.dismiss();

            }
        });

    }

    /**
     * Depends on init having looked up the buttons, which the constructor always does; a null text
     * leaves that button's label empty.
     */
    public void setText(String text1, String text2, String text3) {
        this.mText1 = text1;
        mHtvText1.setText(mText1);
        this.mText2 = text2;
        mHtvText2.setText(mText2);
        this.mText3 = text3;
        mHtvText3.setText(mText3);
    }

    @Override
    public void dismiss() {
        // Calling dismiss while the dialog is not showing, such as a second tap on the third
        // button, does nothing instead of reaching the base dismiss.
        if (isShowing()) {
            super.dismiss();
        }
    }

}
