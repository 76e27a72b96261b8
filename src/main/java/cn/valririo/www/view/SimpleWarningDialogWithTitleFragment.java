/*
 * Shows a dialog with a title and a message, both taken from the fragment arguments, plus either a
 * cancel/ok pair or a single ok button chosen by a setter flag. Call the factory, then the
 * setters, then show it: onCreateView inflates the layout and setViews reads the arguments and
 * fields once, so setters that run later do not update the screen, apart from setKeyCancelable.
 * onResume offsets the window and fixes its width each time it resumes. Button clicks dismiss and
 * then notify the callback, and a back-key or outside-touch cancel reports a negative choice
 * through onCancel.
 */
package cn.valririo.www.view;

import android.content.DialogInterface;
import android.os.Bundle;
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
 * 简单信息提示框
 */
public class SimpleWarningDialogWithTitleFragment extends BaseDialogFragment {

    /**
     * Bundle keys written by newInstance and read back in setViews.
     */
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MSG = "msg";

    private DialogCallBack dialogCallBack;
    private boolean isSingleBtn = false;

    private String okButton;
    private String cancelButton;
    private boolean keyCancelable = true;

    public void setIsSingleBtn(boolean isSingleBtn) {
        this.isSingleBtn = isSingleBtn;
    }

    public void setOkButton(String okButton) {
        this.okButton = okButton;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setKeyCancelable(boolean keyCancelable) {
        this.keyCancelable = keyCancelable;
        // Applies at once: false stops the back key and outside touches from cancelling, which
        // also stops onCancel from reporting a negative choice.
        setCancelable(keyCancelable);
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    /**
     * Only back-key or outside-touch cancels reach this method. dismiss() from the buttons does
     * not pass through onCancel, so each way out calls doNegativeClick at most once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialogCallBack != null) {
            dialogCallBack.doNegativeClick();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    public static SimpleWarningDialogWithTitleFragment newInstance(String title, String msg) {
        SimpleWarningDialogWithTitleFragment mainFragment = new SimpleWarningDialogWithTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SimpleWarningDialogWithTitleFragment.ARGS_TITLE, title);
        bundle.putString(SimpleWarningDialogWithTitleFragment.ARGS_MSG, msg);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    public static SimpleWarningDialogWithTitleFragment newInstance(int titleStringId, int msgStringId) {
        // Both ids are resolved to text through PrinterConfig.app before they are stored in the
        // arguments.
        return newInstance(PrinterConfig.app.getString(titleStringId), PrinterConfig.app.getString(msgStringId));
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams lp;
        Window dialogWindow = getDialog().getWindow();
        lp = dialogWindow.getAttributes();
        // Vertical offset in pixels from the position the window gravity picks; the width then
        // comes from the dimension resource.
        lp.y = 108;//y轴偏移量
        lp.width = AndroidUtil.getResDimen(getActivity(), R.dimen.simple_dialog_width);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Repeats the width and sets a WRAP_CONTENT height, so the dialog grows with its message.
        dialogWindow.setLayout(AndroidUtil.getResDimen(getActivity(), R.dimen.simple_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false, so the view
        // is returned unattached.
        View contentView = inflater.inflate(R.layout.dialog_warning_simple_with_title, container, false);
        setViews(contentView);
        return contentView;
    }

    /**
     * Public, but it is meant for onCreateView, because it reads the arguments and setter fields
     * once and wires listeners on this specific view.
     */
    public void setViews(View rootView) {
        final String title = getArguments().getString(
                SimpleWarningDialogWithTitleFragment.ARGS_TITLE);
        final String msg = getArguments().getString(SimpleWarningDialogWithTitleFragment.ARGS_MSG);
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        TextView msgTv = rootView.findViewById(R.id.msg_tv);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);
        Button singleOkBtn = rootView.findViewById(R.id.single_ok_btn);

        LinearLayout doubleBtnLl = rootView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = rootView.findViewById(R.id.single_btn_ll);

        // A null or empty title or message keeps the text the layout defines.
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }
        // Unlike the untitled dialog, the custom ok label goes only to the double-row ok button;
        // the single button keeps the label from its layout.
        if (okButton != null && okButton.length() > 0) {
            okBtn.setText(okButton);
        }
        if (cancelButton != null && cancelButton.length() > 0) {
            cancelBtn.setText(cancelButton);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; a null callback just closes the dialog.
                SimpleWarningDialogWithTitleFragment.this.dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doNegativeClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWarningDialogWithTitleFragment.this.dismiss();
                if (dialogCallBack != null) {
                    // Both positive buttons pass null, so the callback sees them as the same
                    // choice.
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });
        singleOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWarningDialogWithTitleFragment.this.dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });
        // Exactly one row is visible, and the default false shows the two-button row.
        if (!isSingleBtn) {
            //两个按钮
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            //一个按钮
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }
    }
}
