/*
 * Shows a short message dialog whose text comes from the fragment arguments, while the buttons,
 * labels, optional second line and layout variant come from setter fields. Create it with
 * newInstance, call the setters, then show it. onCreateView picks the layout from the icon flag
 * and setViews reads each field once, so setters called after the view exists change nothing on
 * screen, except setKeyCancelable. onResume sizes and offsets the window each time the fragment
 * resumes. Each of the three buttons dismisses first and then, if a callback is set, reports a
 * negative or positive choice; cancelling by back key or outside touch reports nothing.
 */
package cn.valririo.www.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.utils.AndroidUtil;

/**
 * 简单提示框
 */
public class SimpleWarningDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key for the main message. newInstance writes it and setViews reads it back, so the
     * text lives in the fragment arguments, unlike the setter fields, which exist only on this
     * instance.
     */
    public static final String ARGS_MSG = "msg";

    private DialogCallBack dialogCallBack;
    /**
     * When true only the single-button row is shown, and that button also takes the okButton
     * label.
     */
    private boolean isSingleBtn = false;
    private String okButton;
    private String cancelButton;
    private boolean keyCancelable = true;
    /**
     * Optional second line, shown only when non-empty; otherwise sub_msg_tv keeps the visibility
     * its layout gives it.
     */
    private String subMsg;
    private boolean onKeyListenerEnable = true;
    /**
     * Chooses the layout variant with an icon in onCreateView, so it must be set before the view
     * is created.
     */
    private boolean isIconType = false;

    public void setIsSingleBtn(boolean isSingleBtn) {
        this.isSingleBtn = isSingleBtn;
    }

    public void setOkButton(String okButton) {
        this.okButton = okButton;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public void setOnKeyListenerEnable(boolean onKeyListenerEnable) {
        this.onKeyListenerEnable = onKeyListenerEnable;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setKeyCancelable(boolean keyCancelable) {
        this.keyCancelable = keyCancelable;
        // Takes effect at once through DialogFragment.setCancelable: with false, the back key and
        // outside touches no longer cancel the dialog.
        setCancelable(keyCancelable);
    }

    public void setIconType(boolean iconType) {
        isIconType = iconType;
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only delegates here, so the callback hears about button clicks but not about
        // back-key or outside-touch cancels.
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static SimpleWarningDialogFragment newInstance(String msg) {
        SimpleWarningDialogFragment mainFragment = new SimpleWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SimpleWarningDialogFragment.ARGS_MSG, msg);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    public static SimpleWarningDialogFragment newInstance(int msgStringId) {
        // The resource id is resolved through PrinterConfig.app at creation time, so the arguments
        // hold the resolved text rather than the id.
        return newInstance(PrinterConfig.app.getString(msgStringId));
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams lp;
        Window dialogWindow = getDialog().getWindow();
        lp = dialogWindow.getAttributes();
        // Vertical offset in pixels from the position the window gravity picks.
        lp.y = 108;//y轴偏移量
        lp.width = AndroidUtil.getResDimen(getActivity(), R.dimen.simple_dialog_width);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // setLayout applies the same dimension width again together with a WRAP_CONTENT height, so
        // the width is fixed and the height follows the content.
        dialogWindow.setLayout(AndroidUtil.getResDimen(getActivity(), R.dimen.simple_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView;
        if (isIconType) {
            // Both layouts need every id that setViews looks up, because the found views are used
            // directly.
            contentView = inflater.inflate(R.layout.dialog_warning_simple_whit_icon, null, false);
        } else {
            contentView = inflater.inflate(R.layout.dialog_warning_simple, null, false);
        }
        setViews(contentView);
        return contentView;
    }

    private void setViews(View rootView) {
        final String msg = getArguments().getString(SimpleWarningDialogFragment.ARGS_MSG);
        TextView msgTv = rootView.findViewById(R.id.msg_tv);
        TextView sub_msg_tv = rootView.findViewById(R.id.sub_msg_tv);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);
        Button singleOkBtn = rootView.findViewById(R.id.single_ok_btn);

        LinearLayout doubleBtnLl = rootView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = rootView.findViewById(R.id.single_btn_ll);

        // A null or empty message leaves whatever text the layout defines.
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }
        if (!TextUtils.isEmpty(subMsg)) {
            sub_msg_tv.setText(subMsg);
            sub_msg_tv.setVisibility(View.VISIBLE);
        }
        // One label feeds both the double-row ok button and the single button.
        if (okButton != null && okButton.length() > 0) {
            okBtn.setText(okButton);
            singleOkBtn.setText(okButton);
        }
        if (cancelButton != null && cancelButton.length() > 0) {
            cancelBtn.setText(cancelButton);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; the negative path passes no
                // argument.
                SimpleWarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doNegativeClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    // Positive clicks always pass null, so the callback cannot tell the double-row
                    // ok button from the single one.
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });
        singleOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });
        // Exactly one button row is visible; the default false shows cancel plus ok.
        if (!isSingleBtn) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }
    }
}
