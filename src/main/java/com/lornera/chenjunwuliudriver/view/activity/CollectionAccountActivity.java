/*
 * Collects the payout account details. Tapping the name, card number or bound phone row opens
 * VehicleCertifiedInfoInputActivity with that row's code and current text. onActivityResult then
 * writes the returned text back into the matching TextView. The request code doubles as the field
 * selector, so goInputInfo and onActivityResult must keep using the same ComParams constants. The
 * bank and card-type rows receive clicks but start nothing.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;

public class CollectionAccountActivity extends BaseActivity {

    /**
     * These display fields also supply the starting value sent to the input screen.
     */
    private TextView nameTv,cardNumTv,bankTv,bankCardTypeTv,bindTelTv;
    @Override
    protected void initView() {
        setContentView(R.layout.activty_collection_account);
        nameTv = $(R.id.collection_account_et_name);
        cardNumTv = $(R.id.collection_account_et_cardNum);
        bankTv = $(R.id.collection_account_tv_bank);
        bankCardTypeTv = $(R.id.collection_account_tv_bankCardType);
        bindTelTv = $(R.id.collection_account_tv_bind_tel);
        findViewById(R.id.collection_account_lay_name).setOnClickListener(this);
        findViewById(R.id.collection_account_lay_cardNum).setOnClickListener(this);
        findViewById(R.id.collection_account_lay_bank).setOnClickListener(this);
        findViewById(R.id.collection_account_lay_bankCardType).setOnClickListener(this);
        findViewById(R.id.collection_account_lay_bindTel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("收款账号");
    }

    @Override
    public void onClick(View v) {
        // Routes each row to its field code; bank and bank card type end in a bare break.
        switch (v.getId()){
            case R.id.collection_account_lay_name:
                goInputInfo(ComParams.ACCOUNT_NAME_CODE);
                break;
            case R.id.collection_account_lay_cardNum:
                goInputInfo(ComParams.ACCOUNT_CARD_NUM);
                break;
            case R.id.collection_account_lay_bank:
                break;
            case R.id.collection_account_lay_bankCardType:
                break;
            case R.id.collection_account_lay_bindTel:
                goInputInfo(ComParams.ACCOUNT_BIND_TEL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 with a non-null intent is applied; any other code or a null
        // intent leaves the fields untouched.
        if(data!=null&&resultCode==200){
            String text = data.getStringExtra("content").toString();
            // The request code picks the field, so a result for ACCOUNT_CARD_NUM whose content is
            // X sets cardNumTv to X.
            switch (requestCode){
                case ComParams.ACCOUNT_NAME_CODE:
                    nameTv.setText(text);
                    break;
                case ComParams.ACCOUNT_CARD_NUM:
                    cardNumTv.setText(text);
                    break;
                case ComParams.ACCOUNT_BIND_TEL:
                    bindTelTv.setText(text);
                    break;
                default:
                    break;
            }
        }
    }
    private void goInputInfo(int code){
        Intent intent = new Intent(this,VehicleCertifiedInfoInputActivity.class);
        // The code goes out both as the CODE extra, telling the input screen which field it edits,
        // and as the request code, so the answer returns to the same case in onActivityResult.
        intent.putExtra("CODE",code);
        switch (code){
            case ComParams.ACCOUNT_NAME_CODE:
                // Pre-fills the input screen with the field's current text, trimmed.
                intent.putExtra("KEY_TEXT",nameTv.getText().toString().trim());
                break;
            case ComParams.ACCOUNT_CARD_NUM:
                intent.putExtra("KEY_TEXT",cardNumTv.getText().toString().trim());
                break;
            case ComParams.ACCOUNT_BIND_TEL:
                intent.putExtra("KEY_TEXT",bindTelTv.getText().toString().trim());
                break;
            default:
                break;
        }

        startActivityForResult(intent, code);
    }
}
