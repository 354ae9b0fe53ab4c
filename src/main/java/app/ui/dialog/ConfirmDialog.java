/*
 * Shows a full-screen, dimmed confirm-or-cancel prompt and reports the choice to a ConfirmListener
 * before closing. Button texts may be set before the dialog is shown, because onCreate applies
 * them once the views exist.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lt.app.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView confirmButton,cancelButton;


    public ConfirmListener listener;
    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
    public ConfirmDialog(@NonNull Context context,ConfirmListener listener) {
        super(context, 2131820771);
        this.listener=listener;
    }

    public String[] texts;
    /**
     * Before onCreate it only stores the texts. After that, a non-null array must hold at least
     * two entries, since indexes 0 and 1 are read: the first labels confirm and the second labels
     * cancel.
     */
    public void setTexts(String ...texts){
        this.texts=texts;
        if(confirmButton!=null&&texts!=null){
            confirmButton.setText(texts[0]);
            cancelButton.setText(texts[1]);
            // "1" as the second text hides the cancel button
            if (texts[1].equals("1")) {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Taps on these two views close the dialog without calling the listener.
            case 2131230826:
                dismiss();
            case R.id.container:
                dismiss();
                break;
            // Confirm and cancel each call the listener before dismissing.
            case 2131232191:
                listener.onConfirm();
                dismiss();
                break;
            case 2131232588:
                listener.onCancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427416);
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
        // Darkens the window behind at 0.4 on the dim scale, where 0 means no dimming and 1 means
        // fully dark.
        params.dimAmount=0.4f;
        window.setAttributes(params);

        confirmButton=findViewById(2131232191);
        cancelButton=findViewById(2131232588);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(2131230826).setOnClickListener(this);
        findViewById(R.id.container).setOnClickListener(this);
        setTexts(texts);
    }
}
