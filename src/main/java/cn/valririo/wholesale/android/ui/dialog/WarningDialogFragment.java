/*
 * Builds a warning dialog whose title and HTML message come from fragment arguments and whose
 * button labels, button layout and cancel behaviour come from setters. The static factories fill
 * the arguments, optionally resolving string resources and using R.string.hint as the default
 * title. onCreateDialog reads arguments and setter fields once, inflates dialog_warning, and wires
 * every button, the close icon and the Enter and Escape keys to dismiss and report to
 * dialogCallBack. The setters must therefore run before the dialog is created, since later changes
 * are not applied to an existing view. onResume then fixes the window width.
 */
package cn.valririo.wholesale.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.base.BaseDialogFragment;
import cn.valririo.wholesale.android.util.AndroidUtil;

/**
 * 确认窗体
 *
 */
public class WarningDialogFragment extends BaseDialogFragment {
    public static final String ARGS_TITLE = "title";

    public static final String ARGS_MSG = "msg";

    public static final String ARGS_MSG_2 = "msg2";

    /**
     * True shows single_btn_ll and hides double_btn_ll; false, the default, does the reverse.
     */
    private boolean isSingleBtn = false;

    /**
     * When false the close icon is made INVISIBLE, so it keeps its layout space.
     */
    private boolean hasTitleClose = true;

    /**
     * Passed to setCancelable; when false the key listener also consumes BACK.
     */
    private boolean keyCancelable = true;

    /**
     * Applied to okBtn; Enter checks the same enabled state before clicking it.
     */
    private boolean okBtnEnable = true;

    /**
     * Custom labels for the three buttons; a null or empty value keeps the layout's own text.
     */
    private String okButton;

    private String cancelButton;

    private String confirmButton;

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
    }

    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    /**
     * Runs when the dialog is cancelled rather than dismissed, such as by BACK while cancelable,
     * and reports it as a negative answer. The cancel button calls dismiss(), which does not reach
     * this method, so one tap reports doNegativeClick only once.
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

    public static WarningDialogFragment newInstance(String title, String msg) {
        WarningDialogFragment frag = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MSG, msg);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sets only ARGS_MSG_2, so the title stays the layout's own text and msg2 is shown in msgTv2
     * instead of the scrolling message.
     */
    public static WarningDialogFragment newInstance2(String msg2) {
        WarningDialogFragment frag = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_MSG_2, msg2);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Each overload below resolves strings through App.instance and delegates to the two-string
     * factory, so App.instance must exist first.
     */
    public static WarningDialogFragment newInstance(String msg) {
        return newInstance(App.instance.getString(R.string.hint), msg);
    }

    public static WarningDialogFragment newInstance(int titleStringResId, int msgStringResId) {
        return newInstance(App.instance.getString(titleStringResId), App.instance.getString(msgStringResId));
    }

    public static WarningDialogFragment newInstance(int msgStringResId) {
        return newInstance(App.instance.getString(R.string.hint), App.instance.getString(msgStringResId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Every factory sets arguments, so getArguments() is non-null for dialogs built through
        // them.
        String title = getArguments().getString(ARGS_TITLE);
        String msg = getArguments().getString(ARGS_MSG);
        String msg2 = getArguments().getString(ARGS_MSG_2);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the view becomes the dialog's content view below.
        final View rootView = inflater.inflate(R.layout.dialog_warning, null, false);
        final TextView titleTv = rootView.findViewById(R.id.title_tv);
        final ImageView closeIb = rootView.findViewById(R.id.close_ib);
        final TextView msgTv = rootView.findViewById(R.id.msg_tv);
        final TextView msgTv2 = rootView.findViewById(R.id.msg_tv2);

        final Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        final Button okBtn = rootView.findViewById(R.id.ok_btn);
        final Button confirmBtn = rootView.findViewById(R.id.confirm_btn);

        final LinearLayout doubleBtnLl = rootView.findViewById(R.id.double_btn_ll);
        final LinearLayout singleBtnLl = rootView.findViewById(R.id.single_btn_ll);

        final ScrollView msgSv = rootView.findViewById(R.id.msg_sv);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(Html.fromHtml(msg));
        }
        // A non-empty msg2 hides the scroll view holding msgTv, so if both messages are set only
        // msg2 shows.
        if (!TextUtils.isEmpty(msg2)) {
            msgSv.setVisibility(View.GONE);
            msgTv2.setVisibility(View.VISIBLE);
            msgTv2.setText(Html.fromHtml(msg2));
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

        // A disabled ok button stays visible but ignores taps.
        okBtn.setEnabled(okBtnEnable);

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses before calling back, so the callback runs while the
                // dialog is closing.
                dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.closeClick();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doNegativeClick();
                }
            }
        });

        // The ok and confirm buttons give the same positive result with a null argument; which one
        // the user sees depends on isSingleBtn.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogCallBack != null) {
                    dialogCallBack.doPositiveClick(null);
                }
            }
        });

        if (!isSingleBtn) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(keyCancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one key press acts once. Enter gives the
                // positive answer in either button layout, unless ok is disabled.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (okBtn.isEnabled()) {
                            okBtn.performClick();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        // performClick runs the close listener even when hasTitleClose made the
                        // icon invisible, so Escape still closes and reports closeClick.
                        closeIb.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && !keyCancelable) {
                        // setCancelable(false) already stops BACK from cancelling; returning true
                        // also keeps the event from going further.
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the window width to dialog_width_mini in whole pixels with a content-wrapping
        // height, and repeats it on each resume.
        getDialog().getWindow().setLayout(AndroidUtil.getResDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
