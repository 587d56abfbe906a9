/*
 * A two-button confirm dialog with a message. The constructors only store the message, the
 * optional button labels and the caller's listeners. The views exist only after onCreate sets the
 * layout and calls findViews to bind them. Clicking either button dismisses the dialog and then
 * calls the matching caller listener if it is not null.
 */
package com.norrebex.cloudvideo.common.view.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

public class ConfirmDialog extends Dialog {

     private Button okButton;
   private Button cancelButton;
    private String content;
    private TextView contentTextView;
    private String title;
    private boolean canCancel = true;
    /**
     * This field shadows the android.view.Gravity class inside the class, so the default is
     * written fully qualified. Call setGravity before the dialog is created for it to take effect.
     */
    private int Gravity = android.view.Gravity.CENTER;

    View.OnClickListener okButtonListener;
    View.OnClickListener cancelButtonListener;
    private String okButtonLabel;
    private String cancelButtonLabel;
    
    public ConfirmDialog(Context context, String content,
            View.OnClickListener okButtonListener, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
    }
    
    public ConfirmDialog(Context context, String content, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
    }
    
    public void setGravity(int gravity){
    	Gravity = gravity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_twobtn);
        
        findViews();
    }

    public void findViews() {
    	okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        contentTextView = (TextView) findViewById(R.id.text_dialog_confirm_content);

        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        contentTextView.setText(content);
        contentTextView.setGravity(Gravity);
        
        // A null label keeps the text from the layout.
        if(okButtonLabel!=null) {
        	okButton.setText(okButtonLabel);
        }
        if(cancelButtonLabel!=null) {
        	cancelButton.setText(cancelButtonLabel);
        }
        
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == okButton) {
                // The dialog is dismissed before the caller's listener runs. The two checks are
                // separate, but a view can match only one button.
                dismiss();
                if (okButtonListener != null)
                	okButtonListener.onClick(v);
            }

            if (v == cancelButton) {
                dismiss();
                if (cancelButtonListener != null)
                	cancelButtonListener.onClick(v);
            }
        }
    };
    
    /**
     * Replaces the internal listener, so this button no longer dismisses the dialog by itself. It
     * is valid only after onCreate, because okButton is assigned in findViews.
     */
    public void setOnOkBtnClickListener(View.OnClickListener onOkBtnClickListener) {
    	okButton.setOnClickListener(onOkBtnClickListener);
    }
    
    /**
     * Same rule as for the OK button: it needs onCreate to have run, and it drops the automatic
     * dismiss.
     */
    public void setOnCancelBtnClickListener(View.OnClickListener cancelOkBtnClickListener) {
    	cancelButton.setOnClickListener(cancelOkBtnClickListener);
    }
}
