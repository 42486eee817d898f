/*
 * Collects a phone number and dialing code, asks PhoneVerificationRequest to send an SMS, and on
 * success hands the results to the host SmsBasicActivity so it can move to the next step. Its
 * arguments bundle supplies the country list, the user's country, function, description, icon,
 * provider and whether the send-without-number option is shown. Both buttons and the two delegate
 * callbacks share the isLoading flag and the host's progressLayout overlay: a click sets them, and
 * a callback clears them. A country picked in TypeSelectionActivity comes back as a list index
 * through onActivityResult.
 */
package com.melvetra.app.content.activity.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.faq.UserCommentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhoneVerificationRequest;

import java.util.ArrayList;

public class SmsPhoneFragment extends BaseFragment implements PhoneVerificationRequest.Delegate{

    /**
     * Marks the country-code picker's result in onActivityResult.
     */
    public static final int RequestCode_SelectCode = 1050;

    private Context mContext;
    /**
     * The fragment assumes its host is a SmsBasicActivity; it shows and hides the host's
     * progressLayout and writes the SMS results into its fields.
     */
    private SmsBasicActivity smsBasicActivity;
    private View view;

    private ImageView ivIcon;
    private TextView tvDesc;
    private EditText etCountryCode;
    public EditText etPhone;
    private Button btnNext;
    private TextView tvNextWithoutCode;
    private RelativeLayout rlInput;


    private ArrayList<PhoneCountryCode> countryCodeList;
    /**
     * Index into countryCodeList of the current code; set by defaultSelectCountryCode or the
     * picker result, and read when submitting.
     */
    private int selectedPos;
    private String function,desc,iconURL,provider;
    private String userCountry,phoneNumber,countryCode;
    private boolean showHaveCodeBtn;

    private PhoneVerificationRequest phoneVerificationRequest;

    /**
     * True while a sendSms call is pending, so repeated taps on either button send nothing more;
     * it is cleared by both delegate callbacks and by failed validation.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sms_phone, container, false);

        mContext = getAppCompatActivty();
        smsBasicActivity = ((SmsBasicActivity)mContext);

        // Order matters: setListener reads showHaveCodeBtn and initView needs countryCodeList and
        // userCountry, so both run after initVar.
        findViewById();
        initVar();
        setListener();
        initActionBar();
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(mContext, "SmsPhoneFragment");
    }

    private void initActionBar(){
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView toolbartitle = view.findViewById(R.id.my_toolbar_title);
        toolbartitle.setText(getResources().getString(R.string.sms_verify_title));
        (getAppCompatActivty()).setSupportActionBar(toolbar);

        ActionBar bar = (getAppCompatActivty()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( resultCode == Activity.RESULT_OK && requestCode == RequestCode_SelectCode) {
            // The picker returns the chosen index as a string under "typeKey", the same key
            // setListener sends the current index in.
            selectedPos = Integer.valueOf(data.hasExtra("typeKey") ? data.getStringExtra("typeKey") : "");
            setCountryCodeField();
        }
    }

    public void setCountryCodeField(){
        // Builds the label from country and dialing digits, e.g. country "Taiwan" with description
        // "886" gives "Taiwan (+886)".
        String str = countryCodeList.get(selectedPos).getCountry()+
                " (+"+countryCodeList.get(selectedPos).getDescription()+")";
        etCountryCode.setText(str);
    }

    private void findViewById() {
        ivIcon = view.findViewById(R.id.ivIcon);
        tvDesc = view.findViewById(R.id.tvDesc);
        etCountryCode = view.findViewById(R.id.etCountryCode);
        etPhone = view.findViewById(R.id.etPhone);
        btnNext = view.findViewById(R.id.btnNext);
        tvNextWithoutCode = view.findViewById(R.id.tvNextWithoutCode);
        rlInput = view.findViewById(R.id.rlInput);

    }

    private void initVar() {
        countryCodeList = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null){
            // Replaces the empty default list whenever arguments exist.
            countryCodeList = bundle.getParcelableArrayList("countryCodeArrayList");
            userCountry = bundle.getString("userCountry");
            function = bundle.getString("function");
            // Turns literal backslash-n sequences from the arguments into real line breaks.
            desc = bundle.getString("desc","").replace("\\n","\n");
            iconURL = bundle.getString("iconURLL","");
            provider= bundle.getString("provider");
            showHaveCodeBtn = bundle.getBoolean("showHaveCodeBtn");
        }

        phoneVerificationRequest = new PhoneVerificationRequest(mContext,this);

    }

    private void setListener() {
        btnNext.setOnClickListener(v -> {
            if (!isLoading){
                // The overlay is shown before submitting; submitToServer hides it again if
                // validation fails.
                smsBasicActivity.progressLayout.setVisibility(View.VISIBLE);
                submitToServer();
            }
        });

        tvNextWithoutCode.setVisibility(showHaveCodeBtn?View.VISIBLE:View.GONE);
        tvNextWithoutCode.setOnClickListener(v ->  {
            if (!isLoading){
                smsBasicActivity.progressLayout.setVisibility(View.VISIBLE);
                submitToServerWithoutCode();
            }
        });

        etCountryCode.setOnClickListener(view -> {
            // The list goes to the picker through a static field instead of the intent, and the
            // current index is sent along with it.
            TypeSelectionActivity.countryCodeList = countryCodeList;
            Intent intent = new Intent(view.getContext(), TypeSelectionActivity.class);
            intent.putExtra("typeName","countryCode" );
            intent.putExtra("typeKey", String.valueOf(selectedPos));
            intent.putExtra("typeTitle",getResources().getString(R.string.sms_country_code));
            startActivityForResult(intent,RequestCode_SelectCode);
        });

        // Tapping the input area dismisses the keyboard.
        rlInput.setOnClickListener(v -> hideKeyboard());
    }

    private void hideKeyboard(){
        // The keyboard is hidden only when some view has focus, but the phone field loses focus
        // either way.
        if (getAppCompatActivty().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getAppCompatActivty().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getAppCompatActivty().getCurrentFocus().getWindowToken(), 0);
        }
        etPhone.clearFocus();
    }

    private void initView(){
        tvDesc.setText(desc);
        if (!TextUtils.isEmpty(iconURL)){
            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(iconURL))
                    .into(ivIcon);
        }
        defaultSelectCountryCode();
    }

    /**
     * 預設選定訊息回傳的userCountry國碼
     */
    private void defaultSelectCountryCode(){
        // Falls back to the first entry when no country equals userCountry.
        selectedPos = 0;
        for (int i = 0; i < countryCodeList.size(); i++){
            if (countryCodeList.get(i).getCountry().equals(userCountry)){
                selectedPos = i;
                break;
            }
        }
        setCountryCodeField();
    }

    private void submitToServer() {
        isLoading = true;
        // Kept in fields so the success callback can copy the values that were sent to the
        // activity.
        phoneNumber = etPhone.getText().toString();
        countryCode = countryCodeList.get(selectedPos).getDescription();
        if (validation()) {
            // The request completes asynchronously, and isLoading stays true until a delegate
            // callback runs.
            phoneVerificationRequest.sendSms(phoneNumber, countryCode, function,provider);
        }else{
            isLoading = false;
            smsBasicActivity.progressLayout.setVisibility(View.GONE);
        }
    }

    private void submitToServerWithoutCode(){
        isLoading = true;
        // Sends an empty number and code with the extra true flag and no validation; the overlay
        // stays until a callback.
        phoneVerificationRequest.sendSms("", "", function,true,provider);
    }

    private boolean validation() {
        String msg = "";
        // The only check is for a blank number; its format and length are not checked.
        if (TextUtils.isEmpty(phoneNumber)) {
            msg = mContext.getResources().getString(R.string.sms_phone_error_blank);
        }
        if (!TextUtils.isEmpty(msg)) {
            new AppAlertView(mContext)
                    .setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(msg)
                    .addButton(R.string.general_confirm, null)
                    .show();
            return false;
        }else{
            return true;
        }
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public void didPhoneVerificationRequest_SendSmsFinished(boolean success, int resultcode, String resultMsg, String reminder, String content, String provider, boolean canResendSMSCode,int resendSMSCodeSec) {
        isLoading = false;
        hideKeyboard();
        if (success) {
            // An empty provider in the response keeps the earlier one, so getProvider returns the
            // latest non-empty value.
            if (!TextUtils.isEmpty(provider)){
                this.provider = provider;
            }
            SmsBasicActivity activity = ((SmsBasicActivity)mContext);

            activity.phone = phoneNumber;
            activity.countryCode = countryCode;
            activity.reminder = reminder;
            activity.content = content;
            activity.isCanResendCode = canResendSMSCode;
            activity.resendSMSCodeSec = resendSMSCodeSec;
            // resultMsg is stored as the verification code only when it is exactly six digits:
            // "042917" is kept, while "4291" or "OK" is not.
            if (resultMsg.matches("[0-9]+") && resultMsg.length() == 6) {
                activity.verificationCode = resultMsg;
            }
            // This compares the callback's provider argument, not the field, so an empty response
            // provider leads to goToNextStep. For example, code "886" and phone "912345678" give
            // "+886912345678".
            if ("Firebase".equals(provider)) {
                String fullPhone = "+" + countryCode.concat(phoneNumber);
                activity.signInByFirebase(fullPhone);
            } else {
                activity.goToNextStep();
            }
        }else {
            // A non-zero result code gets a plain alert, while zero offers to open
            // UserCommentActivity with comeFrom "sms".
            if (resultcode!=0) {
                new AppAlertView(mContext)
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(resultMsg)
                        .addButton(R.string.general_confirm, null)
                        .show();
            }else{
                new AppAlertView(mContext)
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(resultMsg)
                        .addButton(R.string.general_cancel, null)
                        .addButton(R.string.general_confirm, view -> {
                            Intent intent = new Intent(mContext, UserCommentActivity.class);
                            intent.putExtra("comeFrom","sms");
                            startActivity(intent);
                        })
                        .show();
            }

            // Only the failure branch hides the overlay; on success it stays visible while the
            // activity moves on.
            smsBasicActivity.progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType
                                                    , String errorMessage, ETConnection.ConnectionErrorType connectionErrorType
                                                    , int responseStatusCode) {
        isLoading = false;
        smsBasicActivity.progressLayout.setVisibility(View.GONE);
        // When isForceReLogin returns true, no alert is shown here.
        if (!GeneralHelper.isForceReLogin(mContext, connectionErrorType, responseStatusCode)) {
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, errorMessage, connectionErrorType, this, request, requestType, responseStatusCode), null);
        }
    }
}
