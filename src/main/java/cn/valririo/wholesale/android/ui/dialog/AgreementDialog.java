/*
 * Full-screen modal dialog asking the user to accept two agreements. Neither back nor an outside
 * touch closes it. Each agreement title in its text is a blue clickable span that opens
 * WebActivity with that agreement's URL. OK dismisses the dialog and then runs the positive
 * listener. Cancel only runs the negative listener and leaves the dialog open, so the caller
 * decides what happens next. Views, text and listeners are all set up in the constructor, right
 * after setContentView.
 */
package cn.valririo.wholesale.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.WebActivity;

import java.net.URI;

/**
 * 说明：隐私协议设置
 */
public class AgreementDialog extends Dialog {
    /**
     * Kept for starting WebActivity from the spans and for resolving span colours.
     */
    private final Context mContext;
    private TextView tvAgreement;
    private TextView tvCancel;
    private TextView tvOk;

    /**
     * Both listeners are optional and are read at click time, so they can be set any time before
     * the user clicks.
     */
    private View.OnClickListener mOnPositiveClickListener;
    private View.OnClickListener mOnNegativeClickListener;

    public AgreementDialog(Context context) {
        super(context);
        mContext = context;
        // The content must be set before initView, because findViewById searches this layout.
        setContentView(R.layout.dialog_agreement);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvAgreement = findViewById(R.id.tvAgreement);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
    }

    private void initData() {
        setAgreementText();
    }

    private void initListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the positive listener runs with the dialog already closed.
                dismiss();
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike OK, this does not dismiss; the dialog stays up unless the listener closes
                // it.
                if (mOnNegativeClickListener != null) {
                    mOnNegativeClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * 获取对话框窗口
         */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Paints the full window with the gray05 colour behind the dialog content.
        dialogWindow.setBackgroundDrawableResource(R.color.gray05);
    }

    private void setAgreementText() {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        StringBuilder builder = new StringBuilder();
        App.instance.getString(R.string.one_zh);
        // The spans below are placed by searching this text, so the titles passed to setClickSpan
        // must appear in it exactly.
        builder.append("为了更好地保障您的权益，请您阅读并同意以下协议《示例平台隐私政策》、《示例平台用户服务协议》。");
        String text = builder.toString();
        spanBuilder.append(text);

        //将协议部分设置为可以点击跳转
        setClickSpan(spanBuilder, text, "《示例平台用户服务协议》", "https://agreement.example/Agreement/yb-server.html");
        setClickSpan(spanBuilder, text, "《示例平台隐私政策》", "https://agreement.example/Agreement/yb-priva.html");

        //给特殊字符设置颜色
        setColorSpan(spanBuilder, text, "、", R.color.color_2878ff);
        // LinkMovementMethod is what makes ClickableSpan respond to taps in a TextView.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spanBuilder);
    }

    /**
     * @return 应用名称
     */
    private String getAppName() {
        try {
            PackageManager pm = App.instance.getPackageManager();
            ApplicationInfo ai = App.instance.getPackageManager().getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA);
            // Appending "" turns the CharSequence label into a String; any lookup failure returns
            // "".
            return ai.loadLabel(pm) + "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 域名
     */
    private String getDomainName() {
        try {
            // Returns the host part of a fixed URI, or "" if parsing fails.
            URI uri = new URI("https://tms.example/TMSH5/Account/SignIn#/login");
            return uri.getHost();
        } catch (Exception e) {
            return "";
        }
    }

    private void setClickSpan(SpannableStringBuilder spanBuilder, String text, String clickSpan, String url) {
        // The searched title must occur in text; otherwise indexOf returns -1 and setSpan rejects
        // the negative start.
        int spanStart = text.indexOf(clickSpan);
        int spanEnd = spanStart + clickSpan.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The URL is passed to WebActivity under the extra key "URL".
                intent.putExtra("URL", url);
                mContext.startActivity(intent);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spanBuilder.setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable range also gets the same blue used for "、".
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_2878ff));
        spanBuilder.setSpan(foregroundColorSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setColorSpan(SpannableStringBuilder spanBuilder, String text, String span, int color) {
        int spanStart = text.indexOf(span);
        int spanEnd = spanStart + span.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(color));
        spanBuilder.setSpan(foregroundColorSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnPositiveClickListener(View.OnClickListener onClickListener) {
        this.mOnPositiveClickListener = onClickListener;
    }

    public void setOnNegativeClickListener(View.OnClickListener onClickListener) {
        this.mOnNegativeClickListener = onClickListener;
    }
}
