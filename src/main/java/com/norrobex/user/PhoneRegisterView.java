/*
 * Builds the phone-number entry page for PhoneRegisterActivity from phone_register_layout and
 * serves as the callback for the SMS request. The back area calls goBack, PhoneFocusListener
 * validates the phone field when it loses focus, and SubmitClickListener validates again and sends
 * the request. Replies are posted to the UI thread as RegisterResultRunnable. The error,
 * no-network and finish callbacks do nothing.
 */
package com.norrobex.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public final class PhoneRegisterView extends LinearLayout implements RequestCallback {
    
    /**
     * Package-visible so the listeners and RegisterResultRunnable can reach goBack, showTipDialog
     * and showPage.
     */
    PhoneRegisterActivity activity = null;
    private LayoutInflater inflater = null;
    /**
     * 手机号
     */
    EditText phoneEdit = null;
    /**
     * 提交按钮
     */
    private Button okButton = null;
    /**
     * 异常提示:目前只处理手机号
     */
    TextView phoneTip = null;
    
    public PhoneRegisterView(PhoneRegisterActivity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0xfff3f3f3);
        inflater = LayoutInflater.from(this.activity);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout directly, so v is this view and the
        // lookups search the inflated children.
        View v=inflater.inflate(R.layout.phone_register_layout, this);
        phoneEdit=(EditText) v.findViewById(R.id.phone_edit);
        okButton=(Button) v.findViewById(R.id.ok_button);
        phoneTip=(TextView) v.findViewById(R.id.phone_tip);
        // The tip starts INVISIBLE, which keeps its space so the layout does not shift when
        // validation shows it.
        phoneTip.setVisibility(View.INVISIBLE);
        TitleTopView topview=(TitleTopView) v.findViewById(R.id.topview);
        topview.setTitle(this.activity.getResources().getString(R.string.userphone_register));
        topview.getBackLayout().setOnClickListener(new BackClickListener(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        okButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 判断字符串是否全为数字
     */
    static boolean isNumeric(String s) {
        // matches needs the whole string to be digits, so an empty string fails; by default \d
        // means only 0 to 9.
        return s.matches("\\d+");
    }

    @Override
    public void onError(NetRequest request) {

    }

    @Override
    public void onResponse(NetRequest request, ProtocolResponse response) {
        activity.runOnUiThread(new RegisterResultRunnable(this, response));
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onFinish(NetRequest request) {
        
    }

    @Override
    public void onNoNetwork(NetRequest request) {
    }
}
