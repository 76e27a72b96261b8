/*
 * Shows a titled message dialog whose message can be rendered from HTML, with a close icon and one
 * of three button layouts: none, a single confirm button, or cancel plus ok. onCreateView only
 * inflates the layout and caches the views in fields. onViewCreated then fills them from the
 * arguments and the setter fields and wires the listeners, so setters must run before the view is
 * created. Each of the four clickable controls drops a tap when KxtKt.isFastDoubleClick() returns
 * true; otherwise it dismisses and then notifies the callback. A back-key or outside-touch cancel
 * reports doNegativeClick through onCancel, and onResume fixes the window width.
 */
package cn.valririo.www.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.utils.AndroidUtil;
import cn.valririo.www.utils.KxtKt;

/**
 * 信息提示框
 */
public class WarningDialogFragment extends BaseDialogFragment {
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MSG = "msg";
    /**
     * Written only by newInstance2 and read as the fallback message when ARGS_MSG is absent.
     */
    public static final String ARGS_MSG_2 = "msg2";

    private DialogCallBack dialogCallBack;
    /**
     * Takes priority over isSingleBtn and hides both button rows. The ways out are then the close
     * icon, if shown, and cancelling, if allowed.
     */
    private boolean isNoBtn = false;
    private boolean isSingleBtn = false;
    private String okButton;
    private String cancelButton;
    /**
     * Label for the single-row confirm button; okButton labels only the double-row ok button.
     */
    private String confirmButton;
    /**
     * With false, the close icon is made INVISIBLE rather than GONE, so it still takes up its
     * space in the title row.
     */
    private boolean hasTitleClose = true;
    private boolean keyCancelable = true;
    /**
     * With false, the ok button is disabled; the confirm button and cancel button are not
     * affected.
     */
    private boolean okBtnEnable = true;

    private int msgSvHeight = -1;
    /**
     * By default the message goes through Html.fromHtml, so "a<b>b</b>" shows the second letter in
     * bold and angle brackets in plain text may be read as markup. Set this to false to show the
     * text literally.
     */
    private boolean useFromHtml = true;


    /**
     * Alpha 0 hides the cancel button only visually. It keeps its space and still takes clicks,
     * which report doNegativeClick.
     */
    private boolean transparentCancelBtn = false;
    private boolean wrapContentHeight = false;

    public void setTransparentCancelBtn(boolean transparentCancelBtn) {
        this.transparentCancelBtn = transparentCancelBtn;
    }

    public void setNoBtn(boolean noBtn) {
        isNoBtn = noBtn;
    }

    public void setIsSingleBtn(boolean isSingleBtn) {
        this.isSingleBtn = isSingleBtn;
    }

    public void setOkButton(String okButton) {
        this.okButton = okButton;
    }

    public void setOkBtnEnable(boolean okBtnEnable) {
        this.okBtnEnable = okBtnEnable;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setHasTitleClose(boolean hasTitleClose) {
        this.hasTitleClose = hasTitleClose;
    }

    public void setKeyCancelable(boolean keyCancelable) {
        this.keyCancelable = keyCancelable;
        // Takes effect at once: false stops back-key and outside-touch cancels, and with them the
        // doNegativeClick call from onCancel.
        setCancelable(keyCancelable);
    }

    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setMsgSvHeight(int msgSvHeight) {
        this.msgSvHeight = msgSvHeight;
    }

    public void setUseFromHtml(boolean useFromHtml) {
        this.useFromHtml = useFromHtml;
    }

    public void setWrapContentHeight(boolean wrapContentHeight) {
        this.wrapContentHeight = wrapContentHeight;
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached only by back-key or outside-touch cancels. Button clicks call dismiss(), which
        // does not pass through here, so a negative choice is not reported twice.
        if (dialogCallBack != null) {
            dialogCallBack.doNegativeClick();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static WarningDialogFragment newInstance(String title, String msg) {
        WarningDialogFragment mainFragment = new WarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WarningDialogFragment.ARGS_TITLE, title);
        bundle.putString(WarningDialogFragment.ARGS_MSG, msg);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    /**
     * Stores no title, so titleTv keeps the text its layout defines.
     */
    public static WarningDialogFragment newInstance2(String msg) {
        WarningDialogFragment mainFragment = new WarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WarningDialogFragment.ARGS_MSG_2, msg);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    public static WarningDialogFragment newInstance(String msg) {
        // These overloads use R.string.hint as the title and resolve the resource ids through
        // PrinterConfig.app at creation time.
        return newInstance(PrinterConfig.app.getString(R.string.hint), msg);
    }

    public static WarningDialogFragment newInstance(int titleStringId, int msgStringId) {
        return newInstance(PrinterConfig.app.getString(titleStringId), PrinterConfig.app.getString(msgStringId));
    }

    public static WarningDialogFragment newInstance(int msgStringId) {
        return newInstance(PrinterConfig.app.getString(R.string.hint), PrinterConfig.app.getString(msgStringId));
    }

    /**
     * Set in onCreateView and read in onViewCreated, which runs after it for the same view.
     */
    private TextView titleTv;
    private ImageView closeIb;
    private TextView msgTv;
    private Button cancelBtn;
    private Button okBtn;
    private Button confirmBtn;
    private LinearLayout doubleBtnLl;
    private LinearLayout singleBtnLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.printer_setting_dialog_warning, container, false);
        titleTv = contentView.findViewById(R.id.title_tv);
        closeIb = contentView.findViewById(R.id.close_ib);
        msgTv = contentView.findViewById(R.id.msg_tv);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        okBtn = contentView.findViewById(R.id.ok_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);
        doubleBtnLl = contentView.findViewById(R.id.double_btn_ll);
        singleBtnLl = contentView.findViewById(R.id.single_btn_ll);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getString with a default returns the default when ARGS_MSG is missing or null, so
        // the message from newInstance wins over the one from newInstance2.
        final String title = getArguments().getString(WarningDialogFragment.ARGS_TITLE);
        // newInstance2 stores its single message under ARGS_MSG_2, shown in the same view.
        final String msg = getArguments().getString(WarningDialogFragment.ARGS_MSG, getArguments().getString(WarningDialogFragment.ARGS_MSG_2));

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // A null or empty message skips this block and leaves the layout's text.
        if (!TextUtils.isEmpty(msg)) {
            if (useFromHtml) {
                msgTv.setText(Html.fromHtml(msg));
            } else {
                msgTv.setText(msg);
            }
        }

        if (!TextUtils.isEmpty(okButton)) {
            okBtn.setText(okButton);
        }
        if (!TextUtils.isEmpty(cancelButton)) {
            cancelBtn.setText(cancelButton);
        }
        if (!TextUtils.isEmpty(confirmButton)) {
            confirmBtn.setText(confirmButton);
        }
        if (!hasTitleClose) {
            closeIb.setVisibility(View.INVISIBLE);
        }
        // Applied on every view creation, so the default true explicitly re-enables the ok button.
        okBtn.setEnabled(okBtnEnable);
        if (transparentCancelBtn) {
            cancelBtn.setAlpha(0f);
        }

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick flags is dropped whole, with no dismiss and no
                // callback.
                if (KxtKt.isFastDoubleClick()) {
                    return;
                }
                WarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    // The close icon reports closeClick rather than doNegativeClick, so the
                    // callback can tell it apart from cancel.
                    dialogCallBack.closeClick();
                }
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KxtKt.isFastDoubleClick()) {
                    return;
                }
                WarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    // The cancel button reports through the same doNegativeClick that onCancel
                    // uses for back-key cancels.
                    dialogCallBack.doNegativeClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KxtKt.isFastDoubleClick()) {
                    return;
                }
                WarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KxtKt.isFastDoubleClick()) {
                    return;
                }
                WarningDialogFragment.this.dismiss();
                if (dialogCallBack != null) {
                    // Confirm and ok both send doPositiveClick(null), so the callback sees one
                    // positive choice whichever row was shown.
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });

        // Checked in order: isNoBtn hides both rows, otherwise isSingleBtn picks between the
        // confirm row and the cancel/ok row.
        if (isNoBtn) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.GONE);
        } else if (!isSingleBtn) {
            //两个按钮
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            //一个按钮
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the size is set here, with no y offset: the width comes from the dialog_width_mini
        // dimension, and the height wraps the content. requireActivity throws if the fragment is
        // not attached.
        getDialog().getWindow().setLayout(AndroidUtil.getResDimen(requireActivity(), R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
